/*
 * Holds a child's name, a week string and three independent boolean flags behind plain getters and
 * setters. Nothing validates or links the values, so every flag combination, including all false,
 * and null strings can be stored; a new instance starts with null strings and false flags.
 */
package com.drametro.swift.teacher.biz.calltheroll.models;

public class ChildRollCallDetailItem {
    private String childName;
    private String week;
    private boolean morType;
    private boolean lunType;
    private boolean eveType;

    public String getChildName() {
        return childName;
    }

    public String getWeek() {
        return week;
    }

    public boolean isMorType() {
        return morType;
    }

    public boolean isLunType() {
        return lunType;
    }

    public boolean isEveType() {
        return eveType;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setMorType(boolean morType) {
        this.morType = morType;
    }

    public void setLunType(boolean lunType) {
        this.lunType = lunType;
    }

    public void setEveType(boolean eveType) {
        this.eveType = eveType;
    }

}
