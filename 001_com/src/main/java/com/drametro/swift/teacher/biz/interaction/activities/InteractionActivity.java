/*
 * Shows a teacher's family activities for one class and lets the teacher bind a box to that class
 * by scanning a QR code. Creating the screen syncs the account's classes, then builds a class
 * picker; with exactly one class that class is auto-selected. For the selected class, a stored
 * class type is used directly; otherwise the server is asked whether a box is registered, and a
 * no-bind or network-error panel is shown. A known class type may open GrowPlanActivity and then
 * reloads the InteractionFragment with the class id. Scanning runs a pre-check, confirm dialogs
 * and a bind request, and success rejoins the bound-box path; visibility flags defer results that
 * arrive while paused.
 */
package com.drametro.swift.teacher.biz.interaction.activities;

import android.content.Intent;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.app.activities.HWebViewActivity;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.classmanage.UrlParseTool;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.biz.interaction.fragments.InteractionFragment;
import com.drametro.swift.teacher.biz.interaction.popwindow.InteractionPopupWindow;
import com.drametro.swift.teacher.biz.performance.activity.TakePerformanceActivity;
import com.drametro.swift.teacher.biz.teachnew.dialogs.ActivateBoxDialog;
import com.drametro.swift.teacher.biz.teachnew.dialogs.CheckBeforeBindDialog;
import com.drametro.swift.teacher.biz.teachnew.dialogs.DialogEventListener;
import com.drametro.swift.teacher.biz.teachv1.models.CheckDialogModel;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;
import com.drametro.swift.teacher.common.widgets.classpicker.msgclasspicker.MsgClassPicker;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.content.callback.ApiResultOnlyCallback;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.scan.QRScanLauncher;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.net.EmptyResultError;
import com.drametro.swift.teacher.net.InvalidStatusError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's own click handler covers the back, menu and bind-box buttons; the popup items and
 * picker callbacks have their own listeners.
 */
