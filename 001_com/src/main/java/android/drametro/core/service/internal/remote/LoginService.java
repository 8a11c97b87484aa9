/*
 * Declares the login calls, each answering through an AppCallback instead of a return value;
 * LoginServiceImpl carries them out by posting each argument as a named field.
 */
package android.drametro.core.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.AppCallback;
import android.drametro.core.service.internal.remote.models.account.AccountGetCodeModel;
import android.drametro.core.service.internal.remote.models.account.LoginModel;

/**
 * Login by phone number and verification code, and the push token of the signed-in device.
 */
public interface LoginService {

    void getLoginCode(Context ctx, String phone_no, String client_type, AppCallback<AccountGetCodeModel> callback);

    /**
     * auth_code is the code that getLoginCode had sent to phone_no; on success the LoginModel
     * carries the account.
     */
    void login(Context ctx, String phone_no, String auth_code, String client_type, String device_id,
               AppCallback<LoginModel> callback);

    /**
     * The two push-token calls take the same fields, except that only sending also reports
     * client_ver.
     */
    void sendPushTokenInfo(Context ctx, String auth_token, String push_token, String client_type, String os,
                           String client_ver, AppCallback<String> callback);

    void cancelPushTokenInfo(Context ctx, String auth_token, String push_token, String client_type, String os,
                             AppCallback<String> callback);
}
