package com.drametro.swift.teacher.biz.teach.ltutils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.drametro.swift.teacher.common.widgets.hope.utils.HopeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Helpers of the teaching (box) screens and service: step times, sizes, files, and the box's app
 * install.
 */
public class LtUtils {
    private static final String TAG = "LtUtils";
    /**
     * The port on which the box's adb daemon listens over the network.
     */
    private static final int BOX_ADB_PORT = 5555;

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * A step time "hh:mm:ss", "mm:ss" or "ss", each optionally with a fraction of a second
     * ("00:01:02.5"), in milliseconds; null, empty or unreadable gives 0.
     */
    public static int unFormatTime(String time) {
        if (time == null || time.trim().length() == 0) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        try {
            double seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Double.parseDouble(part.trim());
            }
            return (int) Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            LtLog.e(TAG, "unFormatTime: " + time);
            return 0;
        }
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on; negative counts as 0.
     */
    public static String formatTime(int millis) {
        int total = Math.max(0, millis) / 1000;
        int hours = total / 3600;
        int minutes = total % 3600 / 60;
        int seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void mkdir(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Deletes every .xml file under dirPath, in its subfolders too (the lessons and courses that
     * the box sent).
     */
    public static void delAllXmlFile(String dirPath) {
        if (dirPath == null) {
            return;
        }
        delXml(new File(dirPath));
    }

    private static void delXml(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delXml(child);
                }
            }
        } else if (file.getName().toLowerCase(Locale.US).endsWith(".xml")) {
            file.delete();
        }
    }

    /**
     * Turns the screen on and lifts the key guard, so that the teacher sees the next step.
     */
    @SuppressWarnings("deprecation")
    public static void unlockScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            PowerManager.WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            wakeLock.acquire(3000);
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null) {
            km.newKeyguardLock(TAG).disableKeyguard();
        }
    }

    /**
     * Installs apkPath on the box at boxIp through its network adb (replacing an installed copy),
     * then starts pkg/launchActivity there. True when the install reported success.
     */
    public static boolean remoteInstall(String boxIp, String apkPath, String pkg, String launchActivity) {
        if (boxIp == null || apkPath == null || !new File(apkPath).exists()) {
            return false;
        }
        String serial = boxIp + ":" + BOX_ADB_PORT;
        try {
            HopeUtils.exec("adb connect " + serial);
            String result = HopeUtils.exec("adb -s " + serial + " install -r " + apkPath);
            if (!result.contains("Success")) {
                LtLog.e(TAG, "remoteInstall failed: " + result);
                return false;
            }
            if (pkg != null && launchActivity != null) {
                HopeUtils.exec("adb -s " + serial + " shell am start -n " + pkg + "/" + launchActivity);
            }
            return true;
        } catch (IOException e) {
            LtLog.e(TAG, "remoteInstall: " + e);
            return false;
        }
    }
}
