/*
 * Drives the phone-number account flows: login, auto login, registration, setting a secure number
 * and the multi-step change of phone number. Each flow calls a service from BaseAppCtx and turns
 * the asynchronous result into feedback through a loading dialog, a verifier view and toasts. Each
 * public entry point first checks its required arguments with CheckUtils.isNull, and most of them
 * then return silently, so the caller gets no feedback. Successful login, registration and the
 * final phone-change step store the account through SPAccountManager and then pass control to
 * requestAccountInfo, which syncs the shared AppCtx account info and opens HomeNewActivity. Server
 * status codes are mapped to toasts separately for each endpoint, so the same number can mean
 * different errors in different flows.
 */
package com.drametro.swift.teacher.biz.passport.content;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.biz.passport.content.SPAccountManager;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.content.AppCallback;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.User;
import android.drametro.core.notification.internal.NotifyInternal;
import android.drametro.core.service.internal.remote.models.CommonResult;
import android.drametro.core.service.internal.remote.models.account.AccountGetCodeModel;
import android.drametro.core.service.internal.remote.models.account.LoginModel;
import android.drametro.core.service.internal.remote.models.account.TransactionID;
import android.drametro.core.service.internal.remote.models.account.UserInfoModel;
import android.drametro.core.service.internal.remote.models.account.change_phone_no.ChPhoneNoStepModel;
import android.drametro.core.service.internal.remote.models.account.secure_no.SecureNoSetModel;

import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.passport.views.LoginVerifierView;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

/**
 * Holds only static entry points; the state it reads and writes lives in BaseAppCtx,
 * AppCtx.mAccountInfo and SPAccountManager, not in this class.
 */
public class PassportHandler {

    private static final String TAG = "PassportHandler#";

    /**
     * Starts a code-based login. The callback from CallbackFactory shows the logging-in dialog as
     * soon as it is built, which happens while the arguments to login are evaluated, so the dialog
     * is up before the request is sent.
     */
    public static void performLogin(final Activity act,
                                    String phone_no,
                                    String auth_code) {
        /* parameter check */
        if (CheckUtils.isNull(act, phone_no, auth_code)) {
            return;
        }

        BaseAppCtx.getBaseInstance().getLoginService().login(
                act, phone_no, auth_code,
                BaseAppCtx.getBaseInstance().getClientType(),
                BaseAppCtx.getBaseInstance().getDeviceId(
                        act),
                CallbackFactory.getLoginCallback(act));
    }

    /**
     * Re-enters the app with the stored account. No login request is made, only an account sync
     * through requestAccountInfo with noneedProgress set, so no dialog is shown; on success or on
     * any non-403 failure the user lands on HomeNewActivity.
     */
    public static void performAutoLogin(Activity act) {
        if (CheckUtils.isNull(act)) {
            return;
        }
        requestAccountInfo(act, null, true, null);
    }

    /**
     * Requests a login verification code for phone_no and reports the outcome to verifierView,
     * with a blocking dialog kept up until the service answers.
     */
    public static void performLoginGettingCode(final Activity act,
                                               final LoginVerifierView verifierView,
                                               String phone_no) {
        if (CheckUtils.isNull(act, verifierView, phone_no)) {
            return;
        }
        final PageLoadingDialog dialog = new PageLoadingDialog(act,
                BaseLoadingView.STYLE_WHITE, "正在获取验证码...");
        dialog.show();
        BaseAppCtx.getBaseInstance().getLoginService().getLoginCode(
                act,
                phone_no,
                BaseAppCtx.getBaseInstance().getClientType(),
                new AppCallback<AccountGetCodeModel>() {

                    @Override
                    public void callback(AccountGetCodeModel getCodeModel) {
                        dialog.dismiss();

                        // A null model means no usable answer: the view is marked failed through
                        // the no-argument overload and no toast is shown.
                        if (getCodeModel == null) {
                            verifierView.setVerifyingFaied();
                        } else {
                            // Status 0 is success. Any other status marks the view failed with
                            // false and picks a toast: 3 not registered, 6 bad mobile format, 1
                            // verification failed, anything else a network error; for example
                            // status 6 gives the format toast.
                            if (getCodeModel.getStatus() == 0) {
                                verifierView.setVerifyingSuccess();
                            } else {
                                verifierView.setVerifyingFaied(false);
                                if (getCodeModel.getStatus() == 3) {
                                    PassportToasting.showNotRegisteredError(act);
                                } else if (getCodeModel.getStatus() == 6) {
                                    PassportToasting.showMobileFormatError(act);
                                } else if (getCodeModel.getStatus() == 1) {
                                    PassportToasting.showVerifyFailed(act);
                                } else {
                                    PassportToasting.showNetError(act);
                                }
                            }
                        }
                    }

                    // On a transport error the dialog is closed and the view marked failed, with
                    // no toast and no log entry.
                    @Override
                    public void onError(Exception exception) {
                        dialog.dismiss();
                        verifierView.setVerifyingFaied();
                    }
                });
    }

