/*
 * Data holder for a teacher's name, class and id. It round-trips through a Parcel as three strings
 * in the order name, className, id, and the Parcel constructor reads them back in that same order.
 * Any of the three may be null; writeString and readString carry null through.
 */
package com.drametro.hope.launcher.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The teacher that the phone reports (protocol command 07): name, class and id. Parcelable, because
 * it travels in the "action_hope_service" broadcast (command 6) and in MainActivity's intent.
 */
public class TeacherInfo implements Parcelable {

    private String name;
    private String className;
    private String id;

    public TeacherInfo() {
    }

    /**
     * The order must match writeToParcel, or the name, class and id end up in each other's fields.
     */
    protected TeacherInfo(Parcel in) {
        name = in.readString();
        className = in.readString();
        id = in.readString();
    }

    public static final Creator<TeacherInfo> CREATOR = new Creator<TeacherInfo>() {
        @Override
        public TeacherInfo createFromParcel(Parcel in) {
            return new TeacherInfo(in);
        }

        @Override
        public TeacherInfo[] newArray(int size) {
            return new TeacherInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(className);
        dest.writeString(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
