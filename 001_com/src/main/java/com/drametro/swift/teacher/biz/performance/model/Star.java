/*
 * Holds the id, name and avatar of one starred child as three plain strings, each with a getter
 * and a setter and no other logic.
 */
package com.drametro.swift.teacher.biz.performance.model;

/**
 * A child named in a class performance card's star list.
 */
public class Star {
    private String student_id;
    private String student_name;
    private String student_avatar;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getStudent_avatar() {
        return student_avatar;
    }

    public void setStudent_avatar(String student_avatar) {
        this.student_avatar = student_avatar;
    }
}
