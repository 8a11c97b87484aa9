/*
 * Callbacks for HopeWifiService results, one per step; the configuration and WifiInfo callbacks
 * get null for "not saved" or "not in use", and onAddWifiResult gets -1 on failure.
 */
package com.drametro.swift.teacher.content.box;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

public interface IHopeWifiNotifier {

    void onWifiState(boolean isWifiOpen);

    void onOpenWifiResult(boolean result);

    void onScanResult(boolean result);

    void onAddedStateResult(WifiConfiguration configuration);

    void onAddWifiResult(int netId);

    void onIsCurrentUsingResult(WifiInfo wifiInfo);

    void onSwitchResult(boolean result);

    void onCloseResult(boolean result);

    void onRemoveResult(boolean result);

}