    /**
     * Registers phone_no with auth_code; one dialog stays up across both the register request and
     * the account sync that follows it.
     */
    public static void performRegister(final Activity act,
                                       String phone_no,
                                       String auth_code) {
        if (CheckUtils.isNull(act, phone_no, auth_code)) {
            return;
        }
        final PageLoadingDialog dialog = new PageLoadingDialog(act,
                BaseLoadingView.STYLE_WHITE);
        dialog.show();

        BaseAppCtx.getBaseInstance().getRegisterService().register(
                act, phone_no, auth_code,
                BaseAppCtx.getBaseInstance().getClientType(),
                BaseAppCtx.getBaseInstance().getDeviceId(act),
                new AppCallback<LoginModel>() {

                    @Override
                    public void callback(final LoginModel loginModel) {
                        // Present data counts as success even when user_id is empty; in that case
                        // nothing is stored, but the account sync still runs.
                        if (loginModel != null
                                && loginModel.getData() != null) {
                            UserInfoModel acccount = loginModel.getData();
                            if (!StringUtils.isEmpty(acccount.getUser_id())) {
                                SPAccountManager.commitAccountValue(
                                        acccount.getPhone_no(),
                                        acccount.getAuth_token(),
                                        acccount.getUser_id());
                            }
                            // The dialog is handed on instead of dismissed, so requestAccountInfo
                            // shows and later dismisses the same dialog, and a successful sync
                            // ends on HomeNewActivity.
                            requestAccountInfo(act, dialog);
                        } else {
                            // Failure mapping is 3 already registered, 6 bad format, 1
                            // verification failed and anything else network error. A null
                            // loginModel or null result falls to the network toast; for example,
                            // null data with result status 6 shows the format toast and then
                            // dismisses the dialog.
                            CommonResult commonResult = loginModel != null ? loginModel.getResult() : null;
                            if (commonResult != null
                                    && commonResult.getStatus() == 3) {
                                PassportToasting.showRegisterAlready(act);
                            } else if (commonResult != null
                                    && commonResult.getStatus() == 6) {
                                PassportToasting.showMobileFormatError(act);
                            } else if (commonResult != null
                                    && commonResult.getStatus() == 1) {
                                PassportToasting.showVerifyFailed(act);
                            } else {
                                PassportToasting.showNetError(act);
                            }
                            dialog.dismiss();
                        }
                    }

                    // Transport errors are logged under TAG before the network toast is shown.
                    @Override
                    public void onError(Exception exception) {
                        dialog.dismiss();
                        LogUtils.e(TAG,
                                "perform register error ", exception);
                        PassportToasting.showNetError(act);
                    }
                });

    }

