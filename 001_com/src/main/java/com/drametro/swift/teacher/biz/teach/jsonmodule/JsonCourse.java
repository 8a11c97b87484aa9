/*
 * Holds one course of the course library answer, with its lessons as JsonLesson objects; it only
 * stores values, and toString gives a one-line summary for logs.
 */
package com.drametro.swift.teacher.biz.teach.jsonmodule;

import java.util.List;

/**
 * A course of the course library answer (ParseJson.parseCourse).
 */
public class JsonCourse {
    private String uuid;
    private String desc;
    /**
     * lesson_time is kept as text; nothing here parses it.
     */
    private String lesson_time;
    private String name;
    private String xmlurl;
    private String cover;
    /**
     * lesson_count is stored as given and isn't kept in step with the size of lessons.
     */
    private int lesson_count;
    private List<JsonLesson> lessons;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLesson_time() {
        return lesson_time;
    }

    public void setLesson_time(String lesson_time) {
        this.lesson_time = lesson_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXmlurl() {
        return xmlurl;
    }

    public void setXmlurl(String xmlurl) {
        this.xmlurl = xmlurl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getLesson_count() {
        return lesson_count;
    }

    public void setLesson_count(int lesson_count) {
        this.lesson_count = lesson_count;
    }

    /**
     * The getter hands out the list itself, so changes a caller makes show in this course.
     */
    public List<JsonLesson> getLessons() {
        return lessons;
    }

    public void setLessons(List<JsonLesson> lessons) {
        this.lessons = lessons;
    }

    @Override
    public String toString() {
        // Prints how many lessons there are, 0 when the list is null, instead of each lesson, so a
        // log line stays short.
        return "JsonCourse{uuid=" + uuid + ", name=" + name + ", desc=" + desc + ", lesson_time=" + lesson_time
                + ", lesson_count=" + lesson_count + ", xmlurl=" + xmlurl + ", cover=" + cover
                + ", lessons=" + (lessons == null ? 0 : lessons.size()) + "}";
    }
}
