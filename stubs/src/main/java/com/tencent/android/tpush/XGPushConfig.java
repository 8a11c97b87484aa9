/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: its settings. With
 * debug on, the stand-in logs what it registers and delivers.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean sDebug;

    public static void enableDebug(Context context, boolean debug) {
        sDebug = debug;
    }
}
