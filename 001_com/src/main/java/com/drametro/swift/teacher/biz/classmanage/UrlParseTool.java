package com.drametro.swift.teacher.biz.classmanage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the parameters of a scanned or stored address (a class's QR code, a box's QR code:
 * "http://host/page?ip=..&port=..&ssid=..&pwd=..").
 */
public class UrlParseTool {

    /**
     * The parameters of url, with their names in lower case.
     */
    public static Map<String, String> URLRequest(String url) {
        return URLRequest(url, true);
    }

    /**
     * The parameters after the first '?' of url as name to value (values as they stand; a name
     * without '=' has the value ""); empty when url is null or has no parameters. With lowerCase
     * the names are put in lower case.
     */
    public static Map<String, String> URLRequest(String url, boolean lowerCase) {
        Map<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).trim().split("[&]")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (name.length() == 0) {
                continue;
            }
            params.put(lowerCase ? name.toLowerCase(Locale.US) : name, value);
        }
        return params;
    }
}
