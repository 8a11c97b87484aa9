/*
 * Sends GET and POST requests through the app's Volley request queue and drops a new request when
 * an identical one is still in flight. Each request is keyed by the MD5 of its GET-form URL, which
 * is the url with the parameters appended. The key maps to a RequestWrapper, which is added when
 * the request is queued and removed when the response or the error is delivered. Responses are
 * decoded to a string and passed to the AppCallback, and errors go to its onError. release cancels
 * every pending request that was marked cancelable.
 */
package com.drametro.swift.teacher.content;

import android.content.Context;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.MD5Utils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.ParameterBuilder;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.drametro.swift.teacher.app.AppCtx;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SimpleBlockingRequestor implements IBlockingRequestor{
    /**
     * Used only for the no-network toast; when it is null, the application context is used
     * instead.
     */
    private Context mCtx;

    /**
     * Returned as the response body when the bytes cannot be decoded, so the callback never
     * receives null from parseNetworkResponse.
     */
    private final String ERROR_JSON = "ERROR_JSON";
    private final String TAG;

    /**
     * Pending requests keyed by the MD5 of the full GET-form url. An entry is added in
     * blockingRequest and removed in the error listener or in deliverResponse.
     */
    private Map<String, RequestWrapper> mBlockingRequestMap = new HashMap<String, RequestWrapper>();

    public SimpleBlockingRequestor(Context ctx) {
        this(ctx, null);
    }

    /**
     * A null or empty TAG falls back to the default log prefix.
     */
    public SimpleBlockingRequestor(Context ctx, String TAG) {
        super();
        this.mCtx = ctx;
        if(TextUtils.isEmpty(TAG)){
            this.TAG = "SimpleBlockingRequestor#";
        }else {
            this.TAG = TAG;
        }
    }

    @Override
    public void blockingGet(String url, String[][] parameters//参数表
            , AppCallback<String> callback, boolean cancelable, boolean showErrorToast) {
        blockingRequest(Request.Method.GET, url, parameters, callback, cancelable, showErrorToast);
    }

    @Override
    public void blockingPost(String url, String[][] parameters//参数表
            , AppCallback<String> callback, boolean cancelable, boolean showErrorToast) {
        blockingRequest(Request.Method.POST, url, parameters, callback, cancelable, showErrorToast);
    }

    /**
     * Deduplicates by url plus parameters, builds the request with getStringRequest, records it in
     * the map and then queues it. The callback is called later from Volley's delivery, or at once
     * when there is no network or the url is empty.
     */
    public void blockingRequest(int httpMethod, String url, String[][] parameters//参数表
            , final AppCallback<String> callback, boolean cancelable, boolean showErrorToast){

        // With no connection or an empty url the callback gets an error before returning.
        if (!ConnectionUtils.isConnected(AppCtx.getInstance())) {
            callback.onError(new VolleyError("网络尚未打开"));
            if (showErrorToast) {
                ToastUtils.show(mCtx == null ? AppCtx.getInstance(): mCtx, "网络尚未打开，请检查网络设置");
            }
            return;
        }

        if (StringUtils.isEmpty(url)) {
            callback.onError(new VolleyError("url is empty"));
            return;
        }

        // The key is built from the GET form even for POST, so two POSTs to the same url with
        // different parameters get different keys and are not treated as duplicates.
        final String block_url_is = ParameterBuilder.buildGetUrl(url, parameters);
        final String block_tag_id = MD5Utils.md5(block_url_is);

        // a request with the same url is still running and too young to be cancelled
        if(mBlockingRequestMap.containsKey(block_tag_id) && !mBlockingRequestMap.get(block_tag_id).cancel()){
            // The dropped call's callback is never invoked; only the earlier request's callback
            // fires.
            return;
        }

        if (httpMethod == Request.Method.GET || httpMethod == Request.Method.DELETE) {
            LogHelper.d(TAG, "block_url_is: " + block_url_is);
            LogHelper.d(TAG, "block_tag_id : " + block_tag_id);
        }

        // GET and DELETE carry the parameters in the url. Other methods send the bare url, and
        // Volley takes the parameters from getParams as the body.
        Request<String> request = getStringRequest(block_tag_id, httpMethod, httpMethod == Request.Method.GET
                || httpMethod == Request.Method.DELETE ?
                block_url_is : url
                , parameters
                , callback);

        // Replaces any previous wrapper under this key, which by this point is either absent or
        // already cancelled.
        mBlockingRequestMap.put(block_tag_id, new RequestWrapper(request, cancelable));

        AppCtx.getInstance().getRequestQueue().add(request);
    }

    /**
     * Returns an anonymous Volley Request that clears its map entry before calling back. The
     * callback can therefore issue the same request again without the duplicate check dropping it.
     */
    protected Request<String> getStringRequest(final String block_tag_id,
                                               int httpMethod, final String fianlUrl,
                                               final String[][] parameters,
                                               final AppCallback<String> callback) {

        return new Request<String>(httpMethod, fianlUrl, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                mBlockingRequestMap.remove(block_tag_id);
                callback.onError(e);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;

                try {
                    // The charset comes from the Content-Type response header, with utf-8 as the
                    // default when none is given.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    LogHelper.e(TAG, ERROR_JSON, e);
                }
                if(parsed==null) parsed = ERROR_JSON;
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these for methods that carry a body; for GET and DELETE they are
                // already in the url.
                return ParameterBuilder.buildParamsMap(parameters);
            }

            //自定义参数
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A new map is built on each call, so the header values are read fresh for every
                // request.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("api_version", BaseAppCtx.getBaseInstance().getApiVersion());
                headers.put("client_type", BaseAppCtx.getBaseInstance().getClientType());
                headers.put("os_type", BaseAppCtx.getBaseInstance().getOS_Type());
                return headers;
            }

            @Override
            protected void deliverResponse(String t) {
                mBlockingRequestMap.remove(block_tag_id);
                callback.callback(t);
            }
        };
    }

    /**
     * Cancelled Volley requests are not delivered, so their map entries stay. A later request with
     * the same key then finds cancel() returning true and goes ahead.
     */
    public void release(){
        tryToCancelRequests();
    }

    private void tryToCancelRequests(){
        if(mBlockingRequestMap.size()>0){
            Set<String> keySet = mBlockingRequestMap.keySet();
            for (String key : keySet){
                RequestWrapper wrapper = mBlockingRequestMap.get(key);
                if(wrapper == null) continue;
                // Requests created with cancelable false keep running and still invoke their
                // callbacks.
                if(wrapper.cancelable){
                    Request request = wrapper.request;
                    if(request != null && !request.isCanceled()){
                        request.cancel();
                    }
                }
            }
        }
    }


    /**
     * Pairs a queued request with its cancelable flag and the time it was queued. The duplicate
     * check in blockingRequest uses this pairing.
     */
    public static class RequestWrapper{
        final Request request;
        final boolean cancelable;
        final long startTime;

        public RequestWrapper(final Request request, final boolean cancelable){
            this.request = request;
            this.cancelable = cancelable;
            startTime = System.currentTimeMillis();
        }

        public boolean cancel(){
            // An already cancelled request returns true. Otherwise only a request queued more than
            // 5000 ms ago may be cancelled; a younger one returns false, and the caller then drops
            // the new duplicate.
            if(request != null && request.isCanceled()){
                return true;
            }
            // Example: a request queued at t=1000 meets a duplicate at t=4000; 3000 ≤ 5000, so the
            // method returns false and the duplicate is dropped. At t=7000 the gap is 6000 > 5000,
            // so the old request is cancelled and the new one is sent. The cancelable flag is not
            // consulted here.
            if(System.currentTimeMillis() - startTime > 5000L){
                if(request != null && !request.isCanceled()){
                    request.cancel();
                    return true;
                }
            }
            return false;
        }
    }
}
