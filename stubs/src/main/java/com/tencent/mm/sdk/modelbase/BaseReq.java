/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: a request that the app sends to
 * WeChat. getType() tells the kind (5 = pay).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
