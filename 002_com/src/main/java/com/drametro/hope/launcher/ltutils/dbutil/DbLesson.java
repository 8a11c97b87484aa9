/*
 * Holds one lesson row as nullable wrapper fields with setters and getters. DaoSession registers
 * it as the entity of DbLessonDao, and DbLessonJson writes it to and reads it from a lesson.info
 * file. Most accessors pass values through unchanged. The four path getters differ: they rebase
 * the stored path onto TeachCtx.getBasePath(), while the setters and toString work on the raw
 * stored value.
 */
package com.drametro.hope.launcher.ltutils.dbutil;

import com.drametro.hope.launcher.TeachCtx;

public class DbLesson {

    private Long id;
    private String uuid;
    private Integer version;
    private Integer type;
    private String name;
    private String desc;
    private String time;
    private String xml_path;
    private String obb_path;
    private String p_image_path;
    private String t_image_path;
    private Integer status;
    private String lesson_id;
    private String course_id;

    public DbLesson() {
    }

    public DbLesson(Long id) {
        this.id = id;
    }

    /**
     * Stores every argument verbatim, the paths included; rebasing happens only when a path getter
     * is called.
     */
    public DbLesson(Long id, String uuid, Integer version, Integer type, String name, String desc, String time, String xml_path, String obb_path, String p_image_path, String t_image_path, Integer status, String lesson_id, String course_id) {
        this.id = id;
        this.uuid = uuid;
        this.version = version;
        this.type = type;
        this.name = name;
        this.desc = desc;
        this.time = time;
        this.xml_path = xml_path;
        this.obb_path = obb_path;
        this.p_image_path = p_image_path;
        this.t_image_path = t_image_path;
        this.status = status;
        this.lesson_id = lesson_id;
        this.course_id = course_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Keeps everything from the first "course/" onward and prefixes it with
     * TeachCtx.getBasePath(). For a stored "/old/root/course/c1/l.xml" the result is base +
     * "course/c1/l.xml". Null or empty values are returned as they are. A non-empty value without
     * "course/" makes indexOf return -1, and substring(-1) then throws
     * StringIndexOutOfBoundsException.
     */
    public String getXml_path() {
        if (xml_path != null && xml_path.length() > 0){
            return TeachCtx.getBasePath() + xml_path.substring(xml_path.indexOf("course/"));
        }
        return xml_path;
    }

    /**
     * Any root may be stored here, but a non-empty value must contain "course/" for getXml_path to
     * work.
     */
    public void setXml_path(String xml_path) {
        this.xml_path = xml_path;
    }

    /**
     * Same rebasing as getXml_path, applied to obb_path.
     */
    public String getObb_path() {
        if (obb_path != null && obb_path.length() > 0){
            return TeachCtx.getBasePath() + obb_path.substring(obb_path.indexOf("course/"));
        }
        return obb_path;
    }

    public void setObb_path(String obb_path) {
        this.obb_path = obb_path;
    }

    /**
     * Same rebasing as getXml_path, applied to p_image_path.
     */
    public String getP_image_path() {
        if (p_image_path != null && p_image_path.length() > 0){
            return TeachCtx.getBasePath() + p_image_path.substring(p_image_path.indexOf("course/"));
        }
        return p_image_path;
    }

    public void setP_image_path(String p_image_path) {
        this.p_image_path = p_image_path;
    }

    /**
     * Same rebasing as getXml_path, applied to t_image_path.
     */
    public String getT_image_path() {
        if (t_image_path != null && t_image_path.length() > 0){
            return TeachCtx.getBasePath() + t_image_path.substring(t_image_path.indexOf("course/"));
        }
        return t_image_path;
    }

    public void setT_image_path(String t_image_path) {
        this.t_image_path = t_image_path;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    /**
     * Prints the raw stored fields, so the four paths appear as they were set, not as the rebased
     * values the getters return.
     */
    @Override
    public String toString() {
        return "DbLesson{" +
                "id=" + id +
                ", uuid='" + uuid + '\'' +
                ", version=" + version +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", time='" + time + '\'' +
                ", xml_path='" + xml_path + '\'' +
                ", obb_path='" + obb_path + '\'' +
                ", p_image_path='" + p_image_path + '\'' +
                ", t_image_path='" + t_image_path + '\'' +
                ", status=" + status +
                ", lesson_id='" + lesson_id + '\'' +
                ", course_id='" + course_id + '\'' +
                '}';
    }

}
