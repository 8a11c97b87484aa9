/*
 * Joins a WiFi network by SSID and password, and can later put the device back on the network, or
 * in the on/off state, it had before. connect saves that prior state and reports success at once
 * if the device is already on the target. Otherwise it registers a broadcast receiver and starts
 * the Scanner, a Handler that enables WiFi and scans every 2 s for up to four attempts.
 * handleEvent joins the target when a scan finds it and confirms the link through network-state
 * broadcasts; each result goes to the ActionListener and ends with onPause. reStore applies and
 * then clears the saved state.
 */
package com.drametro.swift.teacher.biz.teachnew.content;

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
import com.drametro.swift.teacher.biz.teach.wificonnecter.StringUtils;
import com.drametro.swift.teacher.biz.teach.wificonnecter.WiFi;

import java.util.ArrayList;
import java.util.List;

public class V2WiFiConnecter {
    static final int SECURITY_NONE = 0;
    static final int SECURITY_WEP = 1;
    static final int SECURITY_PSK = 2;
    static final int SECURITY_EAP = 3;
    /**
     * Number of Scanner attempts per connect. With a 2 s interval, the scan cycle times out after
     * about 8 s, and after a join attempt the confirmation window is also 4 × 2000 = 8000 ms.
     */
    public static final int MAX_TRY_COUNT = 4;
    private static final String TAG = V2WiFiConnecter.class.getSimpleName();
    private static final int WIFI_RESCAN_INTERVAL_MS = 2000;
    private final IntentFilter mFilter;
    private final BroadcastReceiver mReceiver;
    private final Scanner mScanner;
    /**
     * SSIDs passed to connect on this instance, in call order and with repeats. It keeps a network
     * this class joined from ever being saved as the state to restore.
     */
    private final List<String> mConnectedWifiList;
    private String mSsid;
    private WifiManager mWifiManager;
    private Context mContext;
    private boolean isRegistered;
    /**
     * True while the Scanner is in a scan cycle; scan-result broadcasts are ignored while it is
     * false, including after pause.
     */
    private boolean isActiveScan;
    private String mPassword;
    private ActionListener mListener;
    private WifiInfo mSavedWifiInfo;
    private boolean bySsidIgnoreCase;
    /**
     * Whether WiFi was on before connect. It stays true until connect records otherwise, and
     * reStore turns WiFi off only when it is false.
     */
    private boolean mSaveWifiState = true;

