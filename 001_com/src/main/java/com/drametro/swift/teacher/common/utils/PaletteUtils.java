/*
 * Tints the status and navigation bars with a darker shade of a color on Android 5.0 and later,
 * where those Window setters exist.
 */
package com.drametro.swift.teacher.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

public class PaletteUtils {

    public static void palette(Activity act, int color) {

        if (act != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            window.setStatusBarColor(colorBurn(color));
            window.setNavigationBarColor(colorBurn(color));
        }
    }

    private static int colorBurn(int RGBValues) {
        // Each channel is scaled by 0.9 and floored, so 200 becomes 180; alpha is read, but
        // Color.rgb returns an opaque color.
        int alpha = RGBValues >> 24;
        int red = RGBValues >> 16 & 0xFF;
        int green = RGBValues >> 8 & 0xFF;
        int blue = RGBValues & 0xFF;
        // 按系数加深各色彩分量
        red = (int) Math.floor(red * 0.9);
        green = (int) Math.floor(green * 0.9);
        blue = (int) Math.floor(blue * 0.9);
        return Color.rgb(red, green, blue);
    }
}
