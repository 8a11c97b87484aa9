package com.drametro.swift.teacher.biz.teach.wificonnecter;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

/**
 * Joining Wi-Fi networks: a network found by a scan (open, WEP or WPA/WPA2 personal, from its
 * capabilities) with its password, or one the phone has already configured.
 */
@SuppressWarnings("deprecation")
public class WiFi {
    private static final String TAG = "WiFi";

    private static final int SECURITY_NONE = 0;
    private static final int SECURITY_WEP = 1;
    private static final int SECURITY_PSK = 2;
    private static final int SECURITY_EAP = 3;

    private static int getSecurity(ScanResult result) {
        String caps = result.capabilities == null ? "" : result.capabilities;
        if (caps.contains("WEP")) {
            return SECURITY_WEP;
        } else if (caps.contains("PSK")) {
            return SECURITY_PSK;
        } else if (caps.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    /**
     * Configures the scanned network with password (replacing a saved configuration of the same
     * name), then joins it. False when the phone refuses the configuration or the network needs
     * an enterprise login.
     */
    public static boolean connectToNewNetwork(WifiManager wifiManager, ScanResult result, String password) {
        int security = getSecurity(result);
        if (security == SECURITY_EAP) {
            Log.e(TAG, "enterprise networks are not supported: " + result.SSID);
            return false;
        }
        String quotedSsid = StringUtils.convertToQuotedString(result.SSID);
        List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
        if (configured != null) {
            for (WifiConfiguration old : configured) {
                if (quotedSsid.equals(old.SSID)) {
                    wifiManager.removeNetwork(old.networkId);
                }
            }
        }

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quotedSsid;
        String pwd = password == null ? "" : password;
        switch (security) {
            case SECURITY_WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                // a key of 10, 26 or 58 hex digits goes as it is, any other as text
                int len = pwd.length();
                boolean hex = (len == 10 || len == 26 || len == 58) && pwd.matches("[0-9A-Fa-f]*");
                config.wepKeys[0] = hex ? pwd : StringUtils.convertToQuotedString(pwd);
                config.wepTxKeyIndex = 0;
                break;
            case SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                // a key of 64 hex digits goes as it is, any other as a pass phrase
                config.preSharedKey = pwd.length() == 64 && pwd.matches("[0-9A-Fa-f]*")
                        ? pwd : StringUtils.convertToQuotedString(pwd);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }

        int id = wifiManager.addNetwork(config);
        if (id == -1) {
            Log.e(TAG, "addNetwork refused for " + result.SSID);
            return false;
        }
        config.networkId = id;
        return connectToConfiguredNetwork(wifiManager, config, true);
    }

    /**
     * Joins the configured network (leaving the others), asking for a reassociation when
     * reassociate is set, else for a reconnection. False when the phone refuses to enable it.
     */
    public static boolean connectToConfiguredNetwork(WifiManager wifiManager, WifiConfiguration config, boolean reassociate) {
        if (!wifiManager.enableNetwork(config.networkId, true)) {
            Log.e(TAG, "enableNetwork refused for " + config.SSID);
            return false;
        }
        wifiManager.saveConfiguration();
        if (reassociate) {
            wifiManager.reassociate();
        } else {
            wifiManager.reconnect();
        }
        return true;
    }
}
