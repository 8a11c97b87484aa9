/*
 * Width comes from the activity's resource display metrics, in pixels; the activity must not be
 * null.
 */
package android.drametro.core.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen facts of the device.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
