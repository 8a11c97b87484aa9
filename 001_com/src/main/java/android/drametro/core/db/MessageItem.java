/*
 * Holds one row of the MESSAGE_ITEM table as plain fields with getters and setters, and does no
 * checking of its own. MessageItemDao builds instances through the sixteen-argument constructor
 * when it reads a cursor row. When it binds insert or update statements it reads the fields back
 * through the getters, so each field maps to exactly one column.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "MESSAGE_ITEM".
 */
public class MessageItem {

    /**
     * Primary key of the row. The DAO uses it as the entity key and never replaces it after an
     * insert, so it must be set before the item is saved, because the column is declared NOT NULL.
     */
    private String message_id;
    private String message_type;
    private String render_type;
    private String title;
    private String content;
    private String foot;
    /**
     * Wrapper types are used for every field so that a NULL column can come back as null rather
     * than as zero or false. This one is kept in an INTEGER column.
     */
    private Long time;
    private String class_id;
    private String class_name;
    private String class_gis_tag;
    /**
     * Kept in an INTEGER column but read back with getInt, so stored values must fit in an int.
     */
    private Integer class_teacher_num;
    private Integer class_parent_num;
    private String request_id;
    private String purpose;
    private String data_str;
    /**
     * Stored as 1 or 0 in an INTEGER column. On read, any nonzero value becomes true and NULL
     * stays null.
     */
    private Boolean msg_has_read;

    /**
     * Leaves every field null, including the key.
     */
    public MessageItem() {
    }

    /**
     * Sets only the key; every other field stays null until it is set.
     */
    public MessageItem(String message_id) {
        this.message_id = message_id;
    }

    /**
     * The parameter order matches the table's column order, which is the order
     * MessageItemDao.readEntity passes cursor values in. Reordering the parameters would silently
     * swap fields of the same type, such as title and content, without any compile error.
     */
    public MessageItem(String message_id, String message_type, String render_type, String title, String content, String foot, Long time, String class_id, String class_name, String class_gis_tag, Integer class_teacher_num, Integer class_parent_num, String request_id, String purpose, String data_str, Boolean msg_has_read) {
        this.message_id = message_id;
        this.message_type = message_type;
        this.render_type = render_type;
        this.title = title;
        this.content = content;
        this.foot = foot;
        this.time = time;
        this.class_id = class_id;
        this.class_name = class_name;
        this.class_gis_tag = class_gis_tag;
        this.class_teacher_num = class_teacher_num;
        this.class_parent_num = class_parent_num;
        this.request_id = request_id;
        this.purpose = purpose;
        this.data_str = data_str;
        this.msg_has_read = msg_has_read;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getRender_type() {
        return render_type;
    }

    public void setRender_type(String render_type) {
        this.render_type = render_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFoot() {
        return foot;
    }

    public void setFoot(String foot) {
        this.foot = foot;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_gis_tag() {
        return class_gis_tag;
    }

    public void setClass_gis_tag(String class_gis_tag) {
        this.class_gis_tag = class_gis_tag;
    }

    public Integer getClass_teacher_num() {
        return class_teacher_num;
    }

    public void setClass_teacher_num(Integer class_teacher_num) {
        this.class_teacher_num = class_teacher_num;
    }

    public Integer getClass_parent_num() {
        return class_parent_num;
    }

    public void setClass_parent_num(Integer class_parent_num) {
        this.class_parent_num = class_parent_num;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getData_str() {
        return data_str;
    }

    public void setData_str(String data_str) {
        this.data_str = data_str;
    }

    public Boolean getMsg_has_read() {
        return msg_has_read;
    }

    public void setMsg_has_read(Boolean msg_has_read) {
        this.msg_has_read = msg_has_read;
    }

}
