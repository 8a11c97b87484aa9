/*
 * A singleton that runs Wi-Fi steps one request at a time for a single notifier: checking and
 * toggling the radio, scanning for an SSID, finding, adding, switching to and removing a saved
 * network. Each public request sets a State and calls WifiManager. It then either reports at once
 * or leaves the answer to the inner broadcast receiver, which acts only while the current State
 * still matches that pending request. Every result method records a success or fail State and then
 * calls the notifier if one is set. buildNotifier must run first, because it creates the receiver
 * that scan and switch requests write their targets into; scan and switch also arm Handler
 * timeouts that report failure.
 */
package com.drametro.swift.teacher.content.box;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.drametro.core.common.utils.CheckUtils;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.content.LogHelper;

import java.util.List;

public class HopeWifiService {

    private static final String TAG = "HopeWifiService#";

    /**
     * Each step has a pending value set by the request method and one or more outcome values set
     * by its result method; the receiver and the timeouts compare against the pending values only.
     */
    public static enum State {
        /** 空闲 **/
        IDEL,

        /** 检测当前WIFI是否开启 **/
        V2_CHECK_WIFI_OPEN_STATE,
        V2_CHECK_WIFI_OPEN_STATE_OPENED,
        V2_CHECK_WIFI_OPEN_STATE_CLOSED,

        /** 请求开启WIFI **/
        V2_REQUEST_OPEN_WIFI,
        V2_REQUEST_OPEN_WIFI_SUCCESS,
        V2_REQUEST_OPEN_WIFI_FAIL,

        /** 扫描 **/
        V2_REQUEST_SCAN,
        V2_REQUEST_SCAN_SUCCESS,
        V2_REQUEST_SCAN_FAIL,

        /** 检测WIFI是否被添加 **/
        V2_CHECK_TARGET_WIFI_ADDED_STATE,
        V2_CHECK_TARGET_WIFI_ADDED_STATE_YES,
        V2_CHECK_TARGET_WIFI_ADDED_STATE_NO,

        /** 添加WIFI **/
        V2_REQUEST_ADD_WIFI,
        V2_REQUEST_ADD_WIFI_SUCCESS,
        V2_REQUEST_ADD_WIFI_FAIL,

        /** 检测WIFI连接状态 **/
        V2_CHECK_IS_CURRENT_USING,
        V2_CHECK_IS_CURRENT_USING_TRUE,
        V2_CHECK_IS_CURRENT_USING_FALSE,

        /** 切换WIFI **/
        V2_REQUEST_SWITCH,
        /**
         * Entered when connection info already shows the target network as completed but the last
         * supplicant broadcast did not; a later supplicant COMPLETED broadcast turns it into
         * success.
         */
        V2_REQUEST_SWITCH_WATIING,
        V2_REQUEST_SWITCH_SUCCESS,
        V2_REQUEST_SWITCH_FAIL,

        /** 关闭WIFI **/
        V2_REQUEST_CLOSE_WIFI,
        V2_REQUEST_CLOSE_WIFI_SUCCESS,
        V2_REQUEST_CLOSE_WIFI_FAIL,

        /** 删除WIFI **/
        V2_REQUEST_REMOVE_WIFI,
        V2_REQUEST_REMOVE_WIFI_SUCCESS,
        V2_REQUEST_REMOVE_WIFI_FAIL;

    }

    /**
     * Shared by request methods, result methods, timeout runnables and the receiver; buildNotifier
     * resets it to IDEL.
     */
    private State mCurrentState = State.IDEL;

    /**
     * Looked up once, from the application context, when the singleton is constructed.
     */
    private WifiManager mWifiManager = (WifiManager) AppCtx.getInstance()
            .getSystemService(Context.WIFI_SERVICE);

    /**
     * new Handler() binds to the looper of the thread that constructs the singleton, so the first
     * getInstance call must come from a thread with a looper; both timeouts run there.
     */
    private Handler mHandler = new Handler();

    private HopeWifiService() {

    }

    /**
     * A fresh runnable per scan; when it fires 25 s later, a state still at V2_REQUEST_SCAN means
     * no matching scan broadcast arrived, so failure is reported, while any other state means the
     * step already ended or another request took over.
     */
    private Runnable getScanTimerRunnable() {
        return new Runnable() {

            @Override
            public void run() {
                if (getCurrentState() == State.V2_REQUEST_SCAN) {
                    LogHelper.i(TAG, "*------$$-------* V2_REQUEST_SCAN-still scaning");
                    sendScanResult(false);
                }
            }
        };
    }

