/*
 * Stand-in for the box's system services that the host lacks: a Robolectric shadow of ContextImpl that
 * answers WIFI_SERVICE with the hotspot stand-in (standin.wifi.HotspotWifiManager), one per application,
 * so that every context of the app sees the same hotspot, and that lets ShadowBoxActivityManager follow
 * the app's activities from the start. Everything else is Robolectric's ShadowContextImpl.
 */
package standin.shadows;

import android.app.Application;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Map;
import java.util.WeakHashMap;

import standin.wifi.HotspotWifiManager;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowBoxContextImpl extends ShadowContextImpl {

    private static final Map<Application, HotspotWifiManager> HOTSPOTS = new WeakHashMap<>();

    @RealObject
    private Context realContext;

    /** The hotspot of the application app. */
    public static HotspotWifiManager hotspot(Application app) {
        synchronized (HOTSPOTS) {
            HotspotWifiManager m = HOTSPOTS.get(app);
            if (m == null) {
                m = new HotspotWifiManager(app);
                HOTSPOTS.put(app, m);
            }
            return m;
        }
    }

    @Override
    @Implementation
    protected Object getSystemService(String name) {
        // null while the application itself is being made
        Context app = realContext.getApplicationContext();
        if (app instanceof Application) {
            ShadowBoxActivityManager.track((Application) app);
            if (Context.WIFI_SERVICE.equals(name)) {
                return hotspot((Application) app);
            }
        }
        return super.getSystemService(name);
    }
}
