/*
 * Gathers small helpers: a process-wide debug flag, running a command and capturing its standard
 * output, reading the version code of an installed package or of an APK file, reading an APK
 * file's package name, and a guard that always throws.
 */
package com.drametro.hope.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class Util {
    
    private static final String TAG = Util.class.getName();

    /**
     * Defaults to false. Api reads it once when its class loads, so setDebug affects Api only if
     * it is called before that.
     */
    private static boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    /**
     * Runtime.exec(String) splits the command on whitespace without a shell, so quotes, pipes and
     * redirection are not interpreted. The method blocks until standard output ends, and every
     * line gets the system line separator appended. Standard error and the exit status are not
     * part of the result.
     */
    public static String exec(String command) throws IOException {
        Track.i(TAG, "exec: " + command);
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line).append(System.getProperty("line.separator"));
        } 
        Track.i(TAG, "exec result: " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    public static int getVersionCode(Context context, String packageName) {
        // Returns -1 when the package is not installed or cannot be read; the
        // NameNotFoundException thrown for an unknown package is caught by the general handler.
        int version = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            version = packageInfo.versionCode;
        }catch (Exception e) {
            Track.e(TAG, e.getMessage());
        }
        return version;
    }
    
    /**
     * The name check runs before the existence check, so "a.txt" fails as not an APK even if it
     * exists; both checks throw FileNotFoundException. Any later failure, including a null from
     * getPackageArchiveInfo for an archive it cannot parse, ends in the catch and returns -1.
     */
    public static int getVersionCode(Context context, File file) throws FileNotFoundException {
        int version = -1;
        if (!file.getName().toLowerCase().endsWith(".apk")) {
            throw new FileNotFoundException("The " + file.getAbsolutePath() + " is not a apk file.");
        }
        if (!file.exists()) {
            throw new FileNotFoundException("The " + file.getAbsolutePath() + " is not found.");
        }
        try {
            PackageManager packgageManager = context.getPackageManager();
            PackageInfo packageInfo = packgageManager.getPackageArchiveInfo(file.getAbsolutePath(), 
                                      PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            version = packageInfo.versionCode;
        } catch (Exception e) {
            Track.e(TAG, e.getMessage());
        }
        return version;
    }
    
    /**
     * Uses the same checks and archive lookup as the File overload of getVersionCode, but returns
     * the archive's package name, or null when the archive cannot be parsed.
     */
    public static String getPackageName(Context context, File file) throws FileNotFoundException {
        String packageName = null;
        if (!file.getName().toLowerCase().endsWith(".apk")) {
            throw new FileNotFoundException("The " + file.getAbsolutePath() + " is not a apk file.");
        }
        if (!file.exists()) {
            throw new FileNotFoundException("The " + file.getAbsolutePath() + " is not found.");
        }
        try {
            PackageManager packgageManager = context.getPackageManager();
            PackageInfo packageInfo = packgageManager.getPackageArchiveInfo(file.getAbsolutePath(), 
                                      PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            Track.e(TAG, e.getMessage());
        }
        return packageName;
    }

    /**
     * Marks branches the logic treats as impossible. It logs and then always throws, so it can
     * follow exhaustive checks without a return value.
     */
    public static void NOTREACHED() throws UnsupportedOperationException {
        Track.e(TAG, "The program should not run to be here.");
        throw new UnsupportedOperationException("The program should not run to be here. "
            + "Check your business logic and code please.");
    }

}
