/*
 * Holds one child's id, name, avatar address and number of attendance days for the chart detail
 * list, and tells that list to draw the row with item_roll_call_chart_student as the STUDENT_ITEM
 * type.
 */
package com.drametro.swift.teacher.biz.calltheroll.models;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;

/**
 * A child's row of the attendance chart detail: id, name, avatar and the days the child came.
 */
public class RollCallChartDetailStudentItem implements I_MultiTypesItem {
    private String id;
    private String name;
    private String avatar_url;
    /**
     * A float, so the count of days can hold fractional values.
     */
    private float days;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public float getDays() {
        return days;
    }

    public void setDays(float days) {
        this.days = days;
    }

    @Override
    public int getMultiType() {
        // The type number is STUDENT_ITEM's position in E_RollCallItemType, so it changes if that
        // enum is reordered.
        return E_RollCallItemType.STUDENT_ITEM.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_roll_call_chart_student;
    }
}
