/*
 * Web page for upgrading the app. The page calls doUpdateApp through the JavaScript bridge named
 * Android. When WiFi is not connected, the activity first asks for confirmation through
 * FlowConsumerDialog. It then starts an APK or patch download chosen by the fileType extra and
 * closes itself. The version URL, file type and version code come from the launching intent.
 */
package com.drametro.swift.teacher.biz.upgrade;

import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.drametro.swift.teacher.app.activities.HWebViewActivity;
import com.drametro.swift.teacher.biz.setting.tools.ApkDownLoad;
import com.drametro.swift.teacher.biz.setting.tools.PatchDownLoad;
import com.drametro.swift.teacher.biz.teach.wificonnecter.WiFiConnecter;

public class UserUpgradeWebActivity extends HWebViewActivity {

    private static final String TAG = "UserUpgradeWebActivity";
    private String mVersionUrl, mFileType, mNewVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent values are read before the bridge is added, so they are set before the page can
        // call doUpdateApp.
        getIntentValues();
        mWebView.addJavascriptInterface(this, "Android");
    }

    /** Called by the page's JavaScript on the WebView's bridge thread: the dialog and the toast need the UI thread. */
    @JavascriptInterface
    public void doUpdateApp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateApp();
            }
        });
    }

    private void updateApp() {
        // On WiFi the download starts at once. Otherwise the user must confirm in the dialog, and
        // cancelling only dismisses it.
        if(WiFiConnecter.isWifiConnected(this)) {
            downloadPackage();
        } else {
            final FlowConsumerDialog dialog = new FlowConsumerDialog(this);
            dialog.setClickListeners(new FlowConsumerDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    downloadPackage();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onCancel() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    private void downloadPackage() {
        ToastUtils.show(this, "开始下载升级文件");
        LogUtils.d(TAG, "mVersionUrl: " + mVersionUrl);
        LogUtils.d(TAG, "mFileType: " + mFileType);
        // "0" selects a full APK download and "1" selects a patch. Any other value starts nothing,
        // but the toast has already shown and the activity still finishes.
        if (mFileType.equals("0")) {
            new ApkDownLoad(getApplicationContext(), mVersionUrl, "宝贝佳-园丁",
                    "版本升级", mNewVersionCode).execute();
        } else if (mFileType.equals("1")) {
            new PatchDownLoad(getApplicationContext(), mVersionUrl, "宝贝佳-园丁",
                    "版本升级", mNewVersionCode).execute();
        }
        this.finish();
    }

    private void getIntentValues() {
        mVersionUrl = getIntent().getStringExtra("versionUrl");
        mFileType = getIntent().getStringExtra("fileType");
        mNewVersionCode = getIntent().getStringExtra("versionCode");
    }

}
