/*
 * Holds one lesson of a library course and lets it travel in a Parcel, for example inside an
 * Intent or Bundle; writeToParcel and the Parcel constructor must handle the same fields in the
 * same order.
 */
package com.drametro.swift.teacher.biz.teach.jsonmodule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lesson of a library course; courseurl is its course's xml address (ParseJson sets it).
 */
public class JsonLesson implements Parcelable {
    /**
     * id has no setter here, so within this class only the Parcel constructor fills it.
     */
    private int id;
    private String xmlurl;
    private String name;
    private String uuid;
    private String time;
    /**
     * courseurl is package-private with a getter only, so only classes of this package can set it.
     */
    String courseurl;

    public JsonLesson() {
    }

    public int getId() {
        return id;
    }

    public String getXmlurl() {
        return xmlurl;
    }

    public void setXmlurl(String xmlurl) {
        this.xmlurl = xmlurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCourseurl() {
        return courseurl;
    }

    /**
     * Reads the int id and then five strings in exactly the order writeToParcel writes them; a new
     * field must go in at the same place in both.
     */
    protected JsonLesson(Parcel in) {
        this.id = in.readInt();
        this.xmlurl = in.readString();
        this.name = in.readString();
        this.uuid = in.readString();
        this.time = in.readString();
        this.courseurl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.xmlurl);
        dest.writeString(this.name);
        dest.writeString(this.uuid);
        dest.writeString(this.time);
        dest.writeString(this.courseurl);
    }

    public static final Parcelable.Creator<JsonLesson> CREATOR = new Parcelable.Creator<JsonLesson>() {
        public JsonLesson createFromParcel(Parcel source) {
            return new JsonLesson(source);
        }

        public JsonLesson[] newArray(int size) {
            return new JsonLesson[size];
        }
    };
}
