/*
 * Implements the secure-number calls as JSON POSTs through HttpClientProxy to AppUrlMaker
 * addresses. Every call sends the session as auth_token, session_id and user_id, then the step's
 * own fields. Setting a first secure number takes getFirstSecureVerifyCode, then setFirstSecure.
 * Changing it takes verifyOldSecure, getNewSecureVerifyCode and setNewSecure, and the verify id
 * from a step's answer goes back as "request_id". Several wire field names differ from the
 * parameter names, so the arrays, not the signatures, show what is sent.
 */
package android.drametro.core.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.drametro.core.service.internal.remote.SecureNoService;
import android.drametro.core.service.internal.remote.models.account.AccountGetCodeModel;
import android.drametro.core.service.internal.remote.models.account.change_phone_no.ChPhoneNoStepModel;
import android.drametro.core.service.internal.remote.models.account.secure_no.SecureNoSetModel;

public class SecureNoServiceImpl implements SecureNoService {

    @Override
    public void getFirstSecureVerifyCode(Context ctx, String secure_phone_no, String auth_token, String session_id,
                                         String user_id, AppCallback<AccountGetCodeModel> callback) {
        new HttpClientProxy<AccountGetCodeModel>(AppUrlMaker.getSecureFirstCodeUrl()).doPostJson(ctx,
                AccountGetCodeModel.class, new String[][]{
                        {"auth_token", auth_token},
                        {"session_id", session_id},
                        {"user_id", user_id},
                        {"secure_phone_no", secure_phone_no}}, null, callback);
    }

    @Override
    public void setFirstSecure(Context ctx, String secure_phone_no, String safe_code, String auth_token,
                               String session_id, String user_id, AppCallback<SecureNoSetModel> callback) {
        // The code travels as "auth_code", the field name the other code checks here also use, not
        // under the parameter name safe_code.
        new HttpClientProxy<SecureNoSetModel>(AppUrlMaker.getSecureFirstSetUrl()).doPostJson(ctx,
                SecureNoSetModel.class, new String[][]{
                        {"auth_token", auth_token},
                        {"session_id", session_id},
                        {"user_id", user_id},
                        {"secure_phone_no", secure_phone_no},
                        {"auth_code", safe_code}}, null, callback);
    }

    @Override
    public void verifyOldSecure(Context ctx, String secure_phone_no, String auth_token, String session_id,
                                String user_id, AppCallback<ChPhoneNoStepModel> callback) {
        // Only the old number is sent, with no code; the step answer's data carries the verify id
        // for the next two calls.
        new HttpClientProxy<ChPhoneNoStepModel>(AppUrlMaker.getSecureVerifyOldUrl()).doPostJson(ctx,
                ChPhoneNoStepModel.class, new String[][]{
                        {"auth_token", auth_token},
                        {"session_id", session_id},
                        {"user_id", user_id},
                        {"secure_phone_no", secure_phone_no}}, null, callback);
    }

    @Override
    public void getNewSecureVerifyCode(Context ctx, String auth_token, String mobile, String verify_id,
                                       String session_id, String user_id, AppCallback<ChPhoneNoStepModel> callback) {
        // mobile is the new secure number and goes as "secure_phone_no"; verify_id goes as
        // "request_id".
        new HttpClientProxy<ChPhoneNoStepModel>(AppUrlMaker.getSecureNewCodeUrl()).doPostJson(ctx,
                ChPhoneNoStepModel.class, new String[][]{
                        {"auth_token", auth_token},
                        {"session_id", session_id},
                        {"user_id", user_id},
                        {"secure_phone_no", mobile},
                        {"request_id", verify_id}}, null, callback);
    }

    @Override
    public void setNewSecure(Context ctx, String auth_token, String code, String verify_id, String session_id,
                             String user_id, AppCallback<AccountGetCodeModel> callback) {
        // No number is sent here, only the code and the request_id of the change. The answer is
        // parsed as AccountGetCodeModel, so only its result status can be read.
        new HttpClientProxy<AccountGetCodeModel>(AppUrlMaker.getSecureNewSetUrl()).doPostJson(ctx,
                AccountGetCodeModel.class, new String[][]{
                        {"auth_token", auth_token},
                        {"session_id", session_id},
                        {"user_id", user_id},
                        {"auth_code", code},
                        {"request_id", verify_id}}, null, callback);
    }
}
