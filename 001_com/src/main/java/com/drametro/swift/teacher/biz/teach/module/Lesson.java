/*
 * Holds a lesson and its stages, and each Stage holds its steps, so the whole tree goes through
 * one Parcel: writeToParcel writes the lesson's fields and then its stages as a typed list, each
 * Stage writing its own steps, and the Parcel constructor reads everything back in the same order.
 * A parser can build the tree by calling addStage in document order.
 */
package com.drametro.swift.teacher.biz.teach.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A lesson of a course as its lesson xml describes it, with its stages in order.
 */
public class Lesson implements Parcelable {
    private int id;
    private int courseId;
    private String name;
    private String goal;
    private String preparations;
    private String resource;
    private String cover;
    /**
     * time is kept as text and not parsed here.
     */
    private String time;
    private String uuid;
    private List<Stage> stages;

    public Lesson() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getPreparations() {
        return preparations;
    }

    public void setPreparations(String preparations) {
        this.preparations = preparations;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<Stage> getStages() {
        return stages;
    }

    public void setStages(List<Stage> stages) {
        this.stages = stages;
    }

    /**
     * Creates the list on the first call, so stages can be added one by one without setting a list
     * first; until then getStages returns null.
     */
    public void addStage(Stage stage) {
        if (stages == null) {
            stages = new ArrayList<>();
        }
        stages.add(stage);
    }

    protected Lesson(Parcel in) {
        this.id = in.readInt();
        this.courseId = in.readInt();
        this.name = in.readString();
        this.goal = in.readString();
        this.preparations = in.readString();
        this.resource = in.readString();
        this.cover = in.readString();
        this.time = in.readString();
        this.uuid = in.readString();
        // Stage.CREATOR rebuilds each stage together with its steps; a null list written by
        // writeTypedList comes back as null.
        this.stages = in.createTypedArrayList(Stage.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints, seven strings, then the stages: the constructor above must read in this same
        // order, or every later field shifts.
        dest.writeInt(this.id);
        dest.writeInt(this.courseId);
        dest.writeString(this.name);
        dest.writeString(this.goal);
        dest.writeString(this.preparations);
        dest.writeString(this.resource);
        dest.writeString(this.cover);
        dest.writeString(this.time);
        dest.writeString(this.uuid);
        dest.writeTypedList(this.stages);
    }

    /**
     * Android calls CREATOR to rebuild lessons from a Parcel, also inside a typed list or array.
     */
    public static final Parcelable.Creator<Lesson> CREATOR = new Parcelable.Creator<Lesson>() {
        public Lesson createFromParcel(Parcel source) {
            return new Lesson(source);
        }

        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };
}
