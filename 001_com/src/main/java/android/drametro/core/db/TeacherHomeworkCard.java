/*
 * Plain data holder for one row of the TEACHER_HOMEWORK_CARD table. TeacherHomeworkCardDao reads
 * and writes it: when loading, the DAO fills it through the twelve-argument constructor, and when
 * binding an insert or update, it reads it back through the getters. Every field uses a boxed type
 * so it can hold null, which the DAO maps to and from SQL NULL. The id stays null until the row is
 * inserted, and then the DAO writes back the row id SQLite assigned.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "TEACHER_HOMEWORK_CARD".
 */
public class TeacherHomeworkCard {

    /**
     * Primary key for the _id column; leave it null on a new card so the database assigns one on
     * insert.
     */
    private Long id;
    private String homework_id;
    private String message_id;
    private String teacher_id;
    private String teacher_name;
    private String class_name;
    private String homework_content;
    private String attention;
    private String source_name;
    private String publish_time;
    /**
     * Kept as an Integer so a NULL column comes back as null rather than zero.
     */
    private Integer completed_num;
    /**
     * Saved as 1 or 0 in an INTEGER column; on load, any nonzero value reads back as true.
     */
    private Boolean msg_has_read;

    public TeacherHomeworkCard() {
    }

    /**
     * Builds a card with only its key set; every other field stays null.
     */
    public TeacherHomeworkCard(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the DAO's column ordinals 0 to 11, and readEntity passes cursor values
     * here by position, so the two must stay in the same order.
     */
    public TeacherHomeworkCard(Long id, String homework_id, String message_id, String teacher_id, String teacher_name, String class_name, String homework_content, String attention, String source_name, String publish_time, Integer completed_num, Boolean msg_has_read) {
        this.id = id;
        this.homework_id = homework_id;
        this.message_id = message_id;
        this.teacher_id = teacher_id;
        this.teacher_name = teacher_name;
        this.class_name = class_name;
        this.homework_content = homework_content;
        this.attention = attention;
        this.source_name = source_name;
        this.publish_time = publish_time;
        this.completed_num = completed_num;
        this.msg_has_read = msg_has_read;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHomework_id() {
        return homework_id;
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getHomework_content() {
        return homework_content;
    }

    public void setHomework_content(String homework_content) {
        this.homework_content = homework_content;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public Integer getCompleted_num() {
        return completed_num;
    }

    public void setCompleted_num(Integer completed_num) {
        this.completed_num = completed_num;
    }

    public Boolean getMsg_has_read() {
        return msg_has_read;
    }

    public void setMsg_has_read(Boolean msg_has_read) {
        this.msg_has_read = msg_has_read;
    }

}
