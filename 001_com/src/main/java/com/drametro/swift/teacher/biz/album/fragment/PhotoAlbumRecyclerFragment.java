/*
 * Shows a paged list of photo albums that it fetches from a remote service, stores in the local
 * database and then always draws from that database. A refresh asks the server for the 10 newest
 * albums (date 0, "forward"). A load-more first reads the next 10 rows from the database and calls
 * the server with the last item's post time ("backward") only when the database returns nothing.
 * Server replies are parsed and written to the database on an AsyncTask. A weakly bound handler
 * then re-reads the database on the main thread and reports success or failure to the base
 * recycler fragment. The shared isRequesting flag drops overlapping server calls, and the first
 * onResume starts an auto refresh after 500 ms.
 */
package com.drametro.swift.teacher.biz.album.fragment;

import android.app.Activity;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.configuration.db.DBStore;
import android.drametro.core.content.DBStringArrayGenerSeprator;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.AlbumItemDao;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.Photo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.fragments.BaseRecyclerFragment;
import com.drametro.swift.teacher.biz.album.holder.FlowAlbumRecyclerHolder;
import com.drametro.swift.teacher.biz.album.model.PhotoAlbumRecyclerItem;
import com.drametro.swift.teacher.common.widgets.recyclerView.holders.RecyclerTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.recyclerView.models.IRecyclerTypesItem;
import com.drametro.swift.teacher.content.ut.UT;
import com.tendcloud.tenddata.TCAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row is a PhotoAlbumRecyclerItem shown by a FlowAlbumRecyclerHolder, and loading is driven
 * through the onRefresh and onLoadingMore overrides below.
 */
public class PhotoAlbumRecyclerFragment extends BaseRecyclerFragment {
    private static final String TAG = "PhotoAlbumListFragment";
    /**
     * Holds the fragment only through a WeakReference, so posted work can see whether the fragment
     * is still reachable.
     */
    private MainHandler mHandler;
    /**
     * Set when a server call starts and cleared by the error callback, a JSON parse failure or
     * onPostExecute; while it is set, loadDataFromServer returns without a request or any status
     * callback.
     */
    private boolean isRequesting;
    /**
     * Makes the automatic first load run on the first onResume of this instance only.
     */
    private boolean mIsFirst;

    public PhotoAlbumRecyclerFragment() {
        this.mIsFirst = true;
        this.mHandler = new MainHandler(this);
    }

