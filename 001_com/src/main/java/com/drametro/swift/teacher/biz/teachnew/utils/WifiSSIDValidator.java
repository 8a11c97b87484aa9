/*
 * Compares two Wi-Fi SSIDs after removing every double quote, so "\"Home\"" equals "Home". Null on
 * either side is never equal.
 */
package com.drametro.swift.teacher.biz.teachnew.utils;

public class WifiSSIDValidator {
    public static boolean equals(String SSID1, String SSID2) {
        if (SSID1 == null || SSID2 == null) {
            return false;
        } else {
            String _SSID1 = trim(SSID1);
            String _SSID2 = trim(SSID2);

            return _SSID1.equals(_SSID2);
        }
    }

    private static String trim(String SSID) {
        return SSID.replaceAll("\"", "");
    }
}
