/*
 * Shows the service agreement page in a WebView under a title bar whose back action finishes the
 * screen. The page is opened with a plain startActivity call.
 */
package com.drametro.swift.teacher.biz.setting.activitys;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;

public class ServiceAgreementActivity extends HBaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android refuses feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_serviceagreement);

        findViews();
        setViews();
    }

    private void setViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        buildTitle(titleBar);
    }

    protected void buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("服务协议");
        titleBar.enableBackFinish(this);
    }

    private void findViews() {
        webView = (WebView) findViewById(R.id.show_service_web);
        // The address comes from AppUrlMaker.getSettingProtocolUrl, the same one SettingActivity
        // opens in HWebViewActivity.
        webView.loadUrl(AppUrlMaker.getSettingProtocolUrl());
        webView.getSettings().setJavaScriptEnabled(true);

    }

    public static void launchActivity(Activity act) {
        final Intent intent = new Intent(act, ServiceAgreementActivity.class);
        act.startActivity(intent);
    }
}
