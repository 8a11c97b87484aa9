/*
 * Entry screen for a teacher who has no class yet: they can either create a class or join one by
 * scanning a class QR code. The session values are cached in onCreate, and the "create" choice
 * opens CreateClassActivityNew and closes this screen. The scan result comes back in
 * onActivityResult. There UrlParseTool turns it into query parameters, and the code is accepted
 * only when its "ver" is in verArray and its "class" is not empty. An accepted code sends
 * confirmJoinClass, and a status of 0 triggers an account resync and then opens ClassMainActivity
 * for that class.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.HAppCallback;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.classmanage.UrlParseTool;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.scan.QRScanLauncher;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectIsHeadmasterActivity extends HBaseActivity implements View.OnClickListener {

    public final static String INTENT_KEY_NEED_TOAST = "INTENT_KEY_NEED_TOAST";
    /**
     * Cached once in onCreate and reused for the join request later in onActivityResult.
     */
    private String session_id;
    private String auth_token;
    private String client_type;
    /**
     * Holds the class id from the last accepted scan until ClassMainActivity is opened, and is
     * then cleared.
     */
    private String classId = "";
    private Context mContext;


    /**
     * A scanned "ver" value must equal one of these words exactly, because List.contains compares
     * with String.equals and is case-sensitive.
     */
    private String[] verArray = {"alpaca", "billy", "cobra", "drone", "eagle", "ferret", "gavial", "hyena", "iguana", "jackal", "koala", "lynx", "mole"
            , "nanny", "otter", "perch", "quail", "robin", "stork", "thrush", "ulua", "vicuna", "walrus", "xenops", "yabbi", "zebra"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCtx.getInstance().registActivity(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_select_is_headmaster);
        auth_token = AppCtx.getInstance().getAuthToken();
        session_id = AppCtx.getInstance().getSessionId();
        client_type = AppCtx.getInstance().getClientType();
        mContext = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only shows when the caller set the extra to true and the account has no classes, and it
        // repeats each time the screen comes back to the front.
        if (AppCtx.getInstance().mAccountInfo.noClasses() && getIntent().getBooleanExtra(INTENT_KEY_NEED_TOAST, false)) {
            ToastUtils.show(this, "加入班级即可使用精彩功能！");
        }
    }

    private void initView() {
        findViewById(R.id.select_is_headmaster_back).setOnClickListener(this);
        findViewById(R.id.is_headmaster_create_class).setOnClickListener(this);
        findViewById(R.id.on_headmaster_scan_code_join_class).setOnClickListener(this);
        String detail1 = "<font size =\"28\" color=\"#333333\">" + "1.请班主任老师选择" + "</font>" +
                "<font size =\"28\" color=\"#ff6a46\">" + "创建班级" + "</font>" +
                "<br/>" + "<font size =\"28\" color=\"#333333\">" + "2.请其他的老师选择" + "</font>" +
                "<font size =\"28\" color=\"#ff6a46\">" + "加入班级" + "</font>" +
                "<br/>" + "<font size =\"28\" color=\"#333333\">" + "3.请各班老师配合幼儿园管理" + "</font>";
        // Html.fromHtml turns the font tags into colored spans, so the choice words stand out from
        // the gray numbered lines.
        Spanned detailInfo1 = Html.fromHtml(detail1);
        ((TextView) findViewById(R.id.select_is_headmaster_detail1)).setText(detailInfo1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_is_headmaster_back:
                finish();

                break;
            case R.id.is_headmaster_create_class:
                UT.event(this, "init_class_main_creat_touch", new HashMap<String, String>());
                Intent intent = new Intent(this, CreateClassActivityNew.class);
                intent.putExtra("whereFrom", CreateClassActivityNew.FROM_SELECT_IS_HEADMASTER);
                startActivity(intent);
                // Finishing here means going back from the create screen does not return to this
                // chooser.
                finish();
                break;
            case R.id.on_headmaster_scan_code_join_class:
                UT.event(this, "init_class_other_scan_touch", new HashMap<String, String>());

                scanQrCode();
                break;
        }
    }

    private void scanQrCode() {
        // onActivityResult only processes requestCode 4, which is the last argument passed here.
        QRScanLauncher.openToScan(this, getString(R.string.string_scan_tip_for_class), 1, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check runs before the result code, so a scan that returns no data exits silently
        // with no failure toast.
        if (data == null) {
            LogUtils.e("SelectIsHeadmasterActivity", "----------data = null--------");
            return;
        }
        // After this toast, processing stops.
        if (resultCode != Activity.RESULT_OK) {
            ToastUtils.show(mContext, "扫描失败!");
            return;
        }
        LogUtils.e("SelectIsHeadmasterActivity", "--------------------" + requestCode);
        // Any other request code falls through with nothing done.
        switch (requestCode) {
            case 4:
                String url = data.getStringExtra("SCAN_RESULT");

                Map<String, String> mapRequest = UrlParseTool.URLRequest(url);
                // A result with no query parameters, or one that cannot be parsed into any, is
                // treated as a non-class code and shows the hint dialog.
                if (mapRequest == null || mapRequest.size() == 0) {
                    StrongHintsDialog dialog1 = new StrongHintsDialog(mContext);
                    dialog1.setValue("这不是一个班级二维码，请联系主班老师，获取班级二维码。");
                    dialog1.show();

                    return;
                }

                // A missing "ver" stays "", which never matches verArray. A missing "class" leaves
                // classId "".
                String ver = "";
                if (mapRequest.keySet().contains("ver")) {
                    ver = mapRequest.get("ver");
                }
                classId = "";
                if (mapRequest.keySet().contains("class")) {
                    classId = mapRequest.get("class");
                }

                // For example, parameters ver=koala and class=123 are accepted. ver=Koala, or a
                // missing class, goes to the "what do you want to do" dialog instead.
                if (Arrays.asList(verArray).contains(ver) && !StringUtils.isEmpty(classId)) {
                    final PageLoadingDialog dialog = new PageLoadingDialog(mContext, BaseLoadingView.STYLE_WHITE);
                    dialog.show();
                    AppCtx.getInstance().getAccV4Service().confirmJoinClass(mContext, auth_token, session_id, classId, client_type, new HAppCallback<String>() {
                        @Override
                        public void error(Exception e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            ToastUtils.show(mContext, "班级加入失败!请重试!");
                        }

                        @Override
                        public void callback(String s) {
                            // An empty response only closes the loading dialog, with no message,
                            // and the user stays on this screen.
                            if (StringUtils.isEmpty(s)) {
                                dialog.dismiss();
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    JSONObject result = jsonObject.optJSONObject("result");
                                    // optInt returns 0 when "status" is absent, so a result object
                                    // without a status key also counts as joined here.
                                    if (result != null && result.optInt("status") == 0) { // 表示加入成功
                                        // Both sync outcomes do the same thing, so the join leads
                                        // to ClassMainActivity even when the account refresh
                                        // fails.
                                        AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
                                            @Override
                                            public void callback(Void aVoid) {
                                                dialog.dismiss();
                                                startClassMainActivity(classId);
                                                // Runs after startClassMainActivity has already
                                                // copied the id into the intent.
                                                classId = "";
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                dialog.dismiss();
                                                startClassMainActivity(classId);
                                                classId = "";
                                            }
                                        });
                                    } else {
                                        dialog.dismiss();
                                        ToastUtils.show(mContext, "班级加入失败!请重试!");
                                    }

                                } catch (JSONException e) {
                                    dialog.dismiss();
                                    e.printStackTrace();
                                    ToastUtils.show(mContext, "班级加入失败!请重试!");
                                }
                            }
                        }
                    });

                } else {
                    final StrongHintsDialog dialog = new StrongHintsDialog(this);
                    dialog.setTitleText("你想要做什么?");
                    dialog.setValue("1.如果加入班级，请扫描班级的二维码" + "\n" + "2.如果扫码上课，请扫描宝盒启动屏幕的二维码" + "\n" + "3.如果扫码加入园，请扫描园长提供的园二维码");
                    dialog.setSureBtnValue("知道了");
                    dialog.show();
                }
                break;
        }


    }

    /**
     * Passes the id under the "classId" extra and finishes this screen, so back from the class
     * page does not return here.
     */
    private void startClassMainActivity(String classId) {
        Intent intent = new Intent(mContext, ClassMainActivity.class);
        intent.putExtra("classId", classId);
        startActivity(intent);
        finish();
    }
}
