package com.drametro.swift.teacher.biz.teachv1.models;

import java.util.List;

/**
 * The dialog that the server asks for before a box is bound or a lesson taught: title, content and buttons.
 */
public class CheckDialogModel {
    private String title;
    private String content;
    private List<DynamicButtonModel> buttonModelList;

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

    public List<DynamicButtonModel> getButtonModelList() {
        return buttonModelList;
    }

    public void setButtonModelList(List<DynamicButtonModel> buttonModelList) {
        this.buttonModelList = buttonModelList;
    }
}
