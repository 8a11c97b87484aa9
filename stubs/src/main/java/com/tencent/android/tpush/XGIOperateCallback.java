/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: the answer to
 * XGPushManager.registerPush (data is the device token on success).
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
