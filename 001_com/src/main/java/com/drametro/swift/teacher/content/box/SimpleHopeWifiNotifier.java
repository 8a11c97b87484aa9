/*
 * Answers the IHopeWifiNotifier wifi callbacks (add, open, scan, configured check, switch, current
 * network, close, remove and ready state) with empty bodies. A caller can subclass it and override
 * only the results it needs.
 */
package com.drametro.swift.teacher.content.box;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

/**
 * The class is not abstract, so it can also be created directly as a listener that ignores every
 * result.
 */
public class SimpleHopeWifiNotifier implements IHopeWifiNotifier {
    /**
     * add wifi的结果
     *
     * @param netId
     */
    @Override
    public void onAddWifiResult(int netId) {

    }

    /**
     * 开启wifi的结果
     *
     * @param isEnabled
     */
    @Override
    public void onOpenWifiResult(boolean isEnabled) {

    }

    /**
     * 检查wifi的结果
     *
     * @param isScaned
     */
    @Override
    public void onScanResult(boolean isScaned) {

    }

    /**
     * 检查wifi是否配置过
     *
     * @param addedState
     */
    @Override
    public void onAddedStateResult(WifiConfiguration addedState) {

    }

    /**
     * 检查wifi是否切换成功
     *
     * @param enableSates
     */
    @Override
    public void onSwitchResult(boolean enableSates) {

    }

    /**
     * 检查当前连接的wifi是不是制定的
     *
     * @param wifiInfo
     */
    @Override
    public void onIsCurrentUsingResult(WifiInfo wifiInfo) {

    }

    /**
     * 判读是否关闭wifi的结果
     *
     * @param isClosed
     */
    @Override
    public void onCloseResult(boolean isClosed) {

    }

    /**
     * 删除wifi
     *
     * @param isSuccessed
     */
    @Override
    public void onRemoveResult(boolean isSuccessed) {

    }

    /**
     * Receives whether wifi is ready, and like the other results it is ignored here.
     */
    @Override
    public void onWifiState(boolean isReady) {

    }
}
