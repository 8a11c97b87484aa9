/*
 * Holds one box playback record: its type, the class, course, card and box ids, the launcher,
 * updater and app versions, start and stop times in milliseconds, and loop and background flags.
 * TvBoxRecorder2.startANewRecord fills it in. record() then moves stop_timestamp forward and saves
 * the object with a default Gson as JSON in the cached-object table. uploadIfNecessary later sends
 * those JSON strings as they are. Default Gson uses field names as JSON keys, so renaming a field
 * changes the stored and uploaded keys.
 */
package com.drametro.swift.teacher.content.box;

public final class RecorderEntity {
    /**
     * The flags are ints rather than booleans, so is_loop and is_background serialize as 1 or 0.
     * These constants are static, so Gson leaves them out of the JSON.
     */
    public static final int LOOP_TRUE = 1;
    public static final int LOOP_FALSE = 0;
    public static final int BACKGROUND_TRUE = 1;
    public static final int BACKGROUND_FALSE = 0;
    private String type;
    private String class_id;
    private String course_id;
    private String box_id;
    private String box_launcher_ver;
    private String box_updater_ver;
    /**
     * Both times come from System.currentTimeMillis. startANewRecord sets them equal and each
     * record() call moves stop_timestamp forward, so stop minus start is the time played so far.
     */
    private long start_timestamp;
    private long stop_timestamp;
    private long next_step_length;
    /**
     * This stays 0 unless a caller uses setIs_loop, because startANewRecord does not set it.
     */
    private int is_loop = LOOP_FALSE;
    private int is_background = BACKGROUND_FALSE;
    private String app_ver;


    /**
     * card_id is saved in the JSON but is not part of the record id that TvBoxRecorder2.record
     * builds.
     */
    private String card_id;

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(final String card_id) {
        this.card_id = card_id;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(final String class_id) {
        this.class_id = class_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(final String course_id) {
        this.course_id = course_id;
    }

    public String getBox_id() {
        return box_id;
    }

    public void setBox_id(final String box_id) {
        this.box_id = box_id;
    }

    public String getBox_launcher_ver() {
        return box_launcher_ver;
    }

    public void setBox_launcher_ver(final String box_launcher_ver) {
        this.box_launcher_ver = box_launcher_ver;
    }

    public String getBox_updater_ver() {
        return box_updater_ver;
    }

    public void setBox_updater_ver(final String box_updater_ver) {
        this.box_updater_ver = box_updater_ver;
    }

    public int getIs_loop() {
        return is_loop;
    }

    public void setIs_loop(final int is_loop) {
        this.is_loop = is_loop;
    }

    public int getIs_background() {
        return is_background;
    }

    public void setIs_background(final int is_background) {
        this.is_background = is_background;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(final long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public long getStop_timestamp() {
        return stop_timestamp;
    }

    public void setStop_timestamp(final long stop_timestamp) {
        this.stop_timestamp = stop_timestamp;
    }

    public long getNext_step_length() {
        return next_step_length;
    }

    public void setNext_step_length(final long next_step_length) {
        this.next_step_length = next_step_length;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(final String app_ver) {
        this.app_ver = app_ver;
    }
}
