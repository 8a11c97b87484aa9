package com.drametro.swift.teacher.biz.teachnew.models;

/**
 * A sub type of a resource type; selected marks the one chosen in the picker.
 */
public class ResSubType {
    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
