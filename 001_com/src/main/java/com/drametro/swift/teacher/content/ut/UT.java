package com.drametro.swift.teacher.content.ut;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.sdk.Countly;

/**
 * The app's usage statistics, recorded through Countly once CountlyFacade has set it up (until
 * then each call only logs). Events carry their segmentation as strings; a screen's time is
 * recorded as a timed event from onResume to onPause.
 */
public class UT {

    private static final String TAG = "UT";

    private static boolean ready() {
        return Countly.sharedInstance().isInitialized();
    }

    public static void event(Context ctx, String key) {
        event(ctx, key, null, 1);
    }

    public static void event(Context ctx, String key, Map<String, ?> segmentation) {
        event(ctx, key, segmentation, 1);
    }

    public static void event(Context ctx, String key, Map<String, ?> segmentation, int count) {
        if (key == null) {
            return;
        }
        Log.d(TAG, "event " + key + " " + segmentation + " x" + count);
        if (!ready()) {
            return;
        }
        Map<String, Object> seg = new HashMap<String, Object>();
        if (segmentation != null) {
            for (Map.Entry<String, ?> e : segmentation.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    seg.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        Countly.sharedInstance().events().recordEvent(key, seg, Math.max(1, count));
    }

    /**
     * Starts timing the screen (a timed event named after the activity class).
     */
    public static void onResume(Activity act) {
        if (act != null && ready()) {
            Countly.sharedInstance().events().startEvent(pageKey(act));
        }
    }

    /**
     * Ends the screen's timed event started by onResume, which records it with its duration.
     */
    public static void onPause(Activity act) {
        if (act != null && ready()) {
            Countly.sharedInstance().events().endEvent(pageKey(act));
        }
    }

    public static void error(Context ctx, Throwable t) {
        if (t == null) {
            return;
        }
        Log.e(TAG, "handled error", t);
        if (ready()) {
            Countly.sharedInstance().crashes().recordHandledException(t);
        }
    }

    private static String pageKey(Activity act) {
        return "page_" + act.getClass().getSimpleName();
    }
}
