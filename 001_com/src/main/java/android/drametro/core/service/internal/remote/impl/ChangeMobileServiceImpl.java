/*
 * Carries out the four phone-number-change steps as JSON POSTs through HttpClientProxy, one
 * AppUrlMaker address per step. Each step's arguments go as name/value pairs, and the transaction
 * id a step received is sent on under the field name "request_id". Answers reach the caller's
 * callback parsed as ChPhoneNoStepModel, or as LoginModel for the last step.
 */
package android.drametro.core.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.drametro.core.service.internal.remote.ChangeMobileService;
import android.drametro.core.service.internal.remote.models.account.LoginModel;
import android.drametro.core.service.internal.remote.models.account.change_phone_no.ChPhoneNoStepModel;

public class ChangeMobileServiceImpl implements ChangeMobileService {

    @Override
    public void getSafeCode(Context ctx, String phone_no, String client_type,
                            AppCallback<ChPhoneNoStepModel> callback) {
        // The first step has no transaction yet, so only the number and client type are sent; the
        // answer's data holds the request id the later steps need.
        new HttpClientProxy<ChPhoneNoStepModel>(AppUrlMaker.getChangeMobileSafeCodeUrl()).doPostJson(ctx,
                ChPhoneNoStepModel.class, new String[][]{
                        {"phone_no", phone_no},
                        {"client_type", client_type}}, null, callback);
    }

    @Override
    public void verifySafeNumber(Context ctx, String transaction_id, String code,
                                 AppCallback<ChPhoneNoStepModel> callback) {
        // transaction_id here is the request_id from getSafeCode's answer, and code is the one
        // sent to the secure number.
        new HttpClientProxy<ChPhoneNoStepModel>(AppUrlMaker.getChangeMobileVerifySafeUrl()).doPostJson(ctx,
                ChPhoneNoStepModel.class, new String[][]{
                        {"request_id", transaction_id},
                        {"auth_code", code}}, null, callback);
    }

    @Override
    public void getNewCode(Context ctx, String new_phone_no, String transaction_id, String client_type,
                           AppCallback<ChPhoneNoStepModel> callback) {
        new HttpClientProxy<ChPhoneNoStepModel>(AppUrlMaker.getChangeMobileNewCodeUrl()).doPostJson(ctx,
                ChPhoneNoStepModel.class, new String[][]{
                        {"new_phone_no", new_phone_no},
                        {"request_id", transaction_id},
                        {"client_type", client_type}}, null, callback);
    }

    @Override
    public void verifyNewNumber(Context ctx, String transaction_id, String code, String new_phone_no,
                                String device_id, String client_type, AppCallback<LoginModel> callback) {
        // The new number is sent again with its code, together with the device id, and the answer
        // is parsed as a LoginModel rather than a step model.
        new HttpClientProxy<LoginModel>(AppUrlMaker.getChangeMobileVerifyNewUrl()).doPostJson(ctx,
                LoginModel.class, new String[][]{
                        {"request_id", transaction_id},
                        {"auth_code", code},
                        {"new_phone_no", new_phone_no},
                        {"device_id", device_id},
                        {"client_type", client_type}}, null, callback);
    }
}
