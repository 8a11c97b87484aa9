/*
 * Shows the registration screen, which reuses LoginVerifierView for entering a phone number and a
 * verification code. A caller may pass a phone number through launch, and onCreate reads it from
 * the Intent and prefills the view before the listeners are wired. Each verifier callback logs an
 * analytics event and then hands the number, plus the code for the confirm step, to
 * PassportHandler. The title bar's back button logs an event and closes the screen.
 */
package com.drametro.swift.teacher.biz.passport.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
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

public class RegistActivity extends HBaseActivity {

    private static final String TAG = "RegistActivity# ";
    /**
     * launch writes this key and getDataFromIntent reads it, so both must use the same string.
     */
    private static final String INTENT_KEY_PHONE_NUMBER = "INTENT_KEY_PHONE_NUMBER";
    private LoginVerifierView mRegistVerifierView;
    private String mIncomingPhoneNumStr;


    /**************************
     * static method
     ********************************/
    public static void launch(Activity act, String rawPhoneNumStr) {
        if (act != null) {
            Intent intent = new Intent(act, RegistActivity.class);
            // Null or empty numbers are not stored, so getStringExtra later returns null and the
            // view is prefilled with null.
            if (StringUtils.isNotEmpty(rawPhoneNumStr)) {
                intent.putExtra(INTENT_KEY_PHONE_NUMBER, rawPhoneNumStr);
            }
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
        setContentView(R.layout.ac_teacher_regist);
        initialize();
    }


    /**************************
     * initialize
     ***************************************/
    private void buildTitle(TitleBar titleBar) {
        titleBar.setLeftIconFontText(R.string.string_icon_font_title_bar_left_back);
        titleBar.setLeftClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回登录页面的埋点
                UT.event(RegistActivity.this, "reg_back_touch",new HashMap());
                // Finishing pops this screen, so the user returns to whichever Activity launched
                // it, such as LoginActivity.
                RegistActivity.this.finish();
            }
        });
        titleBar.setTitleText(getString(R.string.string_passport_regist_title_text));
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        mIncomingPhoneNumStr = intent.getStringExtra(INTENT_KEY_PHONE_NUMBER);
    }

    private void initialize() {
        // This must run before setViews, because setRegistVerifyView copies mIncomingPhoneNumStr
        // into the view.
        getDataFromIntent();
        findViews();
        setViews();
    }

    private void findViews() {
        mRegistVerifierView = (LoginVerifierView) findViewById(R.id.verifier_view_rigist);
    }

    private void setViews() {
        setRegistVerifyView();

    }

    private void setRegistVerifyView() {
        buildTitle((TitleBar) findViewById(R.id.titleBar));
        mRegistVerifierView.setPhoneNumberString(mIncomingPhoneNumStr);

        mRegistVerifierView.setBuriedPointInterface(new LoginVerifierView.BuriedPointInterface() {
            @Override
            public void setBuriedPoint(boolean numorCode) {
                // true logs the mobile-number input event, and false logs the verification-code
                // input event.
                if (numorCode){
                    UT.event(RegistActivity.this, "reg_mobile_input_activate",new HashMap());
                }else {
                    UT.event(RegistActivity.this, "reg_vcode_input_activate",new HashMap());
                }
            }
        });
        // set listener
        setRigistButtonListener();


    }

    private void setRigistButtonListener() {
        mRegistVerifierView.setOnVerifyingListener(new LoginVerifierView.OnVerifyingListener() {
            //获取验证码
            @Override
            public void onGettingVerfiyCode(String rawPhoneNumber) {
                UT.event(RegistActivity.this,"reg_vcode_request",new HashMap());
                // The verifier view is passed along with the raw number, just as the login screen
                // does for its code request.
                PassportHandler.performRegisterGettingCode(RegistActivity.this, mRegistVerifierView, rawPhoneNumber);
            }

            //确定
            @Override
            public void onVerifying(String rawPhoneNumber,
                                          String verifyNumber) {
                UT.event(RegistActivity.this,"reg_button_touch",new HashMap());
                // Confirming registration sends the raw number and the typed code to
                // PassportHandler.performRegister.
                PassportHandler.performRegister(RegistActivity.this,
                        rawPhoneNumber, verifyNumber);
            }
        });
    }

}
