/*
 * Static helpers for the update flow: a process-wide debug flag and a guard that logs and then
 * throws. They also read the version code or package name of an installed package or an APK file
 * through PackageManager. The last one runs a command and returns its standard output as text.
 */
package com.drametro.swift.teacher.common.widgets.hope.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class HopeUtils {

    private static final String TAG = HopeUtils.class.getName();
    /**
     * Static, so one value is shared by every caller; it stays false until setDebug(true) is
     * called.
     */
    private static boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    /**
     * Always throws after logging, so a call marks a path that must not run.
     */
    public static void NOTREACHED() throws UnsupportedOperationException {
        HopeTrack.e(TAG, "The program should not run to be here.");
        throw new UnsupportedOperationException("The program should not run to be here. Check your business logic and code please.");
    }

    /**
     * Throws NameNotFoundException when no package of that name is installed.
     */
    public static int getVersionCode(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pkManager = context.getPackageManager();
        PackageInfo packageInfo;
        packageInfo = pkManager.getPackageInfo(packageName, 0);
        return packageInfo.versionCode;
    }

    public static int getVersionCode(Context context, File file) throws FileNotFoundException {
        // The suffix check ignores case, so "Update.APK" passes. The type is checked before
        // existence, so a missing non-APK file gets the wrong-type message.
        if (!file.getName().toLowerCase().endsWith(".apk")) {
            throw new FileNotFoundException("The " + file.getAbsolutePath() + " is not a apk file.");
        }
        if (!file.exists()) {
            throw new FileNotFoundException("The " + file.getAbsolutePath() + " is not found.");
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        // -1 means PackageManager could not parse the archive.
        return info == null ? -1 : info.versionCode;
    }

    public static String getPackageName(Context context, String filePath) throws FileNotFoundException {
        // Checks the suffix on the whole path string; a null path throws NullPointerException
        // here.
        if (!filePath.toLowerCase().endsWith(".apk")) {
            throw new FileNotFoundException("The " + filePath + " is not a apk file.");
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException("The " + filePath + " is not found.");
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        // An unparsable archive yields no package info
        return info == null ? null : info.packageName;
    }

    public static String exec(String command) throws IOException {
        HopeTrack.i(TAG, "exec: " + command);
        // Runtime.exec splits the command on whitespace and runs it without a shell, so pipes,
        // redirects and quotes are not interpreted.
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder result = new StringBuilder();
        String line;
        // Only standard output is read. The loop ends when that stream closes. The exit code is
        // never waited for or checked.
        while ((line = bufferedReader.readLine()) != null) {
            // Every line, including the last, gains the platform line separator, so non-empty
            // output always ends with one.
            result.append(line).append(System.getProperty("line.separator"));
        }
        HopeTrack.i(TAG, "exec result: " + result.toString());
        return result.toString();
    }
}
