package com.drametro.swift.teacher.biz.userimport.items;

/**
 * A member of a class list: name, phone number (full, or its last four digits) and status (0 joined, 1 applied, 2 invited).
 */
public class TeacherListItem {
    private String name;
    private String phone_num;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
