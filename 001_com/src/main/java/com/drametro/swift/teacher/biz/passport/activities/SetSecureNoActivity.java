/*
 * Lets the user set a security phone number by entering a number and a verification code in a
 * LoginVerifierView. Two launch overloads start it: one carries invitation data, and the other a
 * whereFrom value that decides whether the back button logs an event. onCreate looks up the view
 * first, then setViews builds the title bar, which reads whereFrom from the Intent, and wires the
 * verifier callbacks. Each callback logs an analytics event and then delegates to PassportHandler.
 */
package com.drametro.swift.teacher.biz.passport.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.service.internal.remote.models.account.InvitationModel;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.passport.content.PassportHandler;
import com.drametro.swift.teacher.biz.passport.views.LoginVerifierView;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

/**
 * 设置安全号码
 */
public class SetSecureNoActivity extends HBaseActivity {

    private static final String TAG = "SetSafeMobileActivity#";
    private static final String KEY_INTENT_INVITE = "KEY_INTENT_INVITE";
    private static final String KEY_INTENT_INVITE_MODELS = "KEY_INTENT_INVITE_MODELS";
    private static final String KEY_WHERE_FROM = "key_where_from";
    /**
     * Passed through launch(Activity, int). This is the only whereFrom value for which the back
     * button logs an event.
     */
    public static final int FROM_SETTING = 1;

    /**
     * 请求码2
     */
    public static final int requestCode = 2;

    private LoginVerifierView mVerifyView;
    /**
     * Holds -1 until buildTitle reads the Intent, and stays -1 when no KEY_WHERE_FROM extra was
     * sent.
     */
    private int whereFrom = -1;

    /**************************
     * static method
     ********************************/
    /**
     * 启动该Activity
     *
     * @param isInvite  是否发出邀请,
     * @param models    邀请数据
     */
    public static void launch(Activity act, boolean isInvite,
                              InvitationModel[] models) {
        // This overload does not set KEY_WHERE_FROM, so screens opened this way read -1 and the
        // back click only finishes the screen.
        if (!CheckUtils.isNull(act)) {
            Intent intent = new Intent(act, SetSecureNoActivity.class);
            intent.putExtra(KEY_INTENT_INVITE, isInvite);
            intent.putExtra(KEY_INTENT_INVITE_MODELS, models);
            act.startActivity(intent);
        }
    }

    /**
     * 启动该Activity
     *
     * @param whereFrom 该Activity从哪里打开
     */
    public static void launch(Activity act, int whereFrom) {
        // A null caller is ignored through CheckUtils, so no Intent is created or started.
        if (!CheckUtils.isNull(act)) {
            Intent intent = new Intent(act, SetSecureNoActivity.class);
            intent.putExtra(KEY_WHERE_FROM, whereFrom);
            act.startActivity(intent);
        }
    }


    /**************************
     * lifecycle
     *******************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ac_teacher_set_secure_no);
        // findViews runs first so that setViews can attach listeners to mVerifyView.
        findViews();
        setViews();

    }


    /**************************
     * initialize
     ***************************************/

    private void buildTitle(TitleBar titleBar) {
        titleBar.setLeftText(R.string.string_passport_goback);
        // The value is read while the title is built, and the listener below reads the field only
        // at click time, so it always sees this value.
        whereFrom = getIntent().getIntExtra(KEY_WHERE_FROM, -1);
        titleBar.setLeftClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than FROM_SETTING, including the -1 default, means the click
                // finishes the screen without logging an event.
                switch (whereFrom){
                    // For example, launch(act, FROM_SETTING) stores 1, so a back click logs the
                    // setting-back event and then finishes.
                    case FROM_SETTING:
                        UT.event(SetSecureNoActivity.this, "app_setting_security_number_back_touch",new HashMap());
                        SetSecureNoActivity.this.finish();
                        break;
                    default:
                        SetSecureNoActivity.this.finish();
                        break;
                }
            }
        });
        titleBar.setTitleText(R.string.string_set_safe_mobile_title_text);
    }

    private void findViews() {
        mVerifyView = (LoginVerifierView) findViewById(R.id.verify_view);
    }

    private void setViews() {
        buildTitle((TitleBar) findViewById(R.id.titleBar));
        mVerifyView.setOnVerifyingListener(new LoginVerifierView.OnVerifyingListener() {
            @Override
            public void onGettingVerfiyCode(String rawPhoneNumber) {
                UT.event(SetSecureNoActivity.this, "app_setting_security_number_obtain_vcode_touch",new HashMap());
                // The verifier view is sent together with the raw number, as on the login and
                // registration screens.
                PassportHandler.performSetSecureGettingCode(SetSecureNoActivity.this, mVerifyView, rawPhoneNumber);
            }

            @Override
            public void onVerifying(String rawPhoneNumber, String verifyNumber) {
                UT.event(SetSecureNoActivity.this, "app_setting_security_number_confirm_touch",new HashMap());
                // Confirming sends the raw number and the typed code to
                // PassportHandler.performSetSecureNo.
                PassportHandler.performSetSecureNo(SetSecureNoActivity.this, rawPhoneNumber, verifyNumber);
            }
        });

        mVerifyView.setBuriedPointInterface(new LoginVerifierView.BuriedPointInterface() {
            @Override
            public void setBuriedPoint(boolean numorCode) {
                // true logs the number-edit event, and false logs the code-edit event.
                if (numorCode){
                    UT.event(SetSecureNoActivity.this, "app_setting_security_number_alter_edit_touch",new HashMap());
                }else {
                    UT.event(SetSecureNoActivity.this, "app_setting_security_number_vcode_edit_touch",new HashMap());
                }
            }
        });
    }


}