    protected void doCreate() {
        super.doCreate();
        LogUtils.d("", "---DEBUG REDMI-- " + this.getClass().getName() + " | doCreate | " + android.os.Process.myPid() + " | " + this);
        // Enables analytics logging and initialises the agent with the host activity, reporting
        // uncaught exceptions; this runs on each doCreate.
        TCAgent.LOG_ON = true;
        TCAgent.init(this.getActivity());
        TCAgent.setReportUncaughtExceptions(true);
        // The divider dimension is truncated to whole pixels by the int cast.
        this.setListViewDividerHeigh((int) this.getResources().getDimension(R.dimen.dimen_common_list_divider_large));
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Ignores firstItem and pageSize: a refresh always requests the newest 10 albums from the
     * server.
     */
    protected void onRefresh(IRecyclerTypesItem firstItem, int pageSize) {
        this.refreshData();
    }

    protected void onLoadingMore(IRecyclerTypesItem lastItem, int pageSize) {
        UT.event(this.getActivity(), "lbar_photo_stream_list_drag");
        // Load-more is keyed on the last row's post time; if that row is null or of another type,
        // nothing loads and no completion status is set.
        if (lastItem != null && lastItem instanceof PhotoAlbumRecyclerItem) {
            PhotoAlbumRecyclerItem mLastItem = (PhotoAlbumRecyclerItem) lastItem;
            // A post time of 0 would make loadDataFromServer treat this load-more as a refresh,
            // with "forward" direction and refresh status callbacks.
            long date = BDTUtils.makeSafe(Long.valueOf(mLastItem.getPostTime()));
            this.loadMoreData(date);
        }
    }

    /**
     * multiType is ignored because the list has a single row layout.
     */
    public RecyclerTypesViewHolder getViewHolderByMultiType(Activity act, int multiType) {
        return new FlowAlbumRecyclerHolder(this.getActivity());
    }

    protected boolean isEnableLoadingMore() {
        return true;
    }

    protected boolean isEnableRefresh() {
        return true;
    }

    public void onResume() {
        super.onResume();
        // The flag is cleared before initData, so returning to the fragment later does not trigger
        // another auto refresh.
        if (this.mIsFirst) {
            this.mIsFirst = false;
            this.initData();
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the inherited visibility flag across recreation; onViewStateRestored reads it back
        // under the same key.
        outState.putBoolean("isVisibleToUser", this.mIsVisibleToUser);
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            this.mIsVisibleToUser = savedInstanceState.getBoolean("isVisibleToUser");
        }

    }

    private void initData() {
        // Starts the base class auto refresh 500 ms after the first resume, through the handler's
        // plain postDelayed rather than postSafety.
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                PhotoAlbumRecyclerFragment.this.beginAutoRefresh();
            }
        }, 500L);
    }

    private void refreshData() {
        // Date 0 is what marks the call as a refresh in loadDataFromServer.
        this.loadDataFromServer(0L, 10);
    }

    private void loadMoreData(long date) {
        // The current row count is the database offset: with 20 rows shown, rows 20 to 29 are read
        // next.
        int currentDataSize = this.getDataSize();
        boolean isSuccess = this.loadDataFromDB(currentDataSize, 10);
        // Only an empty database page falls back to the server; completion is then reported by the
        // server path.
        if (!isSuccess) {
            this.loadDataFromServer(date, 10);
        } else {
            this.setLoadingMoreComplete();
        }

    }

    /**
     * Skip 0 replaces the adapter contents and any other skip appends. Returns true when the query
     * returned at least one item, even if every element was null and skipped.
     */
    private boolean loadDataFromDB(int skip, int limit) {
        final boolean isRefresh = skip == 0;
        List<AlbumItem> dbItems = BaseAppCtx.getBaseInstance().getAlbumDBService().loadAlbumItems(skip, limit);
        boolean isSuccess = !CheckUtils.isEmptyList(dbItems);
        List<IRecyclerTypesItem> itemList = null;
        if (isSuccess) {
            itemList = new ArrayList<IRecyclerTypesItem>();
            Iterator<AlbumItem> iterator = dbItems.iterator();

            while (iterator.hasNext()) {
                AlbumItem item = iterator.next();
                if (item != null) {
                    // Reloads the entity's fields from the database before it is wrapped for
                    // display.
                    item.refresh();
                    itemList.add(new PhotoAlbumRecyclerItem(item));
                    // Albums are marked read as soon as they are loaded for display, and only
                    // unread ones cost a database write.
                    if (!BDTUtils.makeSafe(item.getMsg_has_read())) {
                        item.setMsg_has_read(true);
                        DBManager.update(BaseAppCtx.getBaseInstance().getBaseDaoSession(), item);
                    }
                }
            }
        }

        // When the query returned nothing, itemList is still null and is passed to the adapter as
        // is.
        if (isRefresh) {
            this.refreshAdapter(itemList);
        } else {
            this.addMoreToAdapter(itemList);
        }

        return isSuccess;
    }

    private void loadDataFromServer(final long date, int limit) {
        // A call made while another request is in flight is dropped silently.
        if (!this.isRequesting) {
            BaseAppCtx ctx = BaseAppCtx.getBaseInstance();
            final boolean refresh = date == 0L;
            // "forward" fetches the newest albums and "backward" fetches albums after the given
            // post time.
            String direction = refresh ? "forward" : "backward";
            this.isRequesting = true;
            ctx.getPhotoAlbumService().getAlbumList(this.getActivity(), ctx.getAuthToken(), ctx.getClientType(), limit, date, direction, null, new HAppCallback<String>() {
                // Clears the in-flight flag and reports failure to the refresh or the load-more
                // UI, whichever started the call.
                public void error(Exception e) {
                    LogUtils.e("PhotoAlbumListFragment", "~loadDataFromServer~", e);
                    PhotoAlbumRecyclerFragment.this.isRequesting = false;
                    if (refresh) {
                        PhotoAlbumRecyclerFragment.this.setRefreshFail();
                    } else {
                        PhotoAlbumRecyclerFragment.this.setLoadingMoreFailed();
                    }

                }

                public void callback(final String str) {
                    System.out.println("~loadDataFromServer~ ~SlidingDownLayout" + str);
                    (new AsyncTask<Void, Void, List<IRecyclerTypesItem>>() {
                        private boolean parseFailed;

                        protected List<IRecyclerTypesItem> doInBackground(Void... params) {
                            List<IRecyclerTypesItem> itemList = null;
                            Map<AlbumItem, List<Photo>> map;
                            try {
                                map = PhotoAlbumRecyclerFragment.this.parseFromJson(str);
                            } catch (JSONException e) {
                                // The flag is cleared here on the background thread and again in
                                // onPostExecute; parseFailed makes onPostExecute report failure.
                                PhotoAlbumRecyclerFragment.this.isRequesting = false;
                                this.parseFailed = true;
                                return null;
                            }

                            // A null map (empty reply, non-zero status, no data, or empty
                            // album_list) skips all database writes, and the refresh still reports
                            // success afterwards.
                            if (map != null) {
                                Set<AlbumItem> albumItems = map.keySet();
                                if (refresh) {
                                    // On refresh only: unless at least one received album is
                                    // already stored, every stored album is deleted, so the
                                    // database then starts from this page.
                                    PhotoAlbumRecyclerFragment.this.clearDBIfNeedy(albumItems);
                                }

                                PhotoAlbumRecyclerFragment.this.insertAlbumsAndPhotos(map);
                                itemList = new ArrayList<IRecyclerTypesItem>();
                                Iterator<AlbumItem> iterator = albumItems.iterator();

                                while (iterator.hasNext()) {
                                    AlbumItem item = iterator.next();
                                    itemList.add(new PhotoAlbumRecyclerItem(item));
                                }
                            }

                            // onPostExecute ignores this list and re-reads the database instead.
                            return itemList;
                        }

                        protected void onPostExecute(List<IRecyclerTypesItem> result) {
                            PhotoAlbumRecyclerFragment.this.isRequesting = false;
                            if (this.parseFailed) {
                                if (refresh) {
                                    PhotoAlbumRecyclerFragment.this.setRefreshFail();
                                } else {
                                    PhotoAlbumRecyclerFragment.this.setLoadingMoreFailed();
                                }
                                return;
                            }
                            // Rows come from the database rather than the parsed list, so display
                            // order and read flags follow the stored data; postSafety drops the
                            // work if the fragment is gone.
                            PhotoAlbumRecyclerFragment.this.mHandler.postSafety(new Runnable() {
                                public void run() {
                                    if (refresh) {
                                        // A refresh replaces the list with the first 10 stored
                                        // rows and reports success even when none exist.
                                        PhotoAlbumRecyclerFragment.this.loadDataFromDB(0, 10);
                                        PhotoAlbumRecyclerFragment.this.setRefreshSuccess();
                                    } else {
                                        // Reads the 10 rows after those already shown; an empty
                                        // read means the server added nothing and ends paging with
                                        // setLoadingMoreEmpty.
                                        boolean isSuccess = PhotoAlbumRecyclerFragment.this.loadDataFromDB(PhotoAlbumRecyclerFragment.this.getDataSize(), 10);
                                        if (isSuccess) {
                                            PhotoAlbumRecyclerFragment.this.setLoadingMoreComplete();
                                        } else {
                                            PhotoAlbumRecyclerFragment.this.setLoadingMoreEmpty();
                                        }
                                    }
                                }
                            });
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            });
        }
    }

    /**
     * Returns null unless the reply has a "result" object with status 0 and a non-empty
     * data.album_list; throws JSONException only when the text is not a JSON object. Each album
     * maps to its photos, or to null when photo_list is missing.
     */
    private Map<AlbumItem, List<Photo>> parseFromJson(String jsonchar) throws JSONException {
        Map<AlbumItem, List<Photo>> map = null;
        if (StringUtils.isNotEmpty(jsonchar)) {
            JSONObject jo = new JSONObject(jsonchar);
            JSONObject _res = jo.optJSONObject("result");
            // optInt defaults to 0, so a "result" object with no status field is accepted as
            // success; "data" is read from the top level, not from "result".
            if (_res != null && _res.optInt("status") == 0) {
                JSONObject data = jo.optJSONObject("data");
                if (data != null) {
                    JSONArray albumList = data.optJSONArray("album_list");
                    if (albumList != null && albumList.length() > 0) {
                        // Can stay empty when every entry is null or lacks album_id;
                        // clearDBIfNeedy then deletes all stored albums.
                        map = new HashMap<AlbumItem, List<Photo>>();

                        for (int i = 0; i < albumList.length(); ++i) {
                            JSONObject aitem = albumList.optJSONObject(i);
                            if (aitem == null) {
                                LogUtils.e("PhotoAlbumListFragment", "json object is null at index : " + i);
                            } else {
                                String albumId = aitem.optString("album_id");
                                // Entries without an album_id are logged and skipped.
                                if (StringUtils.isEmpty(albumId)) {
                                    LogUtils.e("PhotoAlbumListFragment", "albumId object is null at index : " + i);
                                } else {
                                    AlbumItem albumItem = new AlbumItem();
                                    albumItem.setPublish_status(DBStore.Album.PUBLISH_STAUTS_UPLOAD_SUCCESS);
                                    albumItem.setAlbum_id(albumId);
                                    albumItem.setAlbum_item_publisher(aitem.optString("publish_teacher_id"));
                                    albumItem.setAvatar_url(aitem.optString("publish_teacher_avatar_url"));
                                    albumItem.setPeriod_id(aitem.optString("class_id"));
                                    albumItem.setPeriod_name(aitem.optString("class_name"));
                                    albumItem.setPublish_time(aitem.optLong("timestamp"));
                                    // Publisher and owner id both come from publish_teacher_id.
                                    albumItem.setOwner_id(aitem.optString("publish_teacher_id"));
                                    albumItem.setOwner_name(aitem.optString("publish_teacher_name"));
                                    albumItem.setContent(aitem.optString("content"));
                                    // Server albums are stored as already read, so only locally
                                    // created rows can start unread.
                                    albumItem.setMsg_has_read(true);
                                    JSONArray claimList = aitem.optJSONArray("claim_parent_list");
                                    int j;
                                    JSONObject photoItem;
                                    if (claimList != null) {
                                        // The count includes null entries: a list of three with a
                                        // null middle entry gives count 3 and ids id1, an empty
                                        // string, id3, keeping positions aligned.
                                        albumItem.setClaims_count(claimList.length());
                                        String[] claim_ids = new String[claimList.length()];

                                        for (j = 0; j < claimList.length(); ++j) {
                                            photoItem = claimList.optJSONObject(j);
                                            if (photoItem == null) {
                                                LogUtils.e("PhotoAlbumListFragment", "claims list object is null at index : " + j);
                                                claim_ids[j] = "";
                                            } else {
                                                String parentId = photoItem.optString("parent_id");
                                                claim_ids[j] = parentId;
                                            }
                                        }

                                        // The ids are joined into one string because the album row
                                        // stores claims in a single column.
                                        String claimIds = DBStringArrayGenerSeprator.generate(claim_ids);
                                        albumItem.setClaim_ids(claimIds);
                                    }

                                    // The album is recorded with a null photo list first, so it is
                                    // kept even when photo_list is absent.
                                    map.put(albumItem, null);
                                    JSONArray photoList = aitem.optJSONArray("photo_list");
                                    if (photoList != null) {
                                        List<Photo> photos = new ArrayList<Photo>();

                                        for (j = 0; j < photoList.length(); ++j) {
                                            photoItem = photoList.optJSONObject(j);
                                            if (photoItem == null) {
                                                LogUtils.e("PhotoAlbumListFragment", "photo list object is null at index : " + j);
                                            } else {
                                                Photo photo = new Photo();
                                                photo.setPublish_status(DBStore.Album.PUBLISH_STAUTS_UPLOAD_SUCCESS);
                                                // claim_status becomes the favoured flag and
                                                // claim_parent_num the claimer count.
                                                photo.setFavored(photoItem.optBoolean("claim_status"));
                                                photo.setPhoto_id(photoItem.optString("photo_id"));
                                                String photoUrl = photoItem.optString("photo_url");
                                                photo.setUrl(photoUrl);
                                                photo.setClaimer_num(photoItem.optInt("claim_parent_num"));
                                                photos.add(photo);
                                            }
                                        }

                                        // Replaces the null placeholder put in at the album's
                                        // first insertion.
                                        map.put(albumItem, photos);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return map;
    }

    // Clears all stored albums unless at least one of the given albums is already stored.
    private void clearDBIfNeedy(Iterable<AlbumItem> list) {
        // A null list leaves the database untouched, while an empty one reaches deleteAll at once.
        if (list != null) {
            DaoSession session = AppCtx.getInstance().getBaseDaoSession();
            Iterator<AlbumItem> iterator = list.iterator();

            List<AlbumItem> as;
            // Stops at the first received album whose album_id is stored and keeps everything;
            // with A unstored and B stored, the loop ends at B without deleting anything.
            do {
                if (!iterator.hasNext()) {
                    DBManager.deleteAll(session, AlbumItem.class);
                    return;
                }

                AlbumItem albumItem = iterator.next();
                as = DBManager.queryWithWhere(session, AlbumItem.class, AlbumItemDao.Properties.Album_id.eq(albumItem.getAlbum_id()));
            } while (CheckUtils.isEmptyList(as));
        }

    }

    /**
     * Upserts by album_id: new albums are inserted, and known ones overwrite their existing row.
     */
    private void insertAlbumsAndPhotos(Map<AlbumItem, List<Photo>> map) {
        if (map.size() > 0) {
            Set<AlbumItem> itemList = map.keySet();
            DaoSession session = AppCtx.getInstance().getBaseDaoSession();
            Iterator<AlbumItem> iterator = itemList.iterator();

            // The outer loop runs once; the return after the inner loop ends it.
            while (true) {
                while (iterator.hasNext()) {
                    AlbumItem item = iterator.next();
                    List<AlbumItem> temp = DBManager.queryWithWhere(session, AlbumItem.class, AlbumItemDao.Properties.Album_id.eq(item.getAlbum_id()));
                    boolean needSave = temp.size() == 0;
                    if (needSave) {
                        session.insert(item);
                    } else {
                        // Copying the stored row id onto the parsed item makes update overwrite
                        // that row (the first match) instead of adding a duplicate.
                        item.setId(temp.get(0).getId());
                        session.update(item);
                    }

                    item.refresh();
                    // Photos are only inserted for albums that were not stored before.
                    if (needSave) {
                        List<Photo> photoList = map.get(item);
                        if (photoList != null) {
                            for (int i = 0; i < photoList.size(); ++i) {
                                Photo photo = photoList.get(i);
                                // Photos link to the album's local row id, not to the server
                                // album_id string.
                                photo.setAlbum_id(item.getId());
                                session.insert(photo);
                            }
                        }
                    }
                }

                return;
            }
        }
    }

    protected CharSequence onCreateEmptyText() {
        BaseAppCtx ctx = BaseAppCtx.getBaseInstance();
        ctx.isTeacherClient();
        String firstLine = this.getString(R.string.string_album_list_empty_text_first_line_teacher);
        String secondLine = this.getString(R.string.string_album_list_empty_text_second_line_teacher);
        int len = firstLine.length();
        int secondLen = secondLine.length();
        this.getResources().getColor(R.color.color_passport_login_verify_divider);
        StringBuilder text = new StringBuilder();
        // The span offsets below assume this separator is exactly two characters long.
        String lineSpace = "\n\n";
        text.append(firstLine).append(lineSpace).append(secondLine);
        SpannableString spannableString = new SpannableString(text.toString());
        // Shrinks the second line to 0.781 of the normal text size; the first line keeps its size.
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.781F);
        // len + 2 skips the two newline characters. For example, with a first line of 10
        // characters the span covers 12 to 12 + secondLen, which is exactly the second line.
        spannableString.setSpan(relativeSizeSpan, len + 2, len + 2 + secondLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Keeping the fragment in a WeakReference means queued runnables can detect that it has been
     * collected.
     */
    private static class MainHandler extends Handler {
        private WeakReference<PhotoAlbumRecyclerFragment> mFragments;

        public MainHandler(PhotoAlbumRecyclerFragment fragment) {
            this.mFragments = new WeakReference<PhotoAlbumRecyclerFragment>(fragment);
        }

        // Posts only while the fragment is still alive; otherwise drops all pending work.
        public void postSafety(Runnable run) {
            PhotoAlbumRecyclerFragment fragment = this.mFragments.get();
            if (fragment == null) {
                // When the fragment is gone, every pending message and runnable on this handler is
                // removed, including any delayed auto refresh.
                this.removeCallbacksAndMessages(null);
            } else {
                this.post(run);
            }

        }
    }
}
