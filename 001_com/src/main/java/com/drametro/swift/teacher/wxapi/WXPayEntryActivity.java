/*
 * Hosts a payment web page in a WebView and lets the page's JavaScript start an Alipay or WeChat
 * payment through methods exposed under the name "Android", then reports the outcome back to the
 * launching activity. The caller passes the page URL and a kindergarten flag through
 * launchActivityForResult, and onCreate loads that URL. Alipay runs on a worker thread, and its
 * result string comes back to the UI thread through MainHandler and onAliPayResult. WeChat results
 * arrive through onNewIntent, which hands the intent to the WeChat API and so to onResp. Every
 * exit, including the back button, goes through a finishWithResult overload that sets RESULT_OK
 * with a trade status and a message extra, then finishes.
 */
package com.drametro.swift.teacher.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WXPayEntryActivity extends HBaseActivity implements IWXAPIEventHandler {
    /**
     * The first two keys are read in onCreate; the last two are written by both finishWithResult
     * overloads for the caller to read.
     */
    public static final String INTENT_EXTRA_PARAM_URL = "url";
    public static final String INTENT_EXTRA_PARAM_IS_KINDERGARTEN = "is_kindergarten";
    public static final String RESULT_INTENT_EXTRA_MESSAGE = "message";
    public static final String RESULT_INTENT_EXTRA_TRADE_STATUS = "tradeStatus";

    /**
     * Message what codes for MainHandler: SDK_PAY_FLAG carries the Alipay result string in obj,
     * and MSG_RELOAD_MAINPAGE asks for the start URL to be loaded again.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int MSG_RELOAD_MAINPAGE = 2;

    /**
     * Assigned only in gotoweixinpay; onNewIntent uses it to route the intent WeChat returns to
     * onResp.
     */
    private IWXAPI mMsgApi;
    /**
     * Values for the tradeStatus result extra; messageForTradeStatus maps each of them to a
     * user-facing text.
     */
    public static final String TRADE_STATUS_CANCEL = "cancel";
    public static final String TRADE_STATUS_FAIL = "fail";
    public static final String TRADE_STATUS_SUCCESS = "success";
    private WebView mWebView;
    private TitleBar mTitleBar;
    private static final String TAG = "WXPayEntryActivity#";

    /**
     * The only values doback accepts for mBackOpt.
     */
    private static final String BACK_OPT_BACK = "back";
    private static final String BACK_OPT_CLOSE = "close";

    /**
     * Starts as close, so back finishes the activity until the page calls doback("back"); after
     * that, performDoingBack walks the WebView history first.
     */
    private String mBackOpt = BACK_OPT_CLOSE;

    /**
     * Start URL from the launching intent, kept so reloadMainPage can return to it; mCurrentUrl is
     * updated on each navigation and page start.
     */
    private String mUrlFrom;
    private String mCurrentUrl;

    private boolean mIsKindergarten;
    private ProgressBar mProgressBar;
    /**
     * The Handler is created while the activity is constructed, so it binds to the main thread's
     * looper, and results posted from the Alipay thread are handled there.
     */
    private MainHandler mHandler = new MainHandler(this);
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the platform rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.ac_pay);
        // buildTitle must run first: the chrome client's title callback and the kindergarten
        // styling below both use mTitleBar.
        buildTitle();

        Log.d(TAG, "doCreate() called with: ");
        mWebView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mEmptyView = findViewById(R.id.emptyView);
        // Tapping the error placeholder reloads the page; onPageFinished hides the placeholder
        // again once a load ends without error.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Exposes this activity as window.Android, so the page can call the four
        // @JavascriptInterface methods: backtoapp, doback, gotoaliapppay and gotoweixinpay.
        mWebView.addJavascriptInterface(this, "Android");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden but keeps that value; the client below checks for it to
                // reset the bar to 0 and show it when the next navigation starts.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the default pay title set in buildTitle.
                mTitleBar.setTitleText(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            // Set by onReceivedError and cleared in onPageStarted, so onPageFinished shows the
            // WebView only when no error arrived for the current load.
            private boolean mIsError;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mProgressBar.getProgress() >= 100) {
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mCurrentUrl = url;
                // Returning false lets this WebView load the URL itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Swaps to the empty view; the WebView stays hidden until a later load finishes
                // with mIsError still false.
                mEmptyView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mIsError = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mProgressBar.getProgress() >= 100) {
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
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
        Intent intent = getIntent();
        mUrlFrom = intent.getStringExtra(INTENT_EXTRA_PARAM_URL);
        mIsKindergarten = intent.getBooleanExtra(INTENT_EXTRA_PARAM_IS_KINDERGARTEN, false);
        // Kindergarten mode recolours the title bar; the status bar colour can only be set from
        // API 21 onward.
        if (mIsKindergarten) {
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.color_homenew_kindergarden_textcolor));
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(Color.BLACK);
            }
        }
        mWebView.loadUrl(mUrlFrom);
    }

    protected void buildTitle() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftIconFontText(R.string.string_icon_font_title_bar_left_back);
        mTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performDoingBack();
            }
        });
        mTitleBar.setTitleText(R.string.string_menu_right_pay);
        mTitleBar.setRightIconFontText(R.string.string_title_icon_font_right_pay);
        mTitleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    /**
     * Runs in the current page, so it reloads whatever page is shown rather than mUrlFrom; both
     * the refresh icon and the empty view use it.
     */
    private void reload() {
        mWebView.loadUrl("javascript:window.location.reload(true)");
    }

    @JavascriptInterface
    public void backtoapp(String args) {
        LtLog.i(TAG, "backto app:" + args);
    }

    @Override
    public void onBackPressed() {
        performDoingBack();
    }

    /**
     * Null or unknown options are ignored, so the previous back mode stays in force.
     */
    @JavascriptInterface
    public void doback(String opt) {
        if (opt != null && (opt.equals(BACK_OPT_BACK) || opt.equals(BACK_OPT_CLOSE))) {
            mBackOpt = opt;
        }
    }

    /**
     * Shared by the title-bar back icon and the system back key. Example: after doback("back") and
     * two page navigations, back returns to the previous page; on the first page canGoBack is
     * false, so the activity finishes as cancelled.
     */
    private void performDoingBack() {
        if (BACK_OPT_BACK.equals(mBackOpt) && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finishWithResult();
        }
    }


    /**
     * Starts without extras, so mUrlFrom is null and the kindergarten flag falls back to false.
     */
    public static void launchActivity(Activity mActivity) {
        if (mActivity != null)
            mActivity.startActivity(new Intent(mActivity, WXPayEntryActivity.class));
    }

    /**
     * The caller receives the trade status and message extras in onActivityResult under
     * requestCode.
     */
    public static void launchActivityForResult(Activity mActivity, String url, int requestCode, boolean isKindergarten) {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, WXPayEntryActivity.class);
            intent.putExtra(INTENT_EXTRA_PARAM_URL, url);
            intent.putExtra(INTENT_EXTRA_PARAM_IS_KINDERGARTEN, isKindergarten);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A null or empty payInfo is ignored. PayTask.pay blocks until the Alipay flow ends, so it
     * runs on a new thread, and the result string is posted to mHandler to be handled on the main
     * thread.
     */
    @JavascriptInterface
    public void gotoaliapppay(String payInfo) {
        if (!TextUtils.isEmpty(payInfo)) {
            final String orderInfo = payInfo;
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(WXPayEntryActivity.this);
                    String result = alipay.pay(orderInfo);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }


    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity alive; once the activity is gone, every pending message is dropped.
     */
    private static class MainHandler extends Handler {
        private WeakReference<WXPayEntryActivity> mActs = null;

        public MainHandler(WXPayEntryActivity act) {
            mActs = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActs != null && mActs.get() != null) {
                WXPayEntryActivity act = mActs.get();
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        act.onAliPayResult(msg);
                    }
                    break;
                    case MSG_RELOAD_MAINPAGE: {
                        act.reloadMainPage();
                    }
                    break;
                }
            } else {
                removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // WeChat returns to this activity with a new intent; handleIntent parses it and calls
        // onReq or onResp on this handler.
        mMsgApi.handleIntent(intent, this);
    }

    @JavascriptInterface
    public void gotoweixinpay(String appid, String partnerId, String prepayId, String packageName, String nonceStr, String timeStamp, String sign) {
        System.out.println("---调用了 llllll---- " + sign + "|pn : " + packageName + "|apId: " + appid + "|paID:" + partnerId + "|ns: " + nonceStr);
        PayReq req = new com.tencent.mm.sdk.modelpay.PayReq();
        mMsgApi = WXAPIFactory.createWXAPI(this, null);
        if (mMsgApi.isWXAppInstalled() && mMsgApi.isWXAppSupportAPI()) {
            mMsgApi.registerApp(appid);
            req.appId = appid;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.packageValue = packageName;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            req.sign = sign;
            System.out.println("---调用了 llllll---- req.:" + req.sign);
            mMsgApi.sendReq(req);
        } else {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("您尚未安装微信，是否现在下载安装？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://weixin.qq.com/m"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(MSG_RELOAD_MAINPAGE);
                }
            }).show();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Maps errCode to a trade status: ERR_OK gives success, ERR_USER_CANCEL gives cancel, and
     * every other code, ERR_COMM included, stays fail. The matching message is toasted and
     * returned to the caller.
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        int type = resp.getType();
        if (type == 5) {//微信支付
            String tradeStatus = TRADE_STATUS_FAIL;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                tradeStatus = TRADE_STATUS_SUCCESS;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                tradeStatus = TRADE_STATUS_FAIL;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                tradeStatus = TRADE_STATUS_CANCEL;
            }
            String message = messageForTradeStatus(tradeStatus);
            if (message != null) {
                ToastUtils.show(this, message);
            }
            finishWithResult(tradeStatus, message);
        } else {
            // Any other response type finishes as cancelled.
            finishWithResult();
        }
    }

    /**
     * RESULT_OK is set even for fail or cancel, so the caller must read the tradeStatus extra to
     * learn the outcome.
     */
    private void finishWithResult(String tradeStatus, String message) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_INTENT_EXTRA_TRADE_STATUS, tradeStatus);
        intent.putExtra(RESULT_INTENT_EXTRA_MESSAGE, message);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Used by back navigation and by non-pay WeChat responses; it always reports cancel with the
     * 用户取消 message.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_INTENT_EXTRA_TRADE_STATUS, TRADE_STATUS_CANCEL);
        intent.putExtra(RESULT_INTENT_EXTRA_MESSAGE, messageForTradeStatus(TRADE_STATUS_CANCEL));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void reloadMainPage() {
        mWebView.loadUrl(mUrlFrom);
    }

    /**
     * Never returns null, because the default branch covers unknown statuses; a null tradeStatus
     * would throw from the string switch.
     */
    private String messageForTradeStatus(String tradeStatus) {
        String message;
        switch (tradeStatus) {
            case TRADE_STATUS_SUCCESS:
                message = "交费成功";
                break;
            case TRADE_STATUS_CANCEL:
                message = "用户取消";
                break;
            case TRADE_STATUS_FAIL:
                message = "支付出现异常，请稍后重试";
                break;
            default:
                message = "支付出现异常，请稍后重试";
        }
        return message;
    }

    /**
     * AliPayResult parses the raw SDK string. Any status other than the three checked below,
     * including a null one, ends as fail. Example: "6001" sets cancel, so the user sees 用户取消 as a
     * toast and the caller gets tradeStatus cancel.
     */
    private void onAliPayResult(Message msg) {
        AliPayResult payResult = new AliPayResult((String) msg.obj);
        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
        String resultStatus = payResult.getResultStatus();
        // Default for every status not matched below.
        String tradeStatus = TRADE_STATUS_FAIL;
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            tradeStatus = TRADE_STATUS_SUCCESS;
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 判断resultStatus 为非“9000”则代表可能支付失败
            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            tradeStatus = TRADE_STATUS_SUCCESS;
        } else if (TextUtils.equals(resultStatus, "6001")) {// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
            // “6001”代表该笔交易取消
            tradeStatus = TRADE_STATUS_CANCEL;
        }
        String resultMsg = messageForTradeStatus(tradeStatus);
        if (resultMsg != null) {
            ToastUtils.show(this, resultMsg);
        }
        finishWithResult(tradeStatus, resultMsg);
    }
}