    /**
     * Same pattern for switching: after 20 s, a state still at V2_REQUEST_SWITCH is reported as
     * failure; V2_REQUEST_SWITCH_WATIING does not match, so a switch stuck in waiting is not timed
     * out here.
     */
    private Runnable getConnectingRunnable() {
        return new Runnable() {

            @Override
            public void run() {
                if (getCurrentState() == State.V2_REQUEST_SWITCH) {
                    sendSwitchResult(false);
                    LogHelper.i(TAG, "*------$$-------* mConnectingRunnable-still Connecting");
                }

            }
        };
    }

    /**
     * Creation happens in the holder class's static initializer, so the JVM builds the instance
     * once, on the first call, under class-initialization locking.
     */
    public static HopeWifiService getInstance() {
        return InstanceFactory.sInstance;
    }

    static class InstanceFactory {
        static HopeWifiService sInstance = new HopeWifiService();
    }

    /**
     * 强制退出，取消等待中的任务并清空Notifier
     */
    public void forceQuit() {
        // Unlike destroy, this leaves the receiver registered and mCurrentState unchanged, so a
        // later buildNotifier reuses the same receiver.
        mHandler.removeCallbacksAndMessages(null);
        mHopeWifiNotifier = null;
    }

    /**
     * 取消等待中的任务，清空Notifier并注销广播
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mHopeWifiNotifier = null;
        unregisterReceiver();
    }

    /**
     * Null until buildNotifier registers it and again after destroy; requestScan and requestSwitch
     * dereference it without a check.
     */
    private HopeWifiStateReceiver mReceiver;

