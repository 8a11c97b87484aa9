/*
 * Sends a Volley request and parses the whole response body as a JSON array. It posts form
 * parameters unless another method is passed. Caller headers replace Volley's default headers.
 * Caching is switched off. A body that cannot be decoded or parsed becomes a ParseError for the
 * error listener, and a good array goes to the success listener.
 */
package com.drametro.hope.common.net.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.drametro.hope.common.utils.Track;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 表单数据提交的方式进行JsonArray数据获取
 */
public class JsonArrayRequest extends Request<JSONArray> {

    private final static String TAG = JsonArrayRequest.class.getName();

    private Map<String, String> mHeaders;
    private Map<String, String> mParams;
    private Response.Listener<JSONArray> mListener;

    public JsonArrayRequest(int method, String url, Map<String, String> headers,
                       Map<String, String> params,
                       Response.Listener<JSONArray> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mHeaders = headers;
        this.mParams = params;
        this.mListener = listener;
        // Every call therefore reaches the network; the cache headers parsed below are attached to
        // the response but not kept.
        this.setShouldCache(false);
    }

    public JsonArrayRequest(String url, Map<String, String> headers,
                       Map<String, String> params,
                       Response.Listener<JSONArray> listener,
                       Response.ErrorListener errorListener) {
        // The shorter constructor fixes the method to POST, which is what makes the parameters
        // from getParams go out as the request body.
        this(Method.POST, url, headers, params, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null or empty map falls back to Volley's own headers, so passing an empty map is the
        // same as passing none.
        return ((mHeaders != null && !mHeaders.isEmpty()) ? mHeaders : super.getHeaders());
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes these into the request body, which the POST constructor sends.
        return mParams;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

        Response<JSONArray> result = null;

        try {
            // The charset comes from the Content-Type header, with Volley's default charset when
            // the header names none; the raw bytes are decoded with it before parsing.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // Logs the full body, so large responses produce large log lines.
            Track.i(TAG, "response = " + jsonString);

            // Parsing fails here if the body is a JSON object rather than an array.
            result = Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // Either failure becomes a ParseError, which Volley delivers to the error listener
            // instead of deliverResponse.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }

        return result;
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        // A null success listener is allowed; the parsed array is then dropped without error.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
