/*
 * Each method passes tag and message straight to android.util.Log at the matching level, turning
 * the message into a string first.
 */
package android.drametro.core.common.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; null messages are logged as "null" instead of throwing.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Log writes the throwable's stack trace after the message.
     */
    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
