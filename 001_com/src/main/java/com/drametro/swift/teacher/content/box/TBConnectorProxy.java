/*
 * Static entry points that destroy HopeNativeManager before building, or dropping, the
 * WifiWrapper2 connection to an SSID.
 */
package com.drametro.swift.teacher.content.box;

import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;

public class TBConnectorProxy {
    public static void build(String ssid) {
        // A null ssid returns at once and leaves the current connection alone.
        if (ssid == null) {
            return;
        }
        HopeNativeManager.destroy();
        WifiWrapper2.getInstance().build(ssid);
    }

    public static void destroy(ActionListener actionListener) {
        if (!WifiWrapper2.getInstance().isConnectted()) {
            actionListener.onSuccess(null);
            return;
        }
        HopeNativeManager.destroy();
        WifiWrapper2.getInstance().disconnect(actionListener);
    }
}