public class InteractionActivity extends HBaseActivity implements View.OnClickListener {
    /**
     * Class whose activities are shown; null until the picker confirms or the single class is
     * auto-selected. doSelectedClass, the bind dialogs and checkBeforeBind all dereference it.
     */
    private AccClass mSelectedClass = null;
    /**
     * One loading dialog for the whole screen: shown when the sync starts, on a class change and
     * on a bind request, dismissed on failure paths, and passed to the fragment together with the
     * class id.
     */
    private PageLoadingDialog mCommonProgress;
    /**
     * Class type of the selected class; empty means no bound box is known yet, and the growth-plan
     * menu item then shows a toast instead of opening the page.
     */
    private String mClassType = "";
    private LinearLayout llNoBind;
    private LinearLayout llNetError;
    /**
     * Request code passed when launching GrowPlanActivity.
     */
    private static final int REQUEST_CODE = 200;
    /**
     * Set true in onResume and false in onPause; sync and message-count callbacks check it before
     * touching the UI.
     */
    private boolean mIsActivityVisible = false;
    /**
     * Set when the account sync finishes while the screen is paused, so onResume can build the
     * picker then.
     */
    private boolean mSyncResultPending = false;
    private InteractionPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_interaction);
        ((TextView)findViewById(R.id.title)).setText("家庭活动");
        findViewById(R.id.text_btn_back).setOnClickListener(this);
        findViewById(R.id.text_btn_menu).setOnClickListener(this);
        llNoBind = (LinearLayout) findViewById(R.id.ll_no_bind);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
        findViewById(R.id.btn_bind_box).setOnClickListener(this);

        // Created before sycAccClass, which shows this dialog straight away.
        mCommonProgress = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE);
        // Built here because onClick shows popupWindow without a null check.
        initPopupWindow();
        sycAccClass();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsActivityVisible = true;
        // The flag is cleared first so a later resume does not rebuild the picker a second time.
        if (mSyncResultPending) {
            mSyncResultPending = false;
            initClassPicker(isSingleClass());
            getMsgCount();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsActivityVisible = false;
    }

    /**
     * Starts the account sync with the loading dialog visible; success leads to initClassPicker
     * and getMsgCount, and failure shows a dialog whose confirm closes the screen.
     */
    private void sycAccClass(){
        mCommonProgress.showDialog();
        AppCtx.getInstance().mAccountInfo
                .beginSync(new AppCallback<Void>() {
                    @Override
                    public void callback(Void aVoid) {
                        // Results are used only while the activity is resumed. A sync that
                        // finishes while paused is handled when the activity resumes.
                        if(mIsActivityVisible) {
                            initClassPicker(isSingleClass());
                            getMsgCount();
                        } else {
                            mSyncResultPending = true;
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // The loading dialog is dismissed on failure here; on success it stays up
                        // until the class-selection path dismisses it.
                        initEmptyDialog();
                        mCommonProgress.dismiss();
                    }
                });
    }

    /**
     * Reads the class list fresh on every call: true only for a non-empty list of exactly one
     * class, so 0 or 3 classes give false.
     */
    public boolean isSingleClass() {
        return !CheckUtils.isEmptyList(getClasses()) && getClasses().size() == 1 ? true : false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_btn_back:
                finish();
                break;
            case R.id.text_btn_menu://菜单
                popupWindow.showPopupWindow(v);
                break;
            case R.id.btn_bind_box:
                // The scan result comes back through onActivityResult under
                // QRScanLauncher.REQUEST_CODE_SCAN.
                QRScanLauncher.openToScan(this);
                break;
            default:
                break;
        }
    }

    /**
     * Wires the two popup items: one opens TakePerformanceActivity for the selected class, the
     * other opens the growth-plan web page for the current class type.
     */
    public void initPopupWindow() {
        popupWindow = new InteractionPopupWindow(this);

        popupWindow.mBabyComeon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UT.event(InteractionActivity.this, "family_activity_baby_cheer_menu_touch", new HashMap<String, String>());
                popupWindow.dismiss();
                // Before any class is selected there is nothing to pass on, so the user is asked
                // to pick a class first.
                if (mSelectedClass != null) {
                    TakePerformanceActivity.launch(InteractionActivity.this, mSelectedClass);
                } else {
                    ToastUtils.show(InteractionActivity.this, "请先选择班级");
                }

            }
        });
        popupWindow.mFamilyGrowPlan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UT.event(InteractionActivity.this, "family_activity_growth_plan_menu_touch", new HashMap<String, String>());
                popupWindow.dismiss();
                // An empty class type means no box is bound, so the page is replaced by a prompt
                // to bind a box.
                if (!StringUtils.isEmpty(mClassType)) {

                    // The page URL joins the main host, the class type and the auth token as query
                    // parameters.
                    String openUrl = AppUrlMaker.getMainHosts() + "/h5/teacher/growth_plan?class_type=" + mClassType +
                            "&auth_token=" + AppCtx.getInstance().getAuthToken();
                    HWebViewActivity.HBaseLaunch(InteractionActivity.this, openUrl);
                } else {
                    ToastUtils.show(InteractionActivity.this, "绑定宝盒获取家庭成长计划");
                }
            }
        });
    }

    //初始化ClassPicker，多班级老师默认显示班级列表，单班级老师则默认选中唯一的班级
    private void initClassPicker(boolean single) {
        // The picker is created once and reused on later syncs, so its listeners are attached only
        // once.
        if (mClassPicker == null) {
            mClassPicker = new MsgClassPicker(this);
            mClassPicker.setOnOpener(onOpenerInterface);
            mClassPicker.setOnConfirmer(mClickSureInterface);
        }

        if (single) {
            // With one class, doSelectedClass runs and the loading dialog stays up until its own
            // paths dismiss it. With several classes nothing loads until the user picks one, so
            // the dialog is dismissed at once.
            mSelectedClass = getClasses().get(0);
            doSelectedClass();
        }else{
            mCommonProgress.dismiss();
        }
        // The picker is shown with the current list in both cases.
        mClassPicker.showDialog(true, getClasses());
    }

    /**
     * Handles a confirmed pick and reloads only when the class really changed.
     */
    private ClassPicker.OnConfirmer mClickSureInterface = new ClassPicker.OnConfirmer() {
        @Override
        public void onPickConfirm(List<AccClass> data) {
            // Only a pick of exactly one class is acted on; null, empty or multi-class picks are
            // ignored.
            if(data!=null && data.size()==1) {
                // Empty when nothing was selected, so a first pick with a non-empty id always
                // counts as a change. For example, with previous id "12", picking "12" again does
                // nothing, while picking "15" shows the loading dialog and calls doSelectedClass.
                String selectClassId = "";
                if(mSelectedClass != null){
                    selectClassId = mSelectedClass.getClass_id();
                }
                mSelectedClass = data.get(0);
                if(!selectClassId.equals(mSelectedClass.getClass_id())) {
                    mCommonProgress.showDialog();
                    doSelectedClass();
                }
            }
        }
    };

    /**
     * Each time the picker opens, message counts are requested again and the picker is shown with
     * the latest class list.
     */
    private ClassPicker.OnOpener onOpenerInterface = new ClassPicker.OnOpener() {
        @Override
        public void onOpen() {
            getMsgCount();
            if(mClassPicker != null) {
                mClassPicker.showDialog(true, getClasses());
            }
        }
    };

    private List<AccClass> getClasses(){
        return AppCtx.getInstance().mAccountInfo.getClasses();
    }

    /**
     * A class type of "0" or empty means the type is not known locally, so the server is asked
     * whether a box is bound. Any other value is trusted and used directly.
     */
    private void doSelectedClass(){
        String classType = mSelectedClass.getClass_type();
        if (("0".equals(classType)) || (StringUtils.isEmpty(classType))) {
            bindedOrBind();
        } else {
            mClassType = classType;
            updateUIbyClassType();
        }
    }

    /**
     * mClassType is cleared first, so the growth-plan item is disabled while the answer is pending
     * or if the request fails.
     */
    private void bindedOrBind() {
        mClassType = "";
        final String classId = mSelectedClass.getClass_id();

        // A class without an id makes no request; only the loading dialog is closed.
        if (classId != null) {
            HttpClientProxy httpClientProxy = new HttpClientProxy(URLS.getHasRegisterBoxUrl(classId));
            httpClientProxy.doGetJson(
                    InteractionActivity.this,
                    String.class,
                    new String[][]{
                            {"auth_token", AppCtx.getInstance().getAuthToken()},
                            {"session_id", AppCtx.getInstance().getSessionId()}
                    },
                    new ApiJsonCallback() {
                        @Override
                        public void result(@NonNull JSONObject data) {
                            String newBoxInfo = data.optString("box_info");
                            llNetError.setVisibility(View.GONE);
                            // A response without box_info is handled as a plain VolleyError, which
                            // leads to the network-error panel.
                            if (StringUtils.isEmpty(newBoxInfo)) {
                                error(new VolleyError());
                            } else {
                                doBoxBinded(newBoxInfo);
                            }
                        }

                        @Override
                        public void error(Exception e) {
                            // Only an InvalidStatusError with status 3 shows the no-bind panel,
                            // which holds the bind button. Every other failure shows the
                            // network-error panel instead.
                            if (e instanceof InvalidStatusError) {
                                InvalidStatusError ise = ((InvalidStatusError)e);
                                if (ise.status == 3) {
                                    llNetError.setVisibility(View.GONE);
                                    llNoBind.setVisibility(View.VISIBLE);
                                } else {
                                    llNoBind.setVisibility(View.GONE);
                                    llNetError.setVisibility(View.VISIBLE);
                                }
                            } else {
                                llNoBind.setVisibility(View.GONE);
                                llNetError.setVisibility(View.VISIBLE);
                            }
                            mCommonProgress.dismiss();
                        }
                    });
        } else {
            mCommonProgress.dismiss();
        }
    }

    /**
     * Reads the box info as URL-style parameters, and its "class" value becomes the class type.
     * Without "class" only the loading dialog is dismissed.
     */
    private void doBoxBinded(String boxInfo) {
        final Map<String, String> map = UrlParseTool.URLRequest(boxInfo, false);
        if (map.containsKey("class")) {
            mClassType = map.get("class");
            List<AccClass> accClassList = getClasses();
            // The type is written into the matching cached class, so the next doSelectedClass for
            // it skips the server call.
            for(int i=0; i < accClassList.size(); i++)
            {
                AccClass ac = accClassList.get(i);
                if(ac.getClass_id().equals(mSelectedClass.getClass_id())) {
                    ac.setClass_type(mClassType);
                }
            }
            updateUIbyClassType();
        } else {
            mCommonProgress.dismiss();
        }
    }

    private void updateUIbyClassType() {
        llNoBind.setVisibility(View.GONE);
        // The shared-preference key is the class type itself. GrowPlanActivity opens unless that
        // key holds "true"; for example, type "2" with preference "true" skips it.
        String isShow = AppCtx.getInstance().getSharedPrefencesValue(mClassType);
        if (!"true".equals(isShow)) {
            GrowPlanActivity.launch(this, mClassType, REQUEST_CODE);
        }
        // The fragment reloads whether or not the growth-plan screen was launched.
        reloadInteractionFragment();
    }

    /**
     * Hands the selected class id and the loading dialog to the fragment in the layout. Nothing
     * happens when no class is selected or no such fragment exists.
     */
    private void reloadInteractionFragment() {
        if(mSelectedClass != null && mCommonProgress != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if(fragmentManager != null) {
                InteractionFragment fragment = (InteractionFragment)fragmentManager.findFragmentById(R.id.interactionFragment);
                if(fragment != null) {
                    fragment.InitWithClassId(mSelectedClass.getClass_id(), mCommonProgress);
                }
            }
        }
    }

    /**
     * Null until the first initClassPicker call.
     */
    private ClassPicker mClassPicker;

    /**
     * 用于扫描绑定宝盒
     **/
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan that returns data is handled; cancelled scans and other request
        // codes pass through.
        if (QRScanLauncher.REQUEST_CODE_SCAN == requestCode && resultCode == RESULT_OK && data != null) {
            String scanData = data.getStringExtra("SCAN_RESULT");
            Map<String, String> map = UrlParseTool.URLRequest(scanData, false);
            // The code is recognised only when it has an "ssid" parameter with the expected
            // prefix; anything else gets the unrecognised-code dialog.
            if (map.containsKey("ssid") && map.get("ssid").startsWith("Drametro")) {
                // A recognised box code with no "class" value gets the old-box prompt, and no
                // binding follows.
                if (!map.containsKey("class") || StringUtils.isEmpty(map.get("class"))) {
                    StrongHintsDialog dialog = new StrongHintsDialog(this);
                    dialog.setValue(getResources().getString(R.string.classmain_prompt_scan_old_box));
                    dialog.setSureBtnValue("我知道了");
                    dialog.show();
                } else {
                    String scope = map.get("class");
                    String box_id = map.get("ssid");
                    // The ssid is used as the box id, the class value as the scope, and the full
                    // scanned text as the box info.
                    checkBeforeBind(box_id, scope, scanData);
                }
            } else {
                StrongHintsDialog dialog = new StrongHintsDialog(this);
                dialog.setSureBtnValue("知道了");
                dialog.setValue("很抱歉，宝贝佳不认识这个二维码哦！");
                dialog.show();
            }
        }
    }

    //显示绑定确认dialog
    private void showBindingConfirmDialog(final String boxId, final String scope, final String boxInfo) {
        // Both texts insert the selected class name, so mSelectedClass must be set before the bind
        // flow reaches this point.
        String titleStr = String.format(getResources().getString(R.string.activate_box_alert_title), mSelectedClass.getClass_name());
        String promptInfo = String.format(getResources().getString(R.string.family_activity_confirm_bind_box_dialog_prompt), mSelectedClass.getClass_name());

        final ActivateBoxDialog dialog = new ActivateBoxDialog(this, titleStr, promptInfo, "取消", "激活");
        dialog.setClickListeners(new ActivateBoxDialog.OnClickListener() {
            @Override
            public void onCancel() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onConfirm() {
                // The class id is read when the user confirms, not when the scan happened.
                requestToBind(mSelectedClass.getClass_id(), scope, boxId, boxInfo);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * 发送绑定请求
     **/
    private void requestToBind(String classId, final String scope, String box_id, final String boxinfo) {
        // Posts the bind request with the loading dialog shown; it stays up on success, and the
        // error path dismisses it.
        mCommonProgress.showDialog();
        HttpClientProxy httpClientProxy = new HttpClientProxy(URLS.getBindBoxUrl());
        httpClientProxy.doPostJson(this, String.class,
                new String[][]{
                        {"auth_token", AppCtx.getInstance().getAuthToken()},
                        {"session_id", AppCtx.getInstance().getSessionId()},
                        {"class_id", classId},
                        {"box_id", box_id},
                        {"scope", scope},
                        {"box_info", boxinfo}
                }, null, new ApiResultOnlyCallback() {
                    @Override
                    public void success() {
                        // A successful bind reuses the scanned box info to get the class type and
                        // reload, the same path used for an already-bound box.
                        doBoxBinded(boxinfo);
                        return;
                    }

                    @Override
                    public void error(Exception e) {
                        mCommonProgress.dismiss();
                        // Status 4 gets its own toast; every other failure gets the generic
                        // bind-failed toast.
                        if (InvalidStatusError.class.isInstance(e)) {
                            InvalidStatusError error = (InvalidStatusError)e;
                            if (error.status == 4) {
                                ToastUtils.show(InteractionActivity.this, "该班级已绑定盒子");
                                return;
                            }
                        }
                        ToastUtils.show(InteractionActivity.this, "绑定失败!");
                    }
                });
    }

    // 获取各班级的消息数
    private void getMsgCount() {
        //参数 auth_token
        HttpClientProxy httpClientProxy = new HttpClientProxy(URLS.getClassMsgCount());
        // Fetches per-class message counts and copies them onto the cached classes; request errors
        // are ignored.
        httpClientProxy.doGetJson(this,
                new String[][]{
                        {"auth_token", AppCtx.getInstance().getAuthToken()},
                }, new HAppCallback<String>() {
                    @Override
                    public void error(Exception e) {

                    }

                    @Override
                    public void callback(String s) {
                        // A response that arrives while paused is dropped and not retried; a later
                        // count request comes from onResume after a pending sync or from the
                        // picker opening.
                        if(mIsActivityVisible) {
                            Map<String, Integer> mapMsg = new HashMap<String, Integer>();
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(s);
                                // The response is used only when result.status is 0. The counts in
                                // data.classes are first collected into an id-to-count map.
                                if (obj.optJSONObject("result").optInt("status") == 0) {
                                    JSONArray jsonArray = obj.optJSONObject("data").optJSONArray("classes");
                                    int i = 0;
                                    for (i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        String id = jo.optString("id");
                                        int messageCount = jo.optInt("message_count");
                                        mapMsg.put(id, messageCount);
                                    }
                                    List<AccClass> acList = getClasses();
                                    // Each cached class gets the count stored under its own class
                                    // id.
                                    for (i = 0; i < acList.size(); i++) {
                                        AccClass ac = acList.get(i);
                                        ac.setMessage_count(mapMsg.get(ac.getClass_id()));
                                    }
                                    // The picker is refreshed only for teachers with more than one
                                    // class.
                                    if(!isSingleClass()) {
                                        mClassPicker.notifyDataChange(getClasses());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Shown when the account sync fails; confirming dismisses the dialog and closes the screen.
     */
    private void initEmptyDialog(){
        final StrongHintsDialog dialog = new StrongHintsDialog(this);
        dialog.setSureBtnValue("我知道了");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    finish();
                }
            }
        });
        dialog.setValue(getResources().getString(R.string.course_homepage_empty_alert));
        dialog.show();
    }

    /**
     * Replaced by each pre-bind check response and read by showBeforeBindConformDialog.
     */
    private CheckDialogModel mCheckDialogModel=new CheckDialogModel();
    /**检查是否可以绑定宝盒*/
    private void checkBeforeBind(final String boxId, final String scope, final String boxInfo){
        AppCtx.getInstance().getBoxService().checkBeforeBind(this,
                AppCtx.getInstance().getAuthToken(), mSelectedClass.getClass_id(), boxId, scope, boxInfo,
                new ApiJsonCallback() {
                    @Override
                    public void result(@NonNull JSONObject data) {
                        mCheckDialogModel = AppCtx.getInstance().getBoxService().getCheckInfoFromJson(data);
                        // A response with buttons opens the pre-bind dialog, and one without
                        // buttons shows the network-error toast. An EmptyResultError goes straight
                        // to the bind confirmation, and any other error shows the network-error
                        // toast.
                        if(mCheckDialogModel.getButtonModelList()!= null && mCheckDialogModel.getButtonModelList().size() >0){
                            showBeforeBindConformDialog(boxId, scope, boxInfo);
                        }else{
                            ToastUtils.show(InteractionActivity.this, getResources().getString(R.string.string_common_toast_net_error));
                        }

                    }

                    @Override
                    public void error(Exception e) {
                        if(e instanceof EmptyResultError){
                            showBindingConfirmDialog(boxId, scope, boxInfo);
                        }else{
                            ToastUtils.show(InteractionActivity.this, getResources().getString(R.string.string_common_toast_net_error));
                        }

                    }
                });
    }

    /**
     * Continue leads to the bind confirmation, and cancel does nothing. Contact calls the given
     * number directly with the CALL action, which needs the phone-call permission on Android.
     */
    private void showBeforeBindConformDialog(final String boxId, final String scope, final String boxInfo){
        CheckBeforeBindDialog dialog = new CheckBeforeBindDialog(this, mCheckDialogModel, new DialogEventListener() {

            @Override
            public void onClickContinue() {
                showBindingConfirmDialog(boxId, scope, boxInfo);
            }

            @Override
            public void onClickCancel() {

            }

            @Override
            public void onClickContact(String phoneNumber) {
                Intent phoneIntent=new Intent( "android.intent.action.CALL",Uri.parse("tel:" + phoneNumber));
                startActivity(phoneIntent);
            }
        });
        dialog.show();
    }

}
