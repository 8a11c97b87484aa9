/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: a message that the app shares to WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What the message carries: text, an image or a web page. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
