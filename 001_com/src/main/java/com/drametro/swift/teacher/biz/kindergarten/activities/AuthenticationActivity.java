/*
 * Shows the signed-in user's name, phone and avatar while asking the server whether the account
 * passes the identity check, then routes on the answer. onCreate starts the request, and the
 * callback wraps its outcome in a Runnable. That Runnable is handed to tryPerformingVertification,
 * which delays it so the verifying view stays up for at least three seconds from startTime. The
 * pending outcome is kept in mRecordRunnable so onStop can drop the handler's queued work and
 * onResume can post it again. A result of 1 leads to the guide or the principal home page; any
 * other result shows the failure view with buttons to sign in again or call support, and a request
 * error shows a dialog that closes the screen.
 */
package com.drametro.swift.teacher.biz.kindergarten.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.content.NetworkImgOprator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBlockingRequestActivity;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

import org.json.JSONObject;

public class AuthenticationActivity extends HBlockingRequestActivity implements View.OnClickListener {
    private TextView mShowUserNameText;
    private TextView mShowUserPhoneText;
    private SimpleDraweeView mAvatarImg;

    private View mVerificationView;//认证加载view
    private View mVerificationFailedView;//认证失败的view

    /**
     * Holds the outcome waiting to run; it is set when a result arrives and cleared only after it
     * has run, so a non-null value means the outcome is still owed to the user.
     */
    private Runnable mRecordRunnable;
    /**
     * Delays the outcome; it is nulled in onStop and rebuilt in onResume, and while it is null no
     * outcome is posted.
     */
    private Handler mVerificationHandler;

    /**
     * Creation time of the screen, the reference point for the minimum display time of the
     * verifying view.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_authentication);
        // Taken before the request starts so the request's own duration counts toward the
        // three-second minimum.
        startTime = System.currentTimeMillis();
        mVerificationHandler = new Handler();
        initView();
        setValues();
        // The verifying view is shown before the request is sent so progress is visible at once.
        showVerificationView();
        checkIdentity();
    }

    private void setValues() {
        mShowUserNameText.setText(AppCtx.getInstance().mAccountInfo.getUserName());
        mShowUserPhoneText.setText(AppCtx.getInstance().mAccountInfo.getPhoneNo());
        ImageOprator.setSimpleDraweeViewURI(mAvatarImg, AppCtx.getInstance().mAccountInfo.getAvatarUrl(),
                NetworkImgOprator.ImageSize.MIDDLE);
    }

    private void initView() {
        findViewById(R.id.titlebar_left_close).setOnClickListener(this);
        mVerificationView = findViewById(R.id.verifiering_view);
        mAvatarImg = (SimpleDraweeView) findViewById(R.id.authentication_image_avatar);
        mShowUserNameText = (TextView) findViewById(R.id.show_verification_name);
        mShowUserPhoneText = (TextView) findViewById(R.id.show_verification_phone_number);
        mVerificationFailedView = findViewById(R.id.verifier_failed_view);
        findViewById(R.id.contact_customer_service).setOnClickListener(this);
        findViewById(R.id.authentication_align_login_button).setOnClickListener(this);
    }

    /**
     * Opens the screen sliding up; finish() plays the matching downward slide.
     */
    public static void launchActivity(Activity mActivity) {
        Intent i = new Intent(mActivity, AuthenticationActivity.class);
        mActivity.startActivity(i);
        mActivity.overridePendingTransition(R.anim.translate_activity_up, R.anim.translate_activity_none);
    }

    private void callPhone() {
        // ACTION_CALL places the call to the support number from resources directly instead of
        // opening the dialer.
        Intent phoneIntent = new Intent("android.intent.action.CALL",
                Uri.parse("tel:" + getString(R.string.drametro_service_kindergarten_phone_number)));
        startActivity(phoneIntent);
    }

    /**
     * 显示失败验证的界面，同时隐藏 显示验证的界面
     */

    private void showValidationFailureView() {
        mVerificationFailedView.setVisibility(View.VISIBLE);
        mVerificationView.setVisibility(View.GONE);
    }


