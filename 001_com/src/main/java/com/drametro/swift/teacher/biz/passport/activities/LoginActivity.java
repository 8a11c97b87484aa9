/*
 * Shows the teacher login screen and turns each user action on it into an analytics event through
 * UT.event, followed where needed by a call into PassportHandler or the launch of another screen.
 * onCreate sets the layout and then runs initialize, which looks up the views before wiring them,
 * so the listeners can rely on non-null fields. LoginVerifierView supplies the phone number and
 * code through callbacks, and this class only logs and delegates without checking that input
 * itself. Debuggable builds also get a title-bar shortcut to a test settings screen.
 */
package com.drametro.swift.teacher.biz.passport.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.drametro.core.TEST.TestSettingActivity;
import android.drametro.core.biz.passport.content.SPAccountManager;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.passport.content.PassportHandler;
import com.drametro.swift.teacher.biz.passport.views.LoginVerifierView;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

public class LoginActivity extends HBaseActivity {

    private static final String TAG = "LoginActivity#";
    private LoginVerifierView mLoginVerifierView;
    private Button mButtonRegist;
    private TextView mButtonChangePhoneNum;
    private String push_token = "";

    /**************************
     * lifecycle
     ********************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, or Android
        // throws; the layout supplies its own TitleBar instead.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_teacher_login);
        System.out.println("LoginActivity# : onCreate : " + this + " | "
                + Process.myPid());
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UT.event(this, "login_open_page",new HashMap());
    }

    /**
     * 启动Activity
     */
    public static void launch(Activity act) {
        // A null caller is ignored, so nothing is started.
        if (act != null) {
            Intent intent = new Intent(act, LoginActivity.class);
            act.startActivity(intent);
        }
    }

    /**************************
     * initialize
     ***************************************/
    private void buildTitle(TitleBar titleBar) {
        titleBar.setTitleText(getString(R.string.string_passport_login_title_text));
        try {

            PackageManager pm = getPackageManager();
            String packName = getPackageName();
            ApplicationInfo appInfo = pm.getApplicationInfo(packName, 0);
            // FLAG_DEBUGGABLE is a single bit of flags, so the AND is nonzero only for debuggable
            // builds; other builds get no right-hand icon and no test-settings shortcut.
            if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                titleBar.setRightIconFontText(R.string.string_icon_font_do_edit);
                titleBar.setRightClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TestSettingActivity.launch(LoginActivity.this);
                    }
                });
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; if it does, the error is
            // only logged and the title text set above stays.
            LogHelper.e(TAG, "PackageManager error", e);
        }
    }

    private void initialize() {
        // findViews must run first because setViews dereferences the view fields it assigns.
        findViews();
        setViews();
    }

    private void findViews() {
        mButtonRegist = (Button) findViewById(R.id.button_regist);
        mButtonChangePhoneNum = (TextView) findViewById(R.id.button_change_phone_number);
        mLoginVerifierView = (LoginVerifierView) findViewById(R.id.login_verifier_view);
        // The change-number button starts as GONE, so a GONE view cannot be clicked and the
        // listener set in setViews only fires if something makes the button visible again.
        mButtonChangePhoneNum.setVisibility(View.GONE);
    }

    private void setViews() {
        mButtonRegist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册按钮埋点
                UT.event(LoginActivity.this, "reg_new_user",new HashMap());
                // Passes the number currently typed, in its divider-formatted form, so the
                // registration screen can prefill it.
                RegistActivity.launch(LoginActivity.this,
                        mLoginVerifierView.getPhoneNumberWithDividerString());
            }
        });
        mButtonChangePhoneNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePhoneNumberActivity.launch(LoginActivity.this,
                        mLoginVerifierView.getPhoneNumberWithDividerString());
            }
        });
        // Prefills the last phone number kept by SPAccountManager, so a returning user need not
        // type it again.
        mLoginVerifierView.setPhoneNumberString(SPAccountManager.getLastPhoneNo());
        mLoginVerifierView.setOnVerifyingListener(new LoginVerifierView.OnVerifyingListener() {
            @Override
            public void onGettingVerfiyCode(String rawPhoneNumber) {
                //验证码请求埋点
                UT.event(LoginActivity.this, "login_vcode_request",new HashMap());
                // Unlike performLogin, this call hands PassportHandler the verifier view as well
                // as the raw number.
                PassportHandler.performLoginGettingCode(LoginActivity.this,
                        mLoginVerifierView, rawPhoneNumber);
            }

            //登录按钮被点击埋点
            @Override
            public void onVerifying(String rawPhoneNumber, String verifyNumber) {
                UT.event(LoginActivity.this, "login_button_touch",new HashMap());
                PassportHandler.performLogin(LoginActivity.this,
                        rawPhoneNumber, verifyNumber);
            }
        });

//登录页有向输入号码和验证码输入框获得焦点的埋点
        mLoginVerifierView.setBuriedPointInterface(new LoginVerifierView.BuriedPointInterface() {
            @Override
            public void setBuriedPoint(boolean numorCode) {
                // true logs the mobile-number input event, and false logs the verification-code
                // input event.
                if (numorCode){
                    UT.event(LoginActivity.this, "login_mobile_input_activate",new HashMap());
                }else {
                    UT.event(LoginActivity.this, "login_vcode_input_activate",new HashMap());
                }
            }
        });

//登录页底部button高亮显示的埋点
        mLoginVerifierView.setButtonHighlightInter(new LoginVerifierView.BuriedPointButtonHighlightInterface() {
            @Override
            public void btnHighlight(boolean numorCode) {
                // true logs the login-button highlight event, and false logs the obtain-code
                // button highlight event.
                if (numorCode){
                    UT.event(LoginActivity.this, "login_button_highlight",new HashMap());
                }else {
                    UT.event(LoginActivity.this, "login_obtain_vcode_button_highlight",new HashMap());
                }
            }
        });
        // The title is built last; it needs only the TitleBar from the layout, not the fields
        // wired above.
        buildTitle((TitleBar) findViewById(R.id.titleBar));
    }
}
