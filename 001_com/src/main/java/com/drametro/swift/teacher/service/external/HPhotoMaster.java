/*
 * Holds photo-post drafts in memory (mTasks, keyed by group id) and in the greenDAO Draft table,
 * and uploads them one group at a time. Bound activities call prepareForDrafts to scale the photos
 * and build one draft per class. They then call addDrafts or storeDrafts to keep the drafts;
 * addDrafts with startNow also puts the group in mQueue. startNext moves the oldest queued group
 * into mCurrent, uploadNextPhoto sends its photos one by one through chained callbacks, and
 * publish ends in done or fail, both of which call startNext again. Each callback checks
 * isUploading first, so answers for a group that was removed or failed in the meantime are
 * dropped.
 */
package com.drametro.swift.teacher.service.external;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.ImageUploadCallback;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.Draft;
import android.drametro.core.db.DraftDao;
import android.drametro.core.net.http.UploadManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.album.model.AlbumUploadModel;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.exceptions.SDFullException;
import com.drametro.swift.teacher.content.exceptions.SDNotMountedException;
import com.drametro.swift.teacher.db.flow.CacheStore;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbum;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbumPhoto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the teacher's photo posts (album drafts) until they are published. A post is one group of
 * drafts, one draft (an FMAlbum in a DRAFT row) per class, all with the same photos and text. The
 * groups are uploaded one at a time: each photo goes up through the album service once, then the
 * message is published for all the group's classes, and the drafts are dropped. A group whose
 * upload fails stays, marked failed, until it is sent again or removed. Every change is reported to
 * the registered DraftEventSenders (the activities bound to this service).
 */
public class HPhotoMaster extends Service {

    private static final String TAG = "HPhotoMaster";

    /** The states that the events carry (TaskListFragment and HomeNewActivity read them). */
    public static final int EVENT_UPLOADING = 3;
    /**
     * Sequence for one group: 3 when it starts and after each photo, 4 once every photo has an id,
     * 10 while publishing, then 6 or 7; 8 comes when a group is first kept, 11 when it is removed.
     */
    public static final int EVENT_PHOTOS_UPLOADED = 4;
    public static final int EVENT_DONE = 6;
    public static final int EVENT_FAILED = 7;
    public static final int EVENT_ADDED = 8;
    public static final int EVENT_PUBLISHING = 10;
    public static final int EVENT_REMOVED = 11;

    /** Longest side of a photo as it is uploaded, and the JPEG quality it is stored in. */
    private static final int MAX_PHOTO_SIDE = 1280;
    /**
     * Bitmap.compress takes a quality of 0 to 100; scaleInto uses this value for every stored
     * photo.
     */
    private static final int JPEG_QUALITY = 85;
    /** Free space a draft needs beyond its photos. */
    private static final long SPARE_BYTES = 1024 * 1024;

    /** The drafts per group id, oldest group first. */
    public static class DraftTaskWrapper extends LinkedHashMap<Long, List<Draft>> {

        public DraftTaskWrapper() {
        }

        /**
         * Copies the map, not its values: the copy shares each group's draft list and Draft
         * objects with the service.
         */
        DraftTaskWrapper(Map<Long, List<Draft>> tasks) {
            super(tasks);
        }

