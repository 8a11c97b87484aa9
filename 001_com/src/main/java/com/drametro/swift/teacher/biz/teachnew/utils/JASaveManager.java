/*
 * Fetches course files keyed by id and version into the app's default data path and hands back
 * their local path. Each entry point first looks for the finished file from getStoreFile and
 * returns it at once if present. Otherwise, one path asks the user and hands a request with a
 * course MIME type to the system DownloadManager; getStoreFilePath later reads a finished download
 * back from an intent. The other two paths download through HopeHttpDownload into a .temp file,
 * rename it on success and report through an AppCallback.
 */
package com.drametro.swift.teacher.biz.teachnew.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.DBStringArrayGenerSeprator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.common.widgets.hope.net.http.HopeHttpDownload;

import java.io.File;
import java.io.FileNotFoundException;

public class JASaveManager {

    /**
     * MIME strings set on DownloadManager requests. fromMime matches them as suffixes of a
     * download's reported media type, so they must stay distinct.
     */
    private static final String MIME_COURSE_RES = "application/com.drametro.swift.teacher.jiaoan.course.res";
    private static final String MIME_COURSE_TINY = "application/com.drametro.swift.teacher.jiaoan.course.tiny";
    private static final String MIME_COURSE_CORE = "application/com.drametro.swift.teacher.jiaoan.course.core";


    /**
     * Returns the absolute path when the stored file already exists. Otherwise it starts the
     * confirm-then-download flow and returns null at once, so null means either bad arguments or a
     * download that may finish later. That download writes straight to the final .xml path, with
     * no temp file.
     */
    public static String downloadJAIfNotExsit(CourseMimeType type, @NonNull Context context, @NonNull String url, @NonNull final String id, @NonNull final String version, String title, String desc){
        if (CheckUtils.isNull(type, context, url, id, version)){
            return null;
        }
        File file = getStoreFile(id, version);
        Uri pathUri = Uri.fromFile(file);

        if (file.exists()){

            return file.getAbsolutePath();
        }else{
            downloadWithOptions(type, context, url, title, desc, pathUri);
        }

        return null;
    }

