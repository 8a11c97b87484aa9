/*
 * Uninstalls each package in its list that ApkBlockList flags, by running an adb uninstall command
 * against a fixed device serial and logging the output. It is started on a new thread by the
 * receiver and called inline by the service scan.
 */
package com.drametro.hope.update;

import android.util.Log;

import com.drametro.hope.common.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApkCheckRunnable implements Runnable {
    private static final String TAG = ApkCheckRunnable.class.getName();
    /**
     * Both constructors copy into this list; the list overload keeps order and duplicates.
     */
    private List<String> mPackageNameList = new ArrayList<>();
    public ApkCheckRunnable(String packageName) {
        mPackageNameList.add(packageName);
    }
    
    public ApkCheckRunnable(List<String> packageNameList) {
        mPackageNameList.addAll(packageNameList);
    }
    
    @Override
    public void run() {
        for (String packageName : mPackageNameList) {
            // Nulls are skipped because isBlockApk would throw on them. If exec fails, result
            // stays null, and the log line shows "null".
            if (packageName != null 
                    && ApkBlockList.instance().isBlockApk(packageName)) {
                String result = null;
                try {
                    result = Util.exec("adb -s emulator-5554"
                            + " uninstall " + packageName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "block apk:" + packageName + "\nresult:"+ result);
            }
        }
    }
}
