/*
 * Builds a compound phone-plus-SMS-code login form with a phone field, a code field, a button that
 * requests a code and a done button that submits both. Watchers on both fields keep a two-bit mask
 * in mVerifyTag: one bit is set when the phone field has 11 characters, the other when the code
 * field has 4. The done button is enabled only when both bits are set. Clicking the request button
 * locks the phone line and passes the number to OnVerifyingListener. The host then calls
 * setVerifyingSuccess to start a one-second countdown, or setVerifyingFaied to unlock at once.
 */
package com.drametro.swift.teacher.biz.passport.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.drametro.core.R;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * LoginVerifierView involves methods such as requesting verify number, entering phone number for login, register, forget password and etc..
 * <br>
 * An example of LoginVerifierView is :
 * <pre><code>
 * LoginVerifierView mView;
 * mView = (LoginVerifierView) findViewById(R.id.login_verifier_view);
 *
 * // you MUST then, if not, you might receive nothing when clicking "Verify" button or "Done" button.
 * mView.setOnVerifyingListener(mOnVerifyingListener);
 * </code></pre>
 * </br>
 * And, declare a private field then,
 * <pre><code>
 * private OnVerifyingListener mOnVerifyingListener = new OnVerifyingListener() {
 *
 *      public void onGettingVerfiyCode(String phoneNumber) {
 *          // implements yourself.
 *      }
 *
 *      public void onVerifying(String phoneNumber, String verifyNumber) {
 *          // implements yourself.
 *      }
 * };
 * </code></pre>
 * </br>
 * <strong>TIPS:</strong>
 * <ul>
 * <li>
 * Don't forget set your LoginVerifierView's background for UI design.
 * </li>
 * <li>
 * Must call {@link LoginVerifierView#setOnVerifyingListener(LoginVerifierView.OnVerifyingListener)} before that.
 * </li>
 * </ul>
 */
public class LoginVerifierView extends RelativeLayout {

    /**
     * Bit mask of the input rules that currently hold. Bit 1 (VALID_LENGTH_PHONE_NUMBER) is set
     * while the phone field has exactly 11 characters, and bit 2 (VALID_LENGTH_VERIFY_NUMBER)
     * while the code field has exactly 4. A value of 3 means both rules hold.
     */
    private int mVerifyTag = 0;
    /**
     * Maps a verify-button label to the label shown while a code request is pending. basicSetting
     * fills it with a single entry: the verifying text mapped to itself.
     */
    private Map<String, String> mVerifyRequestingTextMap = new HashMap<String, String>(4);

    private ViewGroup mLayoutFinishResult;
    private View mTagIconFinishResult;
    private TextView mTextViewFinishResult;

    private ViewGroup mLayoutVerifyPhoneNumber;
    private EditText mEditInsertPhoneNumber;

    private EditText mEditInsertVerifyNumber;

    private Button mButtonVerify;
    private Button mButtonDone;

    private String mVerifyingBaseText;
    private String mVerifyBaseText;
    private String mReVerifyBaseText;
    private String mTimeSecondText;

    /**
     * Each run looks up the button's current label in the map and sets the mapped label if there
     * is one. It then re-posts itself 350 ms later, so it repeats until
     * stopGettingVerifyCodeRequesting removes it from the Handler.
     */
    private Runnable mGetVerifyCodeRequestRunnable = new Runnable() {

        @Override
        public void run() {
            String requestingText = mVerifyRequestingTextMap.get(mButtonVerify.getText().toString());
            if (StringUtils.isNotEmpty(requestingText)) {
                mButtonVerify.setText(requestingText);
            }
            startGettingVerifyCodeRequestingInner();
        }

    };

    /**
     * Default submit handler: it passes the digits-only phone number and the typed code to
     * onVerifying. mIsVerifying blocks a nested click that arrives while the callback is still
     * running, and it is cleared as soon as the callback returns.
     */
    private View.OnClickListener mDefaultButtonDoneListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnVerifyingListener != null && !mIsVerifying) {
                mIsVerifying = true;
                mOnVerifyingListener.onVerifying(getPhoneNumberWithString(), getVerifyCode());
                mIsVerifying = false;
            }
        }

    };

    /**
     * Countdown that ticks once a second after a code was sent. The counter starts at 60 and is
     * decremented before use, so the button shows (59) down to (1). The 60th run reaches 0, resets
     * the counter so the next countdown starts again from 60, and calls setVerifyingFinish.
     */
    private Runnable mVerifyingRunnable = new Runnable() {

        private static final int TIME_SEC = 60;

        private int mCurrntSec = TIME_SEC;

        public void resetCount() {
            mCurrntSec = TIME_SEC;
        }

        private int recount() {
            return --mCurrntSec;
        }

        @Override
        public void run() {
            int count = recount();
            if (count <= 0) {
                resetCount();
                setVerifyingFinish();
            } else {
                // countdown text shown on the verify button
                String countdownText = "(" + count + ")" + "重新获取";
                if (StringUtils.isNotEmpty(countdownText)) {
                    mButtonVerify.setText(countdownText);
                }
                // Posts the next tick. On the final tick nothing is posted, which ends the loop.
                showVerifyingInner();
            }
        }

    };

    private static final char CHAR_DOT = '.';

    private static final int VALID_LENGTH_PHONE_NUMBER = 1;
    private static final int VALID_LENGTH_VERIFY_NUMBER = 2;

    private String mDoneButtonText;

    private OnVerifyingListener mOnVerifyingListener;

    private boolean mIsVerifying;

    public BuriedPointInterface mBuriedPointInterface;

    /**
     * Receives true when the done button becomes enabled and false when the verify button becomes
     * enabled. It may stay null.
     */
    private BuriedPointButtonHighlightInterface mButtonHighlightInter;

    public LoginVerifierView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The first attribute of the LoginVerifierView styleable sets the done button's label. The
        // TypedArray is recycled before initialize touches any views.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoginVerifierView);
        mDoneButtonText = StringUtils.makeSafe(a.getString(0));
        a.recycle();

        initialize();
    }

    /**
     * Order matters here: strings load before inflation, and views are looked up before set()
     * attaches listeners. Each step reads fields that the previous step filled.
     */
    private void initialize() {
        // basic settings
        basicSetting();
        inflating();
        findViews();
        set();
    }

    private void basicSetting() {
        mVerifyingBaseText = getResources().getString(com.drametro.swift.teacher.R.string.string_passport_login_verifying_text);
        // Must run after mVerifyingBaseText is assigned, because it uses that text as both key and
        // value.
        initTextMapForVerifyRequesting();
        mVerifyBaseText = getResources().getString(com.drametro.swift.teacher.R.string.string_passport_login_verify_text);
        mReVerifyBaseText = getResources().getString(com.drametro.swift.teacher.R.string.string_passport_login_re_verify_text);
        mTimeSecondText = getResources().getString(com.drametro.swift.teacher.R.string.string_common_time_second);
    }

    private void initTextMapForVerifyRequesting() {
        mVerifyRequestingTextMap.put(mVerifyingBaseText, mVerifyingBaseText);
    }

    private void inflating() {
        LayoutInflater.from(getContext()).inflate(com.drametro.swift.teacher.R.layout.view_login_verifier, this, true);
    }

    private void findViews() {
        mLayoutVerifyPhoneNumber = (ViewGroup) findViewById(com.drametro.swift.teacher.R.id.edit_phone_number_zone);
        mEditInsertPhoneNumber = (EditText) findViewById(com.drametro.swift.teacher.R.id.edit_regist_phone_number);

        mEditInsertVerifyNumber = (EditText) findViewById(com.drametro.swift.teacher.R.id.edit_regist_verify_number);

        mButtonVerify = (Button) findViewById(com.drametro.swift.teacher.R.id.button_verify_phone_number);
        mButtonDone = (Button) findViewById(com.drametro.swift.teacher.R.id.button_passport_login_done);

        mLayoutFinishResult = (ViewGroup) findViewById(com.drametro.swift.teacher.R.id.layout_finish_result);
        mTagIconFinishResult = findViewWithTag(com.drametro.swift.teacher.R.id.finish_result_tag_icon);
        mTextViewFinishResult = (TextView) findViewById(com.drametro.swift.teacher.R.id.finish_result_tag_text);
    }

    private void set() {
        setEditInsertPhoneNumber();
        setEditInsertPhoneNumberTouchListener();
        setEditInsertVerifyNumber();
        setEditInsertVerifyNumberTouchListener();
        setVerifyButton();
        setDoneButton();
    }

    private void setEditInsertPhoneNumberTouchListener(){
        // On touch-down, marks the phone field as active by swapping the two fields' backgrounds,
        // and reports true to the buried-point hook. Returning false lets the EditText still
        // handle the touch for focus and cursor placement.
        mEditInsertPhoneNumber.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mBuriedPointInterface != null) {
                        mBuriedPointInterface.setBuriedPoint(true);
                    }
                    mEditInsertPhoneNumber.setBackgroundResource(com.drametro.swift.teacher.R.drawable.shape_passport_edit_select_bg);
                    mEditInsertVerifyNumber.setBackgroundResource(com.drametro.swift.teacher.R.drawable.shape_login_verifier_edit_normal_bg);
                }
                return false;
            }
        });
    }

    private void setEditInsertVerifyNumberTouchListener(){
        // Mirror of the phone field's listener: it highlights the code field, restores the phone
        // field's normal background and reports false.
        mEditInsertVerifyNumber.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mBuriedPointInterface != null) {
                        mBuriedPointInterface.setBuriedPoint(false);
                    }
                    mEditInsertVerifyNumber.setBackgroundResource(com.drametro.swift.teacher.R.drawable.shape_passport_edit_select_bg);
                    mEditInsertPhoneNumber.setBackgroundResource(com.drametro.swift.teacher.R.drawable.shape_login_verifier_edit_normal_bg);

                }
                return false;
            }
        });
    }

    private void setEditInsertPhoneNumber() {
        PhoneNoFormatTextWatcher watcher = new PhoneNoFormatTextWatcher(mEditInsertPhoneNumber);

        // The watcher calls this before it enforces the length limit, so it can fire twice per
        // edit. Example: typing a 12th digit first clears the phone bit and disables the verify
        // button. The restored 11-character text then sets the bit and enables the button again.
        watcher.setOnPreTextChangedListener(new OnPreHandleTextChangedListener() {

            @Override
            public void onPreTextChange(CharSequence s, int start, int before, int count) {
                //  检测Editable对象的长度，来激活和关闭获取短信验证码按钮
                if (s.length() == PhoneNumberLengther.WRAPPER_L) {
                    // Passing true also updates the phone bit of the mask, which the done-button
                    // check below reads.
                    setVerifyButtonEnable(true);
                } else {
                    setVerifyButtonDisable(true);
                }

                updateDoneButtonEnableState();
            }

        });

        mEditInsertPhoneNumber.addTextChangedListener(watcher);
    }

    private void setEditInsertVerifyNumber() {
        // Runs in onTextChanged so the mask is current before updateDoneButtonEnableState reads
        // it. For example, deleting one of the 4 code digits clears bit 2 and disables done, even
        // when the phone number is complete.
        mEditInsertVerifyNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //  检测Editable对象的长度，来激活和关闭确认按钮
                if (s.length() == 4) {
                    setVerifyTag(VALID_LENGTH_VERIFY_NUMBER);
                } else {
                    removeVerifyTag(VALID_LENGTH_VERIFY_NUMBER);
                }

                updateDoneButtonEnableState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setVerifyButton() {
        // Through setVerifyButtonText, this also starts the button disabled, because no phone bit
        // is set yet.
        resetVerifyButtonTextToBase();

        mButtonVerify.setOnClickListener(new DefaultGetVerifyCodeListener());
    }

    private void setDoneButton() {
        mButtonDone.setText(mDoneButtonText);
        mButtonDone.setOnClickListener(mDefaultButtonDoneListener);
    }

    private void resetVerifyButtonTextToBase() {
        setVerifyButtonText(mVerifyBaseText);
    }

    private void setVerifyButtonTextToReVerify() {
        setVerifyButtonText(mReVerifyBaseText);
    }

    /**
     * Besides setting the label, re-derives the button's enabled state and background from the
     * phone bit. A label change therefore never leaves the button clickable for an incomplete
     * number.
     */
    private void setVerifyButtonText(String text) {
        if (isTagVerified(VALID_LENGTH_PHONE_NUMBER)) {
            mButtonVerify.setEnabled(true);
            mButtonVerify.setBackgroundResource(com.drametro.swift.teacher.R.drawable.selector_obtain_verify_code_bg);
        } else {
            mButtonVerify.setEnabled(false);
            mButtonVerify.setBackgroundResource(com.drametro.swift.teacher.R.drawable.shape_login_no_use_status_bg);

        }

        mButtonVerify.setText(text);

    }

    /**
     * Only the two known bits are accepted; any other value is ignored. Example: mask 1 with
     * setVerifyTag(2) gives 1 | 2 = 3.
     */
    private void setVerifyTag(int tag) {
        if (isValidTag(tag)) {
            mVerifyTag |= tag;
        }
    }

    /**
     * Clears one bit with AND NOT. Example: mask 3 with removeVerifyTag(2) gives 3 & ~2 = 1.
     */
    private void removeVerifyTag(int tag) {
        if (isValidTag(tag)) {
            mVerifyTag &= (~tag);
        }
    }

    private boolean isValidTag(int tag) {
        return tag == VALID_LENGTH_PHONE_NUMBER || tag == VALID_LENGTH_VERIFY_NUMBER;
    }

    private boolean isTagVerified(int tag) {
        return (mVerifyTag & tag) == tag;
    }

    /**
     * The flag decides whether the phone bit changes too. With false, only the button's look and
     * clickability change.
     */
    private void setVerifyButtonEnable(boolean setTag) {
        if (setTag) {
            setVerifyTag(VALID_LENGTH_PHONE_NUMBER);
        }
        mButtonVerify.setEnabled(true);
        mButtonVerify.setBackgroundResource(com.drametro.swift.teacher.R.drawable.selector_obtain_verify_code_bg);
        if (mButtonHighlightInter != null) {
            mButtonHighlightInter.btnHighlight(false);
        }
    }

    private void setVerifyButtonDisable(boolean setTag) {
        if (setTag) {
            removeVerifyTag(VALID_LENGTH_PHONE_NUMBER);
        }
        mButtonVerify.setEnabled(false);
        mButtonVerify.setBackgroundResource(com.drametro.swift.teacher.R.drawable.shape_login_no_use_status_bg);
    }

    /**
     * Enabled only for mask 3. Masks 0, 1 and 2 disable the done button.
     */
    private void updateDoneButtonEnableState() {
        if (isTagVerified(VALID_LENGTH_VERIFY_NUMBER) && isTagVerified(VALID_LENGTH_PHONE_NUMBER)) {
            setDoneButtonEnable();
        } else {
            setDoneButtonDisable();
        }
    }

    private void setDoneButtonEnable() {
        mButtonDone.setEnabled(true);
        mButtonDone.setBackgroundResource(com.drametro.swift.teacher.R.drawable.selector_login_button_bg);
        if (mButtonHighlightInter != null) {
            mButtonHighlightInter.btnHighlight(true);
        }
    }

    private void setDoneButtonDisable() {
        mButtonDone.setBackgroundResource(com.drametro.swift.teacher.R.drawable.shape_login_no_use_status_bg);
        mButtonDone.setEnabled(false);
    }

    public String getPhoneNumberWithString() {
        // Strips every "-" divider; as a regular expression it matches only that character. For
        // example, "138-0000-0000" becomes "13800000000".
        return mEditInsertPhoneNumber.getText().toString().replaceAll(PhoneNumberLengther.DIVIDER, "");
    }

    public String getPhoneNumberWithDividerString() {
        return mEditInsertPhoneNumber.getText().toString();
    }

    /**
     * setText fires the field's watchers, so the mask and both buttons update as if the user had
     * typed the number. The cursor is then placed after the last character.
     */
    public void setPhoneNumberString(String phoneNumber) {
        phoneNumber = StringUtils.makeSafe(phoneNumber);
        mEditInsertPhoneNumber.setText(phoneNumber);
        mEditInsertPhoneNumber.setSelection(phoneNumber.length());
    }

    /**
     * Locks the phone line so the number cannot change during the request, and shows the verifying
     * label. No timer is started here.
     */
    private void startGettingVerifyCodeRequesting() {
        disablePhoneNumLine();
        mButtonVerify.setText(mVerifyingBaseText);
    }

    private void startGettingVerifyCodeRequestingInner() {
        // getHandler returns null while the view is not attached to a window. In that case nothing
        // is posted and the repeating step stops.
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(mGetVerifyCodeRequestRunnable, 350);
        }
    }

    private void stopGettingVerifyCodeRequesting() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(mGetVerifyCodeRequestRunnable);
        }
    }

    /**
     * Keeps the phone line locked, cancels the pending-request loop, schedules the first countdown
     * tick one second later and moves focus to the code field.
     */
    private void showGettingVerifyCode() {
        disablePhoneNumLine();
        stopGettingVerifyCodeRequesting();
        showVerifyingInner();
        mEditInsertVerifyNumber.requestFocus();
    }

    private void disablePhoneNumLine() {
        mButtonVerify.setEnabled(false);
        mEditInsertPhoneNumber.setEnabled(false);
        mButtonVerify.setBackgroundResource(com.drametro.swift.teacher.R.drawable.shape_login_no_use_status_bg);
    }

    /**
     * Re-enables the phone field and restores the verify button's state from the phone bit, so an
     * incomplete number stays unclickable.
     */
    private void enablePhoneNumLine() {
        if (isTagVerified(VALID_LENGTH_PHONE_NUMBER)) {
            mButtonVerify.setEnabled(true);
            mButtonVerify.setBackgroundResource(com.drametro.swift.teacher.R.drawable.selector_obtain_verify_code_bg);
        } else {
            mButtonVerify.setEnabled(false);
            mButtonVerify.setBackgroundResource(com.drametro.swift.teacher.R.drawable.shape_login_no_use_status_bg);
        }
        mEditInsertPhoneNumber.setEnabled(true);
    }

    private void showVerifyingInner() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(mVerifyingRunnable, 1000);
        }
    }

    /**
     * Ends a request or a countdown: it clears mIsVerifying, unlocks the phone line and relabels
     * the verify button with the re-verify text.
     */
    private void setVerifyingFinish() {
        resetVerifyingState();
        enablePhoneNumLine();
        setVerifyButtonTextToReVerify();
    }

    private void resetVerifyingState() {
        mIsVerifying = false;
    }

    /**
     * The phone line stays locked until the countdown's final tick calls setVerifyingFinish.
     */
    public void setVerifyingSuccess() {
        resetVerifyingState();
        showGettingVerifyCode();
    }

    /**
     * Unlocks at once, with no countdown, so a new request is possible immediately. When toast is
     * true, a network-error message is shown.
     */
    public void setVerifyingFaied(boolean toast) {
        setVerifyingFinish();
        if (toast) {
            String neterror = getResources().getString(com.drametro.swift.teacher.R.string.string_common_toast_net_error);
            ToastUtils.show(getContext(), neterror);
        }
    }

    public void setVerifyingFaied() {
        setVerifyingFaied(true);
    }

    /**
     * Replaces mDefaultButtonDoneListener. After this call, a done click reaches onVerifying only
     * if the new listener calls it.
     */
    public void setDoneButtonListener(OnClickListener listener) {
        mButtonDone.setOnClickListener(listener);
    }

    /**
     * Final state: hides the phone zone, the code field and the done button, and shows the result
     * layout with the number as typed, dividers included.
     */
    public void showSuccess() {
        mLayoutFinishResult.setVisibility(View.VISIBLE);
        mTextViewFinishResult.setText(getPhoneNumberWithDividerString());
        mButtonDone.setVisibility(View.GONE);
        mLayoutVerifyPhoneNumber.setVisibility(View.GONE);
        mEditInsertVerifyNumber.setVisibility(View.GONE);
    }

    public void setOnVerifyingListener(OnVerifyingListener listener) {
        mOnVerifyingListener = listener;
    }

    private String getVerifyCode() {
        return mEditInsertVerifyNumber.getText().toString();
    }

    private class DefaultGetVerifyCodeListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Logs a TCAgent event first. The number is then read before
            // startGettingVerifyCodeRequesting disables the field.
            TCAgent.onEvent(getContext(), "login_vcode_request");

            String phone = getPhoneNumberWithString();

            startGettingVerifyCodeRequesting();

            // Until setVerifyingSuccess or setVerifyingFaied is called, the phone line stays
            // locked and the button keeps the verifying label.
            if (mOnVerifyingListener != null) {
                mOnVerifyingListener.onGettingVerfiyCode(phone);
            }
        }

    }

    /**
     * onGettingVerfiyCode receives the digits-only number on a request click. onVerifying receives
     * that number and the typed code on a done click.
     */
    public interface OnVerifyingListener {
        void onVerifying(String phoneNumber, String verifyNumber);

        void onGettingVerfiyCode(String phoneNumber);
    }

    /**
     * Called on touch-down in either field: true for the phone field, false for the code field.
     */
    public interface BuriedPointInterface {
        void setBuriedPoint(boolean isPhoneNumber);
    }

    public interface BuriedPointButtonHighlightInterface {
        void btnHighlight(boolean btnDone);
    }

    public void setBuriedPointInterface(BuriedPointInterface buriedPointInterface) {
        this.mBuriedPointInterface = buriedPointInterface;
    }

    public void setButtonHighlightInter(BuriedPointButtonHighlightInterface mButtonHighlightInter) {
        this.mButtonHighlightInter = mButtonHighlightInter;
    }


    /**
     * Caps the phone field at PhoneNumberLengther.WRAPPER_L characters by rolling back to the last
     * text that had exactly that length. It forwards every change to the optional listener before
     * enforcing the cap.
     */
    public static class PhoneNoFormatTextWatcher implements TextWatcher {

        private EditText mEditText;

        private OnPreHandleTextChangedListener mListener;

        private int mLastLength;
        private String mLastText;

        public PhoneNoFormatTextWatcher(EditText editText) {
            this(editText, null);
        }

        public PhoneNoFormatTextWatcher(EditText editText, OnPreHandleTextChangedListener listener) {
            mEditText = editText;

            setOnPreTextChangedListener(listener);
        }

        public void setOnPreTextChangedListener(OnPreHandleTextChangedListener listener) {
            mListener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mLastLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            CharSequence lastText = mLastText;
            if (mListener != null) {
                mListener.onPreTextChange(s, start, before, count);
            }
            // too long: restore the last full-length number
            if(s.length() > PhoneNumberLengther.WRAPPER_L && lastText != null) {
                // Detaches itself before setText so the rollback does not re-enter this method,
                // and reattaches at the end.
                mEditText.removeTextChangedListener(this);

                // Moves the cursor back one place to undo the extra character, clamped at 0;
                // Math.min below keeps it inside the restored text. Example: a 12th digit typed at
                // the end leaves the cursor at 12, which becomes 11.
                int cursor = mEditText.getSelectionStart() <= 0 ? 0 : mEditText.getSelectionStart() - 1;
                mEditText.setText(lastText);

                if (mListener != null) {
                    // Notifies again with the restored text, because the first notification saw
                    // the over-long string and set state from it.
                    mListener.onPreTextChange(lastText, start, before, count);
                }

                mEditText.setSelection(Math.min(cursor, mEditText.length()));
                mEditText.addTextChangedListener(this);
            } else if(s.length() == PhoneNumberLengther.WRAPPER_L) {
                // Only text of exactly 11 characters is remembered. If longer text arrives before
                // any 11-character text was seen, lastText is null and the long text is kept.
                mLastText = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        private void addPhoneNumberDivider(CharSequence s, EditText editText, int cursor) {
            if (editText != null) {
                editText.removeTextChangedListener(this);
                editText.setText(s);

                editText.setSelection(cursor);
                editText.addTextChangedListener(this);
            }

        }

        private void deletePhoneNumberSeprator(CharSequence s, EditText editText) {
            if (editText != null) {
                if (mEditText.getSelectionStart() < s.length()) {
                }

                editText.removeTextChangedListener(this);
                editText.setText(s.subSequence(0, s.length() - 1));
                editText.addTextChangedListener(this);
                editText.setSelection(editText.getText().length());
            }
        }

    }

    /**
     * Shared by the view and the watcher. DIVIDER is removed before the number is reported, and
     * WRAPPER_L is the exact length that counts as complete.
     */
    public interface PhoneNumberLengther {
        static final String DIVIDER = "-";

        static final int WRAPPER_L = 11;
        static final int L = 11;

    }



    /**
     * PhoneNoFormatTextWatcher.onTextChanged calls this before length enforcement, and a second
     * time with the restored text after a rollback.
     */
    public interface OnPreHandleTextChangedListener {

        void onPreTextChange(CharSequence s, int start, int before, int count);

    }

}
