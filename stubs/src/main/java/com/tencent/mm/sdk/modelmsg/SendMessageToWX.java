/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: the request that shares a message to a chat (0), the
 * timeline (1) or the favourites (2).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int TYPE = 2;
        public String transaction;
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
