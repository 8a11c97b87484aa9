/*
 * Lets a teacher write a notice, pick target classes and send it, then caches the sent notices
 * locally. onCreate builds the text box and title bar, and initData then opens the class picker at
 * once. The picker holds the chosen classes and is read only when Send is tapped. sendNotice
 * checks the text and the picked classes, joins the class ids with commas and calls the notice
 * service. On a success status, insertDb turns each returned entry into an FMNotice row and the
 * activity finishes with RESULT_OK. The isPublish flag blocks a second send until the current one
 * fails.
 */
package com.drametro.swift.teacher.biz.notice.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.content.HAppCallback;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.notice.module.NoticeSendBack;
import com.drametro.swift.teacher.biz.notice.module.Result;
import com.drametro.swift.teacher.common.utils.TextInputUtils;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.CachedFlowUtils;
import com.drametro.swift.teacher.db.flow.flowModels.notice.FMNotice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NoticeCreateActivity extends HBaseActivity{

    private static final String TAG = NoticeCreateActivity.class.getSimpleName();

    private ClassPicker mClassSelectorComponent;
    private EditText mContentEditText;
    private TextView tvInputHint;
    /**
     * The confirm callback is empty. sendNotice and insertDb read the picked classes from the
     * picker instead.
     */
    private ClassPicker.OnConfirmer mClickSureInterface = new ClassPicker.OnConfirmer(){
        @Override
        public void onPickConfirm(List<AccClass> data) {
        }
    };


    /**
     * Sets NEW_TASK and CLEAR_TOP, so activities above an existing instance in the task are
     * cleared. A null activity is ignored.
     */
    public static void launch(Activity act) {
        if (act != null) {
            Intent intent = new Intent(act, NoticeCreateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            act.startActivity(intent);
        }
    }

    /**
     * The caller gets RESULT_OK back only after a successful send. A null activity is ignored.
     */
    public static void launchForResult(Activity act, int requestCode) {
        if (act != null) {
            Intent intent = new Intent(act, NoticeCreateActivity.class);
            act.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Joins the list items with the separator; returns null for a null or empty list.
     */
    private String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        String s = null;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            // Each item is followed by the separator, so the last character is cut off. For
            // example, ["7", "9"] with ',' builds "7,9," and returns "7,9".
            s = sb.toString().substring(0, sb.toString().length() - 1);
        } else {
            s = null;
        }
        return s;
    }

    private List<AccClass> getClasses() {
        // Dereferences the account info held by AppCtx, so that info has to be set before this
        // screen opens.
        return AppCtx.getInstance().mAccountInfo.getClasses();
    }

    /**
     * Holds the ids of the picked classes and is rebuilt on each send attempt.
     */
    private List<String> mClassIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notice_create_activity_layout);

        initViews();

        // Passes a limit of 500, the hint view and the edit box, together with a message that
        // matches the limit.
        TextInputUtils.textInputLimited(this, 500, tvInputHint, mContentEditText, "最多输入500字");

        // title bar
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText(R.string.notice_create_title);
        titleBar.enableBackFinish(this);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(NoticeCreateActivity.this, "home_notify_cancel", new HashMap<String, String>());
                finish();
            }
        });
        titleBar.setRightText(R.string.notice_create_send);
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(NoticeCreateActivity.this, "home_notify_send", new HashMap<String, String>());
                LogUtils.d(TAG, "send notice");
                // Guards against double taps. isPublish stays true while a request is pending, and
                // sendNotice resets it on every failing path.
                if(!isPublish){
                    isPublish = true;
                    sendNotice();
                }
            }
        });

        initData();
    }
    private void initViews(){
        mContentEditText = (EditText) findViewById(R.id.notice_create_content_text);
        tvInputHint = (TextView) findViewById(R.id.tvInputHint);
        // Starts the box empty. The touch listener below logs an event on each press but returns
        // false, so normal focus and cursor handling still run.
        if (mContentEditText != null && mContentEditText.getText() != null) {
            mContentEditText.setText("");
        }
        mContentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    UT.event(NoticeCreateActivity.this, "home_notify_text_activate", new HashMap<String, String>());
                }
                return false;
            }
        });
    }

    private void initData(){
        // mClassSelectorComponent is null on the call from onCreate, so a picker is created there
        // and its dialog is opened with all of the account's classes.
        if (mClassSelectorComponent == null || mClassSelectorComponent.getPickedClasses().size() == 0) {
            mClassSelectorComponent = new ClassPicker(this);
            mClassSelectorComponent.setOnOpener(onOpenerInterface);
            mClassSelectorComponent.setOnConfirmer(mClickSureInterface);
            mClassSelectorComponent.showDialog(false, getClasses());
        }
    }

    /**
     * Reopens the dialog with the full class list whenever the picker asks to open. It is a field
     * initializer, so it already exists when onCreate hands it to the picker.
     */
    private ClassPicker.OnOpener onOpenerInterface = new ClassPicker.OnOpener() {
        @Override
        public void onOpen() {
            if (mClassSelectorComponent != null) {
                mClassSelectorComponent.showDialog(false, getClasses());
            }

        }
    };

    private void insertDb(String json){
        // Each returned entry stands for one class. The class name is copied from the picked class
        // whose id equals the entry's period id, and it is left unset when no class matches.
        List<NoticeSendBack> noticeSendBacks = NoticeSendBack.getNoticeSendBackList(json);
        if(noticeSendBacks != null && noticeSendBacks.size() > 0){
            for (NoticeSendBack noticeSendBack : noticeSendBacks){
                FMNotice fmNotice = new FMNotice();
                fmNotice.setNotice_id(noticeSendBack.getId());
                LogUtils.d(TAG, "noticeSendBack.getId()=" + noticeSendBack.getId());
                // A new notice starts with zero reads and is not marked deleted. Its content is
                // read from the edit box at callback time.
                fmNotice.setRead_counts(0);
                fmNotice.setClass_id(noticeSendBack.getPeriodId());
                if(mClassSelectorComponent.getPickedClasses() != null){
                    for (AccClass classModel : mClassSelectorComponent.getPickedClasses()){
                        if(noticeSendBack.getPeriodId().equals(classModel.getClass_id())){
                            fmNotice.setClass_name(classModel.getClass_name());
                            break;
                        }
                    }
                }
                fmNotice.setIsDeleted(false);
                fmNotice.setCreate_time(noticeSendBack.getNoticeDate());
                fmNotice.setContent(mContentEditText.getText().toString());
                fmNotice.setOwner_id(AppCtx.getInstance().mAccountInfo.getUserId());
                fmNotice.setOwner_name(AppCtx.getInstance().mAccountInfo.getUserName());
                fmNotice.setOwner_avatar_url(AppCtx.getInstance().mAccountInfo.getAvatarUrl());
                // Rows are keyed by notice id, so a repeated response updates the same row instead
                // of adding a new one.
                CachedFlowUtils.insertOrUpdate(fmNotice, fmNotice.getNotice_id());
            }
        }
    }

    private String getNoticeContent(){
        String content = null;
        if (mContentEditText != null && mContentEditText.getText() != null) {
            content = mContentEditText.getText().toString();
            // An empty box is reported as null, which sendNotice treats as having no content.
            if (TextUtils.isEmpty(content)) {
                content = null;
            }
        }
        return content;
    }
    private boolean isPublish = false;
    private void sendNotice(){
        // Each failing check resets isPublish so the Send button works again.
        if(getNoticeContent() == null){
            isPublish = false;
            ToastUtils.show(NoticeCreateActivity.this, "请输入通知内容");
        }else {
            mClassIdList.clear();
            if (mClassSelectorComponent != null) {
                List<AccClass> list = mClassSelectorComponent.getPickedClasses();
                if (list != null && list.size() > 0) {
                    // The id list is cleared on every call and refilled only when the picker has
                    // classes. With none picked, it stays empty.
                    Iterator ite = list.iterator();
                    if (ite != null) {
                        mClassIdList.clear();
                        while (ite.hasNext()) {
                            AccClass item = (AccClass) ite.next();
                            mClassIdList.add(item.getClass_id());
                        }
                    }
                }
            }

            // The request is sent only when there is at least one class id. Otherwise the user is
            // asked to pick a class.
            if (mClassIdList != null && mClassIdList.size() > 0) {
                final PageLoadingDialog pageLoadingDialog = new PageLoadingDialog(
                        NoticeCreateActivity.this, BaseLoadingView.STYLE_WHITE, "正在发布...");
                pageLoadingDialog.show();
                LogUtils.d(TAG, "" + listToString(mClassIdList, ','));
                // The ids are sent as one comma-joined string. For example, classes 7 and 9 become
                // "7,9".
                AppCtx.getInstance().getNoticeService().sendNotice(this, AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getSessionId(), listToString(mClassIdList, ','), getNoticeContent(), new HAppCallback<String>() {
                    @Override
                    public void callback(String response) {
                        pageLoadingDialog.dismiss();
                        LogUtils.e(TAG, "create notice==" + response);
                        int status = Result.getResultStatus(response);
                        LogUtils.e(TAG, "create notice status==" + status);

                        // Status 0 and any status from 201 to 298 both count as success. In that
                        // case the notices are cached, RESULT_OK is set and the screen closes,
                        // while isPublish stays true as the activity finishes.
                        if (status == 0) {
                            ToastUtils.show(NoticeCreateActivity.this, "发送成功");
                            insertDb(response);
                            setResult(RESULT_OK);
                            finish();
                        } else if (status > 200 && status < 299) {
                            ToastUtils.show(NoticeCreateActivity.this, "发送成功");
                            insertDb(response);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Any other status shows a failure toast and lets the user send again.
                            isPublish = false;
                            ToastUtils.show(NoticeCreateActivity.this, "发送失败");
                        }

                    }

                    @Override
                    public void error(Exception error) {
                        // 通知提交失败
                        pageLoadingDialog.dismiss();
                        // The loading dialog is closed and isPublish reset so the user can retry.
                        error.printStackTrace();
                        isPublish = false;
                        LogUtils.e(TAG, "Error, 发送失败");
                        ToastUtils.show(NoticeCreateActivity.this, "发送失败");
                    }
                });
            } else {
                LogUtils.d(TAG, "no class id in list");
                isPublish = false;
                ToastUtils.show(this, "请选择班级");
            }

        }
    }
}
