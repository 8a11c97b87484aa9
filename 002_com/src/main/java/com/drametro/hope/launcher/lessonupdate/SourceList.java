package com.drametro.hope.launcher.lessonupdate;

/**
 * One lesson of a source list: the lesson server's list, and the assets' map from old course and
 * lesson ids to lesson uuids. id is the lesson's uuid; type is the lesson type as stored in the
 * database (1 core, 2 and 3 video); the urls are where its files are downloaded from.
 */
public class SourceList {
    public String id;
    public int version;
    public int type;
    public String desc;
    public String name;
    public String time;
    public String md5;
    public String course_id;
    public String lesson_id;
    /** lesson.xml */
    public String lesson_url;
    /** the picture shown to the teacher */
    public String teacher_pic_url;
    /** the picture shown to the parents */
    public String parent_pic_url;
    /** lesson.obb */
    public String resource_url;
}
