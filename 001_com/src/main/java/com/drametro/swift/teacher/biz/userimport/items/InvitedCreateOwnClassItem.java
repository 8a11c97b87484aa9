/*
 * Holds one invitation message's fields for a row of the message list. The fields are set through
 * setters, and the row reports a fixed type and layout.
 */
package com.drametro.swift.teacher.biz.userimport.items;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.userimport.MessageEnum;

/**
 * Message-list row of an invitation to create an own class; id is the message's id, foot the text of what was done with it (empty while pending).
 */
public class InvitedCreateOwnClassItem implements I_MultiTypesItem {
    private String id;
    private String title;
    private String content;
    private long time;
    /**
     * Kept apart from id; nothing here ties the two together.
     */
    private String request_id;
    /**
     * Empty while pending; setting it is how the row shows the invitation as handled.
     */
    private String foot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getFoot() {
        return foot;
    }

    public void setFoot(String foot) {
        this.foot = foot;
    }

    @Override
    public int getMultiType() {
        // An enum ordinal, so reordering MessageEnum changes the number every row of this kind
        // reports.
        return MessageEnum.MESSAGE_INVITED_CREATE_OWN_CLASS.ordinal();
    }

    @Override
    public int getLayouts() {
        // The layout resource paired with that type number.
        return R.layout.item_message_invited_create_own_class;
    }
}
