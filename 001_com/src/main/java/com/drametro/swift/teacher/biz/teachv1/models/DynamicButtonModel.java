package com.drametro.swift.teacher.biz.teachv1.models;

/**
 * A button of a server dialog: its text, its action ("continue", "cancel", "contact") and the action's parameter.
 */
public class DynamicButtonModel {
    private String name;
    private String action;
    private String param;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
