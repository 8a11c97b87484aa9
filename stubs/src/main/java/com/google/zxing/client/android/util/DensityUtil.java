/*
 * Stand-in for the barcode scanner client's DensityUtil (a scanner-library class that no zxing artifact holds):
 * converts density-independent pixels to pixels for the screen of the given context.
 */
package com.google.zxing.client.android.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
