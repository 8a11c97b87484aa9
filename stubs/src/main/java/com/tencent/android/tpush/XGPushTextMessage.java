/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: a pass-through message,
 * handed to XGPushBaseReceiver.onTextMessage.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;

    public XGPushTextMessage(String title, String content, String customContent) {
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + mTitle + ", content=" + mContent + ", customContent=" + mCustomContent + "]";
    }
}
