package com.drametro.swift.teacher.biz.dayprogress.items;

/**
 * An action of a daily work flow step: its id, name and the action's code (an ACTION ordinal of DailyWorkFlowActionTool).
 */
public class DailyWorkFlowAction {
    private int id;
    private String name;
    private int action;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
