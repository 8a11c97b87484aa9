/*
 * Carries the participant's name and avatar address. It is parcelled as two strings so it can be
 * written into a Parcel and rebuilt with its participation.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parent who took part in an activity (a participation's "user").
 */
public class InteractionUser implements Parcelable {
    private String user_name;
    private String avatar_url;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public InteractionUser() {
    }

    /**
     * Reads user_name then avatar_url, the same order writeToParcel writes them. Both sides must
     * change together.
     */
    protected InteractionUser(Parcel in) {
        this.user_name = in.readString();
        this.avatar_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_name);
        dest.writeString(this.avatar_url);
    }

    /**
     * The framework looks up CREATOR by name to rebuild instances and to make arrays of them.
     */
    public static final Parcelable.Creator<InteractionUser> CREATOR = new Parcelable.Creator<InteractionUser>() {
        public InteractionUser createFromParcel(Parcel source) {
            return new InteractionUser(source);
        }

        public InteractionUser[] newArray(int size) {
            return new InteractionUser[size];
        }
    };
}
