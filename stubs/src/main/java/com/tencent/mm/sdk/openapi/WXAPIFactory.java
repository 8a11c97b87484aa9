/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. There is no WeChat on this host;
 * the stand-in plays the part of a WeChat whose user backs out of every share and payment: each request
 * sent with sendReq is answered with ERR_USER_CANCEL, as WeChat answers, by starting the app's
 * <package>.wxapi.WXPayEntryActivity (pay) or <package>.wxapi.WXEntryActivity (anything else) with the
 * answer in the intent, which the activity hands to handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    static final String EXTRA_RESP_TYPE = "_wxapi_resp_type";
    static final String EXTRA_RESP_ERRCODE = "_wxapi_resp_errcode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context, appId);
    }

    private static class StandInApi implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        StandInApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.length() == 0) {
                return false;
            }
            mAppId = appId;
            return true;
        }

        @Override
        public void unregisterApp() {
            mAppId = null;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
                return false;
            }
            handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_RESP_TYPE, 0),
                    intent.getIntExtra(EXTRA_RESP_ERRCODE, BaseResp.ErrCode.ERR_COMM)));
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || mAppId == null) {
                return false;
            }
            String entry = req.getType() == PayReq.TYPE ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent answer = new Intent();
            answer.setComponent(new ComponentName(mContext.getPackageName(), mContext.getPackageName() + entry));
            answer.putExtra(EXTRA_RESP_TYPE, req.getType());
            answer.putExtra(EXTRA_RESP_ERRCODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(answer);
            return true;
        }
    }
}
