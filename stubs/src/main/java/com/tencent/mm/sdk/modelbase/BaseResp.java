/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: WeChat's answer to a request,
 * of the request's type, with an error code (ErrCode).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    private final int mType;

    public BaseResp(int type, int errCode) {
        this.mType = type;
        this.errCode = errCode;
    }

    public int getType() {
        return mType;
    }
}
