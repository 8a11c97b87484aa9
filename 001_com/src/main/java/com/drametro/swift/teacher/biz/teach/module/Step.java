/*
 * Holds one step of a stage and sends it through a Parcel, writing and reading its fields in the
 * same order. Its times stay as text until getDuration turns both into milliseconds with
 * LtUtils.unFormatTime and subtracts them.
 */
package com.drametro.swift.teacher.biz.teach.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.drametro.swift.teacher.biz.teach.ltutils.LtUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A step of a stage: who acts (actor), what is done (action), its media (src, images) and, for
 * the box's media, the time span start_time..end_time ("hh:mm:ss[.ms]").
 */
public class Step implements Parcelable {
    private int id;
    private int stageId;
    private String action;
    private String actor;
    private String desc;
    private String hint;
    private String start_time;
    private String end_time;
    private String src;
    private String type;
    /**
     * images is null until a list is set or addImage is first called.
     */
    private List<String> images;

    public Step() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Creates the list on the first call, so images can be added in document order without setting
     * a list first.
     */
    public void addImage(String image) {
        if (images == null) {
            images = new ArrayList<>();
        }
        images.add(image);
    }

    /**
     * The step's length in milliseconds: end_time minus start_time.
     */
    public long getDuration() {
        // Example: start_time "00:01:02.5" gives 62500 and end_time "00:01:10" gives 70000, so the
        // step lasts 7500 ms. A null, empty or unreadable time counts as 0, so a missing end_time
        // gives minus the start time; the subtraction is done in int and then widened to long.
        return LtUtils.unFormatTime(end_time) - LtUtils.unFormatTime(start_time);
    }

    protected Step(Parcel in) {
        this.id = in.readInt();
        this.stageId = in.readInt();
        this.action = in.readString();
        this.actor = in.readString();
        this.desc = in.readString();
        this.hint = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.src = in.readString();
        this.type = in.readString();
        // Reads the image paths with createStringArrayList, the counterpart of writeStringList; a
        // null list comes back as null.
        this.images = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints, eight strings, then the image list: the constructor above must read in this
        // same order, or every later field shifts.
        dest.writeInt(this.id);
        dest.writeInt(this.stageId);
        dest.writeString(this.action);
        dest.writeString(this.actor);
        dest.writeString(this.desc);
        dest.writeString(this.hint);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.src);
        dest.writeString(this.type);
        dest.writeStringList(this.images);
    }

    /**
     * Stage's Parcel constructor passes this CREATOR to createTypedArrayList to rebuild its steps.
     */
    public static final Parcelable.Creator<Step> CREATOR = new Parcelable.Creator<Step>() {
        public Step createFromParcel(Parcel source) {
            return new Step(source);
        }

        public Step[] newArray(int size) {
            return new Step[size];
        }
    };
}
