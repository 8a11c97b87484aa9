/*
 * Holds a topic with a start date and an end date. It decides whether the topic runs today by
 * comparing the start of each day in the device's default time zone, so the time of day on the
 * stored dates does not matter.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import java.util.Calendar;
import java.util.Date;

/**
 * 互动话题: a topic that runs from start_date to end_date.
 */
public class InteractionTopics {
    private String id;
    private String title;
    private Date start_date;
    private Date end_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStart_date() {
        return start_date;
    }

    public void setStart_date(Date start_date) {
        this.start_date = start_date;
    }

    public Date getEnd_date() {
        return end_date;
    }

    public void setEnd_date(Date end_date) {
        this.end_date = end_date;
    }

    /**
     * The topic that runs today: today lies between the start day and the end day, both included.
     */
    public boolean isCurrent() {
        // A topic with either date unset is never current.
        if (start_date == null || end_date == null) {
            return false;
        }
        // Example: a topic from day 3 at 18:00 to day 9 at 08:00 is current all through day 9,
        // even at 23:00, because each date is cut back to its midnight before comparing.
        long today = dayStart(new Date());
        return dayStart(start_date) <= today && today <= dayStart(end_date);
    }

    /**
     * Uses Calendar.getInstance(), so the default time zone decides where a day starts.
     */
    private static long dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
