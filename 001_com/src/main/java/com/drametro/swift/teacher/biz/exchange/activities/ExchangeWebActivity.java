/*
 * WebView screen for exchange pages. It adds a JavaScript bridge named "Android_WeixinShare" for
 * WeChat sharing and is always opened for a result with a URL and a request code.
 */
package com.drametro.swift.teacher.biz.exchange.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.drametro.swift.teacher.app.activities.HWebViewActivity;
import com.drametro.swift.teacher.wxapi.JS_WxShareInterface;

/**
 * 兑换的 WEB 展示
 */
public class ExchangeWebActivity extends HWebViewActivity{


    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge is added after super.onCreate, which is where the inherited mWebView gets
        // used.
        mWebView.addJavascriptInterface(new JS_WxShareInterface(this), "Android_WeixinShare");
    }

    public static void launch(Activity act, String url, int rq ) {
        doLaunchForResult(act, ExchangeWebActivity.class, url, rq);
    }
}
