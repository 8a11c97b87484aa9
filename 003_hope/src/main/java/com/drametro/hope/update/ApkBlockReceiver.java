/*
 * Reacts to package added, changed and replaced broadcasts. It pulls the package name out of the
 * intent data and checks it against the block list on a new thread, so a possible uninstall does
 * not run inside onReceive.
 */
package com.drametro.hope.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ApkBlockReceiver extends BroadcastReceiver {
    private static final String TAG = ApkBlockReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Receive:" + intent);
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                || intent.getAction().equals(Intent.ACTION_PACKAGE_CHANGED)
                || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            // Example: the data string "package:org.sample.app" splits into ["",
            // "org.sample.app"], and the last element is the package name.
            String[] packageString = intent.getDataString().split("package:");
            if (packageString.length > 0) {
                String packageName = packageString[packageString.length - 1];
                checkApk(packageName);
            }
        }
    }

    private void checkApk(String packageName) {
        new Thread(new ApkCheckRunnable(packageName)).start();
    }
}
