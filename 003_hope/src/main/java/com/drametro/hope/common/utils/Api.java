/*
 * Chooses the server base address once, when the class first loads: first from the debug flag,
 * then from the hope.update.site system property, which overrides it; the update URL is built from
 * that base. Each Api instance owns a Volley request queue whose cache is cleared when it is
 * created and when it is stopped, so a new instance starts with no cached responses.
 */
package com.drametro.hope.common.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Api {

    public final static String VERSION = "v1";

    private static final String WEB_SITE_DEBUG = "http://203.0.113.10:6543";
    private static final String WEB_SITE_RELEASE = "http://update.example";


    public static String WEB_SITE = null;

    public static final String BASE_URL;
    public static final String API_URL;
    public static final String UPDATE_URL;

    private static final String TAG = Api.class.getName();

    private RequestQueue queue;

    static {
        // Util.isDebug() is read only here, during class loading, so Util.setDebug must run before
        // anything touches Api, or the choice is fixed for the process.
        if (Util.isDebug()) {
            WEB_SITE = WEB_SITE_DEBUG;
        } else {
            WEB_SITE = WEB_SITE_RELEASE;
        }
        WEB_SITE = System.getProperty("hope.update.site", WEB_SITE); // setting: runs and tests point it at a stand-in
        BASE_URL = WEB_SITE;
        API_URL = BASE_URL;
        // Example: for a base B, UPDATE_URL is B + "/update?src=", and callers append the source
        // value directly after the equals sign.
        UPDATE_URL = API_URL + "/update?src=";
    }

    public Api(Context context) {
        queue = Volley.newRequestQueue(context);
        queue.getCache().clear();
        queue.start();
    }
    
    public void request(Request request) {
        Track.i(TAG, "Request URL: " + request.getUrl());
        queue.add(request);
    }

    public void stopRequest() {
        queue.stop();
        queue.getCache().clear();
    }

}
