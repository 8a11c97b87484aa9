/*
 * Roll-call row kinds whose ordinals item classes return as view-type ids.
 */
package com.drametro.swift.teacher.biz.calltheroll.models;

public enum E_RollCallItemType {
    CHART_NORMAL,
    CATEGORY_BAR, STUDENT_ITEM,

}
