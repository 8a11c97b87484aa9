/*
 * Parses a JSON response envelope and delivers its "data" object to result() only when "result" is
 * an object whose status is 0 and "data" is an object. Every other outcome goes to error(): a
 * missing "result", a nonzero status, a missing "data", or unparsable text.
 */
package com.drametro.swift.teacher.content.callback;

import android.drametro.core.content.HAppCallback;
import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.drametro.swift.teacher.net.EmptyResultError;
import com.drametro.swift.teacher.net.InvalidStatusError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个callback获取数据的get方法，只是暴露了内部data到外层，根据获得的动作，进行数据的处理
 */
public abstract class ApiJsonCallback extends HAppCallback<String> {

    @Override
    public void callback(String t) {
        // Null or empty text is reported as a VolleyError carrying the raw text.
        if (t != null && !t.isEmpty()) {
            try {
                JSONObject finalObj = new JSONObject(t);
                JSONObject resultObj = finalObj.optJSONObject("result");
                JSONObject dataObj = finalObj.optJSONObject("data");
                if (resultObj == null) {
                    error(new VolleyError(t));
                } else {
                    // optInt yields 0 when status is absent, so a result without a status counts
                    // as success.
                    int status = resultObj.optInt("status");
                    if (status != 0) {
                        error(new InvalidStatusError(status));
                    } else {
                        if (dataObj == null) {
                            error(new EmptyResultError());
                        } else {
                            result(dataObj);
                        }
                    }
                }
            } catch (JSONException e) {
                error(e);
            }
        } else {
            error(new VolleyError(t));
        }
    }

    public abstract void result(@NonNull JSONObject data);
}
