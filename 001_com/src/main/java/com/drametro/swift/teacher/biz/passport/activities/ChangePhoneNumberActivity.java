/*
 * Runs a two-step phone-number change. In step one, the first verifier requests a code for the
 * current number, which can be prefilled from the launch intent, and then confirms that code. Step
 * two stays hidden until the confirm succeeds. In step two, the second verifier requests a code
 * for the new number and then confirms it together with the device id. On success the screen shows
 * a toast, waits 500 ms, sends a login-success notification and closes. mTransactionID is the
 * state shared by both steps: each successful callback replaces it, and the next request reads its
 * request id, so the calls must happen in this order.
 */
package com.drametro.swift.teacher.biz.passport.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.SpanUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.content.AppCallback;
import android.drametro.core.notification.internal.NotifyInternal;
import android.drametro.core.service.internal.remote.models.account.TransactionID;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.passport.content.PassportHandler;
import com.drametro.swift.teacher.biz.passport.views.LoginVerifierView;
import com.drametro.swift.teacher.content.ut.UT;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

/**
 * Screen that walks the user through both steps of a phone-number change using two
 * LoginVerifierView instances.
 */
public class ChangePhoneNumberActivity extends HBaseActivity {

	/**
	 * Extra key for the current number. launch writes it only when the number is non-empty, and
	 * setVerifierOne reads it back.
	 */
	private static final String INTENT_KEY_PHONE_NUMBER = "INTENT_KEY_PHONE_NUMBER";
	private TextView mTextFirstTip;
	private LoginVerifierView mVerifierStepOne;
	private LoginVerifierView mVerifierStepTwo;
	private TextView mTextSecondTip;
	private TextView mTextWaitingTip;
	private Button mButtonDone;
	/**
	 * Starts as a new object rather than null, so getRequest_id() can be called even if a confirm
	 * arrives before any code request has returned. Each successful server callback replaces it
	 * with the server's TransactionID.
	 */
	private TransactionID mTransactionID = new TransactionID();
	private TitleBar titleBar;

