/*
 * Keeps one shared helper that moves the device from its current Wi‑Fi network to a target network
 * and later back again, on top of WifiManager. The connection seen at construction or at build()
 * is kept as the network to return to. connect() enables a saved configuration of the target if
 * one exists, and otherwise starts a scan in BoxWifiConnector. That connector answers through
 * onScanResult, which registers a WifiConnectAndRecoveryReceiver and asks the connector to
 * connect. Both the receiver and the disconnect paths report to the ActionListener held weakly in
 * L, and at most one receiver is registered at a time through the static changedReceiver.
 */
package com.drametro.swift.teacher.content.box;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.drametro.core.common.utils.StringUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teachnew.utils.WifiSSIDValidator;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 简单封装WIFI方面的各种操作，使外界调用更加方便。
 * 单例。
 * 调用connect方法时连接目标WIFI，并记录之前的WIFI信息。
 * 断开连接方法disconnect，只是简单的重连回之前的WIFI。
 */
public class WifiWrapper2 implements IWifiWrapper,BoxWifiConnector.L {

    private WifiManager mWifiManager;
    private BoxWifiConnector mConnector;

    /**
     * Snapshot of the network to go back to, taken only in the constructor and in build();
     * connect() never refreshes it.
     */
    private WifiInfo mLastWifiInfo;

    /**
     * Created on first getInstance() call; destroy() clears it, so the next getInstance() builds a
     * new instance with a fresh snapshot.
     */
    private static WifiWrapper2 sInstance;

    /**
     * Listener for start, success and failure events, set by connect() (only when not already on
     * the target) and by disconnect(ActionListener); the event helpers skip it once the listener
     * has been collected.
     */
    public WeakReference<ActionListener> L;

    /**
     * Static and replaced only after the previous one is unregistered, so one receiver at most is
     * live across all instances.
     */
    private static WifiConnectAndRecoveryReceiver changedReceiver;

    public static WifiWrapper2 getInstance() {
        if(sInstance == null) {
            sInstance = new WifiWrapper2();
        }
        return sInstance;
    }
    
    /**
     * 当前是否已连接到目标WIFI
     * @return
     */
    public boolean isConnectted() {
        // getCurrentSsid returns null whenever Wi‑Fi is not connected, so the comparison runs
        // against null in that case.
        return  WifiSSIDValidator.equals(getCurrentSsid(AppCtx.getInstance()), getTargetSSID());
    }

    private WifiWrapper2() {
        mWifiManager = (WifiManager) AppCtx.getInstance().getSystemService(Context.WIFI_SERVICE);
        mLastWifiInfo = mWifiManager.getConnectionInfo();
    }
    
    public void destroy() {
        sInstance = null;
    }

    /**
     * Refreshes the return-to snapshot, then sets the target with a null password.
     */
    public void build(String mTargetWifi) {
        mLastWifiInfo = mWifiManager.getConnectionInfo();
        buildConnector(mTargetWifi, null);
    }

    @Override
    public void connect(String ssid, String mPWD, ActionListener callback) {
        if (StringUtils.isEmpty(ssid)) {
            return;
        }
        
        WifiInfo currentInfo = mWifiManager.getConnectionInfo();
        // WifiInfo usually reports the SSID in quotes, so both forms are accepted: ssid abc
        // matches "abc" or "\"abc\"". The callback is answered directly, and L is left unchanged.
        if (currentInfo != null && (ssid.equals(currentInfo.getSSID()) || ("\"" + ssid + "\"").equals(currentInfo.getSSID()))) { // 已经连接在目标WIFI上
            callback.onSuccess(currentInfo.getSSID());
            return;
        }
        
        L = new WeakReference<ActionListener>(callback);
        
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        
        // Reuses one connector across calls, only overwriting its SSID and password.
        buildConnector(ssid, mPWD);
     

        boolean succcessFind = false;
        List<WifiConfiguration> wifiConfigList = mWifiManager.getConfiguredNetworks();
        if (wifiConfigList != null) {
            for (WifiConfiguration it : wifiConfigList) {
                // For a saved network, success is reported as soon as enableNetwork is requested
                // (true disables the others); no receiver is registered and no broadcast is
                // awaited.
                if (it != null && WifiSSIDValidator.equals(ssid, it.SSID)) { // 已保存过该网络的配置，直接启用
                    mWifiManager.enableNetwork(it.networkId, true);
                    succcessFind = true;
                    callback.onSuccess(ssid);
                    break;
                }
            }

        }
        if (!succcessFind) {
            // Without a saved configuration, the outcome arrives later through onScanResult.
            mConnector.startScan();
            callback.onStarted(ssid);
        }
               
    }
    
