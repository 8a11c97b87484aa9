package com.drametro.swift.teacher.biz.teachnew.models;

import java.util.List;

/**
 * A resource type of the type list ("resource_types"), with its sub types; isSelected marks the
 * type chosen in the picker.
 */
public class ResTypes {
    private String id;
    private String name;
    private List<ResSubType> subTypes;
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ResSubType> getSubTypes() {
        return subTypes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
