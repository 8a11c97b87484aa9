/*
 * Records box playback as RecorderEntity rows in the greenDAO cached-object table and uploads
 * them. startANewRecord builds an entity whose start and stop are both now. Each nodeRecord call
 * sets the stop time to now and saves the entity as Gson JSON under an id made from box, class,
 * course and start time, so repeated calls on one entity reuse one id. uploadIfNecessary reads
 * every row of that type and sends their JSON as one array. On a status-0 reply it deletes the
 * rows whose data still equals what was sent.
 */
package com.drametro.swift.teacher.content.box;

import android.content.Context;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.db.Cached_Objects;
import android.drametro.core.db.Cached_ObjectsDao;
import android.drametro.core.db.DaoSession;

import com.google.gson.Gson;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.common.utils.PackageUtils;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.db.CachedObjectUtils;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvBoxRecorder2 {
    /**
     * These strings differ from the TvBoxRecorder modes. Callers pass one as course_type, and it
     * is stored as the entity type.
     */
    public static final String MODE_MAIN = "weike";
    public static final String MODE_MICRO = "zhuke";
    public static final String MODE_RES = "ziyuan";
    private static final String TAG = "TvBoxRecorder2#";
    private Context mContext;

    public TvBoxRecorder2(final Context ctx) {
        mContext = ctx;
    }

    /**
     * @param course_type MODE_MAIN; MODE_MICRO; MODE_RES;
     */
    public RecorderEntity startANewRecord(String class_id, String course_type, String course_id,
                                          String box_id, String card_id,
                                          String box_launcher_version,
                                          String box_updater_version) {
        RecorderEntity entity = new RecorderEntity();
        // One timestamp is used for both fields, so a new entity has zero duration until
        // nodeRecord is called.
        long nowTime = System.currentTimeMillis();
        entity.setStart_timestamp(nowTime);
        entity.setStop_timestamp(nowTime);
        entity.setClass_id(class_id);
        entity.setCard_id(card_id);
        entity.setCourse_id(course_id);
        entity.setType(course_type);
        entity.setBox_id(box_id);
        entity.setBox_launcher_ver(box_launcher_version);
        entity.setBox_updater_ver(box_updater_version);
        // The app version name is read from the package when the record is created, not when it is
        // saved.
        entity.setApp_ver(PackageUtils.getVersionName(AppCtx.getInstance()));
        return entity;
    }

    /**
     * The public name for record(). Call it again during playback to extend the stored stop time.
     * A null entity does nothing.
     */
    public void nodeRecord(final RecorderEntity entity) {
        record(entity);
    }

    private void record(final RecorderEntity entity) {
        if (entity != null) {
            entity.setStop_timestamp(System.currentTimeMillis());
            Gson gson = new Gson();
            String json = gson.toJson(entity);
            // Example: box B1, class 7, course 9 and start 5000 give "B1_7_9_5000". A null part
            // appears as "null" through string concatenation.
            String recordId = entity.getBox_id() + "_" + entity.getClass_id() + "_" +
                    entity.getCourse_id() + "_" + entity.getStart_timestamp();
            // uploadIfNecessary finds these rows by a Type equal to RecorderEntity's class name.
            CachedObjectUtils.insertOrUpdate(recordId, RecorderEntity.class, json);
        }
    }

    public void uploadIfNecessary() {
        // Without a network connection or a ready account, it only logs and returns.
        if (!ConnectionUtils.isConnected(mContext)) {
            LogHelper.e(TAG,"盒子上课时长上传结果：：没网");
            return;
        }
        if (!AppCtx.getInstance().mAccountInfo.isReady()) {
            LogHelper.e(TAG,"盒子上课时长上传结果：：用户不存在");
            return;
        }


        List<String> jsons = new ArrayList<>();
        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
        QueryBuilder<Cached_Objects> queryBuilder = daoSession.queryBuilder(Cached_Objects.class);
        queryBuilder.where(Cached_ObjectsDao.Properties.Type.eq(RecorderEntity.class.getName()));
        // All matching rows are read at once. Null rows and rows with empty data are skipped.
        List<Cached_Objects> objectsList = queryBuilder.list();
        if (!CheckUtils.isEmptyList(objectsList)) {
            for (Cached_Objects obj : objectsList) {
                if (obj != null) {
                    String json = obj.getData();
                    if (StringUtils.isNotEmpty(json)) {
                        jsons.add(json);
                    }
                }
            }
        }

        JSONArray array = null;
        if (jsons.size() > 0) {
            LogHelper.d(TAG,"盒子上课时长上传结果：：检测到有数据");
            array = new JSONArray();
            // A string that fails to parse ends the loop, so later strings are not added to the
            // array. The success path still deletes by the full jsons list.
            try {
                for (String jsonStr : jsons) {
                    array.put(new JSONObject(jsonStr));
                }
            } catch (JSONException e) {
                LogHelper.d(TAG,"", e);
            }
        }else{
            LogHelper.d(TAG,"盒子上课时长上传结果：：检测 没有需要上传的数据");
        }

        // array stays null when no rows were found, so no request is made.
        if (array != null) {
            LogHelper.d(TAG,"盒子上课时长上传结果：：array : \n"+ array.toString());
            String auth_token = AppCtx.getInstance().getAuthToken();
            String session_id = AppCtx.getInstance().getSessionId();
            String clientType = AppCtx.getInstance().getClientType().toLowerCase();

            AppCtx.getInstance().getPushBoxOftenPlayService()
                    .pushBoxDataV4(mContext, auth_token, session_id, clientType,
                            String.valueOf(System.currentTimeMillis()),array.toString(),   new HAppCallback<String>() {
                        @Override
                        public void error(final Exception e) {
                            // A failure is only logged, so the rows remain for the next call.
                            LogHelper.e(TAG,"盒子上课时长上传结果：：", e);
                        }

                        @Override
                        public void callback(final String s) {
                            LogHelper.d(TAG,"盒子上课时长上传结果：：" + s);
                            if (!StringUtils.isEmpty(s)) {
                                try {
                                    JSONObject jsonResult = new JSONObject(s);
                                    JSONObject result = jsonResult.optJSONObject("result");
                                    // On status 0, the RecorderEntity rows sent are deleted; rows
                                    // written or changed since the read stay. Other statuses keep
                                    // the rows for the next call.
                                    if (result != null && result.optInt("status") == 0) {
                                        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
                                        for (String sent : jsons) {
                                            QueryBuilder<Cached_Objects> builder = daoSession.queryBuilder(Cached_Objects.class);
                                            // One delete runs per sent string. Rows with identical
                                            // data are all removed by the first matching delete,
                                            // and the later ones find nothing.
                                            builder.where(Cached_ObjectsDao.Properties.Type.eq(RecorderEntity.class.getName()),
                                                    Cached_ObjectsDao.Properties.Data.eq(sent));

                                            DeleteQuery<Cached_Objects> del = builder.buildDelete();
                                            // This deletes in the database without detaching
                                            // entities from the DAO's identity scope.
                                            del.executeDeleteWithoutDetachingEntities();
                                        }

                                    }else{
                                        LogHelper.d(TAG, "盒子上课时长上传结果：：失败 "+ s);
                                    }
                                } catch (JSONException e) {
                                    LogHelper.e(TAG,"盒子上课时长上传结果：：", e);
                                }
                            }
                        }
                    });
        }

    }

}
