/*
 * Gathers the passport screens' toast messages as static one-line helpers. Each method takes a
 * Context and shows one fixed string resource through ToastUtils.show, so callers never handle
 * resource ids themselves. Nothing is stored between calls, so the helpers can be called in any
 * order from any code that holds a Context.
 */
package com.drametro.swift.teacher.biz.passport.content;

import android.content.Context;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.CommonToasting;

import com.drametro.swift.teacher.R;

/**
 * A {@link android.drametro.core.content.CommonToasting} exists for simplifying our Toasting experience.<br>
 * To invoke invoke it :
 * <pre><code>
 * // directly calls.
 * PassportToasting.showVerifyCodeError(context);
 * </code></pre>
 */
public class PassportToasting extends CommonToasting {

    /**
     * The Context goes straight to ToastUtils together with the resource id. Every sibling below
     * follows the same pattern and differs only in which string it shows, so adding a message
     * means adding one more method of this shape.
     */
    public static void showVerifyCodeError(Context context) {
        ToastUtils.show(context, R.string.string_passport_toast_verify_code_incorrect);
    }

    public static void showLoginError(Context context) {
        ToastUtils.show(context, R.string.string_passport_login_failed);
    }

    public static void showLoginTimeOutError(Context context) {
        ToastUtils.show(context, R.string.string_passport_login_time_out);
    }

    public static void showOldSafeMobileError(Context context) {
        ToastUtils.show(context, R.string.string_passport_toast_old_safe_mobile_incorrect);
    }

    public static void showAnyModificationSuccess(Context context) {
        ToastUtils.show(context, R.string.string_passport_toast_any_modification_toast_success);
    }

    public static void showMobileFormatError(Context context) {
        ToastUtils.show(context, R.string.string_passport_toast_mobile_incorrect);
    }

    public static void showNotRegisteredError(Context context) {
        ToastUtils.show(context, R.string.string_passport_login_toast_not_registered_mobile);
    }

    public static void showRegisterSuccess(Context context) {
        ToastUtils.show(context, R.string.string_passport_regist_toast_success);
    }

    public static void showRegisterAlready(Context context) {
        ToastUtils.show(context, R.string.string_passport_regist_toast_already_registed);
    }

    public static void showPhoneNoUsedAlready(Context context) {
        ToastUtils.show(context, R.string.string_passport_oast_mobile_used_already);
    }

    public static void showSecureNumEqCurrentAccount(Context context) {
        ToastUtils.show(context, R.string.string_passport_secure_number_used_for_account);
    }

    /**
     * The four showMobileChangeNewNumber helpers cover the outcomes of replacing the account's
     * phone number: the new number is already registered, the change succeeded, the secure number
     * is invalid, or the new number equals the secure number.
     */
    public static void showMobileChangeNewNumberRegisteredAlready(Context context) {
        ToastUtils.show(context, R.string.string_passport_login_change_phone_number_toast_new_mobile_registered);
    }

    public static void showMobileChangeNewNumberSuccess(Context context) {
        ToastUtils.show(context, R.string.string_passport_login_change_phone_number_toast_new_mobile_success);
    }

    public static void showMobileChangeNewNumberSecureNoInvalid(Context context) {
        ToastUtils.show(context, R.string.string_passport_login_change_phone_number_toast_safe_no_invalid);
    }

    public static void showMobileChangeNewNumberEqSecureNo(Context context) {
        ToastUtils.show(context, R.string.string_passport_login_change_phone_number_toast_new_no_eq_secure_no);
    }

    /**
     * Its name lacks the show prefix, but it behaves like the rest: it shows one toast from one
     * fixed resource and returns.
     */
    public static void changeNewSecureNoSuccess(Context context) {
        ToastUtils.show(context, R.string.string_passport_toast_change_new_secure_no_success);
    }

    public static void showAuthTokenInvalide(Context context) {
        ToastUtils.show(context, R.string.string_passport_toast_auth_token_invalid);
    }

    public static void showVerifyFailed(Context context) {
        ToastUtils.show(context, R.string.string_passport_toast_verify_failed);
    }

}