    public V2WiFiConnecter(Context context) {
        this.mContext = context;
        this.mConnectedWifiList = new ArrayList<String>();
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mFilter = new IntentFilter();
        // handleEvent acts only on scan-result and network-state broadcasts; the other three
        // actions are only logged.
        mFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mFilter.addAction("android.net.wifi.SCAN_RESULTS");
        mFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        mFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        mFilter.addAction("android.net.wifi.STATE_CHANGE");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleEvent(context, intent);
            }
        };

        this.bySsidIgnoreCase = true;
        // Scanner is built with Handler's no-argument constructor, which binds it to the
        // constructing thread's Looper, so this constructor must run on a thread that has one.
        this.mScanner = new Scanner();
    }

    /**
     * Acts only while WiFi is not disabled. If WiFi was off before connect, it is switched off
     * again; otherwise the saved SSID is matched, in quoted or raw form, against the configured
     * networks and the first match is rejoined. The saved info is cleared in every case.
     */
    public void reStore() {
        LtLog.i(TAG, "wifi restore");
        if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
            if (!mSaveWifiState) {
                LtLog.i(TAG, "wifi closed");
                mWifiManager.setWifiEnabled(false);
            } else if (mSavedWifiInfo != null && mSavedWifiInfo.getSSID() != null) {
                //要检查一下原来连接过的wifi是否已经存在
                LtLog.i(TAG, "wifi restore:ssid:" + mSavedWifiInfo.getSSID());
                List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
                for (WifiConfiguration wifiConfig : list) {
                    if (wifiConfig.SSID != null) {
                        boolean isExist = StringUtils.convertToQuotedString(mSavedWifiInfo.getSSID()).equals(wifiConfig.SSID)
                                || mSavedWifiInfo.getSSID().equals(wifiConfig.SSID);
                        if (isExist) {
                            WiFi.connectToConfiguredNetwork(mWifiManager, wifiConfig, true);
                            break;
                        }
                    }
                }
            }
        }
        mSavedWifiInfo = null;
    }

    /**
     * Example: connect("A") while on "Home" saves Home. A later connect("B") while on A finds A in
     * this list, so Home stays saved and reStore goes back to Home rather than A.
     */
    private boolean checkSSIDConnected(String ssid) {
        for (int i = 0; i < mConnectedWifiList.size(); i++) {
            String curSsid = mConnectedWifiList.get(i);
            boolean isExist = StringUtils.convertToQuotedString(curSsid).equals(ssid) || curSsid.equals(ssid);
            if (isExist) {
                return true;
            }
        }
        return false;
    }

    public void connect(String ssid, String password, ActionListener listener) {
        mListener = listener;
        mSsid = ssid;
        mPassword = password;
        if (listener != null) {
            listener.onStarted(ssid);
        }

        LtLog.i(TAG, "wifi connecter start state :" + mWifiManager.getWifiState());
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (mSavedWifiInfo == null) {//每次最多保存最近一次的连接成功之前的状态
            mSavedWifiInfo = wifiInfo;
            mSaveWifiState = (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED);
        } else {
            // When the current connection has no usable SSID, only the on/off state is refreshed
            // and the saved connection is kept.
            if (wifiInfo == null || wifiInfo.getSSID() == null || wifiInfo.getSSID().equals("<unknown ssid>")) {
                mSaveWifiState = (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED);
            } else {
                LtLog.i(TAG, "connect ssid:" + ssid + " current:" + wifiInfo.getSSID() + "wifi state:" + mWifiManager.getWifiState());
                boolean checkExist = checkSSIDConnected(wifiInfo.getSSID());
                if (!checkExist) {
                    mSavedWifiInfo = wifiInfo;
                    mSaveWifiState = (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED);
                }
            }
        }

        // The SSID is recorded before the attempt, whatever its result, so checkSSIDConnected
        // counts failed targets too.
        mConnectedWifiList.add(ssid);
        String quotedSsid = StringUtils.convertToQuotedString(mSsid);
        // If the current connection is already the target, success is reported at once and no scan
        // starts.
        boolean isExist = wifiInfo != null
                && (quotedSsid.equals(wifiInfo.getSSID()) || mSsid.equals(wifiInfo.getSSID()));
        if (isExist) {
            if (listener != null) {
                listener.onSuccess(wifiInfo);
                listener.onFinished(ssid, true);
            }
        } else {
            if (!isRegistered) {
                mContext.registerReceiver(mReceiver, mFilter);
                isRegistered = true;
            }
            // forceScan drops any pending message and posts one at once. It does not reset mRetry,
            // so a cycle already running keeps its count.
            mScanner.forceScan();
        }
    }

    /**
     * Accepts the SSID in quoted or raw form; returns false when ssid is null or there is no
     * connection info.
     */
    public boolean ssidConnected(String ssid) {
        if (ssid == null) {
            return false;
        }

        WifiInfo info = mWifiManager.getConnectionInfo();
        boolean isExist = StringUtils.convertToQuotedString(ssid).equals(info == null ? null : info.getSSID())
                || ssid.equals(info == null ? null : info.getSSID());
        return info != null && isExist;
    }

    private void handleEvent(Context context, Intent intent) {
        String action = intent.getAction();
        LtLog.i(TAG, "handleEvent action:" + action);

        // Handling needs both an active scan and a matching SSID. The loop breaks only on a failed
        // join or a confirmed connection, so a further result with the same SSID in one broadcast
        // is joined again and restarts the timeout.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) && isActiveScan) {
            List<ScanResult> scanResults = mWifiManager.getScanResults();
            for (ScanResult scanResult : scanResults) {
                boolean isExist = scanResult.SSID.equals(StringUtils.convertToQuotedString(mSsid))
                        || scanResult.SSID.equals(mSsid);
                if (isExist) {
                    // Scanning stops before joining, so no rescan fires during the attempt. Only
                    // the timeout set below stays.
                    mScanner.pause();
                    boolean success = WiFi.connectToNewNetwork(mWifiManager, scanResult, mPassword);
                    if (!success) {
                        if (mListener != null) {
                            System.out.println("lt-->wificonnectToNewNetwork fail");
                            mListener.onFailure(mSsid);
                            mListener.onFinished(mSsid, false);
                        }
                        onPause();
                        break;
                    }
                    // With mRetry at MAX_TRY_COUNT, the delayed message takes the timeout branch
                    // of handleMessage, so failure is reported unless a network-state broadcast
                    // leads to onPause within 8000 ms.
                    mScanner.mRetry = MAX_TRY_COUNT;
                    mScanner.sendEmptyMessageDelayed(0, WIFI_RESCAN_INTERVAL_MS * MAX_TRY_COUNT);

                    WifiInfo info = mWifiManager.getConnectionInfo();
                    // If the link is not up yet, nothing is reported here, and the outcome is left
                    // to the network-state branch below or to the timeout.
                    if (ssidConnected(mSsid)) {
                        System.out.println("lt-->wifilitao add success wifiinfo:" + info.getSSID());
                        if (mListener != null) {
                            mListener.onSuccess(info);
                            mListener.onFinished(mSsid, true);
                        }
                        onPause();
                        break;
                    }
                }
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // This branch does not check isActiveScan, so it reports success for any connection to
            // mSsid while the receiver is registered.
            final NetworkInfo mInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            if ((mWifiInfo != null) && (mInfo.isConnected()) && (mWifiInfo.getSSID() != null)) {
                boolean isExist = mWifiInfo.getSSID().equals(StringUtils.convertToQuotedString(mSsid))
                        || mWifiInfo.getSSID().equals(mSsid);
                if (isExist) {
                    if (mListener != null) {
                        System.out.println("lt-->wifi success wifiinfo:" + mWifiInfo.getSSID());
                        mListener.onSuccess(mWifiInfo);
                        mListener.onFinished(mSsid, true);
                    }
                    onPause();
                }
            }
        }
    }

    public void onPause() {
        if (isRegistered) {
            mContext.unregisterReceiver(mReceiver);
            isRegistered = false;
        }
        mScanner.pause();
    }

    public void onResume() {
        if (!isRegistered) {
            mContext.registerReceiver(mReceiver, mFilter);
            isRegistered = true;
        }
        mScanner.resume();
    }

    /**
     * 判断wifi 是否连接
     * 处于等待状态的 wifi 也返回false
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

    /**
     * At each call site in this class, onSuccess is followed by onFinished(ssid, true) and
     * onFailure by onFinished(ssid, false).
     */
    public interface ActionListener {
        void onStarted(String ssid);

        void onSuccess(WifiInfo wifiinfo);

        void onFailure(String ssid);

        void onFinished(String ssid, boolean success);
    }

    @SuppressLint("HandlerLeak")
    private class Scanner extends Handler {
        private int mRetry = 0;

        /**
         * A pending message is left in place, so resuming neither restarts nor shortens a running
         * cycle.
         */
        void resume() {
            if (!hasMessages(0)) {
                sendEmptyMessage(0);
            }
        }

        void forceScan() {
            removeMessages(0);
            sendEmptyMessage(0);
        }

        /**
         * Resets the attempt count and clears isActiveScan, so the next cycle starts from zero and
         * scan results stop being handled.
         */
        void pause() {
            mRetry = 0;
            isActiveScan = false;
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message message) {
            // Trace with WiFi on: the messages at 0, 2, 4 and 6 s each start a scan as mRetry goes
            // from 1 to 4, and the message at 8 s finds mRetry at 4 and reports the timeout.
            // Enabling WiFi uses up one of the four attempts.
            if (mRetry < MAX_TRY_COUNT) {
                mRetry++;
                isActiveScan = true;
                //先打开wifi
                if (!mWifiManager.isWifiEnabled()) {
                    mWifiManager.setWifiEnabled(true);
                    // The radio is not up yet and would refuse a scan, so the scan waits for the
                    // next attempt.
                    sendEmptyMessageDelayed(0, WIFI_RESCAN_INTERVAL_MS);
                    return;
                }
                boolean startScan = mWifiManager.startScan();
                Log.d(TAG, "startScan:" + startScan);
                if (!startScan) {
                    System.out.println("lt-->wifi scan fail");
                    if (mListener != null) {
                        mListener.onFailure(mSsid);
                        mListener.onFinished(mSsid, false);
                    }
                    onPause();
                } else {
                    sendEmptyMessageDelayed(0, WIFI_RESCAN_INTERVAL_MS);
                }
            } else {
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
}
