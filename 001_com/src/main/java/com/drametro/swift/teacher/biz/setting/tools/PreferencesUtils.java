package com.drametro.swift.teacher.biz.setting.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the setting tools keep between runs (such as the id of the running APK download), in one preferences
 * file of their own. A missing long reads as -1.
 */
public final class PreferencesUtils {

    private static final String PREFERENCE_NAME = "setting_tools";

    private PreferencesUtils() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, -1);
    }

    public static boolean putLong(Context context, String key, long value) {
        return preferences(context).edit().putLong(key, value).commit();
    }

    public static void removeSharedPreferenceByKey(Context context, String key) {
        preferences(context).edit().remove(key).commit();
    }
}
