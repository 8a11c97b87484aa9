/*
 * Mirrors LoginService: getRegisterCode asks for a code for phone_no, and register sends it back
 * with the device id, answering with a LoginModel just as a login does.
 */
package android.drametro.core.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.AppCallback;
import android.drametro.core.service.internal.remote.models.account.AccountGetCodeModel;
import android.drametro.core.service.internal.remote.models.account.LoginModel;

/**
 * Registration by phone number and verification code.
 */
public interface RegisterService {

    void getRegisterCode(Context ctx, String phone_no, String client_type, AppCallback<AccountGetCodeModel> callback);

    void register(Context ctx, String phone_no, String auth_code, String client_type, String device_id,
                  AppCallback<LoginModel> callback);
}
