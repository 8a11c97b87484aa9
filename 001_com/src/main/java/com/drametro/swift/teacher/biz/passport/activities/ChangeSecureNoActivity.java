/*
 * Changes the account's secure number in two steps. In step one, the user types the old secure
 * number into a formatting EditText. Its confirm button is enabled only when the text has the full
 * formatted length. Clicking it sends the number, with dashes stripped, to verifyOldSecure, and on
 * status 0 swaps the editor for a read-only result and reveals step two. In step two, a
 * LoginVerifierView requests a code for the new number and then calls setNewSecure; the returned
 * status codes map to specific toasts. Every request shows a PageLoadingDialog that is dismissed
 * in both callback and onError. mTransactionID carries the request id from one call to the next.
 */
package com.drametro.swift.teacher.biz.passport.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.BaseAppCtx;
import com.drametro.swift.teacher.biz.passport.content.PassportToasting;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.SpanUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.content.AppCallback;
import android.drametro.core.service.internal.remote.SecureNoService;
import android.drametro.core.service.internal.remote.models.CommonResult;
import android.drametro.core.service.internal.remote.models.account.AccountGetCodeModel;
import android.drametro.core.service.internal.remote.models.account.TransactionID;
import android.drametro.core.service.internal.remote.models.account.change_phone_no.ChPhoneNoStepModel;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.passport.views.LoginVerifierView;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;

/**
 * Screen for replacing the secure number, with a hand-built step one and a LoginVerifierView for
 * step two.
 */
public class ChangeSecureNoActivity extends HBaseActivity {

	private TextView mTextFirstTip;
	private LoginVerifierView mVerifierStepTwo;
	private TextView mTextSecondTip;
	private TextView mTextWaitingTip;
	private Button mButtonDone;
	private Button mDoneButtonStepOne;
	private EditText mEditStepOne;
	private View mFinishViewStepOne;
	private TextView mFinishTextViewStepOne;
	/**
	 * Set from the data of a successful verifyOldSecure or getNewSecureVerifyCode reply. Both
	 * step-two calls read its request id, falling back to "" if it is null.
	 */
	private TransactionID mTransactionID = new TransactionID();

	/**
	 * Prefix for every LogUtils.e message in this screen.
	 */
	private static final String TAG = "ChangeSecureNoActivity#";

	/**
	 * A null activity makes this a no-op; no extras are passed.
	 */
	public static void launch(Activity act) {
		if (act != null) {
			Intent intent = new Intent(act, ChangeSecureNoActivity.class);
			act.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_teacher_change_secure_number);
		initialize();
	}

	/**
	 * enableBackFinish makes the title bar's back action finish this activity.
	 */
	private void buildTitle(TitleBar titleBar) {

		titleBar.enableBackFinish(this);
		titleBar.setTitleText(getString(R.string.string_passport_change_secure_number_title_text));
	}

	private void initialize() {
		findViews();
		setViews();
	}

	private void findViews() {
		mTextFirstTip = (TextView) findViewById(R.id.text_first_tip);
		mDoneButtonStepOne = (Button) findViewById(R.id.button_passport_login_done);
		mEditStepOne = (EditText) findViewById(R.id.edit_regist_verify_number);
		mFinishViewStepOne = findViewById(R.id.layout_finish_result);
		mFinishTextViewStepOne = (TextView) findViewById(R.id.finish_result_tag_text);

		mTextSecondTip = (TextView) findViewById(R.id.text_second_tip);
		mTextWaitingTip = (TextView) findViewById(R.id.text_wait_tip);
		mVerifierStepTwo = (LoginVerifierView) findViewById(R.id.verifier_second_step);
		mButtonDone = (Button) findViewById(R.id.button_done);

	}

	/**
	 * The title is built here rather than in onCreate, so it runs after findViews like the other
	 * setup steps.
	 */
	private void setViews() {
		buildTitle((TitleBar) findViewById(R.id.titleBar));

		setVerifierOne();
		setVerifierTwo();
		setTips();
		setDoneButton();
	}

	private void setVerifierOne() {
		setButtonStepOneListner();
		addEditStepOneWatcher();
	}

