/*
 * Implements the login calls as JSON POSTs through HttpClientProxy to addresses from AppUrlMaker,
 * each argument sent as a name/value pair under its own parameter name. The code request and the
 * login parse into the account models, while both push-token calls hand the answer to the callback
 * as a String.
 */
package android.drametro.core.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.drametro.core.service.internal.remote.LoginService;
import android.drametro.core.service.internal.remote.models.account.AccountGetCodeModel;
import android.drametro.core.service.internal.remote.models.account.LoginModel;

public class LoginServiceImpl implements LoginService {

    @Override
    public void getLoginCode(Context ctx, String phone_no, String client_type,
                             AppCallback<AccountGetCodeModel> callback) {
        // AccountGetCodeModel keeps only the result, so the caller learns no more than the status,
        // where 0 is success.
        new HttpClientProxy<AccountGetCodeModel>(AppUrlMaker.getLoginCodeUrl()).doPostJson(ctx,
                AccountGetCodeModel.class, new String[][]{
                        {"phone_no", phone_no},
                        {"client_type", client_type}}, null, callback);
    }

    @Override
    public void login(Context ctx, String phone_no, String auth_code, String client_type, String device_id,
                      AppCallback<LoginModel> callback) {
        // Same fields as RegisterServiceImpl.register, sent to the login address instead; on
        // success LoginModel.getData() holds the user id, phone number and auth token.
        new HttpClientProxy<LoginModel>(AppUrlMaker.getLoginUrl()).doPostJson(ctx, LoginModel.class, new String[][]{
                {"phone_no", phone_no},
                {"auth_code", auth_code},
                {"client_type", client_type},
                {"device_id", device_id}}, null, callback);
    }

    @Override
    public void sendPushTokenInfo(Context ctx, String auth_token, String push_token, String client_type, String os,
                                  String client_ver, AppCallback<String> callback) {
        new HttpClientProxy<String>(AppUrlMaker.getPushTokenUrl()).doPostJson(ctx, String.class, new String[][]{
                {"auth_token", auth_token},
                {"push_token", push_token},
                {"client_type", client_type},
                {"os", os},
                {"client_ver", client_ver}}, null, callback);
    }

    @Override
    public void cancelPushTokenInfo(Context ctx, String auth_token, String push_token, String client_type, String os,
                                    AppCallback<String> callback) {
        // Sends the same fields as sendPushTokenInfo except client_ver, to the cancel address.
        new HttpClientProxy<String>(AppUrlMaker.getPushTokenCancelUrl()).doPostJson(ctx, String.class, new String[][]{
                {"auth_token", auth_token},
                {"push_token", push_token},
                {"client_type", client_type},
                {"os", os}}, null, callback);
    }
}
