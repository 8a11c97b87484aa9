/*
 * Holds one "invited to join the class" message as plain mutable fields that are filled through
 * setters and read back through getters. Through I_MultiTypesItem it reports a fixed type key and
 * a fixed layout resource, so every instance of this class gets the same type and layout whatever
 * its field values are.
 */
package com.drametro.swift.teacher.biz.userimport.items;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.userimport.MessageEnum;

public class InvitedJoinTheClassItem implements I_MultiTypesItem {
    private String render_type;
    private String message_id;
    private String message_type;
    private String title;
    private String content;
    /**
     * Kept as a raw long with no conversion here; its unit is set by whatever code calls setTime.
     */
    private long time;
    private String request_id;
    private String classId;
    private String classDetail;
    private String areaInfo;
    private String invite_id;
    private String foot;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassDetail(String classDetail) {
        this.classDetail = classDetail;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    public String getClassDetail() {
        return classDetail;
    }

    public String getAreaInfo() {
        return areaInfo;
    }

    public void setRender_type(String render_type) {
        this.render_type = render_type;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getRender_type() {
        return render_type;
    }

    public String getMessage_id() {
        return message_id;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getRequest_id() {
        return request_id;
    }

    @Override
    public int getMultiType() {
        // The type key is the enum constant's ordinal, so it depends on declaration order:
        // inserting or reordering constants in MessageEnum before this one changes the number
        // returned here.
        return MessageEnum.MESSAGE_INVITED_JOIN_THE_CLASS.ordinal();
    }

    @Override
    public int getLayouts() {
        // The layout is fixed; none of the fields affect which layout is chosen.
        return R.layout.item_message_invited_join_the_class;
    }

    public String getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(String invite_id) {
        this.invite_id = invite_id;
    }

    public String getFoot() {
        return foot;
    }

    public void setFoot(String foot) {
        this.foot = foot;
    }
}
