/*
 * Turns a scanned QR string into a BoxDescriptor. UrlParseTool splits the string into a key/value
 * map, and the map is accepted only when its ssid starts with one of the two BoxCode prefixes,
 * ignoring case. The accepted values are then copied onto a new descriptor.
 */
package com.drametro.swift.teacher.biz.tvbox.content;

import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;

import com.drametro.swift.teacher.biz.classmanage.UrlParseTool;

import java.util.Map;

/**
 * Description: factory class cell for factory pattern
 */
public class BoxDescriptorFactory {


    /**
     * Returns null when the map is rejected, so callers must check before use. MAC, DEV_ID and
     * SD_ID are never set here.
     */
    public static BoxDescriptor createFromQRInfo(String QRinfo) {
        BoxDescriptor descriptor = null;
        Map<String, String> QRMap = UrlParseTool.URLRequest(QRinfo, false);
        if (isValid(QRMap)) {
            descriptor = new BoxDescriptor();
            descriptor.SSID = QRMap.get(BoxCode.KEY_SSID);
            descriptor.IP = QRMap.get(BoxCode.KEY_IP);
            descriptor.CID = QRMap.get(BoxCode.KEY_CID);
            descriptor.PWD = QRMap.get(BoxCode.KEY_PWD);
            descriptor.REF = QRMap.get(BoxCode.KEY_REF);
            descriptor.VERSION = QRMap.get(BoxCode.KEY_VERSION);
            descriptor.CLASS = QRMap.get(BoxCode.KEY_CLASS);
            descriptor.VER_LAUNCHER = StringUtils.makeSafe(QRMap.get(BoxCode.VAR_LAUNCHER)).trim();
            descriptor.VER_UPDATER = StringUtils.makeSafe(QRMap.get(BoxCode.VAR_UPDATER)).trim();

            String portStr = StringUtils.makeSafe(QRMap.get(BoxCode.KEY_PORT)).trim();
            try {
                // For example, port=8080 gives 8080. An empty or non-numeric value throws, the
                // error is logged, and PORT keeps its default of 0.
                descriptor.PORT = Integer.valueOf(portStr);
            } catch (Exception e) {
                LogUtils.e("BoxDescriptorFactory", " invalid port is " + portStr);
            }
        }

        return descriptor;
    }

    private static boolean isValid(Map<String, String> map) {
        boolean isValid = false;
        if (map != null && map.size() > 0) {
            if (map.containsKey(BoxCode.KEY_SSID)) {
                // For example, ssid=HopeBox12 lowercases to hopebox12, which starts with hopebox
                // and so passes.
                String ssid = StringUtils.makeSafe(map.get(BoxCode.KEY_SSID)).toLowerCase();
                if (ssid.startsWith(BoxCode.SSID_PRFIX.toLowerCase()) ||
                        ssid.startsWith(BoxCode.SSID_PRFIX2.toLowerCase())) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }
}
