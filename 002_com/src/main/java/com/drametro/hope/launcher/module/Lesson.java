/*
 * Plain data holder for one lesson, filled field by field through its setters and read back
 * through its getters. The lesson crosses process or component boundaries as a Parcel.
 * writeToParcel and the Parcel constructor must handle the same eight strings in the same order,
 * followed by the stage list. Each Stage inside that list is written and rebuilt by its own
 * Parcelable code.
 */
package com.drametro.hope.launcher.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One lesson as read from its lesson xml: its attributes, goal and preparation text and its stages
 * in document order. Parcelable, because TeachService hands it to TeachActivity in an intent.
 */
public class Lesson implements Parcelable {

    private String id;
    private String courseId;
    private String name;
    private String time;
    private String resource;
    private String goal;
    private String preparations;
    private String path;
    /**
     * Starts out empty rather than null, so addStage and readTypedList can fill it directly
     * without a null check.
     */
    private List<Stage> stages = new ArrayList<Stage>();

    public Lesson() {
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order. If a field is added, removed
     * or reordered in only one of the two methods, every later value is read into the wrong field.
     * Null strings survive the trip, because writeString and readString carry null.
     */
    protected Lesson(Parcel in) {
        id = in.readString();
        courseId = in.readString();
        name = in.readString();
        time = in.readString();
        resource = in.readString();
        goal = in.readString();
        preparations = in.readString();
        path = in.readString();
        // The stages come last in both methods. readTypedList rebuilds each element with
        // Stage.CREATOR into the list that already exists.
        in.readTypedList(stages, Stage.CREATOR);
    }

    public static final Creator<Lesson> CREATOR = new Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel in) {
            return new Lesson(in);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(courseId);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(resource);
        dest.writeString(goal);
        dest.writeString(preparations);
        dest.writeString(path);
        // Each Stage is written through its own writeToParcel, so its nested steps travel along
        // with it.
        dest.writeTypedList(stages);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setPreparations(String preparations) {
        this.preparations = preparations;
    }

    /**
     * The path of the lesson xml it was read from, set by HopeXml2.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes are seen by this lesson.
     */
    public List<Stage> getStages() {
        return stages;
    }

    public void addStage(Stage stage) {
        stages.add(stage);
    }
}
