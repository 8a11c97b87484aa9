package com.drametro.swift.teacher.biz.classmanage.activities;

import android.app.Activity;
import android.content.Intent;

import com.drametro.swift.teacher.app.activities.HWebViewActivity;

public class KindergartenWebActivity extends HWebViewActivity {
    /**
     * 打开幼儿园网页
     * @param act 父activity
     */
    public static void launch(Activity act, String url){
        Intent intent = new Intent(act,KindergartenWebActivity.class);
        intent.putExtra("url",url);
        act.startActivity(intent);
    }
    private String mPausedUrl;

    @Override
    protected void onPause() {
        super.onPause();
        // Replacing the page on pause stops its scripts and media while the screen is hidden. The
        // page shown before is reloaded on resume.
        mPausedUrl = mWebView.getUrl();
        mWebView.loadUrl("about:blank");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPausedUrl != null) {
            mWebView.loadUrl(mPausedUrl);
            mPausedUrl = null;
        }
    }
}
