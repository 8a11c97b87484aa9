/*
 * One Robolectric test of the box's Wi-Fi hotspot. It takes the app's Wi-Fi service, starts
 * TeachService, and waits for the access point to be enabled with SSID Box.SSID and no key
 * management. It then turns the access point off and sends a Wi-Fi state change broadcast. Finally
 * it waits for the access point to be enabled again under the same SSID.
 */
package com.drametro.hope.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.wifi.HotspotWifiManager;

/**
 * The box opens its Wi-Fi hotspot, an open network named from its serial number, when it starts and
 * again whenever the Wi-Fi state changes.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Box.clear();
    }

    @Test
    public void hotspotReopensWhenWifiStateChanges() throws Exception {
        // The card is needed because Box.card also writes the private store that holds the serial
        // number.
        Box.card(tmp.newFolder("card"), 1);
        Context app = RuntimeEnvironment.getApplication();
        HotspotWifiManager wifi = (HotspotWifiManager) app.getSystemService(Context.WIFI_SERVICE);

        Box.startService();
        assertTrue(Box.waitFor(() -> wifi.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED, 5000));
        WifiConfiguration config = wifi.getWifiApConfiguration();
        assertEquals(Box.SSID, config.SSID);
        // KeyMgmt.NONE in the configuration means the network is open, with no password.
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        // The access point is switched off first, so being enabled again can only come from
        // handling the broadcast.
        wifi.setWifiApEnabled(null, false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertTrue(Box.waitFor(() -> wifi.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED, 5000));
        assertEquals(Box.SSID, wifi.getWifiApConfiguration().SSID);
    }
}
