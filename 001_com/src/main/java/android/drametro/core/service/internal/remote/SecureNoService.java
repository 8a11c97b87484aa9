package android.drametro.core.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.AppCallback;
import android.drametro.core.service.internal.remote.models.account.AccountGetCodeModel;
import android.drametro.core.service.internal.remote.models.account.change_phone_no.ChPhoneNoStepModel;
import android.drametro.core.service.internal.remote.models.account.secure_no.SecureNoSetModel;

/**
 * The account's secure number: setting the first one (code, then set), and changing it (check of the
 * old one, code to the new one, set; the steps share a verify id).
 */
public interface SecureNoService {

    void getFirstSecureVerifyCode(Context ctx, String secure_phone_no, String auth_token, String session_id,
                                  String user_id, AppCallback<AccountGetCodeModel> callback);

    void setFirstSecure(Context ctx, String secure_phone_no, String safe_code, String auth_token, String session_id,
                        String user_id, AppCallback<SecureNoSetModel> callback);

    void verifyOldSecure(Context ctx, String secure_phone_no, String auth_token, String session_id, String user_id,
                         AppCallback<ChPhoneNoStepModel> callback);

    void getNewSecureVerifyCode(Context ctx, String auth_token, String mobile, String verify_id, String session_id,
                                String user_id, AppCallback<ChPhoneNoStepModel> callback);

    void setNewSecure(Context ctx, String auth_token, String code, String verify_id, String session_id,
                      String user_id, AppCallback<AccountGetCodeModel> callback);
}
