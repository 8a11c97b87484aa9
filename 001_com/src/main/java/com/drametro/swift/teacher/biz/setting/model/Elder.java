/*
 * Holds a name and phone number, set together at construction, plus a separately assigned id; all
 * three can be replaced through setters and are printed by toString.
 */
package com.drametro.swift.teacher.biz.setting.model;

public class Elder {

    private String elderName;
    private String elderPhone;

    /**
     * Not set by the constructor, so it stays null until setId is called, and toString then prints
     * it as id='null'.
     */
    private String id;

    public Elder(String elderName, String elderPhone) {
        this.elderName = elderName;
        this.elderPhone = elderPhone;
    }

    public String getElderName() {
        return elderName;
    }

    public String getElderPhone() {
        return elderPhone;
    }

    public String getId() {
        return id;
    }

    public void setElderName(String elderName) {
        this.elderName = elderName;
    }

    public void setElderPhone(String elderPhone) {
        this.elderPhone = elderPhone;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Elder{" +
                "elderName='" + elderName + '\'' +
                ", elderPhone='" + elderPhone + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
