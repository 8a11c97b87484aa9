/*
 * Shows the server-rendered preview of the parent letter for one class in a WebView with
 * JavaScript enabled, using a progress bar that follows page loading. The class id comes from the
 * "classId" extra. The page address is built from the main host, that id and the current auth
 * token, which is added as a query parameter. A QQ number can be typed and sent, and in this class
 * the send button only builds confirmation text from the number and shows it in a
 * TellUserResultDialog.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import android.content.Context;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.classmanage.dialogs.TellUserResultDialog;

public class PreviewAParentLetterActivity extends HBaseActivity implements View.OnClickListener  {

    /**
     * getStringExtra replaces this default with null when the extra is missing, and the address
     * then contains the text "null" in place of the id.
     */
    private String classId = "";
    public final static String INTENT_KEY = "classId";
    private Context mContext;
    private WebView mWeb;
    private ProgressBar progressBar;
    private EditText mInputQQ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCtx.getInstance().registActivity(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_preview_a_parent_letter);
        classId = getIntent().getStringExtra(INTENT_KEY);
        mContext = this;
        initView();
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.show_upload_progress);
        findViewById(R.id.preview_a_parent_letter_back).setOnClickListener(this);

        mWeb = (WebView) findViewById(R.id.made_a_parent_letter_webview);
        mInputQQ = (EditText) findViewById(R.id.input_qq_et);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed input is passed on unchecked, so empty input still yields a dialog.
                String inputKey = mInputQQ.getText().toString().trim();
                initTellDialog(inputKey);
            }
        });
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any later progress below 100, for example from a
                // reload, makes it visible again before the new value is set.
                if (newProgress == 100) {
                    // 隐藏进度条
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);

                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Log the address without the auth token
        LogUtils.e("PreviewAParentLetterActivity", AppUrlMaker.getMainHosts() + "/api/v4/classes/" + classId + "/letter_preview");
        mWeb.loadUrl(makeUrl());
    }

    private String makeUrl() {
        // The token is read when the method is called and appended as the auth_token query
        // parameter.
        return AppUrlMaker.getMainHosts() + "/api/v4/classes/" + classId + "/letter_preview" + "?auth_token=" + AppCtx.getInstance().getAuthToken();
    }

    private void initTellDialog(String inputKey) {
        TellUserResultDialog tellDialog = new TellUserResultDialog(mContext);
        String resultInfo = Html.fromHtml("<font size =\"32\" color=\"#333333\">" + getResources().getString(R.string.tell_user_result_dialog_string_one) + "</font>"
                + "<br>" + "<font size =\"32\" color=\"red\">" + inputKey + "@qq.com" + "</font>" + "<br>" +
                "<font size =\"32\" color=\"#333333\">" + getResources().getString(R.string.tell_user_result_dialog_string_end) + "<font>").toString();
        tellDialog.setmResultStr(resultInfo);
        tellDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_a_parent_letter_back:
                finish();
                break;
        }
    }
}
