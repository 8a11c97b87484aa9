/*
 * Stand-in for the box's Wi-Fi hotspot: the hidden WifiManager calls that the launcher's WifiAP reaches by
 * reflection (setWifiApEnabled, getWifiApState, getWifiApConfiguration). The host's Android (API 35) no
 * longer has setWifiApEnabled, so this subclass supplies the three; ShadowBoxContextImpl hands it out as
 * WIFI_SERVICE, one per application, and Robolectric's ShadowWifiManager still serves everything else
 * (client Wi-Fi on and off). Turning the hotspot on keeps its configuration and makes the state read
 * WIFI_AP_STATE_ENABLED (13), turning it off WIFI_AP_STATE_DISABLED (11). No radio is touched.
 */
package standin.wifi;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.ServiceManager;

public class HotspotWifiManager extends WifiManager {

    private volatile int apState = WIFI_AP_STATE_DISABLED;
    private volatile WifiConfiguration apConfig;

    public HotspotWifiManager(Context context) {
        super(context, IWifiManager.Stub.asInterface(ServiceManager.getService(Context.WIFI_SERVICE)),
                context.getMainLooper());
    }

    /** The box's hidden call: turns the hotspot on with config (kept when not null) or off. */
    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        if (enabled) {
            if (config != null) {
                apConfig = config;
            }
            apState = WIFI_AP_STATE_ENABLED;
        } else {
            apState = WIFI_AP_STATE_DISABLED;
        }
        return true;
    }

    @Override
    public int getWifiApState() {
        return apState;
    }

    @Override
    public WifiConfiguration getWifiApConfiguration() {
        return apConfig;
    }
}
