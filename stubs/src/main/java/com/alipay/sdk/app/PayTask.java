/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), whose served versions lack pay(String).
 * There is no Alipay here to pay with: every order answers unpaid, as when the user leaves the cashier
 * (resultStatus 6001), in the SDK's result format resultStatus={..};memo={..};result={..}.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String STATUS_USER_CANCEL = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={" + STATUS_USER_CANCEL + "};memo={order not paid};result={}";
    }
}
