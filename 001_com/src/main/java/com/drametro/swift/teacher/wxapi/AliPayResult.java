/*
 * Splits the answer on ';' and keeps the resultStatus and result values; memo and any other parts
 * are ignored, and an empty answer leaves both null.
 */
package com.drametro.swift.teacher.wxapi;

import android.text.TextUtils;

/**
 * Alipay's answer to a payment, as PayTask.pay returns it: resultStatus={..};memo={..};result={..}.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // Tested before "result", because that prefix also matches resultStatus parts.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part);
            } else if (part.startsWith("result")) {
                result = valueOf(part);
            }
        }
    }

    private static String valueOf(String part) {
        // Takes the text between the first '={' and the last '}', e.g. "result={ok}" gives "ok";
        // without '={' start is 1, and the result is "".
        int start = part.indexOf("={") + 2;
        int end = part.lastIndexOf("}");
        return start < 2 || end < start ? "" : part.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
