/*
 * Downloads a URL with Volley as raw bytes and writes them to a named file in a given directory,
 * reporting through an AppCallback. Volley calls parseNetworkResponse, which keeps the response
 * headers and wraps the body; deliverResponse then hands the bytes to mListener, which writes them
 * in an AsyncTask so the disk work runs off the delivery thread. The bytes go first to name.temp
 * and are renamed to the final name only after the whole body is written, so a half-written file
 * never carries the final name. Network errors reach the callback through EL, write errors through
 * onError, and success through callback with the file name.
 */
package com.drametro.swift.teacher.net;

import android.drametro.core.content.AppCallback;
import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

public class InputStreamVolleyRequest extends Request<byte[]> {

    /**
     * This is not the listener handed to Volley's constructor, which takes only EL;
     * deliverResponse calls this one directly.
     */
    Response.Listener<byte[]> mListener = new Response.Listener<byte[]>() {
        @Override
        public void onResponse(final byte[] response) {
            // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main
            // thread.
            new AsyncTask<Object, Object, Object>(){

                @Override
                protected Object doInBackground(Object... params) {
                    String filename = mDestName;
                    String path = mDestDir;
                    if (response != null) {
                        try {
                            long l = response.length;
                            InputStream is = new ByteArrayInputStream(response);
                            // Writing to a side name leaves the final file untouched until the
                            // bytes are complete; a leftover .temp file from an earlier run is
                            // removed first.
                            File tempFile = new File(path, filename + ".temp");
                            if(tempFile.exists()){
                                tempFile.delete();
                            }
                            BufferedOutputStream fileOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
                            try {
                            // Copies in 1024-byte chunks: a 2500-byte body takes reads of 1024,
                            // 1024 and 452, then -1 ends the loop.
                            byte[] buffer = new byte[1024]; // Or bigger.
                            long downloadedCount = 0;
                            int read;
                            while ((read = is.read(buffer)) != -1) {
                                downloadedCount += read;
                                fileOutputStream.write(buffer, 0, read);
                            }
                            fileOutputStream.flush();
                            } finally {
                                // Closed in finally so the file handle is released even when a
                                // write throws; the exception still reaches the catch below.
                                fileOutputStream.close();
                            }
                            is.close();
                            tempFile.renameTo(new File(path, filename));
                            tempFile.delete();
                            // On success the callback fires once, with the file name from
                            // onPostExecute.
                        } catch (Exception e) {
                            // On a write failure onError is called here, on the background thread,
                            // and filename is nulled so onPostExecute skips the success callback.
                            if(mCallback != null){
                                mCallback.onError(e);
                            }
                            filename = null;
                        }
                    } else {
                        // A null body is reported neither as an error nor as a success, so no
                        // callback fires.
                        filename = null;
                    }
                    return filename;
                }

                @Override
                protected void onPostExecute(Object o) {
                    // Success is reported only when doInBackground returned the file name.
                    if(o != null && mCallback != null){
                        mCallback.callback(o);
                    }
                }
            }.execute();
        }
    };

    private String mDestDir;
    private String mDestName;
    /**
     * Public, and set by parseNetworkResponse on Volley's network thread before the response is
     * delivered.
     */
    public Map<String, String> responseHeaders;
    private AppCallback<Object> mCallback;

    public InputStreamVolleyRequest(String mUrl, String desPath, String destName, AppCallback<Object> callback) {
        super(Method.GET, mUrl, new EL(callback));
        // With caching off, each request fetches the file body again.
        setShouldCache(false);
        mDestDir = desPath;
        mDestName = destName;
        mCallback = callback;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The headers are kept for callers, and the body bytes pass through unchanged.
        responseHeaders = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Static error listener given to the super constructor, because mCallback is not yet assigned
     * when super runs.
     */
    public static class EL implements Response.ErrorListener {

        public AppCallback mCallback;

        public EL(AppCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if(mCallback != null){
                mCallback.onError(error);
            }
        }

    }
}
