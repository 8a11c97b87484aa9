package com.drametro.swift.teacher.biz.teach.jsonmodule;

/**
 * A box of the teacher's box list (ParseJson.parseBox): its name, whether it is online, its
 * lesson count and how many lessons it is downloading, has completed and has queued.
 */
public class BoxInfo {
    String box_name;
    boolean is_online;
    int lesson_count;
    int downling;
    int completed;
    int queueing;

    public String getBox_name() {
        return box_name;
    }

    public boolean isIs_online() {
        return is_online;
    }

    public int getLesson_count() {
        return lesson_count;
    }

    public int getDownling() {
        return downling;
    }

    public int getCompleted() {
        return completed;
    }

    public int getQueueing() {
        return queueing;
    }
}
