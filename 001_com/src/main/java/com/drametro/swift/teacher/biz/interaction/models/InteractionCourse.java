package com.drametro.swift.teacher.biz.interaction.models;

/**
 * A course named on an activity card (element of the activity's "course" array).
 */
public class InteractionCourse {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
