/*
 * Joins a Wi-Fi network by SSID and password and reports the outcome through an ActionListener.
 * connect records the state before joining, then either reports success at once or registers a
 * broadcast receiver and starts the Scanner, a handler that retries scans at a fixed interval.
 * When a scan lists the target, handleEvent joins it and arms a timeout; success is reported there
 * or later from a network-state broadcast. Every success, failure or timeout ends in onPause,
 * which unregisters the receiver and cancels pending scans; reStore afterwards reconnects the
 * saved network or turns Wi-Fi off again.
 */
package com.drametro.swift.teacher.biz.teach.wificonnecter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;

import java.util.ArrayList;
import java.util.List;

public class WiFiConnecter {
    private static final String TAG = WiFiConnecter.class.getSimpleName();

    /**
     * onStarted comes first; onFinished follows onSuccess or onFailure with the matching flag. If
     * the target is already the current network, both fire synchronously inside connect.
     */
    public interface ActionListener {
        void onStarted(String SSID);
        void onSuccess(WifiInfo wifiInfo);
        void onFailure(String SSID);
        void onFinished(String SSID, boolean isSuccess);
    }

    /**
     * Uses only message 0; each handled message is one scan attempt, and mRetry counts them toward
     * MAX_TRY_COUNT.
     */
    @SuppressLint("HandlerLeak")
    private class Scanner extends Handler {
        private int mRetry = 0;

        /**
         * Schedules an attempt only if none is pending, so repeated resumes do not run scans in
         * parallel.
         */
        void resume() {
            if (!hasMessages(0)) {
                sendEmptyMessage(0);
            }
        }

        /**
         * Drops any pending attempt and scans now; mRetry is not reset here, only by pause or the
         * timeout branch.
         */
        void forceScan() {
            removeMessages(0);
            sendEmptyMessage(0);
        }

        /**
         * Clearing isActiveScan makes handleEvent ignore scan results that arrive afterwards.
         */
        void pause() {
            mRetry = 0;
            isActiveScan = false;
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message message) {
            // With 4 tries 2000 ms apart, attempts start at 0, 2, 4 and 6 s, and the message at
            // about 8 s reports a timeout.
            if (mRetry < MAX_TRY_COUNT) {
                ++mRetry;
                isActiveScan = true;
                // Turning Wi-Fi on uses up one of the tries.
                if (!mWifiManager.isWifiEnabled()) {
                    mWifiManager.setWifiEnabled(true);
                    // The radio is not up yet and would refuse a scan, so the scan waits for the
                    // next attempt.
                    sendEmptyMessageDelayed(0, WIFI_RESCAN_INTERVAL_MS);
                    return;
                }
                // A refused scan ends the whole connect at once, with no further retry.
                boolean isSucc = mWifiManager.startScan();
                Log.d(TAG, "startScan:"+isSucc);
                if (!isSucc) {
                    System.out.println("lt-->wifi scan fail");
                    if (mListener != null) {
                        mListener.onFailure(mSsid);
                        mListener.onFinished(mSsid, false);
                    }
                    onPause();
                }else{
                    sendEmptyMessageDelayed(0, WIFI_RESCAN_INTERVAL_MS);
                }
            } else {
                // Also reached through the timeout armed in handleEvent, which sets mRetry to
                // MAX_TRY_COUNT.
                mRetry = 0;
                isActiveScan = false;
                if (mListener != null) {
                    System.out.println("lt-->wifi scan over time");
                    mListener.onFailure(mSsid);
                    mListener.onFinished(mSsid, false);
                }
                onPause();
            }
        }
    }

    static final int SECURITY_NONE = 0;
    static final int SECURITY_WEP = 1;
    static final int SECURITY_PSK = 2;
    static final int SECURITY_EAP = 3;
    /**
     * Also sets the post-join timeout: 4 × 2000 = 8000 ms.
     */
    public static final int MAX_TRY_COUNT = 4;
    private static final int WIFI_RESCAN_INTERVAL_MS = 2000;

    private Context mContext;
    private WifiManager mWifiManager;
    private final IntentFilter mFilter;
    private final BroadcastReceiver mReceiver;
    private boolean bySsidIgnoreCase;
    private final Scanner mScanner;
    /**
     * Target of the latest connect call; each call overwrites it, along with mPassword and
     * mListener, and the Scanner and handleEvent read them.
     */
    private String mSsid;
    private String mPassword;
    private ActionListener mListener;
    /**
     * Connection seen before the first of a chain of connects; null means nothing is saved yet,
     * and reStore clears it.
     */
    private WifiInfo mSavedWifiInfo;
    /**
     * True when Wi-Fi was not disabled before connecting; false makes reStore switch Wi-Fi off.
     */
    private boolean mSaveWifiState = true;
    /**
     * Every SSID passed to connect; entries are only added, never removed.
     */
    private List<String> mConnectedWifiList;


