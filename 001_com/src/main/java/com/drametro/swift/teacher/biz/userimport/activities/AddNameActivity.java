/*
 * Screen where the user fills in a missing name. The title bar's confirm action checks the trimmed
 * input and reads the auth token, session id and user id from AppCtx. It then shows a loading
 * dialog and posts the name through the user-import service. A response that
 * ThNetUtils.parseJsonNoData accepts opens HomeNewActivity and closes this screen. A thrown error
 * or a rejected response only shows a toast, so the user stays here and can try again.
 */
package com.drametro.swift.teacher.biz.userimport.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.content.HAppCallback;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.setting.tools.ThNetUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;

/**
 *  补充姓名
 */
public class AddNameActivity extends HBaseActivity {

    private EditText mInputName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_addname);
        // findViews runs first because the confirm handler built in setViews reads mInputName.
        findViews();
        setViews();
    }

    private void findViews(){
        mInputName = (EditText)findViewById(R.id.userimport_user_addname);
    }

    private void setViews(){
        buildTitle((TitleBar) findViewById(R.id.titleBar));
    }

    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("补充姓名");
        titleBar.setRightText("确定");
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty: for example, "   " becomes
                // "" and gets the empty-name toast instead of being sent.
                String inputname = mInputName.getText().toString().trim();
                if (TextUtils.isEmpty(inputname)){
                    ToastUtils.show(AddNameActivity.this,"补充的姓名不能为空！！");
                }else {
                    String auth_token = AppCtx.getInstance().getAuthToken();
                    String session_id = AppCtx.getInstance().getSessionId();
                    String userId = AppCtx.getInstance().mAccountInfo.getUserId();
                    // An empty user id stops the flow before any request is made or any loading
                    // dialog appears.
                    if (TextUtils.isEmpty(userId)) {
                        ToastUtils.show(AddNameActivity.this, "userId 为空！！！！");
                    } else {
                        // Both the error and the callback branches dismiss this dialog, so it is
                        // closed whichever way the request ends.
                        final PageLoadingDialog dialog = new PageLoadingDialog(AddNameActivity.this, BaseLoadingView.STYLE_WHITE);
                        dialog.show();
                        // 提交姓名
                        AppCtx.getInstance().getUserImportService().postFirstName(
                                AddNameActivity.this,
                                auth_token,
                                session_id,
                                inputname, userId, new HAppCallback<String>() {
                                    @Override
                                    public void error(Exception e) {
                                        dialog.dismiss();
                                        e.printStackTrace();
                                        ToastUtils.show(AddNameActivity.this, "补充姓名失败！！");
                                    }

                                    @Override
                                    public void callback(String s) {
                                        dialog.dismiss();
                                        LogUtils.e("abc", "-----------bu chong xing ming -------------" + s);
                                        // Success is decided from the parsed response body, not
                                        // from the request completing, so a delivered response can
                                        // still end in the failure toast.
                                        if (ThNetUtils.parseJsonNoData(s)) {
                                            ToastUtils.show(AddNameActivity.this, "补充姓名成功！");
                                            // Finishing after starting the home screen keeps the
                                            // back button from returning to the name form.
                                            Intent intent = new Intent(AddNameActivity.this, HomeNewActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            ToastUtils.show(AddNameActivity.this, "补充姓名失败！！");
                                        }
                                    }
                                });
                    }
                }
            }
        });
        return true;
    }
    /**
     * 跳转去补充姓名页面
     */
    public static void launch(Activity act) {
        // A null activity makes this a no-op rather than a crash.
        if (act != null) {
            Intent intent = new Intent(act, AddNameActivity.class);
            act.startActivity(intent);
        }
    }
}
