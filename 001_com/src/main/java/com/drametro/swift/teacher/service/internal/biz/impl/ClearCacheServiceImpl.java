/*
 * Deletes everything under the app's default root folder on a background thread and reports the
 * outcome through an AppCallback. For each file, the code first removes its MediaStore image index
 * entry. It then blanks that file's absolute path in every Photo, Kid and User row that stores it,
 * and only then deletes the file itself. Directories are walked depth-first, and each directory is
 * deleted after its children. The callback hears either success or the first exception once the
 * walk ends.
 */
package com.drametro.swift.teacher.service.internal.biz.impl;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.AppCallback;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.Kid;
import android.drametro.core.db.KidDao;
import android.drametro.core.db.Photo;
import android.drametro.core.db.PhotoDao;
import android.drametro.core.db.User;
import android.drametro.core.db.UserDao;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.service.internal.biz.ClearCacheService;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.List;

/**
 * Holds no fields; every call builds its own task, so clears started one after another can run
 * side by side on the shared pool.
 */
public class ClearCacheServiceImpl implements ClearCacheService {

    /**
     * executeOnExecutor exists from API 11, which the annotation marks. The callback is invoked
     * from onPostExecute, which runs on the main thread. callback is used without a null check, so
     * it must not be null.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void doClearImageCache(final Context ctx, final AppCallback<Void> callback) {
        // The root path is read when this method is called, not when the background task starts.
        final File path = new File(AppCtx.getInstance().getDefaultRootPath());
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                Object error = null;
                // Any Exception, checked or runtime, becomes the task result instead of escaping
                // the worker thread. Files removed before the failure stay removed.
                try {
                    deleteAll(ctx, path);
                } catch (Exception e) {
                    error = e;
                }
                return error;
            }

            @Override
            protected void onPostExecute(Object result) {
                // A null result means deleteAll returned normally. That includes the case where
                // ctx was null and nothing was touched.
                if (result == null) {
                    callback.callback(null);
                } else if (result instanceof Exception) {
                    callback.onError((Exception) result);
                }
            }
        };
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // queue behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Works recursively. A file has its index entry and database references cleared and is then
     * deleted. A directory is handled child by child and then deleted itself. A null ctx skips
     * everything, and a null or absent path does nothing. File.delete returns false rather than
     * throwing, so an entry that stays on disk raises no error.
     */
    private void deleteAll(Context ctx, File path) {
        if (ctx == null) {
            return;
        }
        if (path != null && path.exists()) {
            if (path.isFile()) {
                // The absolute path is the key matched against the MediaStore DATA column and the
                // local path columns below. Only rows whose stored path is written exactly the
                // same way are affected.
                String localPath = path.getAbsolutePath();
                if (StringUtils.isNotEmpty(localPath)) {
                    ContentResolver cr = ctx.getContentResolver();
                    // Drops the gallery index entry for this file, so the media provider stops
                    // listing it once the file is gone.
                    cr.delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?",
                            new String[] {localPath}
                    );

                    // clear references to the deleted file in cached records
                    DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
                    QueryBuilder<Photo> queryBuilder = daoSession.queryBuilder(Photo.class);
                    // Finds photos whose original path or compressed path points at this file; one
                    // photo may match on one column or on both.
                    queryBuilder.whereOr(
                            PhotoDao.Properties.Local_compressed_path.eq(localPath),
                            PhotoDao.Properties.Local_path.eq(localPath)
                    );
                    List<Photo> list = queryBuilder.list();
                    if (!CheckUtils.isEmptyList(list)) {
                        for (Photo photo : list) {
                            if (photo != null) {
                                // Only the column that points at this file is blanked, so a photo
                                // keeps its reference to the other copy.
                                if (localPath.equals(photo.getLocal_compressed_path())) {
                                    photo.setLocal_compressed_path("");
                                }
                                if (localPath.equals(photo.getLocal_path())) {
                                    photo.setLocal_path("");
                                }
                                daoSession.update(photo);
                            }
                        }
                    }

                    DaoSession kidDaoSession = AppCtx.getInstance().getBaseDaoSession();
                    QueryBuilder<Kid> kidQueryBuilder = kidDaoSession.queryBuilder(Kid.class);
                    // Kid and User rows hold a single avatar path, which is cleared in the same
                    // way.
                    kidQueryBuilder.where(KidDao.Properties.Avatar_local_path.eq(localPath));

                    List<Kid> kids = kidQueryBuilder.list();
                    if (!CheckUtils.isEmptyList(kids)) {
                        for (Kid kid : kids) {
                            if (kid != null) {
                                if (localPath.equals(kid.getAvatar_local_path())) {
                                    kid.setAvatar_local_path("");
                                }
                                kidDaoSession.update(kid);
                            }
                        }
                    }

                    DaoSession userDaoSession = AppCtx.getInstance().getBaseDaoSession();
                    QueryBuilder<User> userQueryBuilder = userDaoSession.queryBuilder(User.class);
                    userQueryBuilder.where(UserDao.Properties.Avatar_local_path.eq(localPath));

                    List<User> users = userQueryBuilder.list();
                    if (!CheckUtils.isEmptyList(users)) {
                        for (User user : users) {
                            if (user != null) {
                                if (localPath.equals(user.getAvatar_local_path())) {
                                    user.setAvatar_local_path("");
                                }
                                userDaoSession.update(user);
                            }
                        }
                    }
                }
                // The file is deleted last, after every stored reference to it has been cleared.
                path.delete();
            } else {
                File[] files = path.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // Entries named .nodel are left in place. File.delete does not remove a
                    // non-empty directory, so the folder holding one survives, as does every
                    // folder above it.
                    if (files[i].getName().equals(".nodel")) {
                        continue;
                    }
                    deleteAll(ctx, files[i]);
                }
                // By this point the directory is empty unless a child was kept or failed to
                // delete. The root folder itself is removed this way as well.
                path.delete();
            }
        }
    }
}
