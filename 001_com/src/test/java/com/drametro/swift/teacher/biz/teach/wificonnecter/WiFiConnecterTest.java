/*
 * Drives WiFiConnecter through Robolectric's shadow Wi-Fi. One helper makes every scan report the
 * box network, and another starts a connection that records each listener callback as a string.
 * Each test then sends the system broadcasts by hand and idles the main looper after each one, so
 * that queued work and receivers run. The first test checks the whole started, joined, finished
 * sequence once a CONNECTED network state arrives. The second starts with Wi-Fi off and scans
 * failing, and checks that the network is still added once the radio is up.
 */
package com.drametro.swift.teacher.biz.teach.wificonnecter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Wi-Fi broadcasts reach the box connector, which joins the scanned box network and reports success. */
@RunWith(RobolectricTestRunner.class)
public class WiFiConnecterTest {

    /** The phone's Wi-Fi, whose scans find the box's network Drametro-8801. */
    private static WifiManager wifiScanningTheBox(Application app) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The capability string marks a WPA2 personal network, so joining it uses the password
        // passed to connect.
        ScanResult box = new ScanResult();
        box.SSID = "Drametro-8801";
        box.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // A singleton list makes the box network the only one any scan finds.
        shadowOf(wifi).setScanResults(Collections.singletonList(box));
        return wifi;
    }

    /** Connects to the box's network, writing what the listener hears into heard. */
    private static void connect(Application app, final List<String> heard) {
        // Each callback appends a fixed token, and the assertions compare the whole list, so both
        // the order and the number of callbacks matter; an onFailure call would show up as
        // "failed".
        new WiFiConnecter(app).connect("Drametro-8801", "12345678", new WiFiConnecter.ActionListener() {
            public void onStarted(String ssid) { heard.add("started"); }
            public void onSuccess(WifiInfo info) { heard.add("joined " + info.getSSID()); }
            public void onFailure(String ssid) { heard.add("failed"); }
            public void onFinished(String ssid, boolean ok) { heard.add("finished " + ok); }
        });
    }

    @Test
    public void joinsTheScannedBoxNetworkWhenTheSystemReportsItConnected() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = wifiScanningTheBox(app);
        final List<String> heard = new ArrayList<>();

        connect(app, heard);
        // Runs the work that connect left queued on the main looper before the first broadcast is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // WifiConfiguration keeps SSIDs in double quotes, hence "\"Drametro-8801\"" against the
        // unquoted scan SSID.
        assertEquals("the box's network was added", "\"Drametro-8801\"", wifi.getConfiguredNetworks().get(0).SSID);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("Drametro-8801");
        shadowOf(wifi).setConnectionInfo(joined);
        // The arguments are the CONNECTED state, the Wi-Fi network type, subtype 0, and available
        // and connected both true.
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, up));
        shadowOf(Looper.getMainLooper()).idle();

        // The joined entry shows the quoted SSID even though it was set without quotes at 312.
        assertEquals(List.of("started", "joined \"Drametro-8801\"", "finished true"), heard);
    }

    /** Wi-Fi is off: the connector switches it on and scans once the radio is up, rather than failing on a scan made before. */
    @Test
    public void switchesWifiOnAndScansOnceTheRadioIsUp() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = wifiScanningTheBox(app);
        wifi.setWifiEnabled(false);
        shadowOf(wifi).setStartScanSucceeds(false); // as a radio that is still coming up
        final List<String> heard = new ArrayList<>();

        connect(app, heard);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(wifi).setStartScanSucceeds(true);
        // Advances the looper clock by 2000 ms, so tasks posted with a delay up to that long run
        // now that scans succeed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // No connected broadcast is sent here, so neither success nor finish is heard; the missing
        // "failed" shows the early failed scan did not end the attempt.
        assertEquals(List.of("started"), heard);
        assertEquals("the box's network was added", "\"Drametro-8801\"", wifi.getConfiguredNetworks().get(0).SSID);
    }
}
