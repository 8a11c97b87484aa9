package android.drametro.core.common.utils;

import android.content.Context;

/**
 * Conversions between dp, sp and pixels, rounded to the nearest pixel.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }

    public static int spTopx(Context context, float spValue) {
        return spTopx(spValue, context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * With a known scaled density (font scale), for example spTopx(48, 1) gives 48.
     */
    public static int spTopx(float spValue, float fontScale) {
        return (int) (spValue * fontScale + 0.5f);
    }
}
