/*
 * Data holder for one lesson stage and its ordered steps, set up through setters. As a Parcel it
 * is an int id, then four strings, then the step list, and the Parcel constructor reads them in
 * that same order. It is written and read only as part of an enclosing Lesson.
 */
package com.drametro.hope.launcher.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One stage of a lesson with its steps in document order. It travels inside a parcelled Lesson.
 */
public class Stage implements Parcelable {

    private int id;
    private String goal;
    private String time;
    private String desc;
    private String hint;
    private List<Step> steps = new ArrayList<Step>();

    public Stage() {
    }

    /**
     * Must mirror writeToParcel exactly: the int id first, then goal, time, desc and hint, then
     * the steps rebuilt through Step.CREATOR.
     */
    protected Stage(Parcel in) {
        id = in.readInt();
        goal = in.readString();
        time = in.readString();
        desc = in.readString();
        hint = in.readString();
        in.readTypedList(steps, Step.CREATOR);
    }

    public static final Creator<Stage> CREATOR = new Creator<Stage>() {
        @Override
        public Stage createFromParcel(Parcel in) {
            return new Stage(in);
        }

        @Override
        public Stage[] newArray(int size) {
            return new Stage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(goal);
        dest.writeString(time);
        dest.writeString(desc);
        dest.writeString(hint);
        dest.writeTypedList(steps);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Returns the live list, so steps added through it or through addStep belong to this stage.
     */
    public List<Step> getSteps() {
        return steps;
    }

    public void addStep(Step step) {
        steps.add(step);
    }
}
