/*
 * Builds one WeChat SendMessageToWX request from a WXShareJSObject and hands it to the given
 * IWXAPI. A text share, or any share without a message entity, becomes a text object. Otherwise an
 * image kind becomes an image object and every other kind a web page object, each with the
 * entity's title, description and thumbnail.
 */
package com.drametro.swift.teacher.wxapi;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Sends a web page's share request to WeChat: bText picks the kind (E_WXMediaType: 1 text, 2 image, 3 web page),
 * scene the target (E_WXScene's ordinal); images come as Base64 data or an address.
 */
public final class WXPoster {

    private WXPoster() {
    }

    public static boolean post(IWXAPI api, WXShareJSObject share) {
        WXMediaMessage msg = new WXMediaMessage();
        WXShareJSObject.MessageEntity entity = share.getMessage();
        if (share.getBText() == E_WXMediaType.TEXT.value() || entity == null) {
            msg.mediaObject = new WXTextObject(share.getText());
            msg.description = share.getText();
        } else {
            if (share.getBText() == E_WXMediaType.IMAGE.value()) {
                WXImageObject image = new WXImageObject();
                // Both the decoded bytes and the image address are set; either may be null.
                image.imageData = decode(entity.getMediaImage());
                image.imageUrl = entity.getMediaImageUrl();
                msg.mediaObject = image;
            } else {
                msg.mediaObject = new WXWebpageObject(entity.getMediaPage());
            }
            msg.title = entity.getTitle();
            msg.description = entity.getDescription();
            msg.thumbData = decode(entity.getThumbImage());
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // An index outside E_WXScene's values throws ArrayIndexOutOfBoundsException; in range, the
        // result equals the index itself.
        req.scene = E_WXScene.values()[share.getScene()].ordinal();
        return api.sendReq(req);
    }

    private static byte[] decode(String base64) {
        // Null or empty input gives null; Base64.decode throws IllegalArgumentException on bad
        // data.
        return TextUtils.isEmpty(base64) ? null : Base64.decode(base64, Base64.DEFAULT);
    }
}
