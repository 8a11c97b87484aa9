package com.drametro.swift.teacher.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.drametro.core.biz.passport.content.SPAccountManager;

import com.drametro.swift.teacher.app.AppCtx;

/**
 * Unread counts of the flows (albums, homework, notices): the socket pushes raise them, opening a
 * flow clears them. Kept per signed-in user and flow class.
 */
public class FlowDBReader {

    private static final String PREFS = "flow_unread_counts";

    private static SharedPreferences prefs() {
        return AppCtx.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(Class<?> cls) {
        return SPAccountManager.getLocalUserId() + "#" + cls.getName();
    }

    public static long getUnreadCount(Class<?> cls) {
        if (cls == null) {
            return 0;
        }
        return prefs().getLong(key(cls), 0);
    }

    public static synchronized void increaseUnreadCount(Class<?> cls) {
        if (cls == null) {
            return;
        }
        String k = key(cls);
        SharedPreferences sp = prefs();
        sp.edit().putLong(k, sp.getLong(k, 0) + 1).apply();
    }

    public static synchronized void markAllHasRead(Class<?> cls) {
        if (cls == null) {
            return;
        }
        prefs().edit().remove(key(cls)).apply();
    }
}