    private void buildConnector(String ssid, String pwd) {
        if(mConnector == null) {
            mConnector = new BoxWifiConnector(mWifiManager, ssid, pwd, this);
        } else {
            mConnector.setPWD(pwd);
            mConnector.setSSID(ssid);
        }
    }

    @Override
    public boolean disconnect() {
        // Clears the singleton first, so later getInstance() calls get a new object while this one
        // finishes restoring.
        destroy();
        // Nothing is restored when the target equals the snapshot or no target was ever set.
        if ( isChangedFromDifferentWifi()) {
            
            WifiInfo current = mWifiManager.getConnectionInfo();
            // Forgets the target's configuration only while still connected to it, using the same
            // quoted/unquoted match as connect().
            if (current != null && (getTargetSSID().equals(current.getSSID()) || ("\"" + getTargetSSID() + "\"").equals(current.getSSID()))) {
                mWifiManager.removeNetwork(current.getNetworkId());
            }
            if(mLastWifiInfo != null) {
                // 尝试换回之前的网络
                setStart(getLastSSID());
                // The receiver reports success once the previous SSID is current again.
                registerChangeReceiver(getLastSSID());
               
                // If enableNetwork refuses at once, setFailed also unregisters the receiver just
                // registered.
                if(!mWifiManager.enableNetwork(mLastWifiInfo.getNetworkId(), true)){
                    setFailed(mLastWifiInfo.getSSID());
                } 
            } 
            
        } 
        return true;
    }
    
    public boolean disconnect(ActionListener diconnectListener) {
        // Set before disconnect() so that setStart and the receiver's result reach this listener.
        L = new WeakReference<ActionListener>(diconnectListener);
        return  disconnect();
    }

    
    /**
     * 注销监听，并直接切换回之前的WIFI。
     * @return 是否成功启用之前的网络
     */
    @Override
    public boolean disconnectAnyway() {
        // 注销所有的监听
        unregisterChangeReceiverIfNeedy();
         
       
        // Stays true when there is no other network to switch back to.
        boolean success = true;
        if (isChangedFromDifferentWifi() && mLastWifiInfo != null) {
            success = mWifiManager.enableNetwork(mLastWifiInfo.getNetworkId(), true);
            if(success) {
                // 立刻手动reconnect 
                mWifiManager.reconnect();
            }
        } 
        return success;
    }
    
     

    public boolean isChangedFromDifferentWifi() {
        // True when the target differs from the snapshot SSID, quotes ignored; false with no target.
        return getTargetSSID() != null && !WifiSSIDValidator.equals(getTargetSSID(), getLastSSID());
    }

    private String getLastSSID() {
        return mLastWifiInfo == null ? null : mLastWifiInfo.getSSID();
    }

    private String getTargetSSID() {
        return mConnector == null ? null : mConnector.SSID;
    }
    
    //================================================================================================= CALLBACK
    @Override
    public void onScanResult(boolean scanResult) {
        // A failed scan ends the attempt; if the target equals the snapshot, success is reported
        // without connecting.
        if (!scanResult) { 
            setFailed(getTargetSSID());
        } else if(isChangedFromDifferentWifi()){
            // Registered before tryConnect so a state broadcast caused by the attempt is not
            // missed.
            registerChangeReceiver(mConnector.SSID);
            boolean tryResult = mConnector.tryConnect();
            if(!tryResult) {
                unregisterChangeReceiverIfNeedy();
                setFailed(getTargetSSID());
            }
        } else { // if not changed.
            setSuccess(getTargetSSID());
        }
    }
    
