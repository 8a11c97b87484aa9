/*
 * Lets a teacher preview a parent letter for one class and send it to a QQ mailbox. onCreate takes
 * the class id from the intent, and onClick routes three buttons, each logging a UT event first:
 * back finishes, preview opens a web page built from the main host, class id and auth token, and
 * send checks the QQ number and calls sendLetterToEmail. Its callback parses the result status and
 * reports through initTellDialog, which renders text into a TellUserResultDialog.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.app.activities.HWebViewActivity;
import com.drametro.swift.teacher.biz.classmanage.dialogs.TellUserResultDialog;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制作学生家庭信
 */
public class MakeAParentLetterActivity extends HBaseActivity implements View.OnClickListener {

    /**
     * Replaced in onCreate by the "classId" extra, which is null when the intent does not carry
     * it.
     */
    private String mClassId = "";
    private Context mContext;
    private EditText mInputQQEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCtx.getInstance().registActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_make_a_parent_letter);
        mClassId = getIntent().getStringExtra("classId");
        mContext = this;
        initView();

    }

    private void initView(){
        mInputQQEt = (EditText) findViewById(R.id.input_qq_et);
        findViewById(R.id.send_a_parent_letter).setOnClickListener(this);
        findViewById(R.id.make_a_parent_letter_back).setOnClickListener(this);
        findViewById(R.id.preview_letter_content).setOnClickListener(this);
    }

    private void initTellDialog(String key){
        TellUserResultDialog tellDialog = new TellUserResultDialog(mContext);
        String  letterHtml = "<font size =\"32\" color=\"#333333\">"+getResources().getString(R.string.tell_user_result_dialog_string_one)+"</font><br>"
                +"<font size =\"32\" color=\"red\">"+key+"@qq.com</font><br>"
                +"<font size =\"32\" color=\"#333333\">"+getResources().getString(R.string.tell_user_result_dialog_string_end)+"<font>";
        String result = Html.fromHtml(letterHtml).toString();
        tellDialog.setmResultStr(result);
        tellDialog.show();
    }

    private String makeParentLetterUrl(String classId){
        // Example: class id "7" gives host + "/api/v4/classes/7/letter_preview?auth_token="
        // followed by the current token, so the token travels in the query string.
        return AppUrlMaker.getMainHosts()+"/api/v4/classes/"+classId+"/letter_preview"+"?auth_token="+AppCtx.getInstance().getAuthToken();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.make_a_parent_letter_back:
                UT.event(this, "home_class_homepage_parent_letter_back", new HashMap());
                finish();
                break;
            case R.id.preview_letter_content:
                UT.event(this, "home_class_homepage_parent_letter_preview", new HashMap());
                HWebViewActivity.HBaseLaunch(this, makeParentLetterUrl(mClassId));
                break;
            case R.id.send_a_parent_letter:
                UT.event(this, "home_class_homepage_parent_letter_qqemail", new HashMap());
                // Trimmed before the check, so spaces alone count as empty; no other format check
                // is made before sending.
                String key = mInputQQEt.getText().toString().trim();
                if(StringUtils.isEmpty(key)){
                    ToastUtils.show(mContext,"您还没有输入QQ号哦!");
                }else {
                    sendLetterToEmail(key);
                }
                break;

        }
    }

    private void sendLetterToEmail(final String qqStr){
        String auth_token = AppCtx.getInstance().getAuthToken();
        String session = AppCtx.getInstance().getSessionId();
        String client_type=AppCtx.getInstance().getClientType();
        // Sends auth token, session id, class id and client type along with the entered QQ number.
        AppCtx.getInstance().getAccV4Service().sendLetterToTeacher(mContext, auth_token, session, mClassId, client_type, qqStr, new HAppCallback<String>() {
            @Override
            public void error(Exception e) {
                e.printStackTrace();
                ToastUtils.show(mContext,"发送失败!");
            }

            @Override
            public void callback(String s) {
                // An empty body is treated as a failed send.
                if(StringUtils.isEmpty(s)){
                    ToastUtils.show(mContext,"发送失败!");
                }else {
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONObject  resultObj=obj.optJSONObject("result");
                        // Status 0 shows the entered QQ and clears the field. Status 3 puts the
                        // server message where the address goes. Other statuses show nothing; a
                        // missing result, parse errors and request errors show a failure toast.
                        if(resultObj == null){
                            ToastUtils.show(mContext,"发送失败!");
                        }else if(resultObj.optInt("status") == 0){
                            initTellDialog(qqStr);
                            mInputQQEt.setText("");
                        }else if(resultObj.optInt("status") == 3){
                            initTellDialog(resultObj.optString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show(mContext,"发送失败!");
                    }
                }

            }
        });
    }
}
