/*
 * Wraps a string in double quotes unless it already starts and ends with one, the form used for
 * SSIDs in Wi-Fi configurations.
 */
package com.drametro.swift.teacher.biz.teach.wificonnecter;

import android.text.TextUtils;

public class StringUtils {
    public static String convertToQuotedString(String string) {
        // Null or empty input returns "" and is not quoted.
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        final int lastPos = string.length() - 1;
        // For example, abc becomes "abc" in quotes, an already quoted value is returned unchanged,
        // and a lone quote character is also returned as is because its first and last character
        // are the same.
        if (lastPos < 0 || (string.charAt(0) == '"' && string.charAt(lastPos) == '"')) {
            return string;
        }

        return "\"" + string + "\"";
    }
}