    /**
     * Argument problems go to callback.onError. With no network, only a toast is shown and the
     * callback is never called. Both listener methods act only while the progress dialog is still
     * showing, so if the dialog is dismissed first (it stays cancelable by the back key) the
     * result is dropped and the callback never fires.
     */
    public static void downloadJAIfNotExsitWithNoOptions(@NonNull Context context, @NonNull String url, @NonNull final String id, @NonNull final String version, final AppCallback<String> callback){
        if (CheckUtils.isNull(context, url, id, version)){
            callback.onError(new IllegalArgumentException());
            return;
        }

        if (!ConnectionUtils.isConnected(context)) {
            ToastUtils.show(context, "没有网络连接");
            return;
        }

        final File destFile = getStoreFile(id, version);
        if (destFile.exists()){
            callback.callback(destFile.getAbsolutePath());
        }else{
            // Downloading into a .temp sibling and renaming only after success keeps a partial
            // file from ever sitting under the .xml name that the exists() check above treats as
            // complete. A leftover temp file from an earlier attempt is removed first.
            final File tempFile = getStoreTempFile(id, version);
            Uri pathUri = Uri.fromFile(tempFile);
            if (tempFile.exists()){
                tempFile.delete();
            }

            String path = tempFile.getPath();
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setIcon(android.R.drawable.ic_dialog_info);
            progressDialog.setTitle("提示");
            progressDialog.setMessage("正在加载课程...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            final HopeHttpDownload downloader = new HopeHttpDownload(url, tempFile.getParent(), tempFile.getName(), new HopeHttpDownload.Listener() {
                @Override
                public void onDownloaded(File file) {
                    if (progressDialog.isShowing()) {
                        // The reported file must be the temp file itself. A missing file or any
                        // other file is reported as FileNotFoundException, and the dialog is
                        // dismissed after the callback runs.
                        if (file.exists() && tempFile.getAbsolutePath().equals(file.getAbsolutePath())){
                            file.renameTo(destFile);
                            callback.callback(destFile.getAbsolutePath());
                        }else{
                            callback.onError(new FileNotFoundException());
                        }
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onDownloadError(Exception e) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        callback.onError(e);
                    }
                }
            });
            downloader.download();

        }
    }

    /**
     * Same temp-then-rename flow as downloadJAIfNotExsitWithNoOptions but without a progress
     * dialog, so every download outcome reaches the callback. The no-network case still only shows
     * a toast.
     */
    public static void autoDownloadJAIfNotExsitWithNoOptions(@NonNull Context context, @NonNull String url, @NonNull final String id, @NonNull final String version, final AppCallback<String> callback){
        if (CheckUtils.isNull(context, url, id, version)){
            callback.onError(new IllegalArgumentException());
            return;
        }

        if (!ConnectionUtils.isConnected(context)) {
            ToastUtils.show(context, "没有网络连接");
            return;
        }

        final File destFile = getStoreFile(id, version);
        if (destFile.exists()){
            callback.callback(destFile.getAbsolutePath());
        }else{
            final File tempFile = getStoreTempFile(id, version);
            Uri pathUri = Uri.fromFile(tempFile);
            if (tempFile.exists()){
                tempFile.delete();
            }

            String path = tempFile.getPath();
            final HopeHttpDownload downloader = new HopeHttpDownload(url, tempFile.getParent(), tempFile.getName(), new HopeHttpDownload.Listener() {
                @Override
                public void onDownloaded(File file) {
                    if (file.exists() && tempFile.getAbsolutePath().equals(file.getAbsolutePath())){
                        file.renameTo(destFile);
                        callback.callback(destFile.getAbsolutePath());
                    }else{
                        callback.onError(new FileNotFoundException());
                    }
                }

                @Override
                public void onDownloadError(Exception e) {
                    callback.onError(e);
                }
            });
            downloader.download();

        }
    }

    /**
     * Confirming builds a DownloadManager request that writes to pathUri and carries the title,
     * the description and the type's MIME string. It hides the system notification on API 11 and
     * later, where setNotificationVisibility exists. Cancelling just closes the dialog, and the
     * caller gets no further signal.
     */
    private static void downloadWithOptions(final CourseMimeType type, @NonNull final Context context, @NonNull final String url, final String title, final String desc, final Uri pathUri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("当前教案资源尚未下载，是否选择下载？");
        builder.setCancelable(false);
        builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDestinationUri(pathUri);
                request.setTitle(title);
                request.setDescription(desc);
                request.setMimeType(type.value);
                if (Build.VERSION.SDK_INT >= 11) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                }
                downloadWithNetOptions(context, request);
            }
        });
        builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * On Wi-Fi the request is limited to Wi-Fi networks and enqueued at once. Otherwise a second
     * confirmation appears after 500 ms, and confirming it enqueues the request with no network
     * restriction. new Handler() binds to the calling thread's Looper, so this must run on a
     * thread that has one.
     */
    private static void downloadWithNetOptions(final @NonNull Context context, final DownloadManager.Request request) {
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (ConnectionUtils.isConnectedWifi(context)){
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            manager.enqueue(request);
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("当前网络环境不在WIFI下");
                    builder.setCancelable(false);
                    builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            manager.enqueue(request);
                        }
                    });
                    builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }
            }, 500);

        }


    }

    public enum CourseMimeType{
        RES(MIME_COURSE_RES), TINY(MIME_COURSE_TINY), CORE(MIME_COURSE_CORE);
        /**
         * Matching uses endsWith, so a media type with extra text before a known MIME string still
         * maps to its type. Null or an unmatched string returns null.
         */
        public static CourseMimeType fromMime(String mime){
            CourseMimeType type = null;
            if (mime != null){
                if (mime.endsWith(MIME_COURSE_RES)){
                    type = RES;
                }else if (mime.endsWith(MIME_COURSE_TINY)){
                    type = TINY;
                }else if (mime.endsWith(MIME_COURSE_CORE)){
                    type = CORE;
                }
            }
            return type;
        }
        /**
         * The MIME string downloadWithOptions writes into each DownloadManager request.
         */
        String value;
        CourseMimeType(String mime){
            value = mime;
        }
    }

    /**
     * For id "c1" and version "3", the name is "c1" + the SEPRATOR_J separator + "3.xml" under
     * AppCtx's default data path. Every entry point above treats any file at this path as a
     * completed download.
     */
    @NonNull
    public static File getStoreFile(String id, String version){
        return new File(AppCtx.getInstance().getDefaultDataPath(), id + DBStringArrayGenerSeprator.Seprator.SEPRATOR_J.value() + version + ".xml");
    }

    /**
     * Same name as getStoreFile but ending in .temp, so each id and version pair has a single temp
     * slot.
     */
    @NonNull
    private static File getStoreTempFile(String id, String version) {
        return new File(AppCtx.getInstance().getDefaultDataPath(), id + DBStringArrayGenerSeprator.Seprator.SEPRATOR_J.value() + version + ".temp");
    }

    /**
     * Looks up the DownloadManager entry whose numeric id is the last path segment of the intent's
     * data URI; a non-numeric segment makes Long.valueOf throw NumberFormatException. A JAFile is
     * returned only when exactly one row matches, its local URI has a null or "file" scheme, and
     * its media type maps to a CourseMimeType. Otherwise the result is null, and the cursor is
     * closed either way.
     */
    public static JAFile getStoreFilePath(Context ctx, Intent intent){
        JAFile file = null;
        if (intent != null && intent.getData() != null){
            DownloadManager manager = (DownloadManager)ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(Long.valueOf(intent.getData().getLastPathSegment())));
            try {
            if (cursor != null && cursor.getCount() == 1){
                cursor.moveToFirst();

                String fileUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE));
                CourseMimeType type = CourseMimeType.fromMime(mimeType);
                Uri uri = fileUri == null ? null : Uri.parse(fileUri);
                if (uri != null && (uri.getScheme() == null || uri.getScheme().equals("file"))
                        && type != null){
                    file = new JAFile();
                    file.path = uri.getPath();
                    file.type = CourseMimeType.fromMime(mimeType);

                }
            }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return file;
    }

    /**
     * Result of getStoreFilePath: the local path of the finished download and its recognized
     * course type.
     */
    public static class JAFile{
        public String path;
        public CourseMimeType type;
    }
}