    /**
     * 显示验证 认证效果，同时隐藏 验证失败的界面
     */
    private void showVerificationView() {
        mVerificationFailedView.setVisibility(View.GONE);
        mVerificationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_close:
                finish();
                break;
            case R.id.authentication_align_login_button:
                UT.event(this, "principal_validate_failure_relogin_touch", new HashMap<String, String>());
                AppCtx.getInstance().exitToLogin(this);
                break;
            case R.id.contact_customer_service:
                UT.event(this, "principal_validate_failure_contact_touch", new HashMap<String, String>());
                callPhone();
                break;
            default:
                break;
        }
    }

    private void checkIdentity() {
        String id = AppCtx.getInstance().mAccountInfo.getUserId();
        String api = URLS.getCheckIdentity();
        // Sends the auth token and user id; the callback then runs either error or result.
        blockingGet(api, new String[][]{
                        {"auth_token", AppCtx.getInstance().getAuthToken()},
                        {"user_id", AppCtx.getInstance().mAccountInfo.getUserId()}}
                , new ApiJsonCallback() {
                    @Override
                     public void error(Exception e) {
                        // A failed request shows a dialog whose confirm button closes this screen;
                        // no retry is offered.
                        initEmptyDialog();
                    }

                    @Override
                    public void result(@NonNull JSONObject obj) {
                        // optInt gives 0 when "result" is missing or not a number, so such a
                        // response takes the failure branch; only 1 counts as success.
                        final int flag = obj.optInt("result");
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                LogHelper.d("tryPerformingVertification", "run uploadState : " + flag);
                                if (flag == 1) {
                                    vertificationSuccess();
                                } else {
                                    vertificationFailed();
                                }
                            }
                        };

                        // The outcome is not run here but passed to the delay logic so the
                        // verifying view stays up long enough.
                        tryPerformingVertification(runnable);
                    }

                }, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume nothing is pending; after a stop, an outcome that was queued or
        // arrived while stopped is posted again here.
        restartRecordVerificationIfNeedy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops queued outcomes and nulls the handler so no screen change happens while the
        // activity is not visible; mRecordRunnable is kept for onResume.
        stopVertification();
    }

    private void restartRecordVerificationIfNeedy() {
        if (mRecordRunnable != null) {
            if (mVerificationHandler == null) {
                mVerificationHandler = new Handler();
            }
            tryPerformingVertification(mRecordRunnable);
        }
    }

    private void stopVertification() {
        if (mVerificationHandler != null) {
            mVerificationHandler.removeCallbacksAndMessages(null);
            mVerificationHandler = null;
        }
    }

    /**
     * Minimum time in milliseconds the verifying view stays visible, counted from startTime.
     */
    private static final long VERIFICATION_DELAY_TIME = 3000;

    private void tryPerformingVertification(final Runnable outcome) {
        // Stored before the handler check so that, when the activity is stopped and there is no
        // handler, the outcome survives until onResume.
        mRecordRunnable = outcome;
        if (mVerificationHandler != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    outcome.run();
                    // Cleared only after the outcome has run, so a later onResume does not repeat
                    // it.
                    mRecordRunnable = null;
                }
            };

            // The delay is what remains of three seconds since creation: a response at 1200 ms
            // waits 1800 ms, while one at 4500 ms gives -1500, clamped to 0 so it runs at once.
            // After a stop and resume the same formula usually yields 0.
            mVerificationHandler.postDelayed(r, Math.max(VERIFICATION_DELAY_TIME - System.currentTimeMillis() + startTime, 0));
        }

    }

    //验证失败
    private void vertificationFailed() {
        UT.event(this, "principal_validate_failure_done", new HashMap<String, String>());
        showValidationFailureView();
    }

    //验证成功
    private void vertificationSuccess() {
        LogHelper.i("AuthenticationActivity", "------------------" + System.currentTimeMillis());
        UT.event(this, "principal_validate_success_done", new HashMap<String, String>());
        // parseBoolean is true only for "true" (ignoring case), so a missing preference reads as
        // false and sends the user to the guide; the guide stores "true" when its open button is
        // pressed.
        boolean canGotoGuide = Boolean.parseBoolean(AppCtx.getInstance()
                .getSharedPrefencesValue("shapredperfence_save_kindergarten_guide_key"));

        LogHelper.d("tryPerformingVertification", "run canGotoGuide : " + canGotoGuide);

        if (!canGotoGuide) {
            // The guide's launcher finishes this activity itself, so no finish() call is needed on
            // this branch.
            KindergartenGuideActivity.launchActivity(this);
        } else {
            PrincipalHomeWebActivity.launch(this);
            finish();
        }
    }

    private void initEmptyDialog() {
        final StrongHintsDialog dialog = new StrongHintsDialog(this);
        dialog.setSureBtnValue(getString(R.string.prompt_i_see));
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check makes a second tap after dismissal do nothing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    AuthenticationActivity.this.finish();
                }
            }
        });
        dialog.setValue(getResources().getString(R.string.vertification_failed_alert));
        dialog.show();
    }


    @Override
    public void finish() {
        super.finish();
        // Plays the downward slide on every exit, including the finish triggered by the guide's
        // launcher.
        overridePendingTransition(R.anim.translate_activity_none, R.anim.translate_activity_down);
    }
}
