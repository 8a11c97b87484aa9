package com.drametro.swift.teacher.biz.classmanage.models;

/**
 * A contact of a child: the relation to the child, the name and the phone number.
 */
public class BabyInfoDetailContactModel {
    private String family_relation;
    private String name;
    private String phone_no;

    public String getFamily_relation() {
        return family_relation;
    }

    public void setFamily_relation(String family_relation) {
        this.family_relation = family_relation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }
}
