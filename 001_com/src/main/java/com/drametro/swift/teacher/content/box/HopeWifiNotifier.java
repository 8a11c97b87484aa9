/*
 * Seven callbacks, each taking one outcome: a boolean for switching, scanning, Wi-Fi state or
 * opening, a network id, a WifiConfiguration or a WifiInfo.
 */
package com.drametro.swift.teacher.content.box;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

/**
 * Callbacks for the results of Wi-Fi operations.
 */
public interface HopeWifiNotifier {
    void onSwitchResult(boolean switchOk);

    void onAddWifiResult(int networkId);

    void onAddedStateResult(WifiConfiguration wifiConf);

    void onScanResult(boolean changed);

    void onIsCurrentUsingResult(WifiInfo wifiInfo);

    void onWifiState(boolean enableOrDisable);

    void onOpenWifiResult(boolean openOk);
}
