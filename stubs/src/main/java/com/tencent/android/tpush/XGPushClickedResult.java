/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: a click on a push
 * notification, handed to XGPushBaseReceiver.onNotifactionClickedResult.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;

    public XGPushClickedResult(String title, String content, String customContent) {
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + mTitle + ", content=" + mContent + ", customContent=" + mCustomContent + "]";
    }
}
