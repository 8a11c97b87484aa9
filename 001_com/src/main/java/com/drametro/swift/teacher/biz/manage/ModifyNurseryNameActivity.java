/*
 * Hosts a one-field text editor with four edit modes chosen by the whereFrom extra: the user's own
 * name, a personal signature, a child's name in a class roster, and a class name. launchActivity
 * packs the mode, a value array and a character limit into the intent. doCreate reads them back
 * and fills the field and title, and the title bar's right-hand button sends the trimmed text
 * through the matching service or HTTP call. The TextWatcher methods enforce the limit by cutting
 * the text and keep a remaining-characters label current. A successful edit ends by returning the
 * new text as an activity result or by launching MineActivity.
 */
package com.drametro.swift.teacher.biz.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.drametro.core.app.activities.BaseActivity;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.drametro.core.notification.internal.NotifyInternal;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.manage.constant.ContastValue;
import com.drametro.swift.teacher.biz.personal.activities.MineActivity;
import com.drametro.swift.teacher.biz.setting.tools.ThNetUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

import ly.count.android.sdk.Countly;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNurseryNameActivity extends BaseActivity implements TextWatcher {

    private static final String TAG = "ModifyNurseryNameActivity#";

    public Context ctx;
    /**
     * Edit mode read from the whereFrom extra, -1 when absent. -1 matches no case, so the confirm
     * button then only clears titleStr.
     */
    public int whereFrom = -1;
    public EditText mEditText;
    private TextView enterNum;
    /**
     * Maximum character count from the word_limit extra, -1 when the extra is missing. Both the
     * cutting and the remaining count are computed against it.
     */
    private int mWordLimit;

    /**
     * Target class id, sent only in class-name mode. getIntentValue overwrites this empty default
     * with the classId extra, which is null when the extra is absent.
     */
    public String classId = "";
    /**
     * Values passed to launchActivity. Index 0 is the text to prefill. Index 1 holds the class id
     * in class-name mode and is the argument to URLS.renameBaby in child-name mode.
     */
    public String[] mData = null;
    public TitleBar titleBar;
    public String titleStr;

    @Override
    protected void onStart() {
        super.onStart();
        // Countly is told about start and stop only once its shared instance is initialized, so
        // the screen still runs when analytics is not set up.
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStop();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_modify_nurseryname;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        // One loading dialog is shared by all four submit branches. Every success and error
        // callback dismisses it before reacting to the reply.
        final PageLoadingDialog dialog = new PageLoadingDialog(mContext, BaseLoadingView.STYLE_WHITE, "正在提交修改信息...");
        this.titleBar = titleBar;
        // titleStr may still be empty here if the intent has not been read yet. setViews applies
        // the title again after getIntentValue has filled it.
        if (!TextUtils.isEmpty(titleStr)) {
            titleBar.setTitleText(titleStr);
        }
        titleBar.setRightText("确定");
        titleBar.enableBackFinish(this);
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before validation, so a field holding only spaces counts as
                // empty in the modes that check for emptiness.
                final String data = mEditText.getText().toString().trim();
                switch (whereFrom) {
                    case ContastValue.MODIFY_NICKNAME_FROM_MINEACTIVITY://修改个人姓名
                        UT.event(ModifyNurseryNameActivity.this, "person_name_confirm_touch", new HashMap<String, String>());
                        if (TextUtils.isEmpty(data)) {
                            ToastUtils.show(mContext, "请填写姓名 ！");
                            return;
                        }
                        dialog.show();
                        // The new name goes in the fifth argument, the one the signature branch
                        // leaves null. Every other profile field is null, and the current user id
                        // picks whose profile changes.
                        AppCtx.getInstance().getProfileService().eidtMineInfo(mContext, AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getSessionId(), null, data, null, null, null, AppCtx.getInstance().mAccountInfo.getUserId(),
                                null, new HAppCallback<String>() {
                                    @Override
                                    public void error(Exception e) {
                                        dialog.dismiss();
                                        e.printStackTrace();
                                        ToastUtils.show(mContext, "修改姓名失败");
                                    }

                                    @Override
                                    public void callback(String call) {
                                        dialog.dismiss();
                                        LogUtils.e("abc", call + "-----------------modifyusername");
                                        // On a success reply the new name is broadcast, then the
                                        // account info is synced again. MineActivity is launched
                                        // with the new name whether the sync succeeds or fails. A
                                        // non-success reply only dismisses the dialog.
                                        if (ThNetUtils.parseJsonNoData(call)) {
                                            ToastUtils.show(mContext, "修改姓名成功！");
                                            setUserName(data);
                                            AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
                                                @Override
                                                public void callback(Void aVoid) {
                                                    MineActivity.launchActivityForResult(ModifyNurseryNameActivity.this, data);
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    MineActivity.launchActivityForResult(ModifyNurseryNameActivity.this, data);
                                                }
                                            });
                                        }
                                    }
                                });
                        break;
                    // This mode has no emptiness check, so an empty signature is submitted as is.
                    case ContastValue.MODIF_SIGN_FROM_MINEACTIVITY://修改个性签名
                        UT.event(ModifyNurseryNameActivity.this, "person_signature_confirm_touch", new HashMap<String,String>());
                        dialog.show();
                        AppCtx.getInstance().getProfileService().eidtMineInfo(mContext, AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getSessionId(), data, null, null, null, null, AppCtx.getInstance().mAccountInfo.getUserId(),
                                null, new HAppCallback<String>() {
                                    @Override
                                    public void error(Exception e) {
                                        dialog.dismiss();
                                        e.printStackTrace();
                                        ToastUtils.show(mContext, "修改个性签名失败");
                                    }

                                    @Override
                                    public void callback(String call) {
                                        dialog.dismiss();
                                        if (ThNetUtils.parseJsonNoData(call)) {
                                            ToastUtils.show(mContext, "修改个性签名成功！");
                                            MineActivity.launchActivityForResult(ModifyNurseryNameActivity.this, data);
                                        }
                                    }
                                });
                        break;
                    case ContastValue.MODIFY_STUDENT_NAME://班级花名册--孩子姓名
                        UT.event(mContext, "class_main_page_baby_detail_alter_name_confirm_touch", new HashMap<String, String>());
                        if (TextUtils.isEmpty(data)) {
                            ToastUtils.show(mContext, "请填写姓名");
                            return;
                        }
                        dialog.show();
                        // mData must hold at least two items in this mode, because mData[1] is
                        // used to build the endpoint.
                        HttpClientProxy httpClientProxy = new HttpClientProxy(URLS.renameBaby(mData[1]));
                        httpClientProxy.doPostJson(mContext, new String[][]{
                                {"auth_token", AppCtx.getInstance().getAuthToken()},
                                {"client_type", "teacher"},
                                {"kid_name", data}
                        }, new HAppCallback<String>() {
                            @Override
                            public void error(Exception e) {
                                LogHelper.d("MODIFY_STUDENT_NAME", "error:", e);
                                dialog.dismiss();
                                ToastUtils.show(mContext, "修改姓名失败");
                            }

                            @Override
                            public void callback(String response) {
                                LogHelper.d("MODIFY_STUDENT_NAME", "callback:" + response);
                                dialog.dismiss();
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // Success needs a result object whose status is 0. For
                                    // example, {"result":{"status":0}} succeeds, while
                                    // {"result":{"status":1}}, a missing result or unparsable JSON
                                    // all show the failure toast.
                                    if (json.optJSONObject("result") != null && json.optJSONObject("result").optInt("status") == 0) {
                                        // The new name is returned under baby_info_name_key with
                                        // RESULT_OK before finishing, so the caller can read it in
                                        // its result handler.
                                        Intent intent = new Intent();
                                        intent.putExtra("baby_info_name_key", data);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                        ToastUtils.show(mContext, "修改姓名成功");
                                    } else {
                                        ToastUtils.show(mContext, "修改姓名失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.show(mContext, "修改姓名失败");
                                }
                            }
                        });
                        break;
                    case ContastValue.MODIFY_CLASSNAME://班级详情---编辑班级名字
                        dialog.show();
                        // Besides classId and client type, only the class name argument is set;
                        // the remaining class fields are passed as null.
                        AppCtx.getInstance().getAccV4Service().modifyClassInfo(mContext, AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getSessionId(), classId, AppCtx.getInstance().getClientType(),
                                data, null, null, null, null, null, new HAppCallback<String>() {
                                    @Override
                                    public void error(Exception e) {
                                        dialog.dismiss();
                                        ToastUtils.show(mContext, "修改名字失败");
                                    }

                                    @Override
                                    public void callback(String call) {
                                        dialog.dismiss();
                                        if (ThNetUtils.parseJsonNoData(call)) {
                                            // The new name comes back to the caller under
                                            // newClassName with RESULT_OK; a non-success reply
                                            // keeps the screen open and shows the failure toast.
                                            Intent intent = new Intent();
                                            intent.putExtra("newClassName", data);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                            ToastUtils.show(mContext, "修改名字成功");
                                        } else {
                                            ToastUtils.show(mContext, "修改名字失败");
                                        }
                                    }
                                });
                        break;
                    default:
                        break;
                }
                // Reached after any click that passes validation; the early returns on empty input
                // skip it. Clearing the field does not change the title already on the bar.
                titleStr = "";
            }
        });
        return true;
    }

    private void setUserName(String nameStr) {
        // Broadcasts the new name under NOTIFY_CHANGED_ACCOUNT_USER_NAME so that listeners of that
        // category receive it.
        NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_CHANGED_ACCOUNT_USER_NAME, nameStr);
    }

    @Override
    protected void doCreate() {
        // The order matters. The intent must be read before setViews uses mData and titleStr, and
        // initViews must find mEditText before setViews writes to it.
        getIntentValue();
        initViews();
        setViews();
    }

    private void getIntentValue() {
        // These keys must match the ones written in launchActivity.
        whereFrom = getIntent().getIntExtra("whereFrom", -1);
        classId = getIntent().getStringExtra("classId");
        mData = getIntent().getStringArrayExtra("data");
        mWordLimit = getIntent().getIntExtra("word_limit", -1);
        switch (whereFrom) {
            case ContastValue.MODIFY_NICKNAME_FROM_MINEACTIVITY:
                titleStr = "姓名";
                break;
            case ContastValue.MODIF_SIGN_FROM_MINEACTIVITY:
                titleStr = "个性签名";
                break;
            case ContastValue.MODIFY_STUDENT_NAME:
                titleStr = "姓名";
                break;
            case ContastValue.MODIFY_CLASSNAME:// 班级中获取名字
                titleStr = "名字";
                break;

            default:
                break;
        }
    }

    private void setViews() {
        if (mData != null) {
            // Prefills the field and puts the cursor at the end; a null or empty mData[0] leaves
            // the field blank. The title is set again only when a data array was passed, and
            // titleBar must already have been stored by buildTitle.
            if (!TextUtils.isEmpty(mData[0])) {
                mEditText.setText(mData[0]);
                mEditText.setSelection(mEditText.getText().length());
            }
            if (!TextUtils.isEmpty(titleStr)) {
                titleBar.setTitleText(titleStr);
            }
        }
    }

    private void initViews() {
        mEditText = (EditText) findViewById(R.id.eidt_nurseryname);
        mEditText.requestFocus();
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        enterNum = (TextView) findViewById(R.id.enter_num);
        // The watcher is registered before setViews prefills the text. That setText therefore runs
        // through the watcher, which updates the remaining count and cuts a prefill longer than
        // the limit.
        mEditText.addTextChangedListener(this);
    }

    /**
     * @param act
     * @param flag      序号标识
     * @param mWordlimit
     * @param value     value[0]记录需要修改的文字，flag为4时value[1]为classId(班级id);
     */
    public static void launchActivity(Activity act, int flag, int mWordlimit, String... value) {
        // Each mode gets its own request code so the caller can tell the results apart. Flags 1
        // and 2 reuse their own value as the code.
        Intent intent = new Intent(act, ModifyNurseryNameActivity.class);
        intent.putExtra("whereFrom", flag);
        intent.putExtra("data", value);
        intent.putExtra("word_limit", mWordlimit);
        switch (flag) {
            case 1:
                act.startActivityForResult(intent, 1);
                break;
            case 2:
                act.startActivityForResult(intent, 2);
                break;
            case ContastValue.MODIFY_CLASSNAME://班级详情---编辑班级名字(这里value[1]固定为classId)
                // In this mode value must hold at least two items, because value[1] is read as
                // classId.
                intent.putExtra("classId", value[1]);
                act.startActivityForResult(intent, 4);
                break;
            case ContastValue.MODIFY_NICKNAME_FROM_MINEACTIVITY://修改个人姓名
                act.startActivityForResult(intent, 5);
                break;
            case ContastValue.MODIF_SIGN_FROM_MINEACTIVITY://修改个性签名
                act.startActivityForResult(intent, 6);
                break;
            case ContastValue.MODIFY_STUDENT_NAME://班级花名册，修改小孩姓名
                act.startActivityForResult(intent, 12);
            default:
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
        Editable editable = mEditText.getText();
        int len = editable.length();

        // The text is cut whenever its length exceeds mWordLimit. For example, with a limit of 10,
        // pasting to a length of 13 shows the warning and keeps only the first 10 characters.
        if (len > mWordLimit) {

            showWarnToast();

            // The cursor end is captured before setText, because replacing the text resets the
            // selection.
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            // 截取新字符串
            String newStr = str.substring(0, mWordLimit);
            // setText calls onTextChanged again. The new length equals mWordLimit, so the nested
            // call does not cut the text again.
            mEditText.setText(newStr);
            // The editable is fetched again because setText replaced the earlier buffer.
            editable = mEditText.getText();

            // 新字符串的长度
            int newLen = editable.length();

            // 旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                // Clamps the cursor to the shorter text. For example, with a limit of 10, a cursor
                // at 13 moves to 10, while a cursor at 4 stays at 4.
                selEndIndex = editable.length();
            }
            // 设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //计算剩余可输数字
        int number = mWordLimit - mEditText.getText().length();
        // Shows how many characters are left. For example, with a limit of 20 and 15 characters
        // typed, 5 is formatted into the editable_num string.
        String strEditableNum = getResources().getString(R.string.editable_num);
        strEditableNum = String.format(strEditableNum, number);
        enterNum.setText(strEditableNum);
    }

    private void showWarnToast() {
        String strInputWarn = getResources().getString(R.string.text_input_warn);
        // The limit is formatted into text_input_warn so the warning states the allowed maximum.
        strInputWarn = String.format(strInputWarn, mWordLimit);
        Toast.makeText(mContext, strInputWarn, Toast.LENGTH_SHORT)
                .show();
    }

}
