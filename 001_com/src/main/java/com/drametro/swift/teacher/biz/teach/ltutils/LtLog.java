package com.drametro.swift.teacher.biz.teach.ltutils;

import android.util.Log;

/**
 * Log of the teaching (box) screens and service.
 */
public class LtLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
