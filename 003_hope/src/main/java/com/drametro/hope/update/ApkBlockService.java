/*
 * Starts one background thread from onCreate. After a 2-second delay, the thread checks every
 * installed package against the block list and uninstalls the flagged ones, then repeats for the
 * life of the process. The service cannot be bound.
 */
package com.drametro.hope.update;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.drametro.hope.common.utils.Track;

import java.util.List;

public class ApkBlockService extends Service {

    private static final String TAG = ApkBlockService.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        Track.i(TAG, "ApkBlockService onCreate.");
        checkApkBlockRegularly();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The START_STICKY here only fills the flags argument; the return value is whatever
        // Service's default implementation gives.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Each ApkCheckRunnable runs inline on this thread, so packages are checked and uninstalled
     * one after another. A RuntimeException during a scan is printed, and the loop moves on to the
     * next sleep. An interrupt or any other exception leaves the loop and ends the thread for
     * good.
     */
    private void checkApkBlockRegularly() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    // Scan all installed packages once an hour
                    while (true) {
                        try {
                        List<PackageInfo> packageInfos = getPackageManager()
                                .getInstalledPackages(PackageManager.GET_ACTIVITIES);
                        if (packageInfos.size() > 0) {
                            for (PackageInfo packageInfo : packageInfos) {
                                Track.i(TAG, "package:" + packageInfo.packageName);
                                ApkCheckRunnable runnable = new ApkCheckRunnable(
                                        packageInfo.packageName);
                                runnable.run();
                            }
                        }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        Thread.sleep(3600 * 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
