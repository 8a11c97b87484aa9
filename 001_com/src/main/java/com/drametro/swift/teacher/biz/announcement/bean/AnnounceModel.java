/*
 * Holds one announcement's id, title, text, web address, image address and display date, each set
 * and read as a plain string. As a multi-type item it tells the list which view type and row
 * layout to use: the ANNOUNCEMENT position in MessageTypeEnum and item_announcement.
 */
package com.drametro.swift.teacher.biz.announcement.bean;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;

import java.io.Serializable;

/**
 * An announcement (a Caution row) as the list, the detail and the pop-up show it; date is already formatted.
 */
public class AnnounceModel implements I_MultiTypesItem, Serializable {
    private String msgId;
    private String title;
    private String content;
    private String webUrl;
    private String imgUrl;
    /**
     * Kept as the text to show; nothing here parses or formats it.
     */
    private String date;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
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

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int getMultiType() {
        // The ordinal follows the declaration order in MessageTypeEnum, so reordering that enum
        // changes this type number.
        return MessageTypeEnum.ANNOUNCEMENT.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_announcement;
    }
}