	/**
	 * A null activity makes this a no-op. An empty or null number is left out of the intent, so
	 * the first verifier keeps whatever it shows by default.
	 */
	public static void launch(Activity act, String phoneNumberString) {
		if (act != null) {
			Intent intent = new Intent(act, ChangePhoneNumberActivity.class);
			if (StringUtils.isNotEmpty(phoneNumberString)) {

				intent.putExtra(INTENT_KEY_PHONE_NUMBER, phoneNumberString);
			}
			act.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_change_phone_number);
		// TCAgent is switched to logging, initialised, and set to report uncaught exceptions
		// before the title bar and views are built.
		TCAgent.LOG_ON=true;
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		// buildTitle and initialize both call findViewById, so they must run after setContentView.
		buildTitle();
		initialize();
	}


	
	private void buildTitle() {

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftIconFontText(R.string.icon_back);
		titleBar.setLeftClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// UT.event is called with the back-touch key before the activity finishes.
				UT.event(ChangePhoneNumberActivity.this, "app_setting_phone_number_back_touch", new HashMap<String,String>());
				finish();
			}
		});
		titleBar.setLeftTextColor(getResources().getColor(R.color.white));
		titleBar.setTitleText(getString(R.string.string_passport_change_phone_number_title_text));
	}

	private void initialize() {
		findViews();
		setViews();
	}

	private void findViews() {
		mTextFirstTip = (TextView) findViewById(R.id.text_first_tip);
		mTextSecondTip = (TextView) findViewById(R.id.text_second_tip);
		mTextWaitingTip = (TextView) findViewById(R.id.text_wait_tip);
		mVerifierStepOne = (LoginVerifierView) findViewById(R.id.verifier_first_step);
		mVerifierStepTwo = (LoginVerifierView) findViewById(R.id.verifier_second_step);
		mButtonDone = (Button) findViewById(R.id.button_done);

	}

	/**
	 * findViews has already filled every field used here; calling these before it would
	 * dereference null views.
	 */
	private void setViews() {
		setVerifierOne();
		setVerifierTwo();
		setTips();
		setDoneButton();
	}

	private void setVerifierOne() {
		// The number is only pushed into the verifier when the extra is non-empty. For example,
		// launch(act, "") results in no setPhoneNumberString call.
		String incomingNumber = getIntent().getStringExtra(INTENT_KEY_PHONE_NUMBER);
		if (StringUtils.isNotEmpty(incomingNumber)) {
			mVerifierStepOne.setPhoneNumberString(incomingNumber);
		}

		mVerifierStepOne.setBuriedPointInterface(new LoginVerifierView.BuriedPointInterface() {

			@Override
			public void setBuriedPoint(boolean isOriginMobile) {
				// In step one, an event is only recorded when the callback reports isOriginMobile
				// true; false is ignored.
				if(isOriginMobile){
					UT.event(ChangePhoneNumberActivity.this, "app_setting_phone_number_first_phone_edit_touch", new HashMap<String,String>());
				}
			}
		});

		mVerifierStepOne.setOnVerifyingListener(new LoginVerifierView.OnVerifyingListener() {

			@Override
			public void onVerifying(String mobile, String code) {
				UT.event(ChangePhoneNumberActivity.this, "app_setting_phone_number_first_confirm_touch", new HashMap<String,String>());
				// Confirms step one with the request id from the latest code request plus the
				// typed code. The mobile argument is not sent.
				PassportHandler.performChangePhoneNoVerifySecureNoStep1(ChangePhoneNumberActivity.this, mTransactionID.getRequest_id(), code, new AppCallback<TransactionID>() {

					@Override
					public void callback(TransactionID t) {
						// Stores the returned TransactionID so that both step-two calls use its
						// request id, then reveals step two.
						mTransactionID = t;
						prepareForSecondStep();
					}

					@Override
					public void onError(Exception e) {

					}
				});

			}

			@Override
			public void onGettingVerfiyCode(String mobile) {
				UT.event(ChangePhoneNumberActivity.this, "app_setting_phone_number_first_obtain_vcode_touch", new HashMap<String,String>());
				// Passes the verifier view itself to the handler along with the mobile, so the
				// handler has the view as well as the number.
				PassportHandler.performChangePhoneNoGetSafeCodeStep1(ChangePhoneNumberActivity.this, mVerifierStepOne, mobile, new AppCallback<TransactionID>() {

					@Override
					public void callback(TransactionID t) {
						// Replaces the initial empty TransactionID, so the following confirm sends
						// this request id.
						mTransactionID = t;
					}

					@Override
					public void onError(Exception e) {

					}
				});

			}
		});

	}

	/**
	 * Called only after step one's confirm succeeds. It marks step one done, shows the second
	 * verifier and hides the waiting tip.
	 */
	private void prepareForSecondStep() {
		mVerifierStepOne.showSuccess();
		mVerifierStepTwo.setVisibility(View.VISIBLE);
		mTextWaitingTip.setVisibility(View.GONE);
	}

	private void setVerifierTwo() {

		mVerifierStepTwo.setBuriedPointInterface(new LoginVerifierView.BuriedPointInterface() {

			@Override
			public void setBuriedPoint(boolean isOriginMobile) {
				if(isOriginMobile){
					// Step two records a separate event for each callback value: the phone-field
					// key for true and the code-field key for false.
					UT.event(ChangePhoneNumberActivity.this, "app_setting_phone_number_second_phone_edit_touch", new HashMap<String,String>());
				}else{
					UT.event(ChangePhoneNumberActivity.this, "app_setting_phone_number_second_vcode_edit_touch", new HashMap<String,String>());
				}
			}
		});
		mVerifierStepTwo.setOnVerifyingListener(new LoginVerifierView.OnVerifyingListener() {

			@Override
			public void onVerifying(String mobile, String code) {
				UT.event(ChangePhoneNumberActivity.this, "app_setting_phone_number_second_confirm_touch", new HashMap<String,String>());
				// Final confirm, which sends the step-one request id, the code, the new mobile and
				// this device's id from BaseAppCtx.
				PassportHandler.performChangePhontNoVerifyNewNoStep2(ChangePhoneNumberActivity.this, mTransactionID.getRequest_id(), code, mobile,
						BaseAppCtx.getBaseInstance().getDeviceId(ChangePhoneNumberActivity.this), new AppCallback<Void>() {

							@Override
							public void callback(Void t) {
								ToastUtils.show(ChangePhoneNumberActivity.this,getResources().getString(R.string.string_passport_login_change_phone_number_toast_new_mobile_success));
								mVerifierStepTwo.showSuccess();
								// The 500 ms delay keeps the success state shown just above on
								// screen before the notification is sent and the activity
								// finishes.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										NotifyInternal.getInstance()
										.sendNotification(
												E_NotifyCategoryDefine.NOTIFY_FOR_LOGIN_SUCCESS);	
										finish();
									}
								}, 500);
								
							}

							@Override
							public void onError(Exception e) {

							}
						});

			}

			@Override
			public void onGettingVerfiyCode(String mobile) {
				UT.event(ChangePhoneNumberActivity.this, "app_setting_phone_number_second_obtain_vcode_touch", new HashMap<String,String>());
				// Requests a code for the new number using the current request id, so it depends
				// on step one having replaced mTransactionID. A successful reply replaces it again
				// before the final confirm.
				PassportHandler.performChangePhoneNoGetNewNoCodeStep2(ChangePhoneNumberActivity.this, mVerifierStepTwo, mobile, mTransactionID.getRequest_id(),
						new AppCallback<TransactionID>() {

							@Override
							public void callback(TransactionID t) {
								mTransactionID = t;
							}

							@Override
							public void onError(Exception e) {

							}
						});

			}
		});
	}

	private void setTips() {
		int prifixColor = getResources().getColor(R.color.color_passport_login_change_phone_number_tips_text_prifix);

		// Two spaces are appended to the prefix to separate it from the suffix. makeSafe wraps
		// each resource string before concatenation.
		String firstTipsPrifx = StringUtils.makeSafe(getString(R.string.string_passport_login_change_phone_number_first_tips_prifix)) + "  ";
		String firstTipsSuffix = StringUtils.makeSafe(getString(R.string.string_passport_login_change_phone_number_first_tips_suffix));
		// The prefix is drawn in prifixColor and the suffix follows it in the span built by
		// SpanUtils.
		mTextFirstTip.setText(SpanUtils.getColorSpanWithOffset(firstTipsPrifx, prifixColor, firstTipsSuffix));

		String secondTipsPrifx = StringUtils.makeSafe(getString(R.string.string_passport_login_change_phone_number_second_tips_prifix)) + "  ";
		String secondTipsSuffix = StringUtils.makeSafe(getString(R.string.string_passport_login_change_phone_number_second_tips_suffix));
		mTextSecondTip.setText(SpanUtils.getColorSpanWithOffset(secondTipsPrifx, prifixColor, secondTipsSuffix));

	}

	/**
	 * The done button only shows a toast and finishes. It makes no server call and does not read
	 * mTransactionID.
	 */
	private void setDoneButton() {
		mButtonDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.show(ChangePhoneNumberActivity.this, "号码更换成功");
				finish();
			}
		});

	}

	/**
	 * Enables and shows the done button.
	 */
	private void showButtonDone() {
		mButtonDone.setEnabled(true);
		mButtonDone.setVisibility(View.VISIBLE);
	}
}
