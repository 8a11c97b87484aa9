/*
 * Data holder for one step of a stage, filled through setters and read through getters by code
 * that plays or shows the step. It becomes a Parcel in a fixed order: two ints, eight strings,
 * then the list of image strings. The Parcel constructor reads the values back in that same order,
 * so the two methods must change together.
 */
package com.drametro.hope.launcher.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a stage: who acts (actor), what is done (action: video, audio, board, speak or
 * hint), the media source with its start and end times, and the board images. Parcelable, because
 * it travels in the "action_hope_service" broadcasts (commands 15 and 111).
 */
public class Step implements Parcelable {

    private int id;
    /**
     * Links the step to the id of its Stage. Like id, it stays 0 when it is never set.
     */
    private int stageId;
    private String desc;
    private String hint;
    private String action;
    private String actor;
    private String src;
    private String type;
    /**
     * The start and end times are kept as text, exactly as set; nothing here parses or checks
     * them.
     */
    private String start_time;
    private String end_time;
    private List<String> images = new ArrayList<String>();

    public Step() {
    }

    /**
     * Reads id and stageId as ints, then desc, hint, action, actor, src, type, start_time and
     * end_time, the same sequence writeToParcel uses. A mismatch shifts every later field.
     */
    protected Step(Parcel in) {
        id = in.readInt();
        stageId = in.readInt();
        desc = in.readString();
        hint = in.readString();
        action = in.readString();
        actor = in.readString();
        src = in.readString();
        type = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        // Fills the images list that the field initialiser already created, so the rebuilt step
        // holds the strings that were written.
        in.readStringList(images);
    }

    public static final Creator<Step> CREATOR = new Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel in) {
            return new Step(in);
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(stageId);
        dest.writeString(desc);
        dest.writeString(hint);
        dest.writeString(action);
        dest.writeString(actor);
        dest.writeString(src);
        dest.writeString(type);
        dest.writeString(start_time);
        dest.writeString(end_time);
        // The image list is written last, matching the readStringList call that ends the Parcel
        // constructor.
        dest.writeStringList(images);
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

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHint(String hint) {
        this.hint = hint;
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

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setType(String type) {
        this.type = type;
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

    /**
     * Returns the live list; addImage and callers that change it act on the same object.
     */
    public List<String> getImages() {
        return images;
    }

    public void addImage(String image) {
        images.add(image);
    }
}
