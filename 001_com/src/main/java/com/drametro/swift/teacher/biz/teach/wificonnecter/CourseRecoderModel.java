/*
 * Holds one record's three fields as strings, with plain getters and setters and no parsing of its
 * own; version stays a string, so any comparison of versions happens elsewhere.
 */
package com.drametro.swift.teacher.biz.teach.wificonnecter;

/**
 * A course record line ("id,version,class_id") of the teacher's course record file.
 */
public class CourseRecoderModel {
    private String id;
    private String class_id;
    private String version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
