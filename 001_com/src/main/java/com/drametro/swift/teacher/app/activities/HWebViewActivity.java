/*
 * Shows one web page whose URL comes from the launching Intent's "url" extra, with a title bar, a
 * progress bar and an empty view that replaces the WebView when there is no URL, no connection or
 * a load error. initView wires a chrome client for progress and title and a view client that
 * tracks errors and the current URL, then loads the page; Retry, refresh and back all work from
 * mCurrentUrl and mBackOpt. Page script reaches doback and doClose through the "Android" interface
 * to choose whether back walks page history or closes the screen. Subclasses can take over
 * navigation by overriding shouldOverrideUrlLoading and start themselves through doLaunch or
 * doLaunchForResult.
 */
package com.drametro.swift.teacher.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class HWebViewActivity extends HBaseActivity implements View.OnClickListener {

    private static final String TAG = "HWebViewActivity";

    private TypefaceTextView mBack; // 后退
    private TypefaceTextView mRefresh;
    private TextView mTitle; // 标题
    private ProgressBar mProgressBar; // 进度条

    /**
     * URL of the last navigation the WebView accepted or started, so reload() repeats the current
     * page rather than the launch URL.
     */
    protected String mCurrentUrl;

    protected WebView mWebView;

    private LinearLayout mBottomLinear;

    protected static final String KEY_URL = "url";

    protected static final String BACK_OPT_BACK = "back";

    protected static final String BACK_OPT_CLOSE = "close";

    /**
     * Decides what back does: "back" steps through WebView history when it can, "close" (the
     * default) finishes at once; setOpt accepts only these two values.
     */
    protected String mBackOpt = BACK_OPT_CLOSE;

    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_integral_new);
        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initView() {
        mTitle = (TextView) findViewById(R.id.integral_title);
        mBack = (TypefaceTextView) findViewById(R.id.integral_title_back);
        mWebView = (WebView) findViewById(R.id.integral_new_web);
        mProgressBar = (ProgressBar) findViewById(R.id.show_upload_progress);
        mBottomLinear = (LinearLayout) findViewById(R.id.hweb_bottom_linear);

        mEmptyView = findViewById(R.id.emptyView);
        Button btnRetry = (Button) findViewById(R.id.btn_Retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        mRefresh = (TypefaceTextView) findViewById(R.id.integral_title_refresh);
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        mBack.setOnClickListener(this);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods (doback, doClose) to page script as
        // window.Android; methods without the annotation stay unreachable from script.
        mWebView.addJavascriptInterface(this, "Android");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar hides; any lower value makes it visible again, so the bar returns
                // for every new load.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            // Set by onReceivedError and cleared in onPageStarted, so onPageFinished reveals the
            // WebView only when the current load had no error.
            private boolean mIsError;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.d(TAG, "shouldOverrideUrlLoading()");
                // A subclass returning true consumes the URL: the WebView does not load it and
                // mCurrentUrl stays unchanged.
                boolean shouldLoading = HWebViewActivity.this.shouldOverrideUrlLoading(view, url);
                if (shouldLoading) {
                    return true;
                }

                // A bar left at 100 by the previous page is reset to 0 so progress for this
                // navigation starts from empty.
                if (mProgressBar.getProgress() >= 100) {
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                mCurrentUrl = url;

                // false lets the WebView load the URL itself.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The empty view stays until a later load finishes without an error.
                mEmptyView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mIsError = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "shouldOverrideUrlLoading()");
                super.onPageStarted(view, url, favicon);
                if (mProgressBar.getProgress() >= 100) {
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                // Cleared here so an error from an earlier page does not keep the empty view
                // showing after a good load.
                mIsError = false;
                mCurrentUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!mIsError) {
                    mEmptyView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });

        mCurrentUrl = makeUrl();
        // With no URL extra or no connection nothing is loaded; with a null URL, Retry and refresh
        // do nothing later either.
        if (mCurrentUrl == null || !ConnectionUtils.isConnected(this)) {
            mEmptyView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            mWebView.loadUrl(mCurrentUrl);
        }
    }


    public LinearLayout getBottomLinear() {
        return mBottomLinear;
    }

    public TypefaceTextView getBackBtn() {
        return mBack;
    }


    /**
     * Hook for subclasses: return true to stop the WebView from loading url; the default lets
     * every URL load.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    private String makeUrl() {
        return getIntent().getStringExtra(KEY_URL);
    }

    private void reload() {
        // A null URL makes this a no-op; when offline a toast is shown instead of loading.
        if (mCurrentUrl != null) {
            if (ConnectionUtils.isConnected(this)) {
                mWebView.loadUrl(mCurrentUrl);
            } else {
                ToastUtils.show(this, "网络尚未打开，请检查网络设置");
            }
        }
    }

    /**
     * The cls parameter lets a subclass start itself with the same "url" extra that makeUrl reads.
     */
    protected static void doLaunch(Activity act, Class<? extends Activity> cls, String url) {
        Intent intent = new Intent(act, cls);
        intent.putExtra(KEY_URL, url);
        act.startActivity(intent);
    }

    protected static void doLaunchForResult(Activity act, Class<? extends Activity> cls, String url, int rq) {
        Intent intent = new Intent(act, cls);
        intent.putExtra(KEY_URL, url);
        act.startActivityForResult(intent, rq);
    }

    public static void HBaseLaunch(Activity act, String url) {
        doLaunch(act, HWebViewActivity.class, url);
    }

    public static void HBaseLaunch(Activity act, String url, int rq) {
        doLaunchForResult(act, HWebViewActivity.class, url, rq);
    }

    @JavascriptInterface
    public void doback(final String opt) {
        setOpt(opt);
    }

    @JavascriptInterface
    public void doClose(final String opt) {
        close(opt);
    }

    protected void close(final String opt) {
        // Only "close" finishes the activity; any other value is ignored.
        if (opt.equals(BACK_OPT_CLOSE)) {
            finish();
        }
    }

    protected void setOpt(String opt) {
        if (opt == null) {
            return;
        }

        if (opt.equals(BACK_OPT_BACK) || opt.equals(BACK_OPT_CLOSE)) {
            mBackOpt = opt;
        }
    }

    /**
     * Example: in "back" mode on the third page, back goes to the second page; on the first page,
     * or in "close" mode, the activity finishes.
     */
    private void performDoingBack() {
        boolean isBack = (BACK_OPT_BACK.equals(mBackOpt));
        if (isBack && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rule as the title back button.
        performDoingBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.integral_title_back:
                performDoingBack();
                break;
        }

    }
}
