/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: an image to share, as its bytes or its address.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imageUrl;
}
