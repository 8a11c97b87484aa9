/*
 * Reads and writes a wifi-only push switch, stored as the string "1" or "0" under the key
 * ONLY_WIFI_PUSH in the app's shared preferences.
 */
package com.drametro.swift.teacher.biz.setting.constans;

import com.drametro.swift.teacher.app.AppCtx;

public class WIFIOnly {
    private static final String ONLY_WIFI_PUSH = "ONLY_WIFI_PUSH";
    private static final String WIFI_ONLY_TRUE = "1";
    private static final String WIFI_ONLY_FALSE = "0";

    public static boolean isWifiOnly() {
        // The default is "1", so the switch reads as on when nothing is stored yet. Any stored
        // value other than "1" reads as off.
        String ONLY_WIFI_STATUS = AppCtx.getInstance().mSharedPreference.getString(ONLY_WIFI_PUSH, "1");

        return WIFI_ONLY_TRUE.equals(ONLY_WIFI_STATUS)? true:false;

    }

    public static void enableWifiOnly(){

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following isWifiOnly call already sees the new value.
        AppCtx.getInstance().mSharedPreference.edit().putString(ONLY_WIFI_PUSH,WIFI_ONLY_TRUE).apply();
    }


    public static void disableWifiOnly(){
        AppCtx.getInstance().mSharedPreference.edit().putString(ONLY_WIFI_PUSH,WIFI_ONLY_FALSE).apply();
    }
}
