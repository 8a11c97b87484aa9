/*
 * Pairs a sex label with a flag telling whether it is selected, exposed both as public fields and
 * through getters and setters. Nothing here stops two models from being selected at once.
 */
package com.drametro.swift.teacher.biz.manage.bean;

/**
 * 功能：性别模型
 * 类型名字 : SexModel
 */
public class SexModel {


    /**
     * Stores both values as given, with no check on the label.
     */
    public SexModel(String sex,boolean isselected){
        this.sex = sex;
        this.isSelected = isselected;
    }

    public String getSex() {
        return sex;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * 性别
     */
    public String sex;

    /**
     * 是否被选择了
     */
    public boolean isSelected;

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String toString() {
        return "SexModel{" +
                "sex='" + sex + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
