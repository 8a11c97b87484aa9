/*
 * Carries one like on a participation as four strings and implements Parcelable, so it can be
 * written into a Parcel and rebuilt from one. writeToParcel and the Parcel constructor move the
 * fields in the same order (id, kid_id, name, type). CREATOR is the hook Android uses to rebuild
 * it.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Someone who liked a participation: the user id, the child (kid_id) the like was given for, the
 * name shown and the user's type (teacher names are coloured).
 */
public class InteractionDetailContentCommendUser implements Parcelable {
    private String id;
    private String kid_id;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKid_id() {
        return kid_id;
    }

    public void setKid_id(String kid_id) {
        this.kid_id = kid_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public InteractionDetailContentCommendUser() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. A new field must be added
     * at the same place on both sides, or the values land in the wrong fields.
     */
    protected InteractionDetailContentCommendUser(Parcel in) {
        this.id = in.readString();
        this.kid_id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.kid_id);
        dest.writeString(this.name);
        dest.writeString(this.type);
    }

    /**
     * Parcelable needs this public static field named CREATOR. The framework finds it by that name
     * to rebuild single objects and to make typed arrays.
     */
    public static final Parcelable.Creator<InteractionDetailContentCommendUser> CREATOR = new Parcelable.Creator<InteractionDetailContentCommendUser>() {
        public InteractionDetailContentCommendUser createFromParcel(Parcel source) {
            return new InteractionDetailContentCommendUser(source);
        }

        public InteractionDetailContentCommendUser[] newArray(int size) {
            return new InteractionDetailContentCommendUser[size];
        }
    };
}