    private void registerReceiver() {
        // The guard keeps repeated buildNotifier calls from registering a second receiver.
        if (mReceiver == null) {
            // register brocast
            mReceiver = new HopeWifiStateReceiver();

            IntentFilter intentFilter = new IntentFilter();
            // The receiver acts on supplicant, Wi-Fi state, network state and scan broadcasts;
            // network-id and connectivity broadcasts are only logged.
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            AppCtx.getInstance().registerReceiver(mReceiver, intentFilter);
        }
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            AppCtx.getInstance().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private State getCurrentState() {
        return mCurrentState;
    }

    /**
     * A null state is logged and ignored, so the previous state stays in effect.
     */
    private void setCurrentState(State state) {
        if (state != null) {
            LogHelper.i(TAG, "state : " + state.toString());
            mCurrentState = state;
        } else {
            LogHelper.i(TAG, "state : NULL ");
        }
    }

    /**
     * Replaces any earlier notifier, clears the state machine back to IDEL and makes sure
     * broadcasts are being received.
     */
    public synchronized void buildNotifier(IHopeWifiNotifier notifier) {
        this.mHopeWifiNotifier = notifier;
        setCurrentState(State.IDEL);
        registerReceiver();
    }

    public synchronized IHopeWifiNotifier getNotifier() {
        return this.mHopeWifiNotifier;
    }

    /**
     * Result methods still record their State when no notifier is set; only the callback is
     * skipped.
     */
    private synchronized boolean checkNotifier() {
        if (getNotifier() == null) {
            LogHelper.i(TAG, "notifier : NULL");
            return false;
        }
        return true;
    }

    private IHopeWifiNotifier mHopeWifiNotifier;

    public synchronized void requestCloseWifi() {
        setCurrentState(State.V2_REQUEST_CLOSE_WIFI);
        // A true return only means the request was accepted; success is reported later, when a
        // WIFI_STATE_DISABLED broadcast arrives while the state is still V2_REQUEST_CLOSE_WIFI.
        if (!mWifiManager.setWifiEnabled(false)) {
            sendWifiCloseResult(false);
        }
    }

    private synchronized void sendWifiCloseResult(boolean result) {
        setCurrentState(result ? State.V2_REQUEST_CLOSE_WIFI_SUCCESS
                : State.V2_REQUEST_CLOSE_WIFI_FAIL);
        if (checkNotifier()) {
            getNotifier().onCloseResult(result);
        }
    }

    /**
     * The SSID is read before removal so the receiver can later check that no saved config still
     * carries it. If netId is not found, removeSSID stays null; sameSSID returns false for null,
     * so the receiver then reports success.
     */
    public synchronized void requestRemoveWifi(int netId) {
        setCurrentState(State.V2_REQUEST_REMOVE_WIFI);
        String removeSSID = null;
        List<WifiConfiguration> configured = mWifiManager.getConfiguredNetworks();
        if (configured != null) {
            for (WifiConfiguration item : configured) {
                if (item != null && item.networkId == netId) {
                    removeSSID = item.SSID;
                    break;
                }
            }
        }
        if (mReceiver != null) {
            mReceiver.setRemoveSSID(removeSSID);
        }
        // On a true return the result comes from the next NETWORK_STATE_CHANGED broadcast seen in
        // V2_REQUEST_REMOVE_WIFI.
        if (!mWifiManager.removeNetwork(netId)) {
            sendWifiRemoveResult(false);
        }
    }

    private synchronized void sendWifiRemoveResult(boolean result) {
        setCurrentState(result ? State.V2_REQUEST_REMOVE_WIFI_SUCCESS
                : State.V2_REQUEST_REMOVE_WIFI_FAIL);
        if (checkNotifier()) {
            getNotifier().onRemoveResult(result);
        }
    }

    /**
     * Answered synchronously; no broadcast is awaited.
     */
    public synchronized void checkWifiOpen() {
        setCurrentState(State.V2_CHECK_WIFI_OPEN_STATE);
        boolean isEnable = mWifiManager.isWifiEnabled();
        sendWifiOpenState(isEnable);
    }

    private synchronized void sendWifiOpenState(boolean isEnable) {
        setCurrentState(isEnable ? State.V2_CHECK_WIFI_OPEN_STATE_OPENED
                : State.V2_CHECK_WIFI_OPEN_STATE_CLOSED);
        if (checkNotifier()) {
            getNotifier().onWifiState(isEnable);
        }
    }

    public synchronized void requestOpenWifi() {
        setCurrentState(State.V2_REQUEST_OPEN_WIFI);
        // As with closing, success waits for a WIFI_STATE_ENABLED broadcast; WIFI_STATE_ENABLING
        // is only logged.
        if (!mWifiManager.setWifiEnabled(true)) {
            sendWifiOpenResult(false);
        }
    }

    private synchronized void sendWifiOpenResult(boolean result) {
        setCurrentState(result ? State.V2_REQUEST_OPEN_WIFI_SUCCESS
                : State.V2_REQUEST_OPEN_WIFI_FAIL);
        if (checkNotifier()) {
            getNotifier().onOpenWifiResult(result);
        }
    }

    public synchronized void requestScan(String ssid) {
        // State and scan target are set before startScan so a result broadcast arriving at once is
        // already matched against this request.
        setCurrentState(State.V2_REQUEST_SCAN);
        mHandler.postDelayed(getScanTimerRunnable(), 25 * 1000);
        mReceiver.setScanSSID(ssid);
        if (!mWifiManager.startScan()) {
            sendScanResult(false);
        }
    }

    private synchronized void sendScanResult(boolean result) {
        // Removes every pending callback and message on mHandler, not only the scan timer, so a
        // pending switch timeout is cancelled too.
        mHandler.removeCallbacksAndMessages(null);
        setCurrentState(result ? State.V2_REQUEST_SCAN_SUCCESS : State.V2_REQUEST_SCAN_FAIL);
        if (checkNotifier()) {
            getNotifier().onScanResult(result);
        }
    }

    /**
     * Picks the first saved config whose SSID matches ignoring quotes; a null or empty list, or no
     * match, yields null.
     */
    public synchronized void checkAddedState(String ssid) {
        setCurrentState(State.V2_CHECK_TARGET_WIFI_ADDED_STATE);
        WifiConfiguration result = null;
        List<WifiConfiguration> configured = mWifiManager.getConfiguredNetworks();
        if (!CheckUtils.isEmptyList(configured)) {
            for (WifiConfiguration item : configured) {
                if (item != null) {
                    if (sameSSID(item.SSID, ssid)) {
                        result = item;
                        break;
                    }
                }
            }
        }
        sendCheckAddedStateResult(result);
    }

    private synchronized void sendCheckAddedStateResult(WifiConfiguration result) {
        setCurrentState(result != null ? State.V2_CHECK_TARGET_WIFI_ADDED_STATE_YES
                : State.V2_CHECK_TARGET_WIFI_ADDED_STATE_NO);
        if (checkNotifier()) {
            getNotifier().onAddedStateResult(result);
        }
    }

    /**
     * Builds an open config and adds it without connecting; the returned network id, or -1, goes
     * to the notifier unchanged.
     */
    public synchronized void requestAddWifi(String ssid) {
        setCurrentState(State.V2_REQUEST_ADD_WIFI);
        int result = -1;
        WifiConfiguration tempConfig = createNoPassWifiInfo(ssid);
        if (tempConfig != null) {
            result = mWifiManager.addNetwork(tempConfig);
        }
        sendAddWifiResult(result);
    }

    private synchronized void sendAddWifiResult(int result) {
        // addNetwork 失败时返回 -1
        setCurrentState(result >= 0 ? State.V2_REQUEST_ADD_WIFI_SUCCESS
                : State.V2_REQUEST_ADD_WIFI_FAIL);
        if (checkNotifier()) {
            getNotifier().onAddWifiResult(result);
        }
    }

    /**
     * All four checks must pass: connection info present, a network id of zero or more (the
     * platform uses -1 when no saved network is associated), same SSID, and supplicant COMPLETED.
     * For example, being associated with "Hope" during authentication gives false.
     */
    public synchronized void checkIsCurrentUsing(String ssid) {
        setCurrentState(State.V2_CHECK_IS_CURRENT_USING);
        WifiInfo result = mWifiManager.getConnectionInfo();
        boolean isCurrentUsing = false;
        if (result != null) {
            if (result.getNetworkId() >= 0) {
                if (sameSSID(result.getSSID(), ssid)) {
                    if (result.getSupplicantState() == SupplicantState.COMPLETED) {
                        isCurrentUsing = true;
                    }
                }
            }
        }

        // The notifier gets the WifiInfo only when it is in use, otherwise null.
        sendCheckIsCurrentUsingResult(isCurrentUsing ? result : null);
    }

    private synchronized void sendCheckIsCurrentUsingResult(WifiInfo result) {
        setCurrentState(result != null ? State.V2_CHECK_IS_CURRENT_USING_TRUE
                : State.V2_CHECK_IS_CURRENT_USING_FALSE);
        if (checkNotifier()) {
            getNotifier().onIsCurrentUsingResult(result);
        }
    }

    public synchronized void requestSwitch(String ssid, int netWorkId) {
        setCurrentState(State.V2_REQUEST_SWITCH);
        LogHelper.i(TAG, "requestSwitch : " + ssid + " | " + netWorkId);
        // The target is stored and the 20 s timer armed before enableNetwork, so broadcasts fired
        // by the call find both in place; an immediate false return reports failure, which also
        // cancels the timer.
        mReceiver.setSwitchInfo(ssid, netWorkId);
        mHandler.postDelayed(getConnectingRunnable(), 20 * 1000);
        // Passing true asks the platform to disable the other saved networks so that this one is
        // chosen.
        if (!mWifiManager.enableNetwork(netWorkId, true)) {
            sendSwitchResult(false);
        }
    }

    private synchronized void sendSwitchResult(boolean result) {
        // Clears the switch timer, and any other pending callback, so the timeout cannot report a
        // second result.
        mHandler.removeCallbacksAndMessages(null);
        setCurrentState(result ? State.V2_REQUEST_SWITCH_SUCCESS : State.V2_REQUEST_SWITCH_FAIL);
        if (checkNotifier()) {
            getNotifier().onSwitchResult(result);
        }
    }

    /**
     * Inner receiver holding targets written by the outer request methods and compared inside
     * onReceive.
     */
    class HopeWifiStateReceiver extends BroadcastReceiver {

        private static final String TAG = HopeWifiService.TAG + "HopeWifiStateReceiver#";

        private String mScanSSID;

        private String mRemoveSSID;

        private String mSwitchSSID;

        private int mSwitchNetId;

        /**
         * Last state received from SUPPLICANT_STATE_CHANGED; the network-state branch uses it to
         * choose between success and waiting.
         */
        private SupplicantState mSupplicantState;

        public void setScanSSID(String ssid) {
            mScanSSID = ssid;
        }

        public void setRemoveSSID(String ssid) {
            mRemoveSSID = ssid;
        }

        public void setSwitchInfo(String ssid, int netId) {
            mSwitchSSID = ssid;
            mSwitchNetId = netId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Locks on the class object, not on the instance that the synchronized request methods
            // lock.
            synchronized (HopeWifiService.class) {
                final String action = intent.getAction();

                // 状态
                if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                    LogHelper.i(TAG, "==== wifi-supplicant-establishing");
                    SupplicantState state = (SupplicantState) intent
                            .getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    mSupplicantState = state;

                    int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    LogHelper.i(TAG, "wifi-supplicant-establishing-state : " + state
                            + ", errorCode : " + errorCode);

                    // Only the waiting state is resolved here: the network already matched, so
                    // supplicant COMPLETED alone means success.
                    if (getCurrentState() == State.V2_REQUEST_SWITCH_WATIING) {
                        // switch waiting 特殊处理
                        if (mSupplicantState == SupplicantState.COMPLETED) {
                            sendSwitchResult(true);
                        }
                    }
                    LogHelper.i(TAG, "wifi-supplicant-establishing ====\n");
                }
                // 开关
                else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    LogHelper.i(TAG, "==== wifi-enable/disable");
                    WifiInfo cur = mWifiManager.getConnectionInfo();
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_DISABLING:
                            LogHelper
                                    .i(TAG, "wifi-enable/disable : wifi_state_disabling " + cur);
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            LogHelper.i(TAG, "wifi-enable/disable : wifi_state_disabled " + cur);
                            // Only a close request in flight is answered; disabling Wi-Fi for
                            // other reasons is just logged.
                            if (getCurrentState() == State.V2_REQUEST_CLOSE_WIFI) {
                                sendWifiCloseResult(true);
                            }
                            break;
                        case WifiManager.WIFI_STATE_ENABLING:
                            if (getCurrentState() == State.V2_REQUEST_OPEN_WIFI) {
                                LogHelper.i(TAG, "wifi-enable/disable : wifi_state_enabling #INLINE# " + cur);
                            }
                            LogHelper
                                    .i(TAG, "wifi-enable/disable : wifi_state_enabling " + cur);
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            LogHelper
                                    .i(TAG, "wifi-enable/disable : wifi_state_enabled");
                            // Enabling is answered only on the final ENABLED state and only when
                            // an open request is pending.
                            if (getCurrentState() == State.V2_REQUEST_OPEN_WIFI) {
                                LogHelper.i(TAG, "wifi-enable/disable : wifi_state_enabled  #INLINE# " + cur);
                                sendWifiOpenResult(true);
                            }
                            break;
                        case WifiManager.WIFI_STATE_UNKNOWN:
                            LogHelper
                                    .i(TAG, "wifi-enable/disable : wifi_state_unknown " + cur);
                            break;
                    }
                    LogHelper.i(TAG, "wifi-enable/disable ====\n");
                }
                // Network Connect State Changed
                else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    LogHelper.i(TAG, "==== wifi--changed " + getCurrentState());
                    if (getCurrentState() == State.V2_REQUEST_SWITCH) {
                        // A switch with no target SSID, or with network id -1, fails at once;
                        // return skips the trailing log line.
                        if (mSwitchSSID == null || mSwitchNetId == -1) {
                            LogHelper.i(TAG, "==== wifi--changed cur scanner is NULL ");
                            sendSwitchResult(false);
                            return;
                        }
                        WifiInfo cur = mWifiManager.getConnectionInfo();
                        String curSSID = cur.getSSID();
                        LogHelper.i(TAG,
                                "wifi--changed-curINFO 2 " + cur + "| target : "
                                        + mSwitchSSID + " | id : "
                                        + mSwitchNetId);

                        // Success needs the current network id and SSID to match the target and
                        // the last supplicant broadcast to be COMPLETED; if the connection info
                        // matches but that broadcast lagged, the state moves to waiting instead.
                        if (cur.getSupplicantState() == SupplicantState.COMPLETED) {
                            switch (getCurrentState()) {
                                case V2_REQUEST_SWITCH:
                                case V2_REQUEST_SWITCH_WATIING:
                                    if (cur.getNetworkId() == mSwitchNetId) {
                                        if (sameSSID(curSSID, mSwitchSSID)) {
                                            if (mSupplicantState == SupplicantState.COMPLETED) {
                                                sendSwitchResult(true);
                                            } else {
                                                setCurrentState(State.V2_REQUEST_SWITCH_WATIING);
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    } else if (getCurrentState() == State.V2_REQUEST_REMOVE_WIFI) {
                        // The configuration is saved before the list is re-read, and removal
                        // counts as successful only when no saved config still has the removed
                        // SSID.
                        mWifiManager.saveConfiguration();
                        List<WifiConfiguration> configureds = mWifiManager
                                .getConfiguredNetworks();
                        boolean stillConfigured = false;
                        if (configureds != null) {
                            for (WifiConfiguration item : configureds) {
                                if (item != null) {
                                    LogHelper
                                            .i(TAG,
                                                    "wifi--changed REMOVE : "
                                                            + item.toString());
                                    if (sameSSID(item.SSID, mRemoveSSID)) {
                                        stillConfigured = true;
                                        break;
                                    }
                                }
                            }
                        }
                        sendWifiRemoveResult(!stillConfigured);
                    }
                    LogHelper.i(TAG, "wifi--changed ====\n");
                }
                // 扫描完成
                else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    LogHelper.i(TAG, "==== wifi--scaning " + getCurrentState());
                    // Reacts only while a scan is pending; a missing target SSID fails the scan
                    // immediately.
                    if (getCurrentState() == State.V2_REQUEST_SCAN) {
                        if (mScanSSID == null) {
                            LogHelper.i(TAG, "wifi--scaning curScaner NULL");
                            sendScanResult(false);
                            return;
                        }
                        List<ScanResult> result = mWifiManager.getScanResults();
                        // A non-empty list without the target sends nothing, leaving the scan
                        // pending for a later broadcast or the 25 s timeout; only an empty or null
                        // list fails at once.
                        if (!CheckUtils.isEmptyList(result)) {
                            for (ScanResult item : result) {
                                if (item != null) {
                                    LogHelper.i(TAG,
                                            "wifi--scaning result-SSID : ["
                                                    + item.SSID + " ] #INLINE#");
                                    if (sameSSID(item.SSID, mScanSSID)) {
                                        LogHelper.i(TAG, "wifi--scaning result-SSID INDEED : [" + item.SSID + " ] #INLINE#");
                                        sendScanResult(true);
                                        break;
                                    }
                                }
                            }
                        } else {
                            sendScanResult(false);
                        }
                    }
                    LogHelper.i(TAG, "wifi--scaning ====\n");
                }
                // 配置
                else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(action)) {
                    LogHelper.i(TAG, "==== wifi-network-id-changed");
                    LogHelper.i(TAG, "wifi-network-id-changed ====\n");
                }
                // 网络连接状态
                else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    LogHelper.i(TAG, "==== connectivity-network connectivity changed");
                    LogHelper.i(TAG,
                            "connectivity-network connectivity changed -- extra_no_connectivity : "
                                    + intent
                                            .getBooleanExtra(
                                                    ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                                                    false));
                    LogHelper.i(TAG,
                            "connectivity-network connectivity changed -- extra_is_failover : "
                                    + intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER,
                                    false));
                    LogHelper.i(TAG, "connectivity-network connectivity changed ====\n");
                }
            }
        }
    }

    /**
     * KeyMgmt.NONE makes this an open network, so no password is set. The new entry starts in
     * DISABLED status, and the protocol and cipher bits are filled in after the sets are cleared.
     */
    private WifiConfiguration createNoPassWifiInfo(String SSID) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        // For ssid "Hope", the stored value is the six characters "Hope" in double quotes, the
        // form saved configs use.
        config.SSID = "\"" + SSID + "\"";// \"转义字符，代表"

        config.status = WifiConfiguration.Status.DISABLED;
        config.priority = 40;// 连接优先级
        config.allowedKeyManagement
                .set(WifiConfiguration.KeyMgmt.NONE);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.allowedAuthAlgorithms.clear();
        config.allowedPairwiseCiphers
                .set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        return config;
    }

    /**
     * 对比两个SSID是否是同一WIFI
     */
    public static boolean sameSSID(String ssid1, String ssid2) {
        if (ssid1 != null && ssid2 != null) {
            String trim1 = trimSSID(ssid1);
            String trim2 = trimSSID(ssid2);
            return trim1.equals(trim2);
        }
        return false;
    }

    /**
     * Removes every double quote, including ones inside the name, not just the surrounding pair.
     */
    private static String trimSSID(String ssid) {
        return ssid.replaceAll("\"", "");
    }

}
