/*
 * Upgrades the app by patching the installed APK instead of downloading a whole one. execute()
 * checks its inputs, the network and the static sRunning flag, then shows an ongoing notification
 * and downloads the patch. A worker thread applies the patch to the APK, then checks the package
 * name, the version and the signature. finish() runs back on the main thread: it clears the flag,
 * removes the notification, and either reports failure or installs. Every path that sets sRunning
 * ends in finish(), which is the only place that clears it.
 */
package com.drametro.swift.teacher.biz.setting.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.common.widgets.hope.net.http.HopeHttpDownload;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Upgrades the app from a patch (bsdiff format) instead of a whole APK: the patch is downloaded,
 * applied to the installed APK, and the APK it makes is installed once it proves to be this app,
 * signed like it, of the new version. A notification with the given title and text shows while
 * it works.
 */
public class PatchDownLoad {

    private static final String TAG = "TEACHER#PatchDownLoad#";
    private static final String CHANNEL_ID = "app_upgrade";
    /**
     * A fixed id, so that finish() cancels the same notification that showNotification() posted.
     */
    private static final int NOTIFICATION_ID = 0x5041;

    /** One patch at a time, like ApkDownLoad's fallback download. */
    private static boolean sRunning = false;

    private final Context mContext;
    private final String mUrl;
    private final String mNotificationTitle;
    private final String mNotificationDescription;
    private final String mNewVersion;

    public PatchDownLoad(Context context, String url, String notificationTitle,
                         String notificationDescription, String newVersion) {
        mContext = context;
        mUrl = url;
        mNotificationTitle = notificationTitle;
        mNotificationDescription = notificationDescription;
        mNewVersion = newVersion;
    }

    /**
     * The checks run in order: missing url or version, then no network, then an upgrade already
     * running; each one only toasts and returns before any state changes.
     */
    public void execute() {
        if (StringUtils.isEmpty(mUrl) || StringUtils.isEmpty(mNewVersion)) {
            ToastUtils.show(mContext, "应用文件下载失败，请稍候重试");
            return;
        }
        if (!ConnectionUtils.isConnected(mContext)) {
            ToastUtils.show(mContext, "没有网络连接");
            return;
        }
        if (sRunning) {
            ToastUtils.show(mContext, "正在升级，请稍候！");
            return;
        }
        // Set before the download starts and cleared only in finish(), so a second call in the
        // meantime is turned away.
        sRunning = true;
        showNotification();

        // The name is built from the download base name, the new version and ".patch"; for version
        // "120" it is that base name followed by "120.patch". Any older copy is deleted so the
        // download starts clean.
        final File patchFile = new File(AppCtx.getInstance().getDefaultTempPath(),
                ApkDownLoad.DOWNLOAD_FILE_NAME + mNewVersion + ".patch");
        if (patchFile.exists()) {
            patchFile.delete();
        }
        new HopeHttpDownload(mUrl, patchFile.getParent(), patchFile.getName(), new HopeHttpDownload.Listener() {
            @Override
            public void onDownloaded(File file) {
                // Patching reads and writes whole APKs, so it is moved off the download callback
                // onto its own thread.
                applyInBackground(file);
            }

            @Override
            public void onDownloadError(Exception e) {
                LogUtils.e(TAG, "patch download failed", e);
                // A failed download reaches finish(null), which resets the flag and shows the
                // failure toast.
                finish(null);
            }
        }).download();
    }

    private void applyInBackground(final File patch) {
        // Made here so that the worker can post its result back to the main thread, where finish()
        // shows toasts and starts the install.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("PatchDownLoad") {
            @Override
            public void run() {
                final File apk = apply(patch);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(apk);
                    }
                });
            }
        }.start();
    }

    /**
     * Applies the patch to the installed APK. Returns the new APK, or null when the patch doesn't
     * apply or gives something that isn't the new version of this app.
     */
    private File apply(File patch) {
        // The new APK goes to the same store file that ApkDownLoad uses for the new version.
        File apk = ApkDownLoad.getStoreFile(ApkDownLoad.DOWNLOAD_FILE_NAME, mNewVersion);
        try {
            // The installed APK and the patch are both read fully into memory before patching.
            byte[] old = Files.readAllBytes(new File(mContext.getApplicationInfo().sourceDir).toPath());
            byte[] diff = Files.readAllBytes(patch.toPath());
            OutputStream out = new FileOutputStream(apk);
            try {
                Patch.patch(old, diff, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "patch doesn't apply", e);
            apk.delete();
            return null;
        } finally {
            // The patch file is deleted whether patching worked or not.
            patch.delete();
        }
        // Even a patch that applies is rejected unless the result is this package, of the new
        // version, and signed like the installed app.
        if (!isNewVersion(apk) || !ApkDownLoad.isSignedByThisApp(mContext, apk)) {
            LogUtils.e(TAG, "patched apk is not the new version of this app");
            apk.delete();
            return null;
        }
        return apk;
    }

    private boolean isNewVersion(File apk) {
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        // A file that cannot be parsed, or that belongs to another package, is never taken as the
        // new version.
        if (info == null || !mContext.getPackageName().equals(info.packageName)) {
            return false;
        }
        try {
            // A numeric version is compared with versionCode, so " 120 " matches versionCode 120;
            // a non-numeric one such as "1.2.0" falls back to an exact match on versionName.
            return info.versionCode == Integer.parseInt(mNewVersion.trim());
        } catch (NumberFormatException e) {
            return mNewVersion.equals(info.versionName);
        }
    }

    private void finish(File apk) {
        // Cleared first, so a new upgrade can start even if the install below fails.
        sRunning = false;
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
        if (apk == null) {
            ToastUtils.show(mContext, "应用文件下载失败，请稍候重试");
            return;
        }
        ToastUtils.show(mContext, "应用文件下载成功！");
        // Reaches the installer only for an APK that passed every check in apply().
        ApkDownLoad.install(mContext, apk.getAbsolutePath());
    }

    private void showNotification() {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        // From Android O, a notification needs a channel; it is created here with low importance,
        // and older versions use the builder without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mNotificationTitle,
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        // Uses the app's own icon, or the system download icon when the app declares none.
        builder.setSmallIcon(mContext.getApplicationInfo().icon != 0
                        ? mContext.getApplicationInfo().icon : android.R.drawable.stat_sys_download)
                .setContentTitle(mNotificationTitle)
                .setContentText(mNotificationDescription)
                .setOngoing(true)
                .setProgress(0, 0, true);
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}
