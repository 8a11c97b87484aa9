package com.drametro.swift.teacher.biz.interaction.models;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of a topic's week: its date, its weekday (1 = first slot .. 7) and the activity of that
 * day (activity_id empty when the day has none). "current" marks the day whose activity the answer
 * carries as its default activity.
 */
public class InteractionTopicCalendar {
    private String activity_id;
    private Date date;
    private int day_of_week;
    private boolean current;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getDay_of_week() {
        return day_of_week;
    }

    public void setDay_of_week(int day_of_week) {
        this.day_of_week = day_of_week;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * True when this day's date is today.
     */
    public boolean isToday() {
        if (date == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
