/*
 * Checks the scan path of the HopeWifiService instance. A notifier that records only onScanResult
 * is registered, and the shadow WifiManager is given the scan results. A scan is requested for a
 * named network, the system's scan-results broadcast is sent, and the main looper is idled so the
 * receiver runs. A result list holding that network yields true and an empty one yields false. The
 * service is destroyed at the end, since getInstance hands back the same instance.
 */
package com.drametro.swift.teacher.content.box;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The system's scan-results broadcast reaches the box Wi-Fi receiver, which tells whether the box's network is in range. */
@RunWith(RobolectricTestRunner.class)
public class HopeWifiServiceTest {

    /**
     * One entry per onScanResult call, in call order.
     */
    private final List<Boolean> scans = new ArrayList<>();

    private final IHopeWifiNotifier notifier = new IHopeWifiNotifier() {
        public void onWifiState(boolean isWifiOpen) { }
        public void onOpenWifiResult(boolean result) { }
        public void onScanResult(boolean result) { scans.add(result); }
        public void onAddedStateResult(WifiConfiguration configuration) { }
        public void onAddWifiResult(int netId) { }
        public void onIsCurrentUsingResult(WifiInfo wifiInfo) { }
        public void onSwitchResult(boolean result) { }
        public void onCloseResult(boolean result) { }
        public void onRemoveResult(boolean result) { }
    };

    private void scanFinds(List<ScanResult> inRange) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(inRange);
        // The requested name is bare, while the scan result's SSID below is set with quotes around
        // it; the true result shows the two still match.
        HopeWifiService.getInstance().requestScan("Drametro-8801");
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The broadcast reaches the receiver only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanResultsTellWhetherTheBoxNetworkIsInRange() {
        HopeWifiService.getInstance().buildNotifier(notifier);
        ScanResult box = new ScanResult();
        box.SSID = "\"Drametro-8801\"";

        scanFinds(Collections.singletonList(box));
        scanFinds(Collections.emptyList());

        assertEquals(List.of(true, false), scans);
        // Torn down at the end so later tests do not share this notifier's service state.
        HopeWifiService.getInstance().destroy();
    }
}
