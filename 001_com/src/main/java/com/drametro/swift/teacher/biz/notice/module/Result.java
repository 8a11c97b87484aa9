/*
 * Reads the status code from a reply shaped like {"result":{"status":n}}; the status and msg
 * fields are a plain holder that the parser does not fill.
 */
package com.drametro.swift.teacher.biz.notice.module;

import android.drametro.core.common.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Result implements Serializable {
    private static String TAG = Result.class.getSimpleName();
    private static String RESULT = "result";
    private static String STATUS = "status";
    private static String MSG = "msg";

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns -1 when the text is not a JSON object or has no "result" object, and 0 when "result"
     * lacks a numeric status. Examples: {"result":{"status":2}} gives 2, {"result":{}} gives 0,
     * and {} gives -1.
     */
    public static int getResultStatus(String result) {
        LogUtils.d(TAG, result);
        int statusResult = -1;
        JSONObject json = null;
        JSONObject resultJson = null;

        try {
            json = new JSONObject(result);

            if (json != null) {
                resultJson = json.optJSONObject(RESULT);
                if (resultJson != null) {
                    statusResult = resultJson.optInt(STATUS);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "getResultStatus ", e);
        }

        return statusResult;
    }
}
