/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which no registry serves.
 * Nothing is sent anywhere: events are written to the log while LOG_ON is set.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static boolean LOG_ON = false;

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        log("init " + sContext.getPackageName());
    }

    public static void setReportUncaughtExceptions(boolean report) {
        log("report uncaught exceptions: " + report);
    }

    public static void onEvent(Context context, String eventId) {
        log("event " + eventId + " from " + context.getClass().getSimpleName());
    }

    private static void log(String msg) {
        if (LOG_ON) {
            Log.i(TAG, msg);
        }
    }
}
