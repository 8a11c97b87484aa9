/*
 * Copies launcher and updater APKs bundled as raw resources into the directories that
 * HopeUpdateInstaller's constructor reads. Each public method fixes a directory, a target file
 * name and a version code, then hands them to transformHopeZipsIfNeedy. That method replaces the
 * directory's contents only when the fixed code is higher than the version of the APK already
 * there. It returns 0 after a copy and -1 for any skip or error.
 */
package com.drametro.swift.teacher.common.widgets.hope;

import android.content.Context;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.FileUtils;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeUtils;
import com.drametro.swift.teacher.content.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HopeUpdateLocalChecker_V35 {

    private static final String TAG = "HopeUpdateLocalChecker_V35#";

    /**
     * Compared against the APK already on disk; the raw resource itself is never opened to read
     * its version.
     */
    private static final int VERSION_CODE_LAUNCHER = 49;
    private static final int VERSION_CODE_UPDATER = 12;

    /**
     * 复制 launcher 更新包
     */
    public static int tryCopyHopeApkLauncher(Context context) {
        File oldRootFile = new File(getLauncherPath());
        // The launcher directory itself, and the fixed file name written inside it.
        File newApkFile = new File(getLauncherPath(), "855650E5-CE96-4C42-86C3-292BD17644D9.apk");// launcher
        return transformHopeZipsIfNeedy(context, oldRootFile, newApkFile, VERSION_CODE_LAUNCHER, R.raw.hope_box_3_0_2_49);
    }

    /**
     * 复制 updater 更新包
     */
    public static int tryCopyHopeApkUpdater(Context context) {
        File oldRootFile = new File(getServerPath());
        File newApkFile = new File(getServerPath(), "2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4.apk");// updater
        return transformHopeZipsIfNeedy(context, oldRootFile, newApkFile, VERSION_CODE_UPDATER, R.raw.huivo_hope_box_update_1_4_7_12);
    }

    private static String getServerPath() {
        return AppCtx.getInstance().getDefaultUpdateBoxServerPath();
    }

    private static String getLauncherPath() {
        return AppCtx.getInstance().getDefaultUpdateBoxLauncherPath();
    }

    private static int transformHopeZipsIfNeedy(Context context, File oldDir, File apkFile, int destVersionCode, int boxApkResId) {

        long testStartTime = System.currentTimeMillis();
        LogHelper.d(TAG, "START COPY : " + apkFile.getName());
        // Returns -1 when any argument fails CheckUtils.isNull.
        if (CheckUtils.isNull(context, oldDir, apkFile)) {
            LogHelper.d(TAG, "START ERROR NULLS NOT DIRECTORY : " + apkFile.getName());
            return -1;
        }
        // isDirectory() is false for a missing path, so a missing directory returns -1 here and
        // the mkdirs below runs only for an existing directory.
        if (!oldDir.isDirectory()) {
            LogHelper.d(TAG, "START ERROR NULLS NOT DIRECTORY : " + apkFile.getName());
            return -1;
        }

        if (!oldDir.exists()) {
            oldDir.mkdirs();
        }
        // Stays 0 when no APK is found, so any bundled version above 0 gets copied.
        int currentVersionCode = 0;
        File oldApkFile = getApkFileByPath(oldDir.getAbsolutePath());
        if (oldApkFile != null) {
            try {
                currentVersionCode = HopeUtils.getVersionCode(context, oldApkFile);
            } catch (FileNotFoundException e) {
                LogHelper.d(TAG, "ERROR WHEN get version code : " + apkFile.getName(), e);
                return -1;
            }
        }
        // For example, an APK on disk at 48 against a code of 49 clears the directory and copies;
        // an APK on disk at 49 returns -1 with nothing changed.
        if (destVersionCode > currentVersionCode) {
            // Deletes the whole directory, which is apkFile's parent, so the parent is recreated
            // below before writing.
            FileUtils.deleteAll(oldDir);
        } else {
            LogHelper.d(TAG, "NO NEED TO COPY STOP. [oldVersionCode : " + currentVersionCode + ", rawVersionCode : " + destVersionCode + "]");
            return -1;
        }

        //目前不支持目录的检测,所以在此处特殊标出
        if (apkFile.isDirectory()) {
            LogHelper.d(TAG, "ERROR WHEN COPY : " + apkFile.getName() + " is not a file, may be a dirctory");
            return -1;
        } else {
            if (apkFile.getParentFile() != null && !apkFile.getParentFile().exists()) {
                apkFile.getParentFile().mkdirs();
            }
        }

        ////////////////复制过程////////////////////
        final int BUFFER_SIZE = 8192;
        byte[] buffer = new byte[BUFFER_SIZE];
        InputStream localInputStream = context.getResources().openRawResource(boxApkResId);
        FileOutputStream localFileOutputStream = null;
        try {
            localFileOutputStream = new FileOutputStream(apkFile);
            int length;
            // read() returns -1 at end of stream, which ends the loop.
            while ((length = localInputStream.read(buffer)) > 0) {
                localFileOutputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            LogHelper.d(TAG, "ERROR WHEN COPY : " + apkFile.getName(), e);
            return -1;
        } finally {
            // Returning here replaces the try's outcome, so a close error gives -1 even after a
            // complete copy.
            try {
                if (localFileOutputStream != null) {
                    localFileOutputStream.flush();
                    localFileOutputStream.close();
                }
                if (localInputStream != null) {
                    localInputStream.close();
                }
            } catch (IOException e) {
                LogHelper.d(TAG, "ERROR WHEN CLOSE : " + apkFile.getName(), e);
                return -1;
            }
        }
        //////////////////////////////////////////

        LogHelper.d(TAG, "SUCCESS with using time : " + (System.currentTimeMillis() - testStartTime) + " : " + apkFile.getName());
        return 0;
    }

    private static File getApkFileByPath(String localHopeServerPath) {
        return HopeUpdateChecker.getApkFileByPath(localHopeServerPath);
    }

}
