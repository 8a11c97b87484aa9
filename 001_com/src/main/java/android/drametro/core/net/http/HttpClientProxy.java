package android.drametro.core.net.http;

import android.content.Context;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.content.AppCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * One request to one URL, over Volley. Parameters are {{"key","value"},...}: a GET or DELETE carries
 * them in the URL's query, a POST in a form body; a POST given content sends content as its body and
 * the parameters in the query. The answer is handed to the callback as the body's text when the type
 * asked for is String, else parsed by Gson into that type; the callback checks result.status itself.
 * Everything that keeps an answer from coming (no connection, timeout, an HTTP error status, a body
 * that does not parse) goes to the callback's onError (an HAppCallback's error), on the main thread.
 */
public class HttpClientProxy<T> {

    private static RequestQueue sQueue;
    private static Context sQueueContext;

    private final String mUrl;

    public HttpClientProxy(String url) {
        this.mUrl = url;
    }

    // ------------------------------ GET

    public void doGetJson(Context ctx, Class<T> cls, String[][] params, AppCallback<T> callback) {
        send(ctx, Request.Method.GET, cls, params, null, callback);
    }

    /** The answer is handed on as text. */
    public void doGetJson(Context ctx, String[][] params, AppCallback<T> callback) {
        send(ctx, Request.Method.GET, null, params, null, callback);
    }

    // ------------------------------ POST

    public void doPostJson(Context ctx, Class<T> cls, String[][] params, String content, AppCallback<T> callback) {
        send(ctx, Request.Method.POST, cls, params, content, callback);
    }

    /** The answer is handed on as text. */
    public void doPostJson(Context ctx, String[][] params, AppCallback<T> callback) {
        send(ctx, Request.Method.POST, null, params, null, callback);
    }

    // ------------------------------ DELETE

    /** Volley sends no body with a DELETE: the parameters go in the query and content is not sent. */
    public void doDeleteJson(Context ctx, Class<T> cls, String[][] params, String content, AppCallback<T> callback) {
        send(ctx, Request.Method.DELETE, cls, params, null, callback);
    }

    // ------------------------------ the request

    /**
     * The application's request queue, made on first use (and made again for another application).
     * A caller without a context (a fragment no longer attached) uses the core's application.
     */
    private static synchronized RequestQueue queue(Context ctx) {
        Context app = ctx != null ? ctx.getApplicationContext() : BaseAppCtx.getBaseInstance();
        if (sQueue == null || sQueueContext != app) {
            if (sQueue != null) {
                sQueue.stop();
            }
            sQueue = Volley.newRequestQueue(app);
            sQueueContext = app;
        }
        return sQueue;
    }

    private void send(Context ctx, int method, final Class<T> cls, final String[][] params, final String content,
                      final AppCallback<T> callback) {
        // Parameters travel in the query unless they make up a POST's form body.
        final boolean formBody = method == Request.Method.POST && content == null;
        String url = formBody ? mUrl : ParameterBuilder.buildGetUrl(mUrl, params);

        Request<T> request = new Request<T>(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        }) {
            @Override
            @SuppressWarnings("unchecked")
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                String text;
                try {
                    text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
                if (cls == null || cls == String.class) {
                    return Response.success((T) text, HttpHeaderParser.parseCacheHeaders(response));
                }
                try {
                    return Response.success(new Gson().fromJson(text, cls), HttpHeaderParser.parseCacheHeaders(response));
                } catch (RuntimeException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return formBody ? ParameterBuilder.buildParamsMap(params) : null;
            }

            @Override
            public String getBodyContentType() {
                return content != null ? "text/plain; charset=" + getParamsEncoding() : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                if (content == null) {
                    return super.getBody();
                }
                try {
                    return content.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    throw new AuthFailureError("unsupported encoding", e);
                }
            }

            @Override
            protected void deliverResponse(T response) {
                callback.callback(response);
            }
        };
        request.setShouldCache(false);
        queue(ctx).add(request);
    }
}