        /**
         * True when a group's upload failed.
         */
        public boolean hasFailedDraft() {
            // Looks at every draft of every group; a draft whose cstate is null counts as not
            // failed.
            for (List<Draft> drafts : values()) {
                for (Draft d : drafts) {
                    if (d.getCstate() != null && d.getCstate() == CacheStore.State.FAILED.ordinal()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Lets an activity bound in the same process call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public HPhotoMaster getService() {
            return HPhotoMaster.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    /**
     * Keys are held weakly; report sends each event to every sender still held here.
     */
    private final Map<Activity, DraftEventSender> mSenders = new WeakHashMap<Activity, DraftEventSender>();
    /**
     * Key order is the order in which groups were first kept or loaded; putting a group again
     * keeps its place, because a LinkedHashMap in insertion order doesn't reorder on re-insert.
     */
    private final DraftTaskWrapper mTasks = new DraftTaskWrapper();
    /** Groups waiting for their turn to upload. */
    private final LinkedHashSet<Long> mQueue = new LinkedHashSet<Long>();
    /** The group being uploaded, or null. */
    private Long mCurrent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Rebuilds mTasks from the table. Loaded groups are not queued, so nothing uploads until
        // addDrafts is called with startNow.
        loadDrafts();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed; onCreate
        // then reloads the drafts.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void registerEventSender(Activity act, DraftEventSender sender) {
        if (act != null && sender != null) {
            mSenders.put(act, sender);
        }
    }

    public void unregisterEventSender(Activity act) {
        mSenders.remove(act);
    }

    /**
     * A copy of the groups the master holds (waiting, uploading or failed).
     */
    public DraftTaskWrapper getCurrentTasks() {
        return new DraftTaskWrapper(mTasks);
    }

    public boolean isUploading(long groupId) {
        // The null check comes first so mCurrent is never unboxed while null; after it, the values
        // are compared as longs.
        return mCurrent != null && mCurrent == groupId;
    }

    /**
     * Makes the drafts of a new post: the photos are scaled down into the app's image folder, and
     * there is one draft per class (no classes given: each of the teacher's classes). The drafts
     * are not kept yet (addDrafts / storeDrafts do that). An empty list means that a photo is
     * missing or can't be read.
     */
    public List<Draft> prepareForDrafts(List<AccClass> classes, List<String> photoPaths, String desc)
            throws SDFullException, SDNotMountedException {
        List<Draft> drafts = new ArrayList<Draft>();
        if (CheckUtils.isEmptyList(photoPaths)) {
            return drafts;
        }
        // Needed space is the spare megabyte plus each original's size, e.g. photos of 3 MB and 2
        // MB need 6 MB. A null path or one that isn't a regular file ends the call with no drafts.
        long need = SPARE_BYTES;
        for (String path : photoPaths) {
            File f = path == null ? null : new File(path);
            if (f == null || !f.isFile()) {
                return drafts;
            }
            need += f.length();
        }
        // Throws before any file is written when the folder is unusable or lacks that space.
        File dir = checkStorage(need);

        // This single timestamp names the scaled files, stamps the photos and albums, and becomes
        // the group id of every draft.
        long now = System.currentTimeMillis();
        List<FMAlbumPhoto> photos = new ArrayList<FMAlbumPhoto>();
        for (int i = 0; i < photoPaths.size(); i++) {
            // Gives draft_<now>_0.jpg, draft_<now>_1.jpg and so on; the index keeps the names
            // apart within one call.
            File scaled = new File(dir, "draft_" + now + "_" + i + ".jpg");
            // One photo that can't be decoded or written leaves the whole post without drafts.
            if (!scaleInto(photoPaths.get(i), scaled)) {
                return drafts;
            }
            FMAlbumPhoto photo = new FMAlbumPhoto();
            photo.setLocalPath(scaled.getAbsolutePath());
            photo.setTimeStamp(now);
            photos.add(photo);
        }

        if (CheckUtils.isEmptyList(classes)) {
            classes = AppCtx.getInstance().mAccountInfo.getClasses();
        }
        List<AccClass> targets = new ArrayList<AccClass>();
        if (classes != null) {
            targets.addAll(classes);
        }
        // Still no class: one draft without a class id is made, so the list is never empty past
        // this point.
        if (targets.isEmpty()) {
            targets.add(null);
        }
        for (AccClass clazz : targets) {
            FMAlbum album = new FMAlbum();
            if (clazz != null) {
                album.setClassId(clazz.getClass_id());
                album.setClassName(clazz.getClass_name());
            }
            album.setContent(desc);
            album.setTimestamp(now);
            album.setPosterId(AppCtx.getInstance().mAccountInfo.getUserId());
            album.setPosterName(AppCtx.getInstance().mAccountInfo.getUserName());
            album.setPosterAvatarUrl(AppCtx.getInstance().mAccountInfo.getAvatarUrl());
            album.setPhotoList(photos);
            // The state is set both in the album data and on the row; setState later changes only
            // the row.
            album.setCState(CacheStore.State.BESENDING.ordinal());
            Draft draft = album.toDraft();
            // Every class's draft gets the same group id; groupIdOf and keep rely on this.
            draft.setGroupId(now);
            draft.setCstate(CacheStore.State.BESENDING.ordinal());
            drafts.add(draft);
        }
        return drafts;
    }

    /**
     * Keeps the group and, with startNow, puts it in line for upload (a failed group is sent
     * again; a group being uploaded is left as it is). Throws when a photo that still has to go up
     * is gone, or the storage can't be used.
     */
    public void addDrafts(List<Draft> drafts, boolean startNow)
            throws FileNotFoundException, SDNotMountedException, SDFullException {
        if (CheckUtils.isEmptyList(drafts)) {
            return;
        }
        // Only the spare megabyte is checked here; the photo sizes were checked in
        // prepareForDrafts.
        checkStorage(SPARE_BYTES);
        for (Draft draft : drafts) {
            FMAlbum album = FMAlbum.generateAlbumFromDraft(draft);
            if (album == null || album.getFMPhotos() == null) {
                continue;
            }
            // A photo that has an id is already on the server and needs no file; one without an id
            // must still have its local file.
            for (FMAlbumPhoto photo : album.getFMPhotos()) {
                if (StringUtils.isEmpty(photo.getPhotoId())
                        && (photo.getLocalPath() == null || !new File(photo.getLocalPath()).isFile())) {
                    throw new FileNotFoundException(photo.getLocalPath());
                }
            }
        }
        long groupId = groupIdOf(drafts);
        // A group that is uploading is left alone, because keep would reset its rows to BESENDING
        // mid-upload.
        if (isUploading(groupId)) {
            return;
        }
        keep(drafts, groupId);
        // Without startNow the group is only kept. Queuing a group that is already queued changes
        // nothing, and startNext returns at once while another group is current.
        if (startNow) {
            mQueue.add(groupId);
            startNext();
        }
    }

    /**
     * Keeps the group to be sent later, from the task list.
     */
    public void storeDrafts(List<Draft> drafts, long groupId) {
        if (CheckUtils.isEmptyList(drafts)) {
            return;
        }
        // The group is kept, and reported as added if it is new, but it is not queued and neither
        // the storage nor the photos are checked.
        keep(drafts, groupId);
    }

    /**
     * Drops the group (its upload stops, its rows are deleted).
     */
    public void removeDraft(List<Draft> drafts) {
        if (CheckUtils.isEmptyList(drafts)) {
            return;
        }
        long groupId = groupIdOf(drafts);
        // The group leaves memory and the queue, and if it is current, mCurrent too; a late upload
        // or publish answer then fails isUploading and is dropped.
        List<Draft> kept = mTasks.remove(groupId);
        mQueue.remove(groupId);
        if (isUploading(groupId)) {
            mCurrent = null;
        }
        // When the group isn't held in memory, the caller's drafts are used, so their rows and
        // files are still removed.
        deleteRows(kept != null ? kept : drafts);
        deletePhotoFiles(kept != null ? kept : drafts);
        report(EVENT_REMOVED, groupId, kept != null ? kept : drafts);
        // The upload slot may just have been freed, so the next queued group can start.
        startNext();
    }

    // ------------------------------------------------------------------ keeping

    private DaoSession session() {
        return AppCtx.getInstance().getBaseDaoSession();
    }

    private static long groupIdOf(List<Draft> drafts) {
        // Needs a non-empty list. A null group id maps to 0, the same key that loadDrafts uses.
        Long groupId = drafts.get(0).getGroupId();
        return groupId == null ? 0 : groupId;
    }

    /**
     * Reads the kept drafts. A group that was being sent when the app stopped is marked failed.
     */
    private void loadDrafts() {
        // Loads only album drafts, oldest first by timestamp then by id, so groups enter mTasks in
        // the order of their first row.
        List<Draft> rows = session().queryBuilder(Draft.class)
                .where(DraftDao.Properties.Ctype.eq(FMAlbum.CACHE_TYPE))
                .orderAsc(DraftDao.Properties.Ctimestamp, DraftDao.Properties.Id)
                .list();
        for (Draft draft : rows) {
            int state = draft.getCstate() == null ? CacheStore.State.BESENDING.ordinal() : draft.getCstate();
            // SENDING or SENT at load time means the process ended mid-upload or before the
            // publish answer. Such rows are saved as FAILED so that they can be sent again.
            if (state == CacheStore.State.SENDING.ordinal() || state == CacheStore.State.SENT.ordinal()) {
                draft.setCstate(CacheStore.State.FAILED.ordinal());
                session().update(draft);
            }
            long groupId = draft.getGroupId() == null ? 0 : draft.getGroupId();
            List<Draft> group = mTasks.get(groupId);
            if (group == null) {
                group = new ArrayList<Draft>();
                mTasks.put(groupId, group);
            }
            group.add(draft);
        }
    }

    private void keep(List<Draft> drafts, long groupId) {
        // Checked before the put below, so EVENT_ADDED goes out only the first time a group is
        // kept.
        boolean isNew = !mTasks.containsKey(groupId);
        // The list is copied, so later changes to the caller's list don't alter the group; the
        // Draft objects themselves are shared.
        List<Draft> group = new ArrayList<Draft>(drafts);
        for (Draft draft : group) {
            draft.setGroupId(groupId);
            // Keeping always resets the state to waiting, which is how a failed group becomes
            // sendable again.
            draft.setCstate(CacheStore.State.BESENDING.ordinal());
            if (draft.getId() == null) {
                session().insert(draft);
            } else {
                session().update(draft);
            }
        }
        mTasks.put(groupId, group);
        if (isNew) {
            report(EVENT_ADDED, groupId, group);
        }
    }

    /**
     * Every draft's state changes in memory, but only drafts that have a row are saved.
     */
    private void setState(List<Draft> drafts, CacheStore.State state) {
        for (Draft draft : drafts) {
            draft.setCstate(state.ordinal());
            if (draft.getId() != null) {
                session().update(draft);
            }
        }
    }

    private void deleteRows(List<Draft> drafts) {
        for (Draft draft : drafts) {
            if (draft.getId() != null) {
                DBManager.delete(session(), draft);
            }
        }
    }

    private static void deletePhotoFiles(List<Draft> drafts) {
        for (Draft draft : drafts) {
            FMAlbum album = FMAlbum.generateAlbumFromDraft(draft);
            if (album == null || album.getFMPhotos() == null) {
                continue;
            }
            for (FMAlbumPhoto photo : album.getFMPhotos()) {
                if (photo.getLocalPath() != null) {
                    // Deletes each photo's local file, which for drafts from prepareForDrafts is a
                    // scaled copy; the result of delete is not checked.
                    new File(photo.getLocalPath()).delete();
                }
            }
        }
    }

    private File checkStorage(long need) throws SDNotMountedException, SDFullException {
        String path = AppCtx.getInstance().getDefaultImagePath();
        File dir = path == null ? null : new File(path);
        // A missing, non-directory or read-only folder counts as not mounted. For example, needing
        // 6 MB with 5 MB usable throws SDFullException.
        if (dir == null || !dir.isDirectory() || !dir.canWrite()) {
            throw new SDNotMountedException();
        }
        if (dir.getUsableSpace() < need) {
            throw new SDFullException();
        }
        return dir;
    }

    /**
     * Writes the photo as a JPEG whose longest side is at most MAX_PHOTO_SIDE. False when the
     * photo can't be read or written.
     */
    private static boolean scaleInto(String src, File dst) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size and loads no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, bounds);
        // An undecodable file leaves the sizes at -1, so the loop below doesn't run and the full
        // decode returns null.
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // Doubles the sample size until the longest side fits. For 4000 px, the sizes 1 and 2
        // leave 4000 and 2000, both above 1280, and 4 leaves 1000. Because the sizes are powers of
        // two, the result can fall well below the limit.
        while (side / opts.inSampleSize > MAX_PHOTO_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            LogHelper.e(TAG, "can't write " + dst, e);
            return false;
        } finally {
            // The bitmap is freed whether or not the write succeeded.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the photo is written; closing failed
                }
            }
        }
    }

