/*
 * Holds a student's photo URL, name and id plus two independent booleans, all through plain
 * accessors; unlike LateConfirmStudent, its setters track no changes.
 */
package com.drametro.swift.teacher.biz.calltheroll.models;

public class StudentModel {
    private String photourl;
    private String name;
    private String id;
    private boolean isIn = false;
    private boolean isNot = false;


    /**
     * Leaves id null until setId is called; both flags start false.
     */
    public StudentModel(String photourl, String name) {
        this.photourl = photourl;
        this.name = name;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isIn() {
        return isIn;
    }

    public boolean isNot() {
        return isNot;
    }

    public void setIn(boolean in) {
        isIn = in;
    }

    public void setNot(boolean not) {
        isNot = not;
    }

    /**
     * Prints only the photo URL, name and id; the two flags are left out.
     */
    @Override
    public String toString() {
        return "BehaviorStudent{" +
                "photourl='" + photourl + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
