/*
 * Loads one page of a cached feed for a model class, reading the local database first and the
 * server when needed. loadFlow queries the database in a background task. A paging request
 * (non-zero timestamp) that finds a full page returns it directly. A refresh (timestamp zero)
 * hands any full cached page to onLoadSnip and still goes to the server. The server reply is
 * merged into CACHED_FLOW by id and type, and the same database query is rerun, so onLoadFinish
 * always gets database rows. The URL and JSON key come from per-class lookups.
 */
package com.drametro.swift.teacher.content.fetcher;

import android.database.Cursor;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.AlbumItemDao;
import android.drametro.core.db.CachedFlow;
import android.drametro.core.db.CachedFlowDao;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.net.http.HttpClientProxy;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.os.AsyncTaskCompat;

import com.google.gson.Gson;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiStdListTypeItemCallback;
import com.drametro.swift.teacher.db.flow.CacheStore;
import com.drametro.swift.teacher.db.flow.flowModels.AbsCachedFlowModel;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbum;
import com.drametro.swift.teacher.db.flow.flowModels.behavior.FMBabyGo;
import com.drametro.swift.teacher.db.flow.flowModels.checkIn.FMCheckIn;
import com.drametro.swift.teacher.db.flow.flowModels.homework.FMHomework;
import com.drametro.swift.teacher.db.flow.flowModels.notice.FMNotice;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FlowDataFetcher {

    public static <T extends AbsCachedFlowModel> void loadFlow(
            final Class<T> cls, final long timestamp, final int size,
            final FlowDataCallback<List<T>> callback) {

        // Zero marks the first page. A positive value pages backwards, since both queries keep
        // only rows with CTIMESTAMP below it.
        final boolean isRefresh = (0 == timestamp);
        AsyncTask task = new AsyncTask<Object, Object, List<T>>() {

            @Override
            protected List<T> doInBackground(Object... params) {

                // The class name doubles as the type key stored in CTYPE.
                return fetchFromDB(cls, cls.getName(), timestamp, size);
            }

            @Override
            protected void onPostExecute(List<T> dataList) {
                // Counts as a cache hit only with exactly size rows. For example, size 20 with 12
                // cached rows falls through to the server even when paging.
                boolean dbHasData = null != dataList && dataList.size() == size;
                if (dbHasData) {
                    if (!isRefresh) {
                        callback.onLoadFinish(dataList);
                        return;
                    } else {
                        // There is no return here, so after this interim page the server fetch
                        // still runs and onLoadFinish follows later.
                        callback.onLoadSnip(dataList);
                    }
                }

                // Any class without a mapping passes a null URL and a null key here.
                fetchFromServer(cls, getUrlByClass(cls), timestamp,
                        size, getKeyOfDataByClass(cls), callback);
            }
        };

        // The parallel executor keeps this load from waiting behind other tasks on the serial
        // executor.
        AsyncTaskCompat.executeParallel(task);
    }

    /**
     * Blocking database read, called from background tasks here. It returns up to size models,
     * newest first, parsed with Gson from the stored JSON. It never returns null; the list is
     * empty when nothing matches.
     */
    public static <T extends AbsCachedFlowModel> List<T> fetchFromDB(Class<T> cls, final String type, final long timestamp, int size) {
        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();

        List<T> data;
        if (cls == FMAlbum.class) {
            data = new ArrayList<T>();
            // Stays empty on refresh. With timestamp 1000, " AND CTIMESTAMP < 1000 " is added to
            // both subqueries, so cached and draft rows page together.
            String lt = "";
            if (timestamp > 0) {
                lt = " AND CTIMESTAMP < " + timestamp + " ";
            }
            // cached albums plus drafts still being sent, newest first
            Cursor c = daoSession.getDatabase().rawQuery("SELECT * FROM "
                    + "(SELECT CTYPE, CDATA, CTIMESTAMP, CID, CSTATE FROM CACHED_FLOW WHERE CTYPE='"
                    + cls.getName() + "' " + lt
                    + "UNION SELECT CTYPE, CDATA, CTIMESTAMP, CID, CSTATE FROM DRAFT WHERE CTYPE='"
                    + cls.getName() + "' AND CSTATE=" + CacheStore.State.SENDING.ordinal() + lt
                    + ") AS T ORDER BY CTIMESTAMP DESC LIMIT " + size + ";", null);
            if (null != c) {
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        int state = c.getInt(c.getColumnIndex("CSTATE"));
                        String itemDataString = c.getString(c.getColumnIndex("CDATA"));
                        if (null != itemDataString) {
                            T t = new Gson().fromJson(itemDataString, cls);
                            // CSTATE is copied onto each album model so callers can tell sending
                            // drafts from cached rows. Rows with null CDATA are skipped, so the
                            // list can be shorter than the rows read.
                            t.setCState(state);
                            data.add(t);
                        }
                    }
                }
                c.close();
            }
        } else {
            // Other classes read only CACHED_FLOW and filter on the type argument rather than cls,
            // so the two must agree; CState is not copied on this path.
            QueryBuilder<CachedFlow> queryBuilder = daoSession.queryBuilder(CachedFlow.class);
            queryBuilder.limit(size);
            queryBuilder.orderDesc(CachedFlowDao.Properties.Ctimestamp);
            queryBuilder.where(CachedFlowDao.Properties.Ctype.eq(type));
            if (timestamp > 0) {
                queryBuilder.where(CachedFlowDao.Properties.Ctimestamp.lt(timestamp));
            }

            List<CachedFlow> cachedFlows = queryBuilder.list();
            data = new ArrayList<T>();
            if (!CheckUtils.isEmptyList(cachedFlows)) {
                for (CachedFlow flow : cachedFlows) {
                    T t = new Gson().fromJson(flow.getCdata(), cls);
                    data.add(t);
                }
            }
        }


        return data;
    }

    public static <T extends AbsCachedFlowModel> void fetchFromServer(
            final Class cls, String url, final long timestamp,
            final int size, final String keyOfData,
            final FlowDataCallback<List<T>> callback) {

        HttpClientProxy httpClientProxy = new HttpClientProxy(url);

        // The one timestamp is sent under three parameter names, so each endpoint gets the paging
        // cursor under whichever name it reads.
        String[][] args = new String[][]{
                {"auth_token", AppCtx.getInstance().getAuthToken()},
                {"client_type", AppCtx.getInstance().getClientType()},
                {"size", String.valueOf(size)},
                {"timestamp", String.valueOf(timestamp)},
                {"last_message_time", String.valueOf(timestamp)},
                {"last_from_date", String.valueOf(timestamp)},
                {"query_forward", "-1"},
                {"direction", "backward"}
        };

        httpClientProxy.doGetJson(AppCtx.getInstance(), String.class, args, new ApiStdListTypeItemCallback<AbsCachedFlowModel>(keyOfData, cls) {
            @Override
            public void result(@NonNull final List<IListTypesItem> data) {
                // Merging and re-reading run in a background task, and onPostExecute then delivers
                // the list on the main thread.
                AsyncTask task = new AsyncTask<Object, Object, List<T>>() {
                    @Override
                    protected List<T> doInBackground(Object... params) {
                        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();

                        for (IListTypesItem item : data) {
                            // Null items and items that are not cached-flow models are skipped.
                            if (null != item && AbsCachedFlowModel.class.isInstance(item)) {

                                CachedFlow flow = ((AbsCachedFlowModel) item).toCachedFlow();

                                List<CachedFlow> flows =
                                        DBManager.queryWithWhere(daoSession, CachedFlow.class,
                                                CachedFlowDao.Properties.Cid.eq(flow.getCid()),
                                                CachedFlowDao.Properties.Ctype.eq(flow.getCtype()));

                                // New rows are inserted as READ. Existing rows keep their state
                                // and timestamp and receive only the new JSON.
                                if (CheckUtils.isEmptyList(flows)) {
                                    flow.setCstate(CacheStore.State.READ.ordinal());
                                    daoSession.insert(flow);
                                } else {
                                    CachedFlow flowLocal = flows.get(0);
                                    flowLocal.setCdata(flow.getCdata());
                                    daoSession.update(flowLocal);
                                }
                            }
                        }

                        // Rereading instead of returning the server items gives the same order and
                        // paging filter as the cache path, and for albums it includes the sending
                        // drafts.
                        return fetchFromDB(cls, cls.getName(), timestamp, size);
                    }

                    @Override
                    protected void onPostExecute(List<T> list) {
                        callback.onLoadFinish(list);
                    }
                };

                AsyncTaskCompat.executeParallel(task);
            }

            @Override
            public void error(Exception e) {
                // Errors go straight to the callback, with no database page delivered in their
                // place.
                callback.onLoadError(e);
            }
        });
    }

    /**
     * Maps each supported model class to its pull URL and returns null for any other class.
     */
    private static String getUrlByClass(Class cls) {
        String url = null;
        if (cls == FMAlbum.class) {
            url = AppUrlMaker.getAlbumListPullUrl();
        } else if (cls == FMHomework.class) {
            url = AppUrlMaker.getHomeworkListPullUrl();
        } else if (cls == FMNotice.class) {
            url = AppUrlMaker.getNoticeListPullUrl();
        } else if (cls == FMCheckIn.class) {
            url = AppUrlMaker.getRollCallTeacherListPullUrl();
        } else if (cls == FMBabyGo.class) {
            url = URLS.getFMBabyGoUrl();
        }

        return url;
    }

    /**
     * Returns the JSON field holding the list in each reply, paired class by class with
     * getUrlByClass; null for other classes.
     */
    private static String getKeyOfDataByClass(Class cls) {
        String key = null;
        if (cls == FMAlbum.class) {
            key = "album_list";
        } else if (cls == FMHomework.class) {
            key = "homework_list";
        } else if (cls == FMNotice.class) {
            key = "notice_msg";
        } else if (cls == FMCheckIn.class) {
            key = "checkin_list";
        } else if (cls == FMBabyGo.class) {
            key = "behavior_list_msg";
        }

        return key;
    }

    // 只有当所有条目都不在本地库中时才清空相册表
    private static void clearDBIfNeedy(Iterable<AlbumItem> items) {
        // A null iterable changes nothing, while an empty one skips the loop and clears the whole
        // album table.
        if (null == items) {
            return;
        }

        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
        for (AlbumItem i : items) {
            List<AlbumItem> queryList = DBManager.queryWithWhere(daoSession, AlbumItem.class,
                    AlbumItemDao.Properties.Album_id.eq(i.getAlbum_id()));

            boolean isEmpty = CheckUtils.isEmptyList(queryList);
            if (!isEmpty) {
                return;
            }
        }

        DBManager.deleteAll(daoSession, AlbumItem.class);
    }
}
