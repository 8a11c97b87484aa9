/*
 * Mutable record of one LESSON_SCHEDULE row with fifteen nullable fields: the Long key, ten String
 * fields, the Integer fields version, type and priority, and the Long time. LessonScheduleDao
 * creates instances through the fifteen-argument constructor when decoding a cursor. It uses the
 * setters both for in-place refresh and for storing the rowid after an insert. Boxed types are
 * used throughout, so a NULL column comes back as null rather than as a default number.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "LESSON_SCHEDULE".
 */
public class LessonSchedule {

    /**
     * Null before the first insert; LessonScheduleDao.updateKeyAfterInsert then sets it to the
     * SQLite rowid.
     */
    private Long id;
    private String old_lesson_id;
    private String resource_url;
    private String teacher_pic_url;
    private String parent_pic_url;
    private String lesson_url;
    private String new_lesson_id;
    private String old_course_id;
    private Integer version;
    private String category_id;
    private Integer type;
    private String box_id;
    /**
     * A Long that is bound with bindLong and read with getLong, so the full 64-bit value
     * round-trips through the TIME column.
     */
    private Long time;
    private String name;
    /**
     * Integer, so an absent PRIORITY stays null instead of defaulting to 0.
     */
    private Integer priority;

    public LessonSchedule() {
    }

    /**
     * Sets only the key; every other field starts as null.
     */
    public LessonSchedule(Long id) {
        this.id = id;
    }

    /**
     * Parameter order must stay identical to the column order 0 to 14 in
     * LessonScheduleDao.readEntity, which passes values by position. Swapping two String
     * parameters would still compile but would store each value in the other field.
     */
    public LessonSchedule(Long id, String old_lesson_id, String resource_url, String teacher_pic_url, String parent_pic_url, String lesson_url, String new_lesson_id, String old_course_id, Integer version, String category_id, Integer type, String box_id, Long time, String name, Integer priority) {
        this.id = id;
        this.old_lesson_id = old_lesson_id;
        this.resource_url = resource_url;
        this.teacher_pic_url = teacher_pic_url;
        this.parent_pic_url = parent_pic_url;
        this.lesson_url = lesson_url;
        this.new_lesson_id = new_lesson_id;
        this.old_course_id = old_course_id;
        this.version = version;
        this.category_id = category_id;
        this.type = type;
        this.box_id = box_id;
        this.time = time;
        this.name = name;
        this.priority = priority;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOld_lesson_id() {
        return old_lesson_id;
    }

    public void setOld_lesson_id(String old_lesson_id) {
        this.old_lesson_id = old_lesson_id;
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

    public String getOld_course_id() {
        return old_course_id;
    }

    public void setOld_course_id(String old_course_id) {
        this.old_course_id = old_course_id;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getBox_id() {
        return box_id;
    }

    public void setBox_id(String box_id) {
        this.box_id = box_id;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

}
