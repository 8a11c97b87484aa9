/*
 * Implements registration as two JSON POSTs through HttpClientProxy to AppUrlMaker addresses: a
 * code request, then the registration with that code. The fields match LoginServiceImpl's code
 * request and login field for field; only the addresses differ.
 */
package android.drametro.core.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.drametro.core.service.internal.remote.RegisterService;
import android.drametro.core.service.internal.remote.models.account.AccountGetCodeModel;
import android.drametro.core.service.internal.remote.models.account.LoginModel;

public class RegisterServiceImpl implements RegisterService {

    @Override
    public void getRegisterCode(Context ctx, String phone_no, String client_type,
                                AppCallback<AccountGetCodeModel> callback) {
        new HttpClientProxy<AccountGetCodeModel>(AppUrlMaker.getRegisterCodeUrl()).doPostJson(ctx,
                AccountGetCodeModel.class, new String[][]{
                        {"phone_no", phone_no},
                        {"client_type", client_type}}, null, callback);
    }

    @Override
    public void register(Context ctx, String phone_no, String auth_code, String client_type, String device_id,
                         AppCallback<LoginModel> callback) {
        // The answer parses into a LoginModel, the same as a login's, so on success the caller
        // finds the user id, phone number and auth token in getData().
        new HttpClientProxy<LoginModel>(AppUrlMaker.getRegisterUrl()).doPostJson(ctx, LoginModel.class, new String[][]{
                {"phone_no", phone_no},
                {"auth_code", auth_code},
                {"client_type", client_type},
                {"device_id", device_id}}, null, callback);
    }
}