    // ------------------------------------------------------------------ sending

    private void startNext() {
        // Only one group uploads at a time. done, fail and removeDraft call this again once the
        // slot is free.
        if (mCurrent != null) {
            return;
        }
        while (!mQueue.isEmpty()) {
            // Takes the oldest queued group. Groups removed or emptied since they were queued are
            // skipped.
            Long groupId = mQueue.iterator().next();
            mQueue.remove(groupId);
            List<Draft> group = mTasks.get(groupId);
            if (!CheckUtils.isEmptyList(group)) {
                mCurrent = groupId;
                // The rows become SENDING, which loadDrafts turns into FAILED if the process dies
                // now.
                setState(group, CacheStore.State.SENDING);
                report(EVENT_UPLOADING, groupId, group);
                uploadNextPhoto(groupId);
                return;
            }
        }
    }

    /**
     * Uploads the first photo that has no id yet; when all have one, publishes the message.
     */
    private void uploadNextPhoto(final long groupId) {
        final List<Draft> group = mTasks.get(groupId);
        // Only the first draft is searched, because setPhoto writes each id into every draft of
        // the group.
        FMAlbum lead = FMAlbum.generateAlbumFromDraft(group.get(0));
        String path = null;
        if (lead != null && lead.getFMPhotos() != null) {
            for (FMAlbumPhoto photo : lead.getFMPhotos()) {
                if (StringUtils.isEmpty(photo.getPhotoId())) {
                    path = photo.getLocalPath();
                    break;
                }
            }
        }
        // No photo is left without an id, so the message is published.
        if (path == null) {
            report(EVENT_PHOTOS_UPLOADED, groupId, group);
            publish(groupId);
            return;
        }
        final String uploading = path;
        // Sends one photo per request; the next one is sent only from this request's callback, so
        // the photos go up in list order.
        AppCtx.getInstance().getAlbumService().uploadImage(AppCtx.getInstance().getAuthToken(),
                Collections.singletonList(uploading),
                new ImageUploadCallback<String, UploadManager.FileResponse>() {
                    @Override
                    public void onProgress(UploadManager.FileResponse progress) {
                        if (!isUploading(groupId)) {
                            return;
                        }
                        AlbumUploadModel model = null;
                        try {
                            model = new Gson().fromJson(progress.response, AlbumUploadModel.class);
                        } catch (RuntimeException e) {
                            LogHelper.e(TAG, "photo answer doesn't parse: " + progress.response, e);
                        }
                        // Success needs a parsed answer with status 0 and a photo id. Anything
                        // else fails the whole group, but ids already set are kept, so a resend
                        // skips those photos.
                        if (model == null || model.result == null || model.result.getStatus() != 0
                                || model.data == null || StringUtils.isEmpty(model.data.id)) {
                            fail(groupId);
                            return;
                        }
                        // Without this, the next call would pick the same photo again.
                        setPhoto(group, uploading, model.data.id, model.data.photo_url);
                        report(EVENT_UPLOADING, groupId, group);
                        uploadNextPhoto(groupId);
                    }

                    @Override
                    public void error(Exception e) {
                        LogHelper.e(TAG, "photo upload failed: " + uploading, e);
                        if (isUploading(groupId)) {
                            fail(groupId);
                        }
                    }
                });
    }

