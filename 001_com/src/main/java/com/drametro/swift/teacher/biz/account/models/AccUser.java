/*
 * Holds a user's profile as plain values read through getters; secure_phone_no is the only field
 * with a setter, so it is the one value callers can replace after the object is built.
 */
package com.drametro.swift.teacher.biz.account.models;

import java.io.Serializable;

/**
 * A user (the teacher, another teacher of a class, or a parent) as the server sends it; filled by
 * Gson by field name.
 */
public class AccUser implements Serializable {
    /**
     * Field names are the keys of the server's data, so renaming a field stops it from being
     * filled.
     */
    private String user_id;
    private String user_name;
    private String phone_no;
    private String secure_phone_no;
    private String avatar_url;
    private String signature;
    private String gender;
    private String area_city_id;
    private boolean is_active;

    public AccUser() {
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getSecure_phone_no() {
        return secure_phone_no;
    }

    public void setSecure_phone_no(String secure_phone_no) {
        this.secure_phone_no = secure_phone_no;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getSignature() {
        return signature;
    }

    public String getGender() {
        return gender;
    }

    public String getArea_city_id() {
        return area_city_id;
    }

    /**
     * Returns false when the data had no is_active value, since a boolean field starts as false.
     */
    public boolean is_active() {
        return is_active;
    }
}
