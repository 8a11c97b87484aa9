/*
 * Thin wrappers over android.util.Log; each message goes through String.valueOf, so a null message
 * is logged as "null".
 */
package com.drametro.hope.launcher.ltutils;

import android.util.Log;

/**
 * The launcher's log. Messages without a tag go out under "LtLog".
 */
public class LtLog {

    private static final String DEFAULT_TAG = "LtLog";

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