    /**
     * Same shape as the login-code request but against the register service; here status 3 means
     * the number is already registered.
     */
    public static void performRegisterGettingCode(final Activity act,
                                                  final LoginVerifierView verifierView,
                                                  String phone_no) {
        if (CheckUtils.isNull(act, verifierView, phone_no)) {
            return;
        }
        final PageLoadingDialog dialog = new PageLoadingDialog(act,
                BaseLoadingView.STYLE_WHITE, "正在获取验证码...");
        dialog.show();
        BaseAppCtx.getBaseInstance().getRegisterService().getRegisterCode(
                act,
                phone_no,
                BaseAppCtx.getBaseInstance().getClientType(),
                new AppCallback<AccountGetCodeModel>() {

                    @Override
                    public void callback(AccountGetCodeModel getCodeModel) {
                        dialog.dismiss();
                        // A model with a null result is treated like no answer, which also makes
                        // sure the result exists before the status-1 branch calls
                        // getResult().getStatus().
                        if (getCodeModel == null
                                || getCodeModel.getResult() == null) {
                            verifierView.setVerifyingFaied();
                        } else {
                            // Codes 0, 3 and 6 are read from the model's getStatus(), and code 1
                            // from its result's status; any other code gives the network toast.
                            if (getCodeModel.getStatus() == 0) {
                                verifierView.setVerifyingSuccess();
                            } else {
                                verifierView.setVerifyingFaied(false);
                                if (getCodeModel.getStatus() == 3) {
                                    PassportToasting.showRegisterAlready(act);
                                } else if (getCodeModel.getStatus() == 6) {
                                    PassportToasting.showMobileFormatError(act);
                                } else if (getCodeModel.getResult().getStatus() == 1) {
                                    PassportToasting.showVerifyFailed(act);
                                } else {
                                    PassportToasting.showNetError(act);
                                }
                            }
                        }
                    }

                    // Errors log the exception and mark the view failed without a toast.
                    @Override
                    public void onError(Exception exception) {
                        dialog.dismiss();
                        LogUtils.e(TAG,
                                "perform register getting code error",
                                exception);
                        verifierView.setVerifyingFaied();
                    }
                });
    }

    /**
     * Requests a code for the first secure number, sending the auth token, the session id and the
     * user id from AppCtx.mAccountInfo. mAccountInfo is dereferenced directly, so it must be set
     * before this is called.
     */
    public static void performSetSecureGettingCode(final Activity act,
                                                   final LoginVerifierView verifierView, final String securePhoneNo) {
        if (CheckUtils.isNull(act, verifierView, securePhoneNo)) {
            return;
        }
        final PageLoadingDialog dialog = new PageLoadingDialog(act,
                BaseLoadingView.STYLE_WHITE, "正在获取验证码...");
        dialog.show();
        BaseAppCtx.getBaseInstance()
                .getSecureNoService()
                .getFirstSecureVerifyCode(
                        act,
                        securePhoneNo,
                        BaseAppCtx.getBaseInstance().getAuthToken(),
                        BaseAppCtx.getBaseInstance().getSessionId(),
                        AppCtx.getInstance().mAccountInfo.getUserId(),
                        new AppCallback<AccountGetCodeModel>() {
                            @Override
                            public void callback(
                                    AccountGetCodeModel getCodeModel) {
                                dialog.dismiss();
                                if (getCodeModel == null
                                        || getCodeModel.getResult() == null) {
                                    verifierView.setVerifyingFaied();
                                } else {
                                    // Here every status is read from the result. Codes 3 and 8
                                    // both mean the number is already in use, 7 means it equals
                                    // the current account's number, 6 is bad format and 1 is
                                    // verification failed.
                                    if (getCodeModel.getResult().getStatus() == 0) {
                                        verifierView.setVerifyingSuccess();
                                    } else {
                                        verifierView.setVerifyingFaied(false);
                                        if (getCodeModel.getResult().getStatus() == 3
                                                || getCodeModel.getResult()
                                                .getStatus() == 8) {
                                            PassportToasting
                                                    .showPhoneNoUsedAlready(act);
                                        } else if (getCodeModel.getResult()
                                                .getStatus() == 7) {
                                            PassportToasting
                                                    .showSecureNumEqCurrentAccount(act);
                                        } else if (getCodeModel.getResult()
                                                .getStatus() == 6) {
                                            PassportToasting
                                                    .showMobileFormatError(act);
                                        } else if (getCodeModel.getResult()
                                                .getStatus() == 1) {
                                            PassportToasting
                                                    .showVerifyFailed(act);
                                        } else {
                                            PassportToasting.showNetError(act);
                                        }
                                    }
                                }
                            }

                            // Unlike the login and register code requests, a transport error here
                            // also shows the network toast.
                            @Override
                            public void onError(Exception exception) {
                                dialog.dismiss();
                                LogUtils.e(TAG, " set secure error", exception);
                                verifierView.setVerifyingFaied();
                                PassportToasting.showNetError(act);
                            }
                        });
    }

