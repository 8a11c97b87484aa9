/*
 * Downloads an update APK and launches the system installer for it. The constructor registers a
 * receiver for completed system downloads; execute checks external storage, then enqueues the file
 * with DownloadManager and stores the download id in preferences, and the receiver matches that
 * id, checks status and signature, and installs. If enqueueing throws, the receiver is
 * unregistered and downloadIntenal fetches the file with HopeHttpDownload into a .temp file,
 * renames it to .apk, checks its signature and installs it after a delay. The static
 * isStartingDownload flag, shared by all instances, blocks a second fallback download until the
 * current one ends.
 */
package com.drametro.swift.teacher.biz.setting.tools;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.common.utils.PackageUtils;
import com.drametro.swift.teacher.common.widgets.hope.net.http.HopeHttpDownload;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * 下载APK管理类
 */
public class ApkDownLoad {

    /**
     * Prefix for both download paths: the DownloadManager file name appends the installed version
     * name and .apk, and the fallback passes it as appName to getStoreFile; with installed version
     * 2.3.0 the name is hv_kids_teacher_2.3.0.apk.
     */
    public final static String DOWNLOAD_FILE_NAME = "hv_kids_teacher_";
    /**
     * Preferences key holding the id returned by DownloadManager.enqueue; the receiver compares
     * completion broadcasts against it.
     */
    public static final String APK_DOWNLOAD_ID = "apkDownloadId";
    private static final String TAG = "TEACHER#ApkDownLoad#";

    private static final String DOWNLOAD_FOLDER_NAME = Environment.DIRECTORY_DOWNLOADS;

    /**
     * Static, so it is shared across instances; set true when the fallback download starts, and
     * reset on early failures in downloadIntenal, in the download listener's completion and error
     * paths, and when install finds no usable file.
     */
    private static boolean isStartingDownload = false;
    private Context context;
    private String url;
    private String notificationTitle, notificationDescription;
    private DownloadManager downloadManager;
    private CompleteReceiver completeReceiver;

    /**
     * Version name the update is expected to have; downloadIntenal reuses an already stored APK
     * only if its version name equals this value.
     */
    private String mNewVersionName = ""; //最新安装类的版本号
    /**
     * Full path of the DownloadManager target, set in downloadByManager and read by the receiver
     * to check and install the finished file.
     */
    private String mFileName;

    public ApkDownLoad(Context context, String url, String notificationTitle, String notificationDescription, String newVersionName) {
        this.context = context;
        this.url = url;
        this.notificationTitle = notificationTitle;
        this.notificationDescription = notificationDescription;
        this.mNewVersionName = newVersionName;

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        completeReceiver = new CompleteReceiver();
        // Registered at construction, so the receiver listens before execute runs; it is
        // unregistered when the matching download completes or when the DownloadManager path
        // throws.
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 开始下载
     */
    public void execute() {
        // No download is attempted unless external storage is mounted.
        if ((!existSDCard())) {
            ToastUtils.show(context, "没有可用的sd卡");
            return;
        }
        // getSDFreeSize is in MiB: below 100 only a warning is shown, and only below 20 is the
        // download abandoned; for example 50 MiB free warns but continues.
        if (getSDFreeSize() < 100) {
            ToastUtils.show(context, "sd卡空间不足");
            if (getSDFreeSize() < 20) {
                return;
            }
        }

        try {
            downloadByManager();
        } catch (Exception e) {
            /**
             * 如果使用 DownloadManager 下载方式出错则使用内部下载
             */
            context.unregisterReceiver(completeReceiver);
            // Any exception from the DownloadManager path falls back to the in-app download, one
            // at a time; a call while the flag is set only shows a wait message.
            if (!isStartingDownload) {
                isStartingDownload = true;
                // Passes the installed version name, not mNewVersionName, so the stored file is
                // named after the current app version.
                downloadIntenal(context, url,DOWNLOAD_FILE_NAME, PackageUtils.getVersionName(context));
            } else {
                ToastUtils.show(context, "正在升级，请稍候！");
            }
        }
    }

    //下载
    private void downloadByManager() throws Exception {
        // The previously stored id is only logged here; it is overwritten once the new request is
        // enqueued.
        long apkDownloadId = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
        Log.d("download", "apk download id: " + apkDownloadId);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(notificationTitle);
        request.setDescription(notificationDescription);
        // Mobile and Wi-Fi are both allowed; the notification stays visible after completion on
        // API 11 and above.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setVisibleInDownloadsUi(false);
        File downLoadFolder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        // The public Downloads directory is created if missing; a failed mkdirs is only printed
        // and the request still proceeds.
        if (!downLoadFolder.exists() || !downLoadFolder.isDirectory()) {
            if (downLoadFolder.mkdirs()) {
                System.out.println(TAG + "下载的folder [" + downLoadFolder.getAbsolutePath() + "] 成功创建");
            } else {
                System.out.println(TAG + "下载的folder [" + downLoadFolder.getAbsolutePath() + "] FAILED");
            }
        }
        // mFileName must point at the same file as the destination set below, because the receiver
        // opens the finished download by this path; an existing file there is deleted first.
        mFileName = downLoadFolder.getAbsolutePath() + File.separator + getFileNameWithVersion();
        File targetFile = new File(mFileName);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, getFileNameWithVersion());

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the URL's extension through the platform map; an extension the
        // map does not know yields null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        long id = downloadManager.enqueue(request);
        // Storing the id is what lets the receiver pick this download out of all completion
        // broadcasts.
        PreferencesUtils.putLong(context, APK_DOWNLOAD_ID, id);
    }