    /**
     * Gives the uploaded photo its id and url in every draft of the group.
     */
    private void setPhoto(List<Draft> group, String localPath, String photoId, String url) {
        // Photos are matched by local path, so photos that share a path all get the id.
        for (Draft draft : group) {
            FMAlbum album = FMAlbum.generateAlbumFromDraft(draft);
            if (album == null || album.getFMPhotos() == null) {
                continue;
            }
            for (FMAlbumPhoto photo : album.getFMPhotos()) {
                if (localPath.equals(photo.getLocalPath())) {
                    photo.setPhotoId(photoId);
                    photo.setUrl(url);
                }
            }
            // Writes the album back into the draft's data, which generateAlbumFromDraft reads next
            // time; drafts without an id change only in memory.
            draft.setCdata(new Gson().toJson(album));
            if (draft.getId() != null) {
                session().update(draft);
            }
        }
    }

    /**
     * Publishes the post once for all the group's classes.
     */
    private void publish(final long groupId) {
        final List<Draft> group = mTasks.get(groupId);
        // Rows become SENT before the request, so after a restart loadDrafts offers a post whose
        // answer never arrived for sending again.
        setState(group, CacheStore.State.SENT);
        report(EVENT_PUBLISHING, groupId, group);

        // Class ids are de-duplicated in draft order, and drafts without a class add none.
        LinkedHashSet<String> classIds = new LinkedHashSet<String>();
        String content = null;
        List<String> photoIds = new ArrayList<String>();
        for (Draft draft : group) {
            FMAlbum album = FMAlbum.generateAlbumFromDraft(draft);
            if (album == null) {
                continue;
            }
            if (StringUtils.isNotEmpty(album.getClassId())) {
                classIds.add(album.getClassId());
            }
            // The text and photo ids come from the first readable album only; prepareForDrafts
            // gives every draft the same ones.
            if (content == null) {
                content = album.getContent();
                if (album.getFMPhotos() != null) {
                    for (FMAlbumPhoto photo : album.getFMPhotos()) {
                        photoIds.add(photo.getPhotoId());
                    }
                }
            }
        }
        // With classes a and b and photos p1 and p2, this sends "a,b" and "p1,p2"; a null text is
        // sent as an empty string.
        AppCtx.getInstance().getAlbumService().publishImageMessage(this,
                AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getSessionId(),
                join(classIds), join(photoIds), content == null ? "" : content,
                new HAppCallback<String>() {
                    @Override
                    public void callback(String s) {
                        if (!isUploading(groupId)) {
                            return;
                        }
                        // Starts as failure: only a result.status of 0 publishes, and a missing
                        // result or status or a null or malformed answer fails the group.
                        int status = -1;
                        try {
                            JSONObject result = new JSONObject(s).optJSONObject("result");
                            if (result != null) {
                                status = result.optInt("status", -1);
                            }
                        } catch (JSONException | NullPointerException e) {
                            LogHelper.e(TAG, "publish answer doesn't parse: " + s, e);
                        }
                        if (status == 0) {
                            done(groupId);
                        } else {
                            fail(groupId);
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        LogHelper.e(TAG, "publish failed", e);
                        if (isUploading(groupId)) {
                            fail(groupId);
                        }
                    }
                });
    }

    /**
     * Joins with commas and no spaces; an empty input gives an empty string.
     */
    private static String join(Iterable<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(v);
        }
        return sb.toString();
    }

    private void done(long groupId) {
        // Frees the slot and removes the group's rows and scaled files before the next group
        // starts.
        List<Draft> group = mTasks.remove(groupId);
        mCurrent = null;
        deleteRows(group);
        deletePhotoFiles(group);
        report(EVENT_DONE, groupId, group);
        startNext();
    }

    private void fail(long groupId) {
        // The group stays in mTasks, marked FAILED, but is not queued again; addDrafts with
        // startNow sends it again.
        List<Draft> group = mTasks.get(groupId);
        mCurrent = null;
        setState(group, CacheStore.State.FAILED);
        report(EVENT_FAILED, groupId, group);
        startNext();
    }

    private void report(int state, long groupId, List<Draft> drafts) {
        // Iterates over a copy so a sender that registers or unregisters while handling an event
        // doesn't disturb the loop. Every sender gets the same drafts list.
        for (DraftEventSender sender : new ArrayList<DraftEventSender>(mSenders.values())) {
            if (sender != null) {
                sender.reportProgress(new DraftEventSender.DraftEvent(state, groupId, drafts));
            }
        }
    }
}
