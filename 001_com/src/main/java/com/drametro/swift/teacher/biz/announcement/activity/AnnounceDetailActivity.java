/*
 * Shows one announcement web page from a URL passed in the launching intent, with a progress bar
 * and a title-bar button that stops or reloads the page. onCreate reads the URL, sets up the
 * WebView, and then wires the title bar, in that order. The int status field is shared between two
 * sets of code. The WebViewClient callbacks set it to 0 when a page starts and to 1 when it
 * finishes. The right-button handler reads it to choose between stop and reload, then flips it
 * itself.
 */
package com.drametro.swift.teacher.biz.announcement.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.content.ut.UT;

public class AnnounceDetailActivity extends HBaseActivity {
    private WebView mWebView;
    private ProgressBar progressBar;
    private String url;
    public TitleBar titleBar;
    /**
     * 0 means a page is loading, and 1 means loading has finished or was stopped. The right
     * button's action depends on this value.
     */
    public int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_announce_detail);
        // Must run before findViews, which loads and configures the WebView only when the URL read
        // here is non-empty.
        getIntentValue();
        findViews();
        setViews();
    }

    private void setViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        buildTitle(titleBar);
    }

    /**
     * Stores the bar in the titleBar field so the page callbacks can change its right icon. It
     * then sets the heading text and back action and installs the stop/reload toggle.
     */
    protected boolean buildTitle(TitleBar titleBar) {
        this.titleBar = titleBar;
        titleBar.setTitleText("公告详情");
        titleBar.enableBackFinish(this);
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View v) {
                LogUtils.e("abc", "-----------------" + status);
                // Example: tapping while a page loads (status 0) stops it and sets status to 1, so
                // the next tap reloads and sets status back to 0. Any other value does nothing.
                switch (status) {
                    case 0:
                        status = 1;
                        mWebView.stopLoading();
                        break;
                    case 1:
                        status = 0;
                        mWebView.reload();
                        break;
                }
            }
        });
        return true;
    }



    public void getIntentValue() {
        url = getIntent().getStringExtra("url");
    }

    private void findViews() {
        progressBar = (ProgressBar) findViewById(R.id.show_upload_progress);
        mWebView = (WebView) findViewById(R.id.announce_webview);
        // With a null or empty URL, nothing is loaded and no clients are attached, which leaves
        // the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                    super.onPageStarted(view, url, bitmap);
                    status = 0;
                    titleBar.setRightIconFontText(R.string.string_icon_announcedetail_right_refresh);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    status = 1;
                    titleBar.setRightIconFontText(R.string.string_icon_announcedetail_right_refresh);
                }
            });


            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress runs from 0 to 100. At 100 the bar is hidden. Below 100 the bar is
                    // shown again if it was hidden and set to the new value, so each new load or
                    // reload brings it back.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    } else {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                        }
                        progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }

    /**
     * The URL is stored under the "url" key, the same key getIntentValue reads.
     */
    public static void launchActivity(Activity act, String url) {
        Intent intent = new Intent(act, AnnounceDetailActivity.class);
        intent.putExtra("url", url);
        act.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UT.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UT.onPause(this);
    }
}