    //下载完成后Receiver
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
                // Broadcasts for other downloads carry a different id and are ignored; a missing
                // extra reads as 0.
                long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                long apkDownloadId = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
                if (completeDownloadId == apkDownloadId) {
                    // The receiver is unregistered once this download ends. Only a successful
                    // status clears the stored id; on failure the id stays stored.
                    context.unregisterReceiver(completeReceiver);
                    if (queryDownloadStatus(downloadManager, apkDownloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                        PreferencesUtils.removeSharedPreferenceByKey(context,APK_DOWNLOAD_ID);

                        // The finished file is installed only if its package name matches this app
                        // and its signatures equal the installed ones; otherwise it is deleted and
                        // an error toast is shown.
                        File apkFile = new File(mFileName);
                        if (isSignedByThisApp(context, apkFile)) {
                            install(context, mFileName);
                        } else {
                            apkFile.delete();
                            ToastUtils.show(context, "应用文件下载失败，请稍候重试");
                            LogUtils.e(TAG, "apk signature does not match");
                        }
                    }
                }
        }
    }

    /**
     * Fallback download into the app's default temp path. An existing .apk for the same name and
     * version is installed directly when its version name equals mNewVersionName and it carries
     * this app's signature, otherwise it is deleted. The new file is written as .temp and renamed
     * to .apk only after the transfer, so a partial transfer does not sit under the .apk name.
     */
    public void downloadIntenal(@NonNull final Context context, @NonNull final String url, @NonNull final String appName, @NonNull final String version) {

        // Each early exit clears isStartingDownload so a later execute can start the fallback
        // again.
        if (CheckUtils.isNull(context, url, appName, version)) {
            ToastUtils.show(context, "应用文件下载失败，请稍候重试");
            isStartingDownload = false;
            return;
        }

        if ((!ConnectionUtils.isConnected(context))) {
            ToastUtils.show(context, "没有网络连接");
            isStartingDownload = false;
            return;
        }

        final File destFile = getStoreFile(appName, version);
        if (destFile.exists()) {
            try {
                // Any exception here, such as getVersionName rejecting the name or a missing file,
                // also leads to deleting the stored file.
                String versionName = getVersionName(context, destFile);
                if (!StringUtils.isEmpty(versionName) && versionName.equals(this.mNewVersionName)
                        && isSignedByThisApp(context, destFile)) {
                    install(context, destFile.getAbsolutePath());
                    return;
                }else {
                    // Given a path to a .apk file, deleteApkFileByPath removes only that file.
                    deleteApkFileByPath(destFile.getAbsolutePath());
                }
            } catch (Exception e) {
                deleteApkFileByPath(destFile.getAbsolutePath());
            }

        }

        final File tempFile = getStoreTempFile(appName, version);

        Uri.fromFile(tempFile);

        // A leftover temp file from an earlier attempt is removed before downloading.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        tempFile.getPath();
        HopeHttpDownload download = new HopeHttpDownload(url, tempFile.getParent(), tempFile.getName(), new HopeHttpDownload.Listener() {
            @Override
            public void onDownloaded(File file) {
                // Only a file at the expected temp path counts as success; it is then renamed to
                // the .apk store path.
                if (file.exists() && tempFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                    file.renameTo(destFile);
                    file.setExecutable(true);
                    file.setReadable(true);
                    file.setReadable(true);

                    // The signature is checked right after the rename and again inside the delayed
                    // runnable, and the file is deleted if either check fails.
                    if (!isSignedByThisApp(context, destFile)) {
                        destFile.delete();
                        ToastUtils.show(context, "应用文件下载失败，请稍候重试");
                        LogUtils.e(TAG, "apk signature does not match");
                        isStartingDownload = false;
                        return;
                    }

                    ToastUtils.show(context, "应用文件下载成功！");

                    // Installation is scheduled 2000 ms after the success toast, on a Handler
                    // created on the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (isSignedByThisApp(context, destFile)) {
                                install(context, destFile.getAbsolutePath());
                            } else {
                                destFile.delete();
                                LogUtils.e(TAG, "apk signature does not match");
                            }
                        }
                    }, 2000);
                    // The flag is cleared as soon as the install is scheduled, before the delayed
                    // runnable runs.
                    isStartingDownload = false;
                }else{
                    ToastUtils.show(context, "应用文件下载失败，请稍候重试");
                    LogUtils.e(TAG, "file is not exist");
                    isStartingDownload = false;
                }
            }

            @Override
            public void onDownloadError(Exception e) {
                ToastUtils.show(context, "应用文件下载失败，请稍候重试");
                LogUtils.e(TAG, "", e);
                isStartingDownload = false;
            }
        });
        download.download();
    }

    /**
     * Accepts a file or a folder: a .apk file is deleted alone; otherwise each regular .apk file
     * directly inside the folder is deleted, without recursing. For a non-.apk file or a missing
     * path listFiles returns null and nothing is removed.
     */
    public static void deleteApkFileByPath(String path) {

        File folder = new File(path);
        if (folder.isFile() && new ApkFilter().accept(folder)) {
            folder.delete();
            return;
        }
        File[] apks = folder.listFiles(new ApkFilter());
        if (apks != null && apks.length != 0) {
            for (File apk : apks) {
                if (apk.isFile()) {
                    apk.delete();
                }
            }
        }
    }


    @NonNull
    public static File getStoreFile(String appName, String version) {
        // getStoreTempFile builds the same name with a .temp extension in place of .apk.
        return new File(AppCtx.getInstance().getDefaultTempPath(), appName + version + ".apk");
    }

    @NonNull
    private static File getStoreTempFile(String appName, String version) {
        return new File(AppCtx.getInstance().getDefaultTempPath(), appName + version + ".temp");
    }

    private String getFileNameWithVersion() {
        return DOWNLOAD_FILE_NAME + PackageUtils.getVersionName(context) + ".apk";
    }

    /**
     * Returns true only when the archive parses, its package name equals this app's, and its
     * signature array equals the installed one element by element in order; any exception gives
     * false.
     */
    static boolean isSignedByThisApp(Context context, File archiveFile) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
                    archiveFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return false;
        }
    }

    /**
     * 查询下载状态
     */
    public static int queryDownloadStatus(DownloadManager downloadManager, long downloadId) {
        // -1 is returned when no row matches the id, so a caller comparing against
        // STATUS_SUCCESSFUL treats it as not finished.
        int result = -1;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                result = cursor.getInt(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    //安装
    public static boolean install(Context context, String filePath) {
        boolean started = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if (file != null && file.exists() && file.length() > 0 && file.isFile()) {
            System.out.println("file path is is is " + filePath);
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            started = true;
        } else {
            System.out.println("2 file path is is is " + filePath);
            isStartingDownload = false;
        }
        return started;
    }

    private boolean existSDCard() {

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    public long getSDFreeSize() {
        File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long availableBlocks = 0L;
        long blockSize = 0L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        // Free space in MiB from available blocks times block size; for example 25600 blocks of
        // 4096 bytes give 100. The long getters are used from API 18, the int ones before that.
        return availableBlocks * blockSize / 1024 / 1024;
    }

    /**
     * 获取apk安装包的版本名称
     * 返回“”说明获取错误
     *
     * @param context    ctx
     * @param archiveFile apk安装包文件
     * @return 返回apk包的版本名
     * @throws FileNotFoundException
     */
    public static String getVersionName(Context context, File archiveFile) throws FileNotFoundException {

        // The extension check ignores case, and both this check and the existence check throw
        // FileNotFoundException rather than returning.
        if (!archiveFile.getName().toLowerCase().endsWith(".apk")) {
            throw new FileNotFoundException("The " +
                    archiveFile.getAbsolutePath() + " is not a apk file.");
        }

        if (!archiveFile.exists()) {
            throw new FileNotFoundException("The " +
                    archiveFile.getAbsolutePath() + " is not found.");
        }

        // Stays empty if parsing throws, for example when getPackageArchiveInfo returns null; a
        // parsed package without a version name yields null instead.
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.
                    getPackageArchiveInfo(archiveFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return versionName;
    }

    /**
     * 获取apk安装包的包名
     * 返回null说明错误
     *
     * @param context    ctx
     * @param archiveFile apk安装包文件
     * @return 返回apk包的包名
     * @throws FileNotFoundException
     */
    public static String getPackageName(Context context, File archiveFile) throws FileNotFoundException {

        if (!archiveFile.getName().toLowerCase().endsWith(".apk")) {
            throw new FileNotFoundException("The " +
                    archiveFile.getAbsolutePath() + " is not a apk file.");
        }

        if (!archiveFile.exists()) {
            throw new FileNotFoundException("The " +
                    archiveFile.getAbsolutePath() + " is not found.");
        }

        // Same checks as getVersionName; here a parse failure leaves null.
        String packageName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.
                    getPackageArchiveInfo(archiveFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return packageName;
    }

    /**
     * @param context     ctx
     * @param packageName 包名
     * @return 返回versionCode 其中版本号为-1说明出错
     */
    public static int getVersionCode(Context context, String packageName) {
        // -1 marks a package that is not installed or any other lookup failure.
        int versionCode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    0);
            versionCode = packageInfo.versionCode;

        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return versionCode;
    }

    private static class ApkFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            // Case-sensitive, unlike the check in getVersionName, so a name ending in .APK is not
            // matched or deleted.
            return file.getName().endsWith(".apk");
        }
    }
}
