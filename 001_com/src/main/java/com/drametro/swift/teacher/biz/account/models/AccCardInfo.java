package com.drametro.swift.teacher.biz.account.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A course card of a class ("card_info"); the box reports the id of the card put in it, and a
 * card that the class doesn't hold is taken as expired.
 */
public class AccCardInfo implements Serializable, Parcelable {
    private String id;

    public AccCardInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    protected AccCardInfo(Parcel in) {
        this.id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    public static final Parcelable.Creator<AccCardInfo> CREATOR = new Parcelable.Creator<AccCardInfo>() {
        public AccCardInfo createFromParcel(Parcel source) {
            return new AccCardInfo(source);
        }

        public AccCardInfo[] newArray(int size) {
            return new AccCardInfo[size];
        }
    };
}
