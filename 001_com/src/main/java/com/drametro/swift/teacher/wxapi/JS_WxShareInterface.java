/*
 * Lets a WebView's JavaScript call weixinShare, which forwards app_id and the share JSON to
 * WXEntryActivity.WXlaunchActivity using the activity given at construction; a null activity
 * throws at once.
 */
package com.drametro.swift.teacher.wxapi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JS_WxShareInterface {
    private Activity mAct;

    public JS_WxShareInterface(Activity act) {
        this.mAct = act;
        if (null == this.mAct) {
            throw new NullPointerException("js activity is null");
        }
    }

    @JavascriptInterface
    public void weixinShare(final String app_id, final String share_json) {
        WXEntryActivity.WXlaunchActivity(mAct, app_id, share_json);
    }
}
