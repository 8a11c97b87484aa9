/*
 * Holds a lesson stage and its steps, and sends both through a Parcel: writeToParcel writes the
 * stage's fields and then its steps as a typed list, and the Parcel constructor reads them back in
 * the same order.
 */
package com.drametro.swift.teacher.biz.teach.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A stage of a lesson and its steps in order.
 */
public class Stage implements Parcelable {
    private int id;
    private String desc;
    private String hint;
    private String goal;
    private String time;
    private List<Step> steps;

    public Stage() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    /**
     * Creates the list on the first call, so steps can be added in order without setting a list
     * first; until then getSteps returns null.
     */
    public void addStep(Step step) {
        if (steps == null) {
            steps = new ArrayList<>();
        }
        steps.add(step);
    }

    protected Stage(Parcel in) {
        this.id = in.readInt();
        this.desc = in.readString();
        this.hint = in.readString();
        this.goal = in.readString();
        this.time = in.readString();
        // Step.CREATOR rebuilds each step; a null list written by writeTypedList comes back as
        // null.
        this.steps = in.createTypedArrayList(Step.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One int, four strings, then the steps: the constructor above must read in this same
        // order.
        dest.writeInt(this.id);
        dest.writeString(this.desc);
        dest.writeString(this.hint);
        dest.writeString(this.goal);
        dest.writeString(this.time);
        dest.writeTypedList(this.steps);
    }

    /**
     * Lesson's Parcel constructor passes this CREATOR to createTypedArrayList to rebuild its
     * stages.
     */
    public static final Parcelable.Creator<Stage> CREATOR = new Parcelable.Creator<Stage>() {
        public Stage createFromParcel(Parcel source) {
            return new Stage(source);
        }

        public Stage[] newArray(int size) {
            return new Stage[size];
        }
    };
}
