/*
 * Each message goes to logcat, and a timestamped copy is appended to the file writer whenever one
 * is open. onCreate opens the writer and onDestroy closes it. save, onCreate and onDestroy all
 * hold the same lock, so a line is never written to a writer that is being closed or replaced.
 */
package com.drametro.swift.teacher.content;

import android.util.Log;

import com.drametro.swift.teacher.app.AppCtx;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. Each line goes to logcat; while the home screen lives (onCreate to onDestroy) and
 * the developer setting "save debug logs" is on, it is also appended to a file of the day under
 * the app's data folder (logs/log_yyyyMMdd.txt).
 */
public class LogHelper {

    /**
     * Every read and write of sFileWriter happens inside synchronized (LOCK).
     */
    private static final Object LOCK = new Object();
    /**
     * Stays null while saving is off or the file could not be opened; save then writes nothing.
     */
    private static PrintWriter sFileWriter;

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" for logcat.
        Log.i(tag, String.valueOf(msg));
        save("I", tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
        save("I", tag, msg, t);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        save("D", tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
        save("D", tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        save("E", tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
        save("E", tag, msg, t);
    }

    /**
     * Opens the day's log file when saving debug logs is enabled.
     */
    public static void onCreate() {
        AppCtx ctx = AppCtx.getInstance();
        // Returning before the lock leaves the writer null, so later lines reach logcat only.
        if (ctx == null || ctx.mSettingConfig == null || !ctx.mSettingConfig.isEnableDebugLogSave()) {
            return;
        }
        synchronized (LOCK) {
            // A second onCreate keeps the writer already open instead of opening another.
            if (sFileWriter != null) {
                return;
            }
            File dir = new File(ctx.getDefaultDataPath(), "logs");
            // If the folder cannot be created, the writer stays null and nothing is saved.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            // The day is fixed when the file is opened, so lines keep going to that file for as
            // long as it stays open.
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            try {
                // The second FileWriter argument (true) appends, so earlier lines from the same
                // day are kept; if opening fails, the writer stays null.
                sFileWriter = new PrintWriter(new FileWriter(new File(dir, "log_" + day + ".txt"), true));
            } catch (IOException e) {
                Log.e("LogHelper", "can't open the log file", e);
            }
        }
    }

    /**
     * Closes the log file.
     */
    public static void onDestroy() {
        synchronized (LOCK) {
            if (sFileWriter != null) {
                sFileWriter.close();
                // Clearing the field makes save return early and lets a later onCreate open the
                // file again.
                sFileWriter = null;
            }
        }
    }

    private static void save(String level, String tag, String msg, Throwable t) {
        synchronized (LOCK) {
            if (sFileWriter == null) {
                return;
            }
            String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // Each line reads as time, then level/tag, then a colon and the message; a throwable's
            // stack trace follows on the next lines.
            sFileWriter.println(time + " " + level + "/" + tag + ": " + msg);
            if (t != null) {
                t.printStackTrace(sFileWriter);
            }
            // Flushing after every line keeps the file current even if onDestroy is never called.
            sFileWriter.flush();
        }
    }
}
