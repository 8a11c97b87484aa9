/*
 * Web-based home page for principals, built on the shared web view activity. onCreate exposes
 * WeChat and QQ share bridges to the page's JavaScript and remembers the starting URL. Navigation
 * to the charge-choice URL is diverted to WXPayEntryActivity for a result, and on return the
 * starting URL is reloaded with the trade status and message appended. Every other activity result
 * goes to the Tencent SDK, which reports QQ share outcomes through the IUiListener methods; each
 * outcome shows a toast and deletes the temporary share image.
 */
package com.drametro.swift.teacher.biz.kindergarten.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HWebViewActivity;
import com.drametro.swift.teacher.common.qqapi.JS_QQShareInterface;
import com.drametro.swift.teacher.common.utils.PackageUtils;
import com.drametro.swift.teacher.wxapi.JS_WxShareInterface;
import com.drametro.swift.teacher.wxapi.WXPayEntryActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * 园长版首页
 */
public final class PrincipalHomeWebActivity extends HWebViewActivity implements IUiListener {
    /**
     * Marks results from the payment screen so they are kept apart from the QQ share results that
     * arrive through the same onActivityResult.
     */
    private static final int PAY_REQUEST_CODE = 1000;

    private String mInitUrl;

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.top_linear_integral).setBackgroundResource(R.color.color_homenew_kindergarden_textcolor);
        mWebView.addJavascriptInterface(new JS_WxShareInterface(this), "Android_WeixinShare");
        mWebView.addJavascriptInterface(new JS_QQShareInterface(this), "Android_QQShare");
        // Captured once after the parent's setup so payment reloads build on the first URL, not on
        // wherever the page has navigated since.
        mInitUrl = mCurrentUrl;
    }

    public static void launch(Activity act) {
        Class<PrincipalHomeWebActivity> c = PrincipalHomeWebActivity.class;
        String versionName = PackageUtils.getVersionName(act);
        // Builds the home URL from the main host with the auth token, app version and the fixed
        // app_type and os parameters.
        String url = AppUrlMaker.getMainHosts() + "/h5/headmaster/home?auth_token=" + AppCtx.getInstance().getAuthToken() + "&app_ver=" + versionName + "&app_type=teacher&os=Android";
        doLaunch(act, c, url);
    }

    public static void launch(Activity act, String url) {
        doLaunch(act, PrincipalHomeWebActivity.class, url);
    }

    public static void HBaseLaunch(Activity act, String url, int reqCode) {
        doLaunchForResult(act, PrincipalHomeWebActivity.class, url, reqCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAY_REQUEST_CODE) {
            if (null == data) {
                // Without an Intent there is no status to report, so the page is not reloaded.
                return;
            }
            String tradeStatus = data.getStringExtra("tradeStatus");
            String message = data.getStringExtra("message");
            if (null == message) {
                message = "";
            }
            // Appends with "&", so the start URL must already hold a query, as the one built by
            // launch(Activity) does; both values are encoded, so message "paid ok" becomes
            // msg=paid%20ok.
            String newUrl = mInitUrl + "&trade_status=" + Uri.encode(tradeStatus) + "&msg=" + Uri.encode(message);
            mWebView.loadUrl(newUrl);
        } else {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = true;
        // Returning true marks the charge-choice URL as handled here so the page does not load it;
        // false lets the web view load any other URL.
        if (url.contains("headmaster/charge/choice?")) {
            WXPayEntryActivity.launchActivityForResult(this, url, PAY_REQUEST_CODE, true);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onComplete(Object response) {
        String shareSuccess = this.getResources().getString(R.string.qq_share_success);
        Toast.makeText(this, shareSuccess, Toast.LENGTH_SHORT).show();
        LogUtils.i("QQShare", "onComplete: " + response.toString());
        // The same cleanup runs on complete, error and cancel so the share image does not remain
        // in the temp folder.
        deleteQQShareTempImg();
    }

    @Override
    public void onError(UiError uiError) {
        String shareFailure = this.getResources().getString(R.string.qq_share_failure);
        Toast.makeText(this, shareFailure, Toast.LENGTH_SHORT).show();
        deleteQQShareTempImg();
        LogUtils.i("QQShare", "onError: errorCode=" + uiError.errorCode + "**errorDetail" + uiError.errorDetail + "**errorMessage=" + uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        String shareCancel = this.getResources().getString(R.string.qq_share_cancel);
        Toast.makeText(this, shareCancel, Toast.LENGTH_SHORT).show();
        deleteQQShareTempImg();
    }

    private void deleteQQShareTempImg() {
        File file = new File(AppCtx.getInstance().getDefaultTempPath() + File.separator + "shareIcon.png");
        // Deletes only if the file is present, so calling it when no image was written does
        // nothing.
        if (file.exists()) {
            file.delete();
        }
    }
}
