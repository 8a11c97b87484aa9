/*
 * Builds the update-server URLs once, in a static initializer, and wraps the app's shared Volley
 * request queue. The host comes from the AppCtx debug flag and may then be replaced by the
 * app.updates.host system property. Each update URL adds a src query parameter with one
 * HopeConstants app ID.
 */
package com.drametro.swift.teacher.common.widgets.hope.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.drametro.swift.teacher.app.AppCtx;

public class HopeApi {

    private static final String TAG = HopeApi.class.getName();

    private RequestQueue queue;

    private static final String WEB_SITE_DEBUG = "http://test.updates.example";
    private static final String WEB_SITE_RELEASE = "http://updates.example";

    /**
     * Not final, but BASE_URL and every derived URL keep the value it held when the static block
     * ran.
     */
    public static String WEB_SITE;
    public static final String VERSION = "v1";
    public static final String BASE_URL;
    public static final String API_URL;

    public static final String UPDATE_URL;
    private static final String PARAMS_HOPE = "src=" + HopeConstants.HOPE_BOX_LAUNCHER_APP_ID;
    private static final String PARAMS_UPDATER = "src=" + HopeConstants.HOPE_BOX_UPDATER_APP_ID;
    private static final String PARAMS_BOX_IMAGE_CACHE = "src=" + HopeConstants.HOPE_BOX_IMAGE_CACHE_ID;

    public static final String UPDATE_URL_HOPE;
    public static final String UPDATE_URL_UPDATER;
    public static final String UPDATE_URL_BOX_IMAGE_CACHE;

    static {
        if (AppCtx.getInstance().isDebugging()) {
            WEB_SITE = WEB_SITE_DEBUG;
        } else {
            WEB_SITE = WEB_SITE_RELEASE;
        }
        // setting app.updates.host points the box-update server at this machine (the code's host stays the default)
        WEB_SITE = System.getProperty("app.updates.host", WEB_SITE);
        BASE_URL = WEB_SITE;
        API_URL = BASE_URL;

        UPDATE_URL = API_URL + "/update";
        // Each result has the form UPDATE_URL + "?src=" + app ID.
        UPDATE_URL_HOPE = UPDATE_URL + "?" + PARAMS_HOPE;
        UPDATE_URL_UPDATER = UPDATE_URL + "?" + PARAMS_UPDATER;
        UPDATE_URL_BOX_IMAGE_CACHE = UPDATE_URL + "?" + PARAMS_BOX_IMAGE_CACHE;
    }

    /**
     * The context argument is unused; the queue comes from the AppCtx singleton.
     */
    public HopeApi(Context context) {
        queue = AppCtx.getInstance().getRequestQueue();
    }

    /**
     * Volley sends the request asynchronously; its result reaches the request's own listeners.
     */
    public void request(Request request) {
        HopeTrack.i(TAG, "Request URL: " + request.getUrl());
        queue.add(request);
    }

    public void stopRequest() {

    }
}
