package com.drametro.hope.common.utils;

import android.util.Log;

/**
 * The box's log: every class of the library and the updater writes through it.
 */
public class Track {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
