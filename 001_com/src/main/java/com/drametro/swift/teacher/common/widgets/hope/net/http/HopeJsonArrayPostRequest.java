/*
 * Sends a POST through Volley and parses the reply body as a JSON array. Form parameters come from
 * the given map, and headers from the given map or Volley's defaults when that map is null or
 * empty. Caching is turned off. Volley calls parseNetworkResponse on a worker thread, turning
 * bytes into a JSONArray or a ParseError for the error listener, then passes a successful result
 * to deliverResponse, which logs it and hands it to the listener.
 */
package com.drametro.swift.teacher.common.widgets.hope.net.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeTrack;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class HopeJsonArrayPostRequest extends Request<JSONArray> {

    private static final String TAG = HopeJsonArrayPostRequest.class.getName();

    private Response.Listener<JSONArray> mListener;
    private Map<String, String> mParams;
    private Map<String, String> mHeaders;

    public HopeJsonArrayPostRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener,
                                    Map<String, String> params, Map<String, String> headers) {
        super(Method.POST, url, errorListener);

        mListener = listener;
        mParams = params;
        mHeaders = headers;

        // Each request reaches the server rather than being answered from Volley's cache.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley builds the POST body from this map by form-encoding it.
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-empty map replaces the default headers rather than adding to them.
        return null == mHeaders || mHeaders.isEmpty() ?
                super.getHeaders() : mHeaders;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> parsed;
        try {
            // The charset comes from the Content-Type header, with Volley's default when the
            // header names none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            parsed = Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, which Volley hands to the error listener instead
            // of deliverResponse.
            parsed = Response.error(new ParseError(e));
        } catch (JSONException je) {
            parsed = Response.error(new ParseError(je));
        }
        return parsed;
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        HopeTrack.i(TAG, "response = " + response.toString());

        // With a null listener the response is only logged.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

}
