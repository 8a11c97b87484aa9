/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: the app's handler of WeChat's
 * requests and answers, called from IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
