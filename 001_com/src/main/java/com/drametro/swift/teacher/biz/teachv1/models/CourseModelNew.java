/*
 * Holds one lesson entry as plain fields with getters and setters, and reports to the typed list
 * which view type and layout render it. The course list holder reads the name, new lesson id,
 * version and time from it.
 */
package com.drametro.swift.teacher.biz.teachv1.models;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachnew.activities.ConnectingBoxActivity;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

public class CourseModelNew implements IListTypesItem {

    /**
     * Duration in milliseconds, formatted by TimeTool.obtainTime. Because it is primitive it
     * defaults to 0, which that method turns into an empty string.
     */
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private String old_lesson_id ,
    resource_url ,
    name ,
    teacher_pic_url ,
    parent_pic_url ,
    lesson_url ,
    new_lesson_id ,
    box_id ,
    old_course_id ;


    private Long id ;
    /**
     * Boxed, so these may be null. Concatenating a null version into a string, as the holder does
     * with "" + getVersion(), gives the text null.
     */
    private Integer type ,
    version ;

    private String category ;

    public void setId(Long id) {
        this.id = id;
    }

    public void setOld_lesson_id(String old_lesson_id) {
        this.old_lesson_id = old_lesson_id;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeacher_pic_url(String teacher_pic_url) {
        this.teacher_pic_url = teacher_pic_url;
    }

    public void setParent_pic_url(String parent_pic_url) {
        this.parent_pic_url = parent_pic_url;
    }

    public void setLesson_url(String lesson_url) {
        this.lesson_url = lesson_url;
    }

    public void setNew_lesson_id(String new_lesson_id) {
        this.new_lesson_id = new_lesson_id;
    }

    public void setBox_id(String box_id) {
        this.box_id = box_id;
    }

    public void setOld_course_id(String old_course_id) {
        this.old_course_id = old_course_id;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public String getOld_lesson_id() {
        return old_lesson_id;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getName() {
        return name;
    }

    public String getTeacher_pic_url() {
        return teacher_pic_url;
    }

    public String getParent_pic_url() {
        return parent_pic_url;
    }

    public String getLesson_url() {
        return lesson_url;
    }

    public String getNew_lesson_id() {
        return new_lesson_id;
    }

    public String getBox_id() {
        return box_id;
    }

    public String getOld_course_id() {
        return old_course_id;
    }

    public Integer getVersion() {
        return version;
    }

    public String getCategory() {
        return category;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Returns the ordinal of TEMP_LESSON, so the value shifts if constants are added or reordered
     * before it in ItemTypes.
     */
    @Override
    public int getMultiType() {
        return ConnectingBoxActivity.ItemTypes.TEMP_LESSON.ordinal();
    }

    /**
     * Its view ids must match the ones CourseListHolder.init looks up.
     */
    @Override
    public int getLayouts() {
        return R.layout.holder_course_list_item;
    }
}