	private void setButtonStepOneListner() {
		mDoneButtonStepOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trims the text and removes every dash the formatter inserted, so for example "
				// 12-34 " is sent as "1234".
				final String scure_phone_no = mEditStepOne.getText().toString().trim().replaceAll("-", "");
				SecureNoService service = BaseAppCtx.getBaseInstance().getSecureNoService();
				// Token, session and user id are read at click time. mAccountInfo must be non-null
				// or this click throws.
				String token = AppCtx.getInstance().getAuthToken();
				String session_id = AppCtx.getInstance().getSessionId();
				String user_id = AppCtx.getInstance().mAccountInfo.getUserId();

				// The dialog is dismissed in both callback and onError, so it never outlives the
				// request.
				final PageLoadingDialog dialog = new PageLoadingDialog(ChangeSecureNoActivity.this, BaseLoadingView.STYLE_WHITE);
				dialog.show();
				service.verifyOldSecure(ChangeSecureNoActivity.this, scure_phone_no, token, session_id, user_id, new AppCallback<ChPhoneNoStepModel>() {

					@Override
					public void callback(ChPhoneNoStepModel model) {
						dialog.dismiss();
						if (model == null) {
							LogUtils.e(TAG, "--- DEBUG --- verifyOldSecure error model is null");
							PassportToasting.showNetError(ChangeSecureNoActivity.this);
						} else {
							CommonResult result = model.getResult();

							// Status 0 is success. Status 1 gets the mismatch toast, while a null
							// result or any other status, such as 2, gets the network-error toast.
							if (result == null || result.getStatus() != 0) {
								LogUtils.e(TAG, "--- DEBUG --- result status is not 0 ");
								if (result != null && result.getStatus() == 1) {
									ToastUtils.show(ChangeSecureNoActivity.this, "与原安全号码不符，请重新输入！");
								} else {
									PassportToasting.showNetError(ChangeSecureNoActivity.this);
								}
							} else {
								// Stores the TransactionID before revealing step two, because step
								// two's calls read its request id.
								mTransactionID = model.getData();
								prepareForSecondStep();
							}
						}
					}

					@Override
					public void onError(Exception e) {
						dialog.dismiss();
						LogUtils.e(TAG, "--- DEBUG --- verifyOldSecure error model is null");
						PassportToasting.showNetError(ChangeSecureNoActivity.this);
					}
				}

				);
			}
		});
	}

	private void addEditStepOneWatcher() {
		// The watcher formats the typed number, and the pre-change listener gates the confirm
		// button on each change.
		LoginVerifierView.PhoneNoFormatTextWatcher watcher = new LoginVerifierView.PhoneNoFormatTextWatcher(mEditStepOne);
		watcher.setOnPreTextChangedListener(new LoginVerifierView.OnPreHandleTextChangedListener() {

			@Override
			public void onPreTextChange(CharSequence s, int start, int before, int count) {

				// The button is enabled with the active background only when the length equals
				// WRAPPER_L. Shorter or longer text disables it and shows the unused background.
				if (s.length() == LoginVerifierView.PhoneNumberLengther.WRAPPER_L) {
					mDoneButtonStepOne.setEnabled(true);
					mDoneButtonStepOne.setBackgroundResource(R.drawable.selector_login_button_bg);
				} else {
					mDoneButtonStepOne.setEnabled(false);
					mDoneButtonStepOne.setBackgroundResource(R.drawable.shape_login_no_use_status_bg);
				}

			}
		});
		mEditStepOne.addTextChangedListener(watcher);

		mEditStepOne.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Switches to the selected background on the first touch. Returning false lets the
				// EditText still handle the touch itself, for focus and cursor placement.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mEditStepOne.setBackgroundResource(R.drawable.shape_passport_edit_select_bg);
				}
				return false;
			}
		});
	}

	/**
	 * Copies the formatted text into the read-only result view, then hides the editor and its
	 * button so step one cannot be submitted again.
	 */
	private void prepareForSecondStep() {
		mFinishTextViewStepOne.setText(mEditStepOne.getText());
		mEditStepOne.setVisibility(View.GONE);
		mDoneButtonStepOne.setVisibility(View.GONE);
		mFinishViewStepOne.setVisibility(View.VISIBLE);
		mVerifierStepTwo.setVisibility(View.VISIBLE);
		mTextWaitingTip.setVisibility(View.GONE);
	}

	private void setVerifierTwo() {

		// Unlike step one, these values are captured once when onCreate runs this method, and both
		// listeners keep using them. mAccountInfo must already be non-null here.
		final String session_id = BaseAppCtx.getBaseInstance().getSessionId();
		final String auth_token = BaseAppCtx.getBaseInstance().getAuthToken();
		final String user_id = AppCtx.getInstance().mAccountInfo.getUserId();
		final SecureNoService service = BaseAppCtx.getBaseInstance().getSecureNoService();

		mVerifierStepTwo.setOnVerifyingListener(new LoginVerifierView.OnVerifyingListener() {

			@Override
			public void onVerifying(final String mobile, final String code) {

				// Uses the request id from step one or the latest code request, or "" if a reply
				// carried no data.
				String verify_id = mTransactionID == null ? "" : mTransactionID.getRequest_id();
				final PageLoadingDialog dialog = new PageLoadingDialog(ChangeSecureNoActivity.this, BaseLoadingView.STYLE_WHITE);

				dialog.show();
				// Only the code and verify_id identify the new number here; the mobile argument is
				// not sent.
				service.setNewSecure(ChangeSecureNoActivity.this, auth_token, code, verify_id, session_id, user_id, new AppCallback<AccountGetCodeModel>() {

					@Override
					public void callback(AccountGetCodeModel model) {
						dialog.dismiss();
						if (model == null) {
							PassportToasting.showNetError(ChangeSecureNoActivity.this);
							LogUtils.e(TAG, "setNewSecure error model is null");
						} else {
							CommonResult result = model.getResult();
							// A missing result becomes -1, which falls through to the
							// network-error toast.
							int status = result == null ? -1 : result.getStatus();
							// Status 0 shows the success toast and closes the screen. Statuses 3,
							// 6 and 1 each show their own toast, and any other status shows the
							// network error.
							if (status == 0) {
								PassportToasting.changeNewSecureNoSuccess(ChangeSecureNoActivity.this);
								finish();
							} else if (status == 3) {
								PassportToasting.showPhoneNoUsedAlready(ChangeSecureNoActivity.this);
							} else if (status == 6) {
								PassportToasting.showMobileFormatError(ChangeSecureNoActivity.this);
							} else if (status == 1) {
								PassportToasting.showVerifyFailed(ChangeSecureNoActivity.this);
							} else {
								PassportToasting.showNetError(ChangeSecureNoActivity.this);
							}
						}

					}

					@Override
					public void onError(Exception e) {
						dialog.dismiss();
						LogUtils.e(TAG, "onGettingVerfiyCode error", e);
						PassportToasting.showNetError(ChangeSecureNoActivity.this);
					}
				});
			}

			@Override
			public void onGettingVerfiyCode(final String mobile) {
				String verify_id = mTransactionID == null ? "" : mTransactionID.getRequest_id();

				final PageLoadingDialog dialog = new PageLoadingDialog(ChangeSecureNoActivity.this, BaseLoadingView.STYLE_WHITE);

				dialog.show();
				// Requests a code for the new number, tied to the current verify_id and the
				// captured credentials.
				service.getNewSecureVerifyCode(ChangeSecureNoActivity.this, auth_token, mobile, verify_id, session_id, user_id, new AppCallback<ChPhoneNoStepModel>() {
					public void callback(ChPhoneNoStepModel model) {
						dialog.dismiss();
						if (model == null) {
							mVerifierStepTwo.setVerifyingFaied();
							LogUtils.e(TAG, "onGettingVerfiyCode error model is null");
							PassportToasting.showNetError(ChangeSecureNoActivity.this);
						} else {
							CommonResult result = model.getResult();
							int status = result == null ? -1 : result.getStatus();
							// On success the verifier is marked as sent, and the new TransactionID
							// replaces the old one so that onVerifying sends its request id.
							if (status == 0) {
								mVerifierStepTwo.setVerifyingSuccess();
								mTransactionID = model.getData();

							} else {
								mVerifierStepTwo.setVerifyingFaied();
								// Statuses 3, 7 and 8 all show the same already-used toast, and 6
								// and 1 keep their own toasts as in onVerifying.
								if (status == 3 || status == 7 || status == 8) {
									PassportToasting.showPhoneNoUsedAlready(ChangeSecureNoActivity.this);
								} else if (status == 6) {
									PassportToasting.showMobileFormatError(ChangeSecureNoActivity.this);
								} else if (status == 1) {
									PassportToasting.showVerifyFailed(ChangeSecureNoActivity.this);
								} else {
									PassportToasting.showNetError(ChangeSecureNoActivity.this);
								}
							}
						}
					}

					@Override
					public void onError(Exception e) {
						dialog.dismiss();
						LogUtils.e(TAG, "onGettingVerfiyCode error", e);
						PassportToasting.showNetError(ChangeSecureNoActivity.this);
					}
				});

			}
		});

	}

	/**
	 * Reuses the phone-number screen's prefixes and colour, but with the secure-number suffixes.
	 * The two appended spaces separate each prefix from its suffix.
	 */
	private void setTips() {
		int prifixColor = getResources().getColor(R.color.color_passport_login_change_phone_number_tips_text_prifix);

		String firstTipsPrifx = StringUtils.makeSafe(getString(R.string.string_passport_login_change_phone_number_first_tips_prifix)) + "  ";
		String firstTipsSuffix = StringUtils.makeSafe(getString(R.string.string_passport_login_change_secure_number_first_tips_suffix));
		mTextFirstTip.setText(SpanUtils.getColorSpanWithOffset(firstTipsPrifx, prifixColor, firstTipsSuffix));

		String secondTipsPrifx = StringUtils.makeSafe(getString(R.string.string_passport_login_change_phone_number_second_tips_prifix)) + "  ";
		String secondTipsSuffix = StringUtils.makeSafe(getString(R.string.string_passport_login_change_secure_number_second_tips_suffix));
		mTextSecondTip.setText(SpanUtils.getColorSpanWithOffset(secondTipsPrifx, prifixColor, secondTipsSuffix));

	}

	/**
	 * The done button only shows a toast and finishes, with no server call.
	 */
	private void setDoneButton() {
		mButtonDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.show(ChangeSecureNoActivity.this, "号码更换成功");
				finish();
			}
		});

	}

}
