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
    @Override
    protected void onPause() {
        super.onPause();
        // Replacing the page on pause stops its scripts and media while the screen is hidden. The
        // original page is not reloaded on resume.
        mWebView.loadUrl("about:blank");
    }
}
