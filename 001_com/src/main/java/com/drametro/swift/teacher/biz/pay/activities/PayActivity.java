/*
 * Shows a server-hosted payment page in a WebView and connects it to native payment and
 * navigation. The first load goes to a detail URL built from the auth token and app version. Any
 * link whose URL contains "/payment/class/choice" is not loaded in the WebView; it is handed to
 * WXPayEntryActivity for a result, and the result is sent back to the page as a fresh detail-URL
 * load with trade_status and msg parameters. Page script calls doback through the "Android" bridge
 * to choose what back does: step back in WebView history or close the screen. Load errors swap the
 * WebView for an empty view, and its retry button reloads the last started URL.
 */
package com.drametro.swift.teacher.biz.pay.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.common.utils.PackageUtils;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.wxapi.WXPayEntryActivity;

import java.util.HashMap;

public class PayActivity extends HBaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mEmptyView;

    private static final String TAG = "PayActivity#";

    /**
     * URL of the page most recently started. It is set to makeUrl() before the first load and
     * updated in onPageStarted. reload() loads it again.
     */
    private String mCurrentUrl;

    /**
     * Passed to WXPayEntryActivity when a choice URL is intercepted, and matched in
     * onActivityResult to rebuild the page with the payment outcome.
     */
    public static final int PAY_REQUEST_CODE = 1000;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the platform
        // throws, so this call has to stay ahead of the next line.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_pay);

        TitleBar titleBar = (TitleBar) this.findViewById(R.id.titleBar);
        titleBar.setLeftIconFontText(R.string.string_icon_font_title_bar_left_back);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performDoingBack();
            }
        });
        titleBar.setTitleText(R.string.string_menu_right_pay);
        titleBar.setRightIconFontText(R.string.string_title_icon_font_right_pay);
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        Log.d(TAG, "doCreate() called with: ");
        mWebView = (WebView) this.findViewById(R.id.webView);
        mProgressBar = (ProgressBar) this.findViewById(R.id.progressbar);
        mEmptyView = this.findViewById(R.id.emptyView);
        Button btnRetry = (Button) this.findViewById(R.id.btn_Retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page script can now call the @JavascriptInterface methods of this activity (backtoapp
        // and doback) through the global object "Android".
        mWebView.addJavascriptInterface(this, "Android");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides when loading reaches 100. shouldOverrideUrlLoading and
                // onPageStarted set it back to 0 and show it for the next load.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            // Set by onReceivedError and cleared at each page start. onPageFinished reads it so a
            // failed load does not bring the WebView back over the empty view.
            private boolean mIsError;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (mProgressBar.getProgress() >= 100) {
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                // A substring match, so the path can appear anywhere in the URL, query included.
                // Returning true stops the WebView from loading it; the page changes only when the
                // payment result comes back.
                if (url.contains("/payment/class/choice")) {
                    WXPayEntryActivity.launchActivityForResult(PayActivity.this, url, PAY_REQUEST_CODE,
                            false);
                    return true;
                }
                return false;// hand over system
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                mEmptyView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mIsError = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted() called with: "
                        + "view = [" + view + "], url = [" + url + "], favicon = [" + favicon + "]");
                mCurrentUrl = url;
                // Same reset as in shouldOverrideUrlLoading, so each started page runs the bar
                // from 0 again, including loads begun with loadUrl.
                if (mProgressBar.getProgress() >= 100) {
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                // Each new load starts out as successful, so a retry after an error can restore
                // the WebView when it finishes.
                mIsError = false;

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After an error the empty view stays up until a later page finishes without one.
                if (!mIsError) {
                    mEmptyView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });
        mCurrentUrl = makeUrl();
        mWebView.loadUrl(mCurrentUrl);
    }

    private void reload() {
        // Without a URL this does nothing. When offline it only shows a toast, and the current
        // views stay as they are.
        if (mCurrentUrl != null) {
            if (ConnectionUtils.isConnected(this)) {
                mWebView.loadUrl(mCurrentUrl);
            } else {
                ToastUtils.show(this, "网络尚未打开，请检查网络设置");
            }
        }
    }

    /**
     * The host, token and version name are joined in as returned. With version "3.1" the URL ends
     * "&noheader=1&app_ver=3.1&app_type=teacher&os=Android".
     */
    private String makeUrl() {
        String appVersionName = PackageUtils.getVersionName(this);
        return AppUrlMaker.DEBUG_HOST() + "/api/v4/payment/class/detail?auth_token="
                + AppCtx.getInstance().getAuthToken()
                + "&noheader=1&app_ver=" + appVersionName + "&app_type=teacher&os=Android";
    }

    @JavascriptInterface
    public void backtoapp(String s) {
        // Only logs the string passed in from the page.
        LtLog.i(TAG, "backto app:" + s);
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same page-selected option as the title-bar back icon.
        performDoingBack();
    }

    @JavascriptInterface
    public void doback(String backOpt) {
        // A null value, or anything other than "back" or "close", is ignored and keeps the
        // previous option.
        if (backOpt != null) {
            if (backOpt.equals(BACK_OPT_BACK) || backOpt.equals(BACK_OPT_CLOSE)) {
                mBackOpt = backOpt;
            }
        }
    }

    private static final String BACK_OPT_CLOSE = "close";

    private static final String BACK_OPT_BACK = "back";

    /**
     * Starts as "close", so back finishes the activity until the page calls doback("back").
     */
    private String mBackOpt = BACK_OPT_CLOSE;

    private void performDoingBack() {
        if (BACK_OPT_BACK.equals(mBackOpt)) {
            // In "back" mode with no WebView history, nothing happens and the activity stays open.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else if (BACK_OPT_CLOSE.equals(mBackOpt)) {
            UT.event(PayActivity.this, "home_charge_back", new HashMap<String, String>());
            PayActivity.this.finish();
        }
    }

    public static void launchActivity(Activity mActivity) {
        // A null activity starts nothing.
        if (null != mActivity) {
            Intent intent = new Intent(mActivity, PayActivity.class);
            mActivity.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PAY_REQUEST_CODE:
                // Without result data, such as when the payment screen returns none, the status is
                // null and the message falls back to "".
                String tradeStatus = data == null ? null : data.getStringExtra("tradeStatus");
                String message = data == null ? null : data.getStringExtra("message");
                if (message == null) {
                    message = "";
                }
                // A fresh detail URL is used rather than mCurrentUrl. The new load passes through
                // onPageStarted and becomes the URL that retry reloads.
                String url = makeUrl();
                mWebView.loadUrl(url
                        + "&trade_status=" + tradeStatus
                        + "&msg=" + Uri.encode(message));
                break;
            default:
                break;
        }
    }
}
