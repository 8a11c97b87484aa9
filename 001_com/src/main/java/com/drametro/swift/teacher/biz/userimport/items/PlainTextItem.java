/*
 * Holds one plain text message for a row of the message list; the row reports a fixed type and
 * layout, and carries no id or action.
 */
package com.drametro.swift.teacher.biz.userimport.items;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.userimport.MessageEnum;

/**
 * Message-list row of a plain text message: title, content and time (ms).
 */
public class PlainTextItem implements I_MultiTypesItem {
    private String title;
    private String content;
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int getMultiType() {
        // An enum ordinal, so reordering MessageEnum changes this number.
        return MessageEnum.MESSAGE_PLAINTEXT.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_message_plaintext;
    }
}
