/*
 * Shows one teacher's profile (avatar, name and phone number) from an AccUser passed as the Intent
 * extra "TeacherInfo", with a back control and a call button. onCreate reads the extra, then
 * initView looks up the widgets and routes their clicks to this activity, then setViews fills them
 * in. onClick closes the screen for the back control; for the call button it logs a UT event and
 * then starts a CALL intent with the teacher's number.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import android.content.Context;
import android.content.Intent;
import android.drametro.core.content.NetworkImgOprator;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.account.models.AccUser;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

public class TeacherInfoDetailActivity extends HBaseActivity implements View.OnClickListener{
    private SimpleDraweeView mHeadImg;   //老师头像

    private TextView mShowName;//老师名字

    private TextView mShowPhoneNo;    //老师电话

    private TextView mShowClassList;

    private Button  mCallBtn;  //联系老师的按钮

    private AccUser mTeacher = null;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCtx.getInstance().registActivity(this);
        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_teacher_info_detail);
        // This is null when the extra is absent, and setViews then leaves the widgets unfilled.
        mTeacher = (AccUser) getIntent().getSerializableExtra("TeacherInfo");
        mContext = this;
        // initView has to run before setViews, because setViews writes into the fields that
        // initView assigns.
        initView();
        setViews();
    }

    /**
    * 展示传入的老师信息（头像、名字、电话）;
    */
    private void setViews() {
        // When no teacher was passed, this is skipped and the layout's default texts stay in
        // place.
        if(null != mTeacher) {
            ImageOprator.setSimpleDraweeViewURI(mHeadImg, mTeacher.getAvatar_url(), NetworkImgOprator.ImageSize.MIDDLE);
            mShowName.setText(mTeacher.getUser_name());
            mShowPhoneNo.setText(mTeacher.getPhone_no());
        }
    }

    /**
    * 封装的初始化方法，用来控制页面上部分控件的初始化操作；
    */
    private void initView() {
        findViewById(R.id.teacher_info_detail_back).setOnClickListener(this);
        mHeadImg = (SimpleDraweeView) findViewById(R.id.teacher_info_head_img);
        mShowName = (TextView) findViewById(R.id.teacher_info_show_name);
        mShowPhoneNo = (TextView) findViewById(R.id.teacher_info_show_phoneno);
        mShowClassList = (TextView) findViewById(R.id.show_class_list);
        mCallBtn = (Button) findViewById(R.id.teacher_info_call);
        mCallBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_info_detail_back:
                finish();
                break;
            case R.id.teacher_info_call:
                // The event is logged before the intent is built, so it is recorded even if
                // starting the call then throws.
                UT.event(this, "home_class_homepage_teacher_call",new HashMap());
                // ACTION_CALL with a "tel:" URI asks the system to place the call directly rather
                // than only opening the dialer.
                Intent phoneIntent = new Intent(
                        "android.intent.action.CALL", Uri.parse("tel:"+mTeacher.getPhone_no()));
                mContext.startActivity(phoneIntent);
                break;
        }
    }
}
