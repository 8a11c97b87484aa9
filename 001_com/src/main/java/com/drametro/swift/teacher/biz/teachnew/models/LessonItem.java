package com.drametro.swift.teacher.biz.teachnew.models;

/**
 * A lesson of a course's lesson list ("lesson_list" of the course detail answer): type 1 is a
 * main lesson, 2 a micro lesson; content_url is its teaching plan, kept per id and version; time
 * is its suggested length in milliseconds; is_down tells whether the box has it.
 */
public class LessonItem {
    private String id;
    private String title;
    private String pic_url;
    private String content_url;
    private int type;
    private int version;
    private long time;
    private boolean is_down;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getContent_url() {
        return content_url;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public long getTime() {
        return time;
    }

    public boolean is_down() {
        return is_down;
    }
}
