package com.drametro.swift.teacher.content.box;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.wificonnecter.WiFi;
import com.drametro.swift.teacher.biz.teachnew.utils.WifiSSIDValidator;

import java.util.List;

/**
 * Finds the box's Wi-Fi (SSID, with its password) by scanning, and joins it. startScan scans (a
 * few times, a while apart) until the network shows up and reports through L whether it was
 * found; tryConnect then joins the network found.
 */
public class BoxWifiConnector {

    public interface L {
        /**
         * found: the network showed up in a scan.
         */
        void onScanResult(boolean found);
    }

    private static final int MAX_SCANS = 4;
    private static final long RESCAN_INTERVAL_MS = 2000;

    public String SSID;
    private String mPWD;
    private final WifiManager mWifiManager;
    private final L mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ScanResult mFound;
    private int mScans;
    private BroadcastReceiver mScanReceiver;

    public BoxWifiConnector(WifiManager wifiManager, String ssid, String pwd, L listener) {
        mWifiManager = wifiManager;
        SSID = ssid;
        mPWD = pwd;
        mListener = listener;
    }

    public void setSSID(String ssid) {
        SSID = ssid;
    }

    public void setPWD(String pwd) {
        mPWD = pwd;
    }

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            if (mScans < MAX_SCANS) {
                scanOnce();
            } else {
                finishScan(false);
            }
        }
    };

    /**
     * Scans for SSID; the listener hears once: found, or not found after the last scan (or when
     * the phone refuses to scan).
     */
    public void startScan() {
        stopScan();
        mFound = null;
        mScans = 0;
        mScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ScanResult result = findTarget(mWifiManager.getScanResults());
                if (result != null) {
                    mFound = result;
                    finishScan(true);
                }
            }
        };
        AppCtx.getInstance().registerReceiver(mScanReceiver,
                new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // the network may already be in the last results
        ScanResult known = findTarget(mWifiManager.getScanResults());
        if (known != null) {
            mFound = known;
            finishScan(true);
            return;
        }
        scanOnce();
    }

    private void scanOnce() {
        mScans++;
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
            // Wi-Fi needs a while to come on; scan on a later round
            mHandler.postDelayed(mScanTimeout, RESCAN_INTERVAL_MS);
            return;
        }
        if (!mWifiManager.startScan()) {
            finishScan(false);
            return;
        }
        mHandler.postDelayed(mScanTimeout, RESCAN_INTERVAL_MS);
    }

    private ScanResult findTarget(List<ScanResult> results) {
        if (results != null && SSID != null) {
            for (ScanResult result : results) {
                if (WifiSSIDValidator.equals(SSID, result.SSID)) {
                    return result;
                }
            }
        }
        return null;
    }

    private void finishScan(boolean found) {
        stopScan();
        if (mListener != null) {
            mListener.onScanResult(found);
        }
    }

    private void stopScan() {
        mHandler.removeCallbacks(mScanTimeout);
        if (mScanReceiver != null) {
            AppCtx.getInstance().unregisterReceiver(mScanReceiver);
            mScanReceiver = null;
        }
    }

    /**
     * Joins the network that the last scan found, with the password. False when none was found
     * or the phone refused it.
     */
    public boolean tryConnect() {
        if (mFound == null || !WifiSSIDValidator.equals(SSID, mFound.SSID)) {
            return false;
        }
        return WiFi.connectToNewNetwork(mWifiManager, mFound, mPWD);
    }
}
