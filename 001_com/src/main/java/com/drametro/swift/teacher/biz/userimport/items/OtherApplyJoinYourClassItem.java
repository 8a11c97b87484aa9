/*
 * Holds one join request's fields for a row of the message list. The fields are set through
 * setters, and the row reports a fixed type and layout, like the other message rows.
 */
package com.drametro.swift.teacher.biz.userimport.items;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.userimport.MessageEnum;

/**
 * Message-list row of someone's request to join one of the teacher's classes; foot is the text of what was done with it (empty while pending).
 */
public class OtherApplyJoinYourClassItem implements I_MultiTypesItem {
    /**
     * Named message_id here, while InvitedCreateOwnClassItem calls the same role id.
     */
    private String message_id;
    private String title;
    private String content;
    private long time;
    private String request_id;
    /**
     * The class that was asked to be joined, stored next to request_id; nothing here checks either
     * one.
     */
    private String class_id;
    /**
     * Empty while pending; filled with the text of what was done once the request is handled.
     */
    private String foot;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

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

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getFoot() {
        return foot;
    }

    public void setFoot(String foot) {
        this.foot = foot;
    }

    @Override
    public int getMultiType() {
        // An enum ordinal, so reordering MessageEnum changes this number.
        return MessageEnum.MESSAGE_OTHER_APPLY_JOIN_YOUR_CLASS.ordinal();
    }

    @Override
    public int getLayouts() {
        // The layout resource paired with that type number.
        return R.layout.item_message_other_apply_join_your_class;
    }
}
