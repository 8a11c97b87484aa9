/*
 * Publishes one locally stored album: it uploads the album's pictures through LtNetUtils.postImage
 * and, once every picture has been parsed into a Photo, posts the message with the collected photo
 * ids through publishImageMessage. Instances are shared per album primary id through a static
 * reference-counted map, so each getInstance call should be paired with a delInstance call. Upload
 * and publish results are sent to the registered AlbumCallback listeners. They are also written to
 * the AlbumItem row and its Photo rows: either the server album id, publish time and success
 * status, or the failed status. mStatus holds the outcome of the latest publish for callers
 * polling getAlbumStatus.
 */
package com.drametro.swift.teacher.biz.album.utils;

import android.content.Context;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.configuration.db.DBStore;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.AlbumItemDao;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.Photo;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.common.mess.JsonUtil;
import com.drametro.swift.teacher.common.mess.LtNetUtils;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumUtil {
    // Shared instances per album, with a reference count
    private static Map<AlbumUtil, Integer> sInstances = new HashMap<>();
    /**
     * Local AlbumItem primary key this instance publishes, and the value getInstance and
     * delInstance match on.
     */
    private long mAlbumPrimaryId;
    public static final String TAG = AlbumUtil.class.getSimpleName();
    private Context mContext;
    /**
     * Photos parsed from successful upload responses, in the order the responses arrived; its size
     * compared with mPics decides the outcome, and it supplies the ids sent to the server and the
     * rows written back to the database.
     */
    private List<Photo> mPublishedPicInfo = new ArrayList<>();
    private List<String> mPics;
    private String[] mClasses;
    private String mMessage;
    /**
     * Number of upload results, success or error, received in the current publish; reset to 0 when
     * a publish starts.
     */
    private int photoResutlCount = 0;
    /**
     * Every method receives the local primary id first; in albumSuccess the second argument is the
     * album id returned by the server.
     */
    public static interface AlbumCallback {
        public void photoSuccess(long albumid ,String path, String photoid);

        public void photoFailed(long albumid, String path, String errorMessage);

        public void allPhotoSuccess(long albumid);

        public void albumSuccess(long albumid, String albumId);

        public void albumFailed(long albumid, String errorMessage);
    }

    /**
     * Listeners are only ever added and are notified in registration order.
     */
    private List<AlbumCallback> mCallbackList = new ArrayList<>();

    /**
     * No duplicate check: registering the same listener twice delivers each event to it twice.
     */
    public void registEventListener(AlbumCallback callback) {
        mCallbackList.add(callback);
    }

    private AlbumUtil(long albumPrimaryId) {
        mAlbumPrimaryId = albumPrimaryId;
    }

    /**
     * Set to uploading when a publish starts, and to success or failed by albumSuccess and
     * albumFailed; it stays 0 until the first publish.
     */
    private int mStatus;

    public int getAlbumStatus(){
        return mStatus;
    }

    /**
     * Reuses the instance with a matching id and raises its count, or creates one with count 1;
     * for example, two calls with id 5 return the same object with count 2.
     */
    public static AlbumUtil getInstance(long albumPrimaryId) {
        AlbumUtil ai = null;
        Iterator<AlbumUtil> iter = sInstances.keySet().iterator();

        while(iter.hasNext()) {
            AlbumUtil key = iter.next();
            if(key.mAlbumPrimaryId == albumPrimaryId) {
                ai = key;
                break;
            }
        }

        if (ai == null) {
            ai = new AlbumUtil(albumPrimaryId);
            sInstances.put(ai, 1);
        } else {
            int value = sInstances.get(ai);
            sInstances.put(ai, value + 1);
        }

        return ai;
    }

    /**
     * Lowers the count, removing the entry once it would drop below 1; e.g. count 2 becomes 1 and
     * the next call removes it. An unknown id does nothing, and a later getInstance after removal
     * creates a fresh instance with no listeners.
     */
    public static void delInstance(long albumPrimaryId) {
        Iterator<AlbumUtil> iter = sInstances.keySet().iterator();

        while(iter.hasNext()) {
            AlbumUtil key = iter.next();
            if(key.mAlbumPrimaryId == albumPrimaryId) {
                int value = sInstances.get(key);
                if (value > 1)
                    sInstances.put(key, value - 1);
                else
                    sInstances.remove(key);

                break;
            }
        }
    }

    /**
     * Builds the upload inputs from the stored row: the local paths of its photos in stored order,
     * its period id as the only class, and its content as the message. If no row has the primary
     * key, nothing is uploaded and no listener is called.
     */
    public void publishAlbum(Context ctx) {
        AlbumItem albumItem = DBManager.queryByPrimaryKey(AppCtx.getInstance().getBaseDaoSession(), AlbumItem.class, mAlbumPrimaryId);
        if (albumItem != null) {
            List<String> pics = new ArrayList<>();
            List<Photo> photos = albumItem.getPhotos();
            for (int i = 0; i < photos.size(); i++){
                pics.add(photos.get(i).getLocal_path());
            }
            String[] classes = new String[]{albumItem.getPeriod_id()};
            String message = albumItem.getContent();
            publishAlbum(ctx, classes, pics, message);
        }
    }

    /**
     * All per-publish state is reset before uploading so the callbacks compare counts for this run
     * only; a second call while uploads are still running overwrites these shared fields.
     */
    public void publishAlbum(Context ctx, String[] classes, List<String> pics, String message){
        mStatus = DBStore.Album.PUBLISH_STAUTS_UPLOADING;
        mPublishedPicInfo.clear();
        photoResutlCount = 0;
        mPics = pics;
        mClasses = classes;
        mContext = ctx;
        mMessage = message;

        LtNetUtils.postImage(ctx, pics, new LtNetWorkCallback() {
            @Override
            public void onProgress(String path, String json) {
                LogUtils.e("abc", "" + json + "--------------------");
                // A response that does not parse into a Photo counts as a failed picture, with the
                // raw JSON passed as the error message.
                Photo photo = JsonUtil.photoJson(json);
                if(photo != null){
                    // The local path is what updatePhoto later matches on to find the stored photo
                    // row.
                    photo.setLocal_path(path);
                    photoSuccess(path, photo.getPhoto_id());
                    mPublishedPicInfo.add(photo);
                }else {
                    photoFailed(path, json);
                }
                photoResutlCount ++;
            }

            @Override
            public void errorCallback(String path, String message) {
                photoResutlCount ++;
                photoFailed(path, message);
                // Fires only once every picture has reported and at least one failed; e.g. with 3
                // pictures, 2 successes and then an error give count 3 and 2 published, so the
                // message starts with 1.
                if (photoResutlCount == mPics.size() && mPublishedPicInfo.size() != mPics.size()){
                    albumFailUpdate();
                    albumFailed(mPics.size() - mPublishedPicInfo.size() + "张图片上传失败");
                }
            }

            @Override
            public void onFinished() {
                if (photoResutlCount == mPics.size() && mPublishedPicInfo.size() != mPics.size()){
                    albumFailUpdate();
                    albumFailed(mPics.size() - mPublishedPicInfo.size() + "张图片上传失败");
                }

                // All pictures parsed, so the text message is posted; with an empty pics list 0
                // equals 0, so this runs with an empty id list.
                if (mPublishedPicInfo.size() == mPics.size()){
                    allPhotoSuccess();
                    LtNetUtils.publishImageMessage(mContext, mClasses, getPicIdList(), mMessage, new HAppCallback<String>() {
                        @Override
                        public void callback(String s) {
                            LogUtils.e("album", "--------sdflsdifs-------" + s);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(s);
                                // Each non-null item in the response marks success and a null
                                // entry marks failure; the response is passed as the error text.
                                List<AlbumItem> items = JsonUtil.albumJson(jsonObject);
                                // An empty item list ends here without any listener being
                                // notified.
                                if (!CheckUtils.isEmptyList(items)) {
                                    for (AlbumItem item : items) {
                                        if (item != null){
                                            // The database row is updated before listeners are
                                            // told, so a listener reading it sees the server album
                                            // id.
                                            updateAlbum(item.getAlbum_id(), item.getPublish_time());
                                            albumSuccess(item.getAlbum_id());
                                        }else {
                                            albumFailUpdate();
                                            albumFailed(s);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A response that is not valid JSON fails the album, and the raw
                                // response is the error message.
                                albumFailUpdate();
                                albumFailed(s);
                            }
                        }

                        @Override
                        public void error(Exception e) {
                            LogUtils.e("abc", "" + "-----error---------",e);
                            albumFailUpdate();
                            // getMessage may be null, and that null is passed to listeners
                            // unchanged.
                            albumFailed(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Ids follow mPublishedPicInfo, so their order is the order uploads succeeded, not the order
     * of mPics.
     */
    private List<String> getPicIdList(){
        List<String> picIdList = new ArrayList<>();

        for (int i = 0; i < mPublishedPicInfo.size(); i++)
            picIdList.add(mPublishedPicInfo.get(i).getPhoto_id());

        return picIdList;
    }

    /**
     * Returns the first published photo with that local path, or null if none matches.
     */
    private Photo getPublishedPhoto(String localPath) {
        for (Photo photo : mPublishedPicInfo) {
            if (photo.getLocal_path().equals(localPath)) {
                return photo;
            }
        }
        return null;
    }

    /**
     * For each stored photo, the matching uploaded Photo takes over the stored row id and the
     * album id, and is then saved under that id, so the server data replaces the stored row.
     * Stored photos with no matching upload are logged and left unchanged. Callers pass
     * mAlbumPrimaryId as albumId.
     */
    private void updatePhoto(List<Photo> photoList, long albumId) {
            for (int j = 0; j < photoList.size(); j++) {

                long id = photoList.get(j).getId();
                String path = photoList.get(j).getLocal_path();
                Photo ph = getPublishedPhoto(path);
                if (ph != null){
                    ph.setId(id);
                    ph.setAlbum_id(albumId);
                    DBManager.insertOrUpdate(AppCtx.getInstance().getBaseDaoSession(), ph, id);
                }else {
                    LogUtils.e(TAG, "getPublishedPhoto null");
                }
            }
    }

    /**
     * Only the first row found for the primary id is updated: it gets the server id, the publish
     * time and the success status, and then its photos are refreshed from the upload results.
     */
    private void updateAlbum(String albumId, long publishTime) {
        WhereCondition where = AlbumItemDao.Properties.Id.eq(mAlbumPrimaryId);
        List<AlbumItem> items = DBManager.queryWithWhere(AppCtx.getInstance().getBaseDaoSession(), AlbumItem.class, where);
        if(items != null && items.size() >= 1) {
            AlbumItem item = items.get(0);
            item.setAlbum_id(albumId);
            item.setPublish_time(publishTime);
            item.setPublish_status(DBStore.Album.PUBLISH_STAUTS_UPLOAD_SUCCESS);
            DBManager.insertOrUpdate(AppCtx.getInstance().getBaseDaoSession(), item, item.getId());
            if (item.getPhotos() != null) {
                updatePhoto(item.getPhotos(), mAlbumPrimaryId);
            }
        } else {
            LogUtils.e(TAG, "update album error when query id:" + mAlbumPrimaryId);
        }
    }

    /**
     * Like updateAlbum but sets only the failed status; photos that did upload are still written
     * back through updatePhoto.
     */
    private void albumFailUpdate() {
        WhereCondition where = AlbumItemDao.Properties.Id.eq(mAlbumPrimaryId);
        List<AlbumItem> items = DBManager.queryWithWhere(AppCtx.getInstance().getBaseDaoSession(), AlbumItem.class, where);
        if(items != null && items.size() >= 1) {
            AlbumItem item = items.get(0);
            item.setPublish_status(DBStore.Album.PUBLISH_STAUTS_UPLOAD_FAILED);
            DBManager.insertOrUpdate(AppCtx.getInstance().getBaseDaoSession(), item, item.getId());
            if (item.getPhotos() != null) {
                updatePhoto(item.getPhotos(), mAlbumPrimaryId);
            }
        } else {
            LogUtils.e(TAG, "update album error when query id:" + mAlbumPrimaryId);
        }
    }

    private void photoSuccess(String path, String id) {
        for (AlbumCallback callback : mCallbackList) {
            callback.photoSuccess(mAlbumPrimaryId, path, id);
        }
    }

    private void photoFailed(String path, String errorMessage) {
        for (AlbumCallback callback : mCallbackList) {
            callback.photoFailed(mAlbumPrimaryId, path, errorMessage);
        }
    }

    private void allPhotoSuccess() {
        for (AlbumCallback callback : mCallbackList) {
            callback.allPhotoSuccess(mAlbumPrimaryId);
        }
    }

    private void albumSuccess(String id) {
        // Status is set before notifying, so getAlbumStatus called inside a callback already
        // reflects the outcome.
        mStatus = DBStore.Album.PUBLISH_STAUTS_UPLOAD_SUCCESS;
        for (AlbumCallback callback : mCallbackList) {
            callback.albumSuccess(mAlbumPrimaryId, id);
        }
    }

    private void albumFailed(String errorMessage) {
        // Set before the loop so listeners reading getAlbumStatus see the failure.
        mStatus = DBStore.Album.PUBLISH_STAUTS_UPLOAD_FAILED;
        for (AlbumCallback callback : mCallbackList) {
            callback.albumFailed(mAlbumPrimaryId, errorMessage);
        }
    }


}
