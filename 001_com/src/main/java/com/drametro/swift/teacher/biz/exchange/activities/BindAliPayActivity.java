/*
 * Lets the user enter an Alipay account and name, posts both to the bind endpoint and hands them
 * back to the caller. A caller may pass the current values to pre-fill the fields; "undefined"
 * counts as no value. Pressing done disables the button, checks that neither field is empty, shows
 * a loading dialog and posts the request. A successful post re-syncs the account info and then
 * returns RESULT_OK carrying the entered values. A failed post shows a toast and enables the
 * button again.
 */
package com.drametro.swift.teacher.biz.exchange.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiResultOnlyCallback;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

public class BindAliPayActivity extends HBaseActivity {

    /**
     * These keys carry the old values into the screen and also the new values back out in the
     * result intent.
     */
    public static final String INTENT_KEY_ALIPAY_ACCOUNT = "intent_key_alipay_account";
    public static final String INTENT_KEY_ALIPAY_NAME = "intent_key_alipay_name";
    /**
     * Boolean result extra that is set to true when the bind succeeded but the account re-sync
     * failed. The caller still receives RESULT_OK in that case.
     */
    public static final String INTENT_KEY_SYNC_FAIL = "INTENT_KEY_SYNC_FAIL";

    private EditText mInputAccountNum;
    private EditText mInputName;

    /**
     * Either old value may be null, and the matching field then stays empty. Nothing happens when
     * act is null.
     */
    public static void launchForResult(Activity act, int requestCode, String oldAccount, String oldName) {
        if (act != null) {
            Intent intent = new Intent(act, BindAliPayActivity.class);
            intent.putExtra(INTENT_KEY_ALIPAY_ACCOUNT, oldAccount);
            intent.putExtra(INTENT_KEY_ALIPAY_NAME, oldName);

            act.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens the screen with no values to pre-fill.
     */
    public static void launchForResult(Activity act, int requestCode) {
        if (act != null) {
            Intent intent = new Intent(act, BindAliPayActivity.class);
            act.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_bind_alipay);

        // initViews must run before setViews because setViews writes into the EditText fields that
        // initViews looks up.
        initViews();
        setViews();
    }

    private void initViews() {
        mInputAccountNum = (EditText) findViewById(R.id.edit_account);
        mInputName = (EditText) findViewById(R.id.edit_name);


        // The touch listeners only log an analytics event on ACTION_DOWN. They return false so the
        // EditText still handles focus and the keyboard as usual.
        mInputAccountNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UT.event(BindAliPayActivity.this, "person_bind_alipay_account_edit_touch", new HashMap<String, String>());
                }
                return false;
            }
        });
        mInputName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UT.event(BindAliPayActivity.this, "person_bind_alipay_name_edit_touch", new HashMap<String, String>());
                }
                return false;
            }
        });
    }

    private void setViews() {
        /*回填旧的支付宝账号和姓名，"undefined" 视为未设置*/
        String oldAccount = getIntent().getStringExtra(INTENT_KEY_ALIPAY_ACCOUNT);
        if (!TextUtils.isEmpty(oldAccount)) {
            if ("undefined".equals(oldAccount)) {
                mInputAccountNum.setText("");
                // The cursor is placed at the end of any pre-filled account text, or at 0 when the
                // field is cleared.
                mInputAccountNum.setSelection(0);
            } else {
                mInputAccountNum.setText(oldAccount);
                mInputAccountNum.setSelection(oldAccount.length());
            }
        }

        String oldName = getIntent().getStringExtra(INTENT_KEY_ALIPAY_NAME);
        if (!TextUtils.isEmpty(oldName)) {
            if ("undefined".equals(oldName)) {
                mInputName.setText("");
            } else {
                mInputName.setText(oldName);

            }
        }
    }

    /**
     * Routes clicks by view id: back closes the screen, and done starts the bind.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_btn_back:
                finish();
                break;
            case R.id.btn_done:
                UT.event(this, "person_bind_alipay_confirm_touch", new HashMap<String, String>());
                // Disabling the button blocks a second submission while the request is in flight.
                // The empty-field path and the error callback enable it again, and the success
                // path finishes the activity instead.
                v.setClickable(false);
                doBindAlipay(v);
                break;
        }
    }

    private void doBindAlipay(final View v) {
        // The check below only rejects empty strings, so input made only of spaces still gets
        // posted.
        final String pureAccountName = ((EditText) findViewById(R.id.edit_account)).getText().toString();
        final String userName = ((EditText) findViewById(R.id.edit_name)).getText().toString();

        if (TextUtils.isEmpty(pureAccountName) || TextUtils.isEmpty(userName)) {
            ToastUtils.show(this, "账户名或者姓名不能为空");
            v.setClickable(true);
            return;
        }
        // The dialog is dismissed in every callback path: the request error, and both results of
        // the sync.
        final PageLoadingDialog p = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE, "支付宝帐号绑定中...");
        p.show();
        // The user id goes into the URL. The auth token, client type, account and name are posted
        // as key/value pairs.
        HttpClientProxy proxy = new HttpClientProxy(URLS.getBindAlipayUrl(AppCtx.getInstance().mAccountInfo.getUserId()));
        proxy.doPostJson(this, new String[][]{
                {"auth_token", AppCtx.getInstance().getAuthToken()},
                {"client_type", AppCtx.getInstance().getClientType()},
                {"zhifubao_account", pureAccountName},
                {"zhifubao_name", userName}
        }, new ApiResultOnlyCallback() {


            @Override
            public void success() {
                // The result intent is built before the sync starts so that both sync outcomes
                // return the same values.
                final Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_ALIPAY_ACCOUNT, pureAccountName);
                intent.putExtra(INTENT_KEY_ALIPAY_NAME, userName);
                // The bind has already succeeded here, so both sync outcomes finish with
                // RESULT_OK. Only the error branch adds INTENT_KEY_SYNC_FAIL, and it skips the
                // success toast.
                AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
                    @Override
                    public void callback(Void result) {
                        p.dismiss();
                        ToastUtils.show(BindAliPayActivity.this, "绑定成功");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(Exception e) {
                        p.dismiss();
                        intent.putExtra(INTENT_KEY_SYNC_FAIL, true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void error(Exception ex) {
                ToastUtils.show(BindAliPayActivity.this, "绑定失败，请稍候重试！");
                v.setClickable(true);
                p.dismiss();
            }
        });

    }


}
