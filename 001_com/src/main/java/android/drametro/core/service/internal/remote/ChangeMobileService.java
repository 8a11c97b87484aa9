package android.drametro.core.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.AppCallback;
import android.drametro.core.service.internal.remote.models.account.LoginModel;
import android.drametro.core.service.internal.remote.models.account.change_phone_no.ChPhoneNoStepModel;

/**
 * Changing the account's phone number: a code to the secure number, its check, a code to the new
 * number, its check (which answers with the account, like a login). Each step after the first sends
 * the transaction id that the previous step answered with.
 */
public interface ChangeMobileService {

    void getSafeCode(Context ctx, String phone_no, String client_type, AppCallback<ChPhoneNoStepModel> callback);

    void verifySafeNumber(Context ctx, String transaction_id, String code, AppCallback<ChPhoneNoStepModel> callback);

    void getNewCode(Context ctx, String new_phone_no, String transaction_id, String client_type,
                    AppCallback<ChPhoneNoStepModel> callback);

    void verifyNewNumber(Context ctx, String transaction_id, String code, String new_phone_no, String device_id,
                         String client_type, AppCallback<LoginModel> callback);
}