    private void setStart(String ssid) {
        if(L != null && L.get() != null) {
            L.get().onStarted(ssid);
        }
    }
    
    /**
     * Success and failure both unregister the receiver first, so each finished attempt leaves none
     * behind; setStart does not.
     */
    private void setSuccess(String ssid) { 
        unregisterChangeReceiverIfNeedy();
        if (L != null && L.get() != null) {
            L.get().onSuccess(ssid);
        }

    }

    private void setFailed(String ssid) {
        unregisterChangeReceiverIfNeedy();
        if (L != null && L.get() != null) {
            L.get().onFailure(ssid);
        }
    }

    private void registerChangeReceiver(String ssid) {
        // Drops any earlier receiver so that a new target replaces the old one.
        unregisterChangeReceiverIfNeedy();
        changedReceiver = new WifiConnectAndRecoveryReceiver(ssid);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);  
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        
        // 网络状态改变
        AppCtx.getInstance().registerReceiver(changedReceiver, filter);
        
    }

    /**
     * 如已注册广播则取消注册
     */
    private void unregisterChangeReceiverIfNeedy() {
        // Clearing the field keeps a second call from unregistering twice, which Android rejects
        // with IllegalArgumentException.
        if (changedReceiver != null) {
            AppCtx.getInstance().unregisterReceiver(changedReceiver);
            changedReceiver = null;
        }
    }
    
    /**
     * Returns the SSID as WifiInfo reports it, usually quoted, or null when the Wi‑Fi network is
     * not connected or the SSID is empty.
     */
    public static String getCurrentSsid(Context context) {
        String ssid = null;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                ssid = wifiInfo.getSSID();
            }
        }
        return ssid;
    }
    
    
    // ---------------------------------- 通过线程轮询当前WIFI的监视器，未使用
    private class Monitor extends Thread {
        
        private boolean mRunning = true;
        private String SSID;
        private int count = 0;
        
        public Monitor(Context ctx, String ssid){
            SSID = ssid;
        }

        public void stopMonitoring() {
            mRunning = false;
        }

        @Override
        public void run() {
            // Polls once a second; count is checked only on a miss, so the loop breaks when the
            // 20th poll misses, while a match reports success and keeps polling.
            while (mRunning) {
                ++count;
                if (WifiSSIDValidator.equals(SSID, getCurrentSsid(AppCtx.getInstance()))) {
                    WifiWrapper2.this.setSuccess(SSID);
                } else {
                    if(count == 20) {
                        break;
                    }
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    mRunning = false;
                }
            }
        }
    }

    /**
     * 监听WIFI连接状态，连上目标WIFI时回调成功。
     */
    public class WifiConnectAndRecoveryReceiver extends BroadcastReceiver {
        
        private String targetSsid;
        
        public WifiConnectAndRecoveryReceiver(String targetSsid){
            this.targetSsid = targetSsid;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only network-state broadcasts are handled; the other registered actions are ignored.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);  
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state  = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                        System.out.println("----WIFI DEBUG---- " + networkInfo.getExtraInfo() + " --||-- " + targetSsid);
                        // Succeeds when the current SSID already matches, or when this broadcast
                        // reports CONNECTED with extra info matching the target.
                        if (WifiSSIDValidator.equals(targetSsid, getCurrentSsid(AppCtx.getInstance())) 
                                || (isConnected && WifiSSIDValidator.equals(networkInfo.getExtraInfo(), targetSsid))) {
                            // setSuccess unregisters again, but the field is already null by then,
                            // so that second call does nothing.
                            unregisterChangeReceiverIfNeedy();
                            WifiWrapper2.this.setSuccess(targetSsid);
                        }
                    }
                }
            }
        }
    }
}
