package com.drametro.hope.launcher.module;

import java.util.ArrayList;
import java.util.List;

/**
 * One course as read from its course.xml: its attributes and the src of each lesson, relative to
 * the course folder, in document order.
 */
public class Course {

    private String id;
    private String des;
    private String name;
    private List<String> lessons = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getLessons() {
        return lessons;
    }

    public void addLesson(String lessonSrc) {
        lessons.add(lessonSrc);
    }
}
