/*
 * Carries a pickable child between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must agree on the order of fields: five strings followed by one byte.
 * isChecked travels with the rest, so a pick made on one screen survives the trip to another.
 */
package com.drametro.swift.teacher.biz.performance.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A child of a class (the "student_list" of the recommended students answer) that the teacher can
 * pick for a performance; isChecked marks the picked ones.
 */
public class Student implements Parcelable {
    private String student_id;
    private String student_name;
    private String student_avatar_url;
    private String period_id;
    private String period_name;
    private boolean isChecked;

    /**
     * A no-argument constructor for code that builds the object through its setters.
     */
    public Student() {
    }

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

    public String getStudent_avatar_url() {
        return student_avatar_url;
    }

    public void setStudent_avatar_url(String student_avatar_url) {
        this.student_avatar_url = student_avatar_url;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * The read order must match writeToParcel exactly; a new field has to go into the same slot in
     * both methods, or every later field reads the wrong value.
     */
    protected Student(Parcel in) {
        this.student_id = in.readString();
        this.student_name = in.readString();
        this.student_avatar_url = in.readString();
        this.period_id = in.readString();
        this.period_name = in.readString();
        // The flag is stored as a byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        this.isChecked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.student_id);
        dest.writeString(this.student_name);
        dest.writeString(this.student_avatar_url);
        dest.writeString(this.period_id);
        dest.writeString(this.period_name);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcel looks up a public static field named CREATOR to rebuild objects, so the name and
     * modifiers must stay as they are.
     */
    public static final Parcelable.Creator<Student> CREATOR = new Parcelable.Creator<Student>() {
        public Student createFromParcel(Parcel source) {
            return new Student(source);
        }

        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
