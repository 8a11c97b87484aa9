/*
 * Data for one message in the interaction message list. It holds ids for the activity,
 * participation, comment, teacher, user and class, plus the display fields the row holder reads.
 * It always reports the MESSAGE view type and the new-message layout. Getters and setters pass
 * fields straight through, with nothing validated or derived.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * 消息中心互动item
 */
public class InteractionNewMessageItem implements IListTypesItem {
    /**
     * The row holder shows a date only for a positive value, and hides the date for zero.
     */
    private long created_at;
    private String activity_id;
    private String participation_id;//参与活动的id
    private String comment_id;//评论的id
    private int user_type;//发消息的人的角色类型
    private String id;
    /**
     * The row holder loads this into the picture view at the middle image size.
     */
    private String participation_image;//参与活动的图片
    private String teacher_id;
    private String user_id;
    /**
     * The row holder shows this in the type line, not as a heading.
     */
    private String title;//活动名称

    private String class_id;
    private String user_name;
    /**
     * An empty value makes the row holder hide the text line.
     */
    private String content;//后台填充需要显示的文字
    /**
     * The row holder loads this as the avatar at the small image size.
     */
    private String user_avatar_url;
    private int type;//0是最新回复, 1是有人赞

    @Override
    public int getMultiType() {
        // MESSAGE is the only constant in InteractionNewMessageType, so every message row shares
        // view type 0.
        return InteractionNewMessageType.MESSAGE.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_interaction_new_message;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setParticipation_id(String participation_id) {
        this.participation_id = participation_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParticipation_image(String participation_image) {
        this.participation_image = participation_image;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUser_avatar_url(String user_avatar_url) {
        this.user_avatar_url = user_avatar_url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public String getParticipation_id() {
        return participation_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public int getUser_type() {
        return user_type;
    }

    public String getId() {
        return id;
    }

    public String getParticipation_image() {
        return participation_image;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public int getType() {
        return type;
    }

}
