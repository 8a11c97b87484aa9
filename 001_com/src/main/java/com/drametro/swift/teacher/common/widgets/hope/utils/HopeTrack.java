package com.drametro.swift.teacher.common.widgets.hope.utils;

import android.util.Log;

/**
 * The phone's log for its copies of the box library (hope/*): the same shape as the box's Track.
 */
public class HopeTrack {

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
