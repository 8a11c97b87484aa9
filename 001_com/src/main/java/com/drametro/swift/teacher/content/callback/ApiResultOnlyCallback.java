/*
 * Checks only the "result" object of a JSON response: status 0 calls success(), and a missing
 * result, a nonzero status or a parse failure calls error().
 */
package com.drametro.swift.teacher.content.callback;

import android.drametro.core.content.HAppCallback;

import com.android.volley.VolleyError;
import com.drametro.swift.teacher.net.InvalidStatusError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResultOnlyCallback extends HAppCallback<String> {

    @Override
    public void callback(String t) {
        if (t != null && !t.isEmpty()) {
            try {
                JSONObject finalObj = new JSONObject(t);
                JSONObject resultObj = finalObj.optJSONObject("result");
                if (resultObj == null) {
                    error(new VolleyError(t));
                } else {
                    // A missing status reads as 0 and is treated as success.
                    int status = resultObj.optInt("status");
                    if (status != 0) {
                        error(new InvalidStatusError(status));
                    } else {
                        success();
                    }
                }
            } catch (JSONException e) {
                error(e);
            }
        } else {
            error(new VolleyError(t));
        }
    }

    public abstract void success();
}
