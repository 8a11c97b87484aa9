package com.drametro.hope.launcher.lessonupdate;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.ltutils.LtLog;

import java.nio.charset.StandardCharsets;

/**
 * Requests to the lesson server: one page of the box's source list, and the acknowledgement of
 * lessons added or deleted. The box names itself by its serial number and the card's cid. The
 * server is the app's URL_MAIN; the setting hope.lesson.server points a run at another one.
 */
public class HttpTool {

    private static final String TAG = HttpTool.class.getSimpleName();

    private static final String LIST_PATH = "/api/v1/lesson/list";
    private static final String FEEDBACK_PATH = "/api/v1/lesson/feedback";

    private static String getServer() {
        return System.getProperty("hope.lesson.server", TeachCtx.getMainHost());
    }

    private static Uri.Builder url(String path) {
        return Uri.parse(getServer() + path).buildUpon()
                .appendQueryParameter("id", TeachCtx.getSn())
                .appendQueryParameter("cid", TeachCtx.getCid())
                .appendQueryParameter("class", String.valueOf(TeachCtx.getClassType()));
    }

    /**
     * GET at most max lessons of the list, from position cursor on.
     */
    public static void httpGetList(int cursor, int max, Response.Listener listener,
            Response.ErrorListener errorListener) {
        String url = url(LIST_PATH)
                .appendQueryParameter("cursor", String.valueOf(cursor))
                .appendQueryParameter("max", String.valueOf(max))
                .build().toString();
        LtLog.i(TAG, "httpGetList " + url);
        TeachCtx.getQueue().add(new StringRequest(Request.Method.GET, url, listener, errorListener));
    }

    /**
     * POST the acknowledgement JSON (JsonTool.createAckRecord) as the request body.
     */
    public static void httpFeekBack(final String json, Response.Listener listener,
            Response.ErrorListener errorListener) {
        String url = url(FEEDBACK_PATH).build().toString();
        LtLog.i(TAG, "httpFeekBack " + url + " " + json);
        TeachCtx.getQueue().add(new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return json.getBytes(StandardCharsets.UTF_8);
            }
        });
    }
}
