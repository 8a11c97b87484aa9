/*
 * Tests the static WiFi.connectToNewNetwork against Robolectric's shadow WifiManager, which setUp
 * fetches for each test. The cases cover a WPA personal hotspot that replaces an existing config
 * with the same quoted SSID, an open hotspot joined without a key, an enterprise hotspot refused
 * with no config added, and a failing addNetwork reported as false.
 */
package com.drametro.swift.teacher.biz.teach.wificonnecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Joining the box's hotspot from its scan result and the password in its QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiTest {
    private WifiManager wifi;

    @Before
    public void setUp() {
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Only the SSID and capability string are filled in, since these are all the cases differ on.
     */
    private static ScanResult hotspot(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        return result;
    }

    @Test
    public void aWpaHotspotIsConfiguredWithItsPassphraseReplacingAnOldConfigAndJoined() {
        WifiConfiguration old = new WifiConfiguration();
        old.SSID = "\"Drametro_01\"";
        // An existing config with the same quoted SSID; the size of 1 checked at 390 shows it was
        // replaced rather than kept beside the new one.
        wifi.addNetwork(old);

        assertTrue(WiFi.connectToNewNetwork(wifi, hotspot("Drametro_01", "[WPA2-PSK-CCMP][ESS]"), "12345678"));

        List<WifiConfiguration> configs = wifi.getConfiguredNetworks();
        assertEquals(1, configs.size());
        WifiConfiguration config = configs.get(0);
        assertEquals("\"Drametro_01\"", config.SSID);
        // The passphrase is stored wrapped in double quotes, as for the SSID.
        assertEquals("\"12345678\"", config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // The pair's first element is the network id that was enabled, and the second is the
        // boolean passed with it.
        assertEquals(config.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        assertTrue(shadowOf(wifi).getLastEnabledNetwork().second);
    }

    @Test
    public void anOpenHotspotNeedsNoKeyAndAnEnterpriseOneIsRefused() {
        assertTrue(WiFi.connectToNewNetwork(wifi, hotspot("Drametro_02", "[ESS]"), null));
        assertTrue(wifi.getConfiguredNetworks().get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        // The EAP capability marks an enterprise network, and the count of 1 after it shows
        // nothing was added for it.
        assertFalse(WiFi.connectToNewNetwork(wifi, hotspot("Office", "[WPA2-EAP-CCMP][ESS]"), "pwd"));
        assertEquals(1, wifi.getConfiguredNetworks().size());
    }

    @Test
    public void aRefusedConfigurationIsReportedAsFailure() {
        // Makes the shadow's addNetwork fail, so the method has no network to enable.
        shadowOf(wifi).setAddNetworkFailure();
        assertFalse(WiFi.connectToNewNetwork(wifi, hotspot("Drametro_03", "[WPA-PSK-TKIP]"), "12345678"));
    }
}
