/*
 * Holds a course read from its course.xml; it implements Serializable rather than Parcelable, so
 * the whole object can go into a Bundle or Intent as a Serializable, with its lessons kept as path
 * strings and not as Lesson objects.
 */
package com.drametro.swift.teacher.biz.teach.module;

import java.io.Serializable;
import java.util.List;

/**
 * A course as its course.xml describes it; lessons holds the src of each lesson xml, relative to
 * the course's directory.
 */
public class Course implements Serializable {
    private int id;
    private String name;
    private String des;
    private String cover;
    /**
     * lessonCount is stored as given and isn't kept in step with the size of lessons.
     */
    private int lessonCount;
    private String uuid;
    /**
     * lessonTime is kept as text; nothing here parses it.
     */
    private String lessonTime;
    private String type;
    private String dir;
    private List<String> lessons;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getLessonCount() {
        return lessonCount;
    }

    public void setLessonCount(int lessonCount) {
        this.lessonCount = lessonCount;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLessonTime() {
        return lessonTime;
    }

    public void setLessonTime(String lessonTime) {
        this.lessonTime = lessonTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    /**
     * The getter hands out the list itself, so changes a caller makes show in this course.
     */
    public List<String> getLessons() {
        return lessons;
    }

    public void setLessons(List<String> lessons) {
        this.lessons = lessons;
    }
}
