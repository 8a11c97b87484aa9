/*
 * Confirms and carries out removing a class from a kindergarten. launchActivity starts the screen
 * for a result, passing the kindergarten name, class id and kindergarten id as extras, with a
 * slide-up transition. onCreate reads those extras and shows a prompt with the name highlighted.
 * Confirm sends a DELETE; on success the account info is resynced and RESULT_OK goes back to the
 * caller. Each failure dismisses the loading dialog, shows an error toast and keeps the screen
 * open, and the overridden finish makes the screen slide down whenever it closes.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.kindergarten.dialogs.ClassErrorToast;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassRetreatActivity extends HBaseActivity implements View.OnClickListener {
    public static final String INTENT_KEY_KINDERGARTEN = "intent_key_kindergarten";
    public static final String INTENT_KEY_CLASS_ID = "intent_key_class_id";
    public static final String INTENT_KEY_KINDERGARTEN_ID = "intent_key_kindergarten_id";
    /**
     * Request code that callers can pass to launchActivity, which itself uses whatever code it is
     * given.
     */
    public static final int CLASS_RETREAT_REQUEST_CODE = 10;
    private String mKindergartenName;
    private String mKindergartenId;
    private String mClassId;
    // 显示提示文字
    private TextView mShowPormptText;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_class_retreat);
        mContext = this;
        getIntentValues();
        initView();
        setViews();
    }

    private void setViews() {
        mShowPormptText.setText(obtainTitleByKindergartenName(mKindergartenName));
    }

    /**
     * Builds coloured HTML in which the fixed text is #333333 and the kindergarten name is
     * #ff6a46. The name is inserted directly into the markup.
     */
    private Spanned obtainTitleByKindergartenName(String kindergartenName) {
        return Html.fromHtml("<font color=\"#333333\">您的班级将从</font><font color=\"#ff6a46\">" + kindergartenName + "</font><font color=\"#333333\">中退出</font>");
    }

    private void getIntentValues() {
        mKindergartenName = getIntent().getStringExtra(INTENT_KEY_KINDERGARTEN);
        mKindergartenId = getIntent().getStringExtra(INTENT_KEY_KINDERGARTEN_ID);
        mClassId = getIntent().getStringExtra(INTENT_KEY_CLASS_ID);
    }

    private void initView() {
        findViewById(R.id.confirm_exit_kindergarten).setOnClickListener(this);
        findViewById(R.id.cancle_exit).setOnClickListener(this);
        mShowPormptText = (TextView) findViewById(R.id.exit_kindergarten_prompt);
    }


    /**
     * Shows a loading dialog, then sends a DELETE carrying the token, class id, kindergarten id
     * (as school_id) and the current teacher's id. Every outcome below dismisses the dialog.
     */
    private void removeRelation() {
        final PageLoadingDialog dialog = new PageLoadingDialog(mContext, BaseLoadingView.STYLE_WHITE, getString(R.string.prompt_kindergarten_class_retreat));
        dialog.show();

        String url = URLS.getRemoveRelation();
        new HttpClientProxy(url).doDeleteJson(mContext, String.class, new String[][]{
                {"auth_token", AppCtx.getInstance().getAuthToken()},
                {"class_id", mClassId},
                {"school_id", mKindergartenId},
                {"teacher_id", AppCtx.getInstance().mAccountInfo.getUserId()}
        }, null, new HAppCallback<String>() {
            @Override
            public void callback(String json) {
                if (StringUtils.isEmpty(json)) {
                    dialog.dismiss();
                    new ClassErrorToast(ClassRetreatActivity.this).show(getString(R.string.prompt_kindergarten_class_retreat_error));
                } else {
                    try {
                        // 解析json
                        JSONObject jsonObject = new JSONObject(json);
                        // getJSONObject throws when "result" or "data" is missing, which ends in
                        // the catch and its error toast. optInt instead returns 0 for a missing
                        // status, so a reply without a status passes this first check.
                        JSONObject resultJsonObject = jsonObject.getJSONObject("result");
                        int status = resultJsonObject.optInt("status");
                        if (status == 0) {// 操作成功
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            int data = dataJsonObject.optInt("result");
                            // Success requires both result.status 0 and data.result 1. For
                            // example, status 0 with data.result 0 shows the error toast and keeps
                            // the screen open.
                            if (data == 1) {
                                UT.event(ClassRetreatActivity.this, "class_homepage_teacher_remove_done", new HashMap<String, String>());
                                //更新userInfo
                                AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
                                    @Override
                                    public void callback(Void data) {
                                        dialog.dismiss();
                                        classRetreatSuccess();
                                    }

                                    @Override
                                    public void onError(Exception error) {
                                        dialog.dismiss();
                                        classRetreatSuccess();
                                    }
                                });
                            } else {
                                dialog.dismiss();
                                new ClassErrorToast(ClassRetreatActivity.this).show(getString(R.string.prompt_kindergarten_class_retreat_error));
                            }
                        } else {
                            // 失败
                            dialog.dismiss();
                            new ClassErrorToast(ClassRetreatActivity.this).show(getString(R.string.prompt_kindergarten_class_retreat_error));
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        new ClassErrorToast(ClassRetreatActivity.this).show(getString(R.string.prompt_kindergarten_class_retreat_error));
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error(Exception error) {
                dialog.dismiss();
                new ClassErrorToast(ClassRetreatActivity.this).show(getString(R.string.prompt_kindergarten_class_retreat_error));
            }
        });
    }

    /**
     * Shows the success toast and returns RESULT_OK with an intent aimed at ClassMainActivity,
     * then closes through the overridden finish.
     */
    private void classRetreatSuccess() {
        ToastUtils.show(mContext, getString(R.string.prompt_kindergarten_class_retreat_success));
        Intent intent = new Intent(this, ClassMainActivity.class);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Starts the screen for a result and sets the slide-up transition that the overridden finish
     * reverses.
     */
    public static void launchActivity(Activity activity, int request_code, String kindergartenName, String mClassId, String mKindergartenId) {
        Intent intent = new Intent(activity, ClassRetreatActivity.class);
        intent.putExtra(INTENT_KEY_KINDERGARTEN, kindergartenName);
        intent.putExtra(INTENT_KEY_CLASS_ID, mClassId);
        intent.putExtra(INTENT_KEY_KINDERGARTEN_ID, mKindergartenId);
        activity.startActivityForResult(intent, request_code);
        activity.overridePendingTransition(R.anim.translate_activity_up, R.anim.translate_activity_none);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish so the closing animation slides the screen
        // down, reversing the launch animation.
        overridePendingTransition(R.anim.translate_activity_none, R.anim.translate_activity_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_exit_kindergarten:
                removeRelation();
                break;
            case R.id.cancle_exit:
                finish();
                break;
            default:
                break;
        }
    }
}