    /**
     * Confirms the secure number with safecode. On success it updates the local database row, the
     * in-memory account and two notification categories, then closes the activity.
     */
    public static void performSetSecureNo(final Activity act,
                                          final String securePhoneNo, String safecode) {
        if (CheckUtils.isNull(act, securePhoneNo, safecode)) {
            return;
        }

        final PageLoadingDialog dialog = new PageLoadingDialog(act,
                BaseLoadingView.STYLE_WHITE, "正在验证信息...");
        dialog.show();

        BaseAppCtx.getBaseInstance()
                .getSecureNoService()
                .setFirstSecure(
                        act,
                        securePhoneNo,
                        safecode,
                        BaseAppCtx.getBaseInstance().getAuthToken(),
                        BaseAppCtx.getBaseInstance().getSessionId(),
                        AppCtx.getInstance().mAccountInfo.getUserId(),
                        new AppCallback<SecureNoSetModel>() {

                            @Override
                            public void callback(
                                    SecureNoSetModel setSecureModel) {
                                dialog.dismiss();
                                if (setSecureModel == null
                                        || setSecureModel.getResult() == null) {
                                    PassportToasting.showNetError(act);
                                } else {
                                    CommonResult setSecureResult = setSecureModel
                                            .getResult();
                                    int setSecureState = setSecureResult
                                            .getStatus();
                                    // Only status 0 is success. The user id is read again from
                                    // AppCtx because the stored row is looked up by it.
                                    if (setSecureState == 0) {
                                        String userId = AppCtx.getInstance().mAccountInfo
                                                .getUserId();
                                        // Without a user id there is no row to update, so a
                                        // success from the server is reported as a network error
                                        // and the activity stays open.
                                        if (StringUtils.isEmpty(userId)) {
                                            LogUtils.e(TAG,
                                                    "ERROR : null user_id from UserInfo;");
                                            PassportToasting.showNetError(act);
                                        } else {
                                            DaoSession dbSession = BaseAppCtx
                                                    .getBaseInstance()
                                                    .getBaseDaoSession();
                                            User userDb = BaseAppCtx
                                                    .getBaseInstance()
                                                    .getAccountDBService()
                                                    .loadUserByUserId(dbSession,
                                                            userId);
                                            // A missing database row is skipped; the in-memory
                                            // account info below is still updated.
                                            if (userDb != null) {
                                                userDb.setSecure_phone_no(securePhoneNo);
                                                dbSession.update(userDb);
                                            }
                                            AppCtx.getInstance().mAccountInfo
                                                    .setSecurePhoneNo(securePhoneNo);
                                            // Both the settings-activity category and the
                                            // right-menu red-circle category are notified only
                                            // after the database and in-memory updates are done.
                                            NotifyInternal
                                                    .getInstance()
                                                    .sendNotification(
                                                            E_NotifyCategoryDefine.NOTIFY_SETTING_ACTIVITY);
                                            NotifyInternal
                                                    .getInstance()
                                                    .sendNotification(
                                                            E_NotifyCategoryDefine.NOTIFY_RIGHT_MENU_SETTING_RED_CIRCLE);
                                            // finish runs only on full success; every failure path
                                            // keeps the activity open for another try.
                                            act.finish();
                                        }
                                    } else {
                                        // Same mapping as the secure-code request, except that 8
                                        // is not treated as already in use and falls to the
                                        // network toast.
                                        if (setSecureModel.getResult()
                                                .getStatus() == 3) {
                                            PassportToasting
                                                    .showPhoneNoUsedAlready(act);
                                        } else if (setSecureModel.getResult()
                                                .getStatus() == 7) {
                                            PassportToasting
                                                    .showSecureNumEqCurrentAccount(act);
                                        } else if (setSecureModel.getResult()
                                                .getStatus() == 6) {
                                            PassportToasting
                                                    .showMobileFormatError(act);
                                        } else if (setSecureModel.getResult()
                                                .getStatus() == 1) {
                                            PassportToasting
                                                    .showVerifyFailed(act);
                                        } else {
                                            PassportToasting.showNetError(act);
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onError(Exception exception) {
                                dialog.dismiss();
                                LogUtils.e(TAG, " set secure error", exception);
                                PassportToasting.showNetError(act);
                            }
                        });
    }

    /**
     * Step 1 of a phone-number change asks for a code sent to the current number. On status 0 the
     * TransactionID from the response is handed to changePhoneStepCallback for the later steps.
     */
    public static void performChangePhoneNoGetSafeCodeStep1(final Activity act,
                                                            final LoginVerifierView verifierView, String phone_no,
                                                            AppCallback<TransactionID> changePhoneStepCallback) {
        if (CheckUtils.isNull(act, verifierView, phone_no)) {
            return;
        }
        BaseAppCtx
                .getBaseInstance()
                .getChangeMobileService()
                .getSafeCode(
                        act,
                        phone_no,
                        BaseAppCtx.getBaseInstance().getClientType(),
                        CallbackFactory.getChangePhoneNoSimpleCallback(act,
                                verifierView, changePhoneStepCallback));
    }

    /**
     * Verifies the step-1 code under transactionId. No verifier view is involved, so outcomes show
     * only as toasts and through the callback.
     */
    public static void performChangePhoneNoVerifySecureNoStep1(
            final Activity act, String transactionId, String secure_no_verify_code,
            AppCallback<TransactionID> changePhoneStepCallback) {
        if (CheckUtils.isNull(act)) {
            return;
        }
        // Unlike the other entry points, a missing transaction id or code produces a toast asking
        // the user to fetch and enter the code first; a null act still returns silently.
        if (CheckUtils.isNull(transactionId, secure_no_verify_code)) {
            ToastUtils.show(act, "请先获取验证码，输入正确验证码！");
            return;
        }
        BaseAppCtx
                .getBaseInstance()
                .getChangeMobileService()
                .verifySafeNumber(act, transactionId, secure_no_verify_code,
                        CallbackFactory.getChangePhoneNoSimpleCallback(act, null,
                                changePhoneStepCallback));
    }

    /**
     * Step 2 requests a code for new_phone_no under the transaction_id carried over from step 1.
     */
    public static void performChangePhoneNoGetNewNoCodeStep2(
            final Activity act, final LoginVerifierView verifierView, String new_phone_no,
            String transaction_id, AppCallback<TransactionID> changePhoneStepCallback) {
        if (CheckUtils.isNull(act, verifierView, new_phone_no, transaction_id)) {
            return;
        }
        BaseAppCtx
                .getBaseInstance()
                .getChangeMobileService()
                .getNewCode(
                        act,
                        new_phone_no,
                        transaction_id,
                        BaseAppCtx.getBaseInstance().getClientType(),
                        CallbackFactory.getChangePhoneNoSimpleCallback(act,
                                verifierView, changePhoneStepCallback));
    }

    /**
     * The final step verifies the new number's code. The service answers with a LoginModel, so the
     * login callback stores the account again, syncs it and calls changePhoneFinalCallback before
     * going home. new_phone_no and device_id are passed on without the null check.
     */
    public static void performChangePhontNoVerifyNewNoStep2(final Activity act,
                                                            String transccation_id, String new_no_verify_code, String new_phone_no,
                                                            String device_id, AppCallback<Void> changePhoneFinalCallback) {
        if (CheckUtils.isNull(act, transccation_id, new_no_verify_code)) {
            return;
        }
        BaseAppCtx
                .getBaseInstance()
                .getChangeMobileService()
                .verifyNewNumber(
                        act,
                        transccation_id,
                        new_no_verify_code,
                        new_phone_no,
                        device_id,
                        BaseAppCtx.getBaseInstance().getClientType(),
                        CallbackFactory.getLoginCallback(act, changePhoneFinalCallback));
    }

    /**
     * Builds the shared service callbacks. Each factory method shows its own loading dialog when
     * called, so calling one without then sending its request would leave that dialog on screen.
     */
    static class CallbackFactory {

        static AppCallback<LoginModel> getLoginCallback(final Activity act) {
            return getLoginCallback(act, null);
        }

        /**
         * _callback is passed through to requestAccountInfo and runs after a successful sync; the
         * one-argument overload passes null.
         */
        static AppCallback<LoginModel> getLoginCallback(final Activity act, final AppCallback<Void> _callback) {
            final PageLoadingDialog dialog = new PageLoadingDialog(act,
                    BaseLoadingView.STYLE_WHITE, "正在登录...");
            dialog.show();

            return new AppCallback<LoginModel>() {
                @Override
                public void callback(final LoginModel loginModel) {
                    // A non-null model with data counts as a login; without data, its result
                    // status picks the error toast.
                    if (loginModel != null) {
                        if (loginModel.getData() != null) {
                            UserInfoModel account = loginModel.getData();
                            // A non-empty user id stores the phone number, auth token and user id,
                            // and then refreshBaseDao is called on AppCtx.
                            if (!StringUtils.isEmpty(account.getUser_id())) {
                                SPAccountManager.commitAccountValue(
                                        account.getPhone_no(),
                                        account.getAuth_token(),
                                        account.getUser_id());
                                AppCtx.getInstance().refreshBaseDao();
                            } else {
                                dialog.dismiss();
                                PassportToasting.showNetError(act);
                            }
                            requestAccountInfo(act, dialog, false, _callback);
                            // The login_success event is sent with an empty parameter map whenever
                            // data was present, including the empty-user-id case.
                            UT.event(act, "login_success",
                                    new HashMap<String, String>());
                        } else {
                            // 3 not registered, 6 bad format, 1 verification failed, anything else
                            // network error; a null result also gives the network toast.
                            CommonResult commonResult = loginModel.getResult();
                            if (commonResult != null
                                    && commonResult.getStatus() == 3) {
                                PassportToasting.showNotRegisteredError(act);
                            } else if (commonResult != null
                                    && commonResult.getStatus() == 6) {
                                PassportToasting.showMobileFormatError(act);
                            } else if (commonResult != null
                                    && commonResult.getStatus() == 1) {
                                PassportToasting.showVerifyFailed(act);
                            } else {
                                PassportToasting.showNetError(act);
                            }
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                        PassportToasting.showNetError(act);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    dialog.dismiss();
                    // A Volley TimeoutError gets its own login-timeout toast; any other exception
                    // gets the general login-error toast.
                    if (exception instanceof TimeoutError) {
                        PassportToasting.showLoginTimeOutError(act);
                    } else {
                        PassportToasting.showLoginError(act);
                    }
                }
            };
        }

        /**
         * Shared callback for all four phone-change steps. verifierView may be null (the
         * secure-number verify step passes null), so each use of it is guarded.
         */
        static AppCallback<ChPhoneNoStepModel> getChangePhoneNoSimpleCallback(
                final Activity act,
                final LoginVerifierView verifierView,
                final AppCallback<TransactionID> callback) {

            final PageLoadingDialog dialog = new PageLoadingDialog(act,
                    BaseLoadingView.STYLE_WHITE);
            dialog.show();
            return new AppCallback<ChPhoneNoStepModel>() {
                @Override
                public void callback(ChPhoneNoStepModel chPhoneNoStepModel) {
                    dialog.dismiss();
                    // A missing model or result marks the view failed, shows no toast and does not
                    // call callback.
                    if (chPhoneNoStepModel == null
                            || chPhoneNoStepModel.getResult() == null) {
                        if (verifierView != null)
                            verifierView.setVerifyingFaied();
                        return;
                    }
                    if (chPhoneNoStepModel.getResult().getStatus() == 0) {
                        if (verifierView != null)
                            verifierView.setVerifyingSuccess();
                        // The TransactionID in the model's data reaches callback only on status 0,
                        // which is how each step passes the transaction id forward.
                        if (callback != null) {
                            callback.callback(chPhoneNoStepModel.getData());
                        }
                    } else {
                        if (verifierView != null)
                            verifierView.setVerifyingFaied(false);
                        // These codes differ from the secure-number flows: here 3 means the secure
                        // number is invalid, 7 that the number is already used and 8 that the new
                        // number equals the secure number, while 6 and 1 keep their usual
                        // meanings.
                        if (chPhoneNoStepModel.getResult().getStatus() == 3) {
                            PassportToasting
                                    .showMobileChangeNewNumberSecureNoInvalid(act);
                        } else if (chPhoneNoStepModel.getResult().getStatus() == 7) {
                            PassportToasting.showPhoneNoUsedAlready(act);
                        } else if (chPhoneNoStepModel.getResult().getStatus() == 8) {
                            PassportToasting
                                    .showMobileChangeNewNumberEqSecureNo(act);
                        } else if (chPhoneNoStepModel.getResult().getStatus() == 6) {
                            PassportToasting.showMobileFormatError(act);
                        } else if (chPhoneNoStepModel.getResult().getStatus() == 1) {
                            PassportToasting.showVerifyFailed(act);
                        } else {
                            PassportToasting.showNetError(act);
                        }
                    }
                }

                @Override
                public void onError(Exception exception) {
                    dialog.dismiss();
                    LogUtils.e(TAG, " change phone error",
                            exception);
                    if (verifierView != null)
                        verifierView.setVerifyingFaied();
                    PassportToasting.showNetError(act);
                }
            };
        }
    }

    /**
     * Syncs account info with a newly created dialog that is shown.
     */
    @SuppressWarnings("SameParameterValue")
    public static void requestAccountInfo(final Activity act) {
        requestAccountInfo(act, null,false, null);
    }

    /**
     * Reuses the caller's dialog, so a single dialog covers both the caller's request and the
     * sync.
     */
    @SuppressWarnings("SameParameterValue")
    public static void requestAccountInfo(final Activity act,
                                          PageLoadingDialog outerLoadingProgress) {
        requestAccountInfo(act, outerLoadingProgress, false, null);
    }

    /**
     * Syncs AppCtx.mAccountInfo and on success moves to HomeNewActivity and finishes act.
     * outerLoadingProgress lets a caller keep its own dialog, noneedProgress stops the dialog from
     * being shown, and successCallback runs just before navigation.
     */
    public static void requestAccountInfo(final Activity act,
                                          PageLoadingDialog outerLoadingProgress,
                                          boolean noneedProgress,
                                          final AppCallback<Void>
                                                  successCallback) {
        if (CheckUtils.isNull(act)) {
            return;
        }
        final PageLoadingDialog dialog;
        // With no outer dialog a fresh one is created even when noneedProgress is true; in that
        // case it is only dismissed and never shown.
        if (outerLoadingProgress == null) {
            dialog = new PageLoadingDialog(act, BaseLoadingView.STYLE_WHITE);
        } else {
            dialog = outerLoadingProgress;
        }
        // Unless noneedProgress is set, shown even when a caller's dialog is passed in, since the
        // caller may have dismissed it already.
        if (!noneedProgress) {
            dialog.show();
        }
        AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
            @Override
            public void callback(Void aVoid) {
                dialog.dismiss();
                // the caller's success callback (change of phone number) was handed on but never called
                if (successCallback != null) {
                    // successCallback receives null, as an AppCallback<Void>.
                    successCallback.callback(null);
                }

                // Navigation happens after successCallback returns, so that callback runs while
                // act is still the current activity.
                Intent intent = new Intent(act, HomeNewActivity.class);
                act.startActivity(intent);
                act.finish();
            }

            @Override
            public void onError(Exception exception) {
                dialog.dismiss();

                // Only an HTTP 403 from Volley is read as an invalid auth token: the toast from
                // the string resource is shown and the user stays on act, with no navigation.
                if (exception instanceof VolleyError) {
                    NetworkResponse response = ((VolleyError) exception).networkResponse;
                    if (response != null && response.statusCode == 403) {
                        ToastUtils.show(act,
                                act.getString(R.string.string_passport_toast_auth_token_invalid));
                        return;
                    }
                }

                // Any other failure, including a non-Volley exception or a Volley error with no
                // network response, still opens HomeNewActivity and finishes act, then shows a
                // weak-network toast.
                Intent intent = new Intent(act, HomeNewActivity.class);
                act.startActivity(intent);
                act.finish();

                ToastUtils.show(act, "您的网络状态不好哦");
            }
        });
    }
}