    private boolean isActiveScan;
    /**
     * Prevents registering the receiver twice or unregistering one that is not registered, which
     * would throw.
     */
    private boolean isRegistered;

    public WiFiConnecter(Context context) {
        this.mContext = context;
        mConnectedWifiList = new ArrayList<>();
        mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Five actions are registered, but handleEvent acts only on scan results and network state
        // changes.
        mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleEvent(context, intent);
            }
        };
        bySsidIgnoreCase = true;
        mScanner = new Scanner();
    }

    /**
     * Acts only when Wi-Fi is not disabled, then either turns it off or rejoins the saved network.
     */
    public void reStore() {
        LtLog.i(TAG, "wifi restore");
        if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
            if (!mSaveWifiState) {
                LtLog.i(TAG, "wifi closed");
                mWifiManager.setWifiEnabled(false);
            } else if (mSavedWifiInfo != null && mSavedWifiInfo.getSSID() != null) {
                LtLog.i(TAG, "wifi restore:ssid:" + mSavedWifiInfo.getSSID());
                final List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();

                for (final WifiConfiguration config : configurations) {
                    if (config.SSID != null) {
                        // Configured SSIDs are stored quoted; for example, a saved "Home" already
                        // in quotes stays unchanged and matches the config entry "Home" in quotes.
                        String ssid = StringUtils.convertToQuotedString(mSavedWifiInfo.getSSID());
                        boolean isEqual = ssid.equals(config.SSID) || mSavedWifiInfo.getSSID().equals(config.SSID);
                        if (isEqual) {
                            // Only the first matching configuration is joined.
                            WiFi.connectToConfiguredNetwork (mWifiManager, config, true);
                            break;
                        }
                    }
                }
            }
        }
        // Cleared in every case, so the next connect records a fresh starting state.
        mSavedWifiInfo = null;
    }

    /**
     * Matches either the quoted or raw form of each stored entry; for example, a stored Lab
     * matches a current SSID of "Lab" in quotes.
     */
    private boolean checkSSIDConnected(String ssid) {
        for (int i = 0; i < mConnectedWifiList.size(); i++) {
            String storedSsid = mConnectedWifiList.get(i);
            String name = StringUtils.convertToQuotedString(storedSsid);
            boolean isSame = name.equals(ssid) || storedSsid.equals(ssid);
            if (isSame)
                return true;
        }
        return false;
    }

    /**
     * ssid is dereferenced below, so it must be non-null.
     */
    public void connect(String ssid, String password, ActionListener listener) {
        this.mListener = listener;
        this.mSsid = ssid;
        this.mPassword = password;
        if (listener != null) {
            listener.onStarted(ssid);
        }

        LtLog.i(TAG, "wifi connecter start state :" + mWifiManager.getWifiState());
        WifiInfo curWifiInfo = mWifiManager.getConnectionInfo();

        // 记录未连接wifi之前最初状态
        if (mSavedWifiInfo == null) {
            mSavedWifiInfo = curWifiInfo;
            mSaveWifiState = mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED;
        } else if (curWifiInfo != null && curWifiInfo.getSSID() != null
                && !curWifiInfo.getSSID().equals("<unknown ssid>")) {
            LtLog.i(TAG, "connect ssid:" + ssid + " current:" + curWifiInfo.getSSID() + "wifi state:" + mWifiManager.getWifiState());
            // 连接多个不同wifi保存处于已连接前状态
            boolean isConnected = checkSSIDConnected(curWifiInfo.getSSID());
            if (!isConnected) {
                mSavedWifiInfo = curWifiInfo;
                mSaveWifiState = mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED;
            }
        } else {
            mSaveWifiState = mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED;
        }
        // Added before the outcome is known, so a failed target still counts as joined here.
        mConnectedWifiList.add(ssid);

        boolean isAlreadyConnected = false;
        String ssid2 = StringUtils.convertToQuotedString(mSsid);
        // Compared against the live connection.
        if (curWifiInfo != null
                && (ssid2.equals(curWifiInfo.getSSID()) || mSsid.equals(curWifiInfo
                .getSSID()))) {
            isAlreadyConnected = true;
        }
        // This path neither registers the receiver nor scans, so no onPause is needed.
        if (isAlreadyConnected) {
            if (listener != null) {
                listener.onSuccess(curWifiInfo);
                listener.onFinished(ssid, true);
            }
        } else {
            if (!isRegistered) {
                mContext.registerReceiver(mReceiver, mFilter);
                isRegistered = true;
            }
            // Starts the first attempt immediately instead of waiting one interval.
            mScanner.forceScan();
        }
    }

    /**
     * 检查是否已经连接wifi
     * @return bool
     */
    public boolean ssidConnected(String ssid) {
        boolean isConnected = false;
        if (ssid != null) {
            WifiInfo curWifiInfo = mWifiManager.getConnectionInfo();
            String name = StringUtils.convertToQuotedString(ssid);
            boolean isSame = curWifiInfo != null
                    && (name.equals(curWifiInfo.getSSID())
                    || ssid.equals(curWifiInfo.getSSID()));
            if (isSame) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    private void handleEvent(Context context, Intent intent) {
        String action = intent.getAction();
        LtLog.i(TAG, "handleEvent action:" + action);

        // Results that arrive after pause or the timeout are ignored because isActiveScan is then
        // false.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) && isActiveScan) {
            List<ScanResult> mScanResultList = mWifiManager.getScanResults();
            for (ScanResult result : mScanResultList) {
                String ssid = StringUtils.convertToQuotedString(mSsid);
                // Unlike the other SSID checks, this one ignores case.
                boolean isSSIDEqual = (result.SSID.equalsIgnoreCase(ssid)) ||
                        (result.SSID.equalsIgnoreCase(mSsid));
                if (isSSIDEqual) {
                    // Stops further scans before joining but keeps a timeout pending. The receiver
                    // stays registered, so a later network state change can still report success.
                    mScanner.pause();
                    // With the retry count at the limit, the next handled message takes the
                    // timeout branch: failure is reported after 8000 ms unless success arrives
                    // first.
                    mScanner.mRetry = MAX_TRY_COUNT;
                    mScanner.sendEmptyMessageDelayed(0, MAX_TRY_COUNT * WIFI_RESCAN_INTERVAL_MS);
                    // 连接扫描到的wifi
                    boolean isSucc = WiFi.connectToNewNetwork(mWifiManager, result, mPassword);
                    if (!isSucc) {
                        if (mListener != null) {
                            System.out.println("lt-->wificonnectToNewNetwork fail");
                            mListener.onFailure(mSsid);
                            mListener.onFinished(mSsid, false);
                        }
                        onPause();
                        return;
                    }

                    WifiInfo wifiInfo = mWifiManager .getConnectionInfo();
                    // Right after joining, the device is usually not connected yet; the loop then
                    // goes on, and a later result with the same SSID runs the join again and
                    // re-arms the timeout.
                    boolean isConnected = ssidConnected(mSsid);
                    if (isConnected) {
                        System.out.println("lt-->wifijdoe add success wifiinfo:"+wifiInfo.getSSID());
                        if (mListener != null) {
                            mListener.onSuccess(wifiInfo);
                            mListener.onFinished(mSsid, true);
                        }
                        onPause();
                        return;
                    }
                }
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // Not gated by isActiveScan, so once a join is under way, success is usually reported
            // here.
            NetworkInfo mInfo =(NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            if (mWifiInfo != null
                    && mInfo.isConnected()
                    && (mWifiInfo.getSSID() != null)) {
                String connectedssid = StringUtils.convertToQuotedString(mSsid);
                boolean isSame = mWifiInfo.getSSID().equals(connectedssid) ||
                        mWifiInfo.getSSID().equals(mSsid);
                if (isSame) {
                    if (mListener != null) {
                        System.out.println("lt-->wifi success wifiinfo:"+mWifiInfo.getSSID());
                        mListener.onSuccess(mWifiInfo);
                        mListener.onFinished(mSsid, true);
                    }
                    // Also cancels the pending timeout, because Scanner.pause removes message 0.
                    onPause();
                }
            }
        }
    }

    /**
     * Can be called more than once; the flag keeps the receiver from being unregistered twice.
     */
    public void onPause() {
        if (isRegistered) {
            mContext.unregisterReceiver(mReceiver);
            isRegistered = false;
        }
        mScanner.pause();
    }

    /**
     * Re-registers the receiver and schedules a scan only if none is pending; it uses the current
     * mSsid, mPassword and mListener.
     */
    public void onResume() {
        if (!isRegistered) {
            mContext.registerReceiver(mReceiver, mFilter);
            isRegistered = true;
        }
        mScanner.resume();
    }

    /**
     * Checks the Wi-Fi link state through ConnectivityManager without checking which SSID is
     * connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo myWifiInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return myWifiInfo.isConnected();
    }
}
