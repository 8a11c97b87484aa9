/*
 * Carries one lesson row of a day's course table as plain fields, set one by one through setters
 * and read back through getters. No field is checked, parsed or derived here; a field never set
 * stays null, or 0 for the numbers.
 */
package com.drametro.swift.teacher.biz.teachv1.models;

/**
 * A lesson of the course table for a day (COURSE_TABLE joined with LESSON_SCHEDULE); time is its length in milliseconds.
 */
public class CourseTableModel {
    /**
     * The only numeric identifier; courseId, old_course_id and new_lesson_id are kept as strings.
     */
    private long id;
    private String courseId;
    /**
     * Sits beside courseId and new_lesson_id; nothing here links the three, so which one
     * identifies the lesson is settled by the code that fills the row.
     */
    private String old_course_id;
    /**
     * The four url fields are stored as given, with no check that they are present or well formed.
     */
    private String resource_url;
    private String teacher_pic_url;
    private String parent_pic_url;
    private String lesson_url;
    private String new_lesson_id;
    private String category;
    private String box_id;
    private String scope;
    private String name;
    /**
     * date, tag and order are strings, so if they are compared as text, order "10" comes before
     * "9".
     */
    private String date;
    private String target;
    private String tag;
    private String order;
    /**
     * An int here, while CourseRecoderModel keeps its version as a string.
     */
    private int version;
    private int type;
    /**
     * Milliseconds in a long: a 45-minute lesson is 2,700,000, and an int would top out near 24.8
     * days.
     */
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getOld_course_id() {
        return old_course_id;
    }

    public void setOld_course_id(String old_course_id) {
        this.old_course_id = old_course_id;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getTeacher_pic_url() {
        return teacher_pic_url;
    }

    public void setTeacher_pic_url(String teacher_pic_url) {
        this.teacher_pic_url = teacher_pic_url;
    }

    public String getParent_pic_url() {
        return parent_pic_url;
    }

    public void setParent_pic_url(String parent_pic_url) {
        this.parent_pic_url = parent_pic_url;
    }

    public String getLesson_url() {
        return lesson_url;
    }

    public void setLesson_url(String lesson_url) {
        this.lesson_url = lesson_url;
    }

    public String getNew_lesson_id() {
        return new_lesson_id;
    }

    public void setNew_lesson_id(String new_lesson_id) {
        this.new_lesson_id = new_lesson_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBox_id() {
        return box_id;
    }

    public void setBox_id(String box_id) {
        this.box_id = box_id;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
