package com.drametro.swift.teacher.biz.interaction.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of a participation's "comments" list. The app carries the list along (parsed and
 * parcelled with its participation) and reads none of its fields, so it keeps none.
 */
public class InteractionDetailContentComment implements Parcelable {

    public InteractionDetailContentComment() {
    }

    protected InteractionDetailContentComment(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<InteractionDetailContentComment> CREATOR = new Parcelable.Creator<InteractionDetailContentComment>() {
        public InteractionDetailContentComment createFromParcel(Parcel source) {
            return new InteractionDetailContentComment(source);
        }

        public InteractionDetailContentComment[] newArray(int size) {
            return new InteractionDetailContentComment[size];
        }
    };
}
