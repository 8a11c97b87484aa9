package com.drametro.swift.teacher.biz.teach.module;

import android.graphics.Bitmap;

/**
 * The teacher as HopeNativeManager.sendTeacher hands it to the box: name, class name, id (the
 * teacher's phone number) and head image.
 */
public class TeacherInfo {
    private String name;
    private String className;
    private String id;
    private Bitmap headImage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Bitmap getHeadImage() {
        return headImage;
    }

    public void setHeadImage(Bitmap headImage) {
        this.headImage = headImage;
    }

    @Override
    public String toString() {
        return "TeacherInfo{name=" + name + ", className=" + className + ", id=" + id + "}";
    }
}
