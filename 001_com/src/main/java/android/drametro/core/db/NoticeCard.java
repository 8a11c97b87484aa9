/*
 * Holds one row of the NOTICE_CARD table as plain fields with getters and setters, and does no
 * checking of its own. NoticeCardDao builds instances through the fifteen-argument constructor
 * when it reads a cursor, reads them back through the getters when binding statements, and writes
 * the generated row id into id after an insert.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "NOTICE_CARD".
 */
public class NoticeCard {

    /**
     * Row key mapped to the _id column. It may stay null before the first insert; SQLite then
     * assigns it and the DAO stores the assigned value here.
     */
    private Long id;
    /**
     * Kept as ordinary text with no uniqueness constraint in the table, so several cards can carry
     * the same value.
     */
    private String message_id;
    /**
     * Unlike MessageItem, this type is an Integer here and is stored in an INTEGER column.
     */
    private Integer message_type;
    private String message_content;
    /**
     * Stored in an INTEGER column; wrapper types are used for every field so that a NULL column
     * comes back as null, not zero.
     */
    private Long message_send_time;
    private String create_user_id;
    private String create_user_name;
    private String create_user_avatar;
    private String period_id;
    private String period_name;
    /**
     * Read back with getInt, so stored values must fit in an int.
     */
    private Integer read_count;
    private String parent_received_ids;
    /**
     * Each of the three Boolean flags is stored as 1 or 0, and on read any nonzero value becomes
     * true and NULL stays null.
     */
    private Boolean has_read;
    private Boolean has_been_deleted;
    private Boolean msg_has_read;

    /**
     * Leaves every field null, including id, so an insert lets SQLite pick the id.
     */
    public NoticeCard() {
    }

    /**
     * Sets only the key; every other field stays null until it is set.
     */
    public NoticeCard(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the table's column order, which is the order
     * NoticeCardDao.readEntity passes cursor values in. The three trailing Booleans and the
     * several String parameters are easy to swap by mistake, and the compiler would not catch it.
     */
    public NoticeCard(Long id, String message_id, Integer message_type, String message_content, Long message_send_time, String create_user_id, String create_user_name, String create_user_avatar, String period_id, String period_name, Integer read_count, String parent_received_ids, Boolean has_read, Boolean has_been_deleted, Boolean msg_has_read) {
        this.id = id;
        this.message_id = message_id;
        this.message_type = message_type;
        this.message_content = message_content;
        this.message_send_time = message_send_time;
        this.create_user_id = create_user_id;
        this.create_user_name = create_user_name;
        this.create_user_avatar = create_user_avatar;
        this.period_id = period_id;
        this.period_name = period_name;
        this.read_count = read_count;
        this.parent_received_ids = parent_received_ids;
        this.has_read = has_read;
        this.has_been_deleted = has_been_deleted;
        this.msg_has_read = msg_has_read;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public Integer getMessage_type() {
        return message_type;
    }

    public void setMessage_type(Integer message_type) {
        this.message_type = message_type;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public Long getMessage_send_time() {
        return message_send_time;
    }

    public void setMessage_send_time(Long message_send_time) {
        this.message_send_time = message_send_time;
    }

    public String getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(String create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public String getCreate_user_avatar() {
        return create_user_avatar;
    }

    public void setCreate_user_avatar(String create_user_avatar) {
        this.create_user_avatar = create_user_avatar;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public Integer getRead_count() {
        return read_count;
    }

    public void setRead_count(Integer read_count) {
        this.read_count = read_count;
    }

    public String getParent_received_ids() {
        return parent_received_ids;
    }

    public void setParent_received_ids(String parent_received_ids) {
        this.parent_received_ids = parent_received_ids;
    }

    public Boolean getHas_read() {
        return has_read;
    }

    public void setHas_read(Boolean has_read) {
        this.has_read = has_read;
    }

    public Boolean getHas_been_deleted() {
        return has_been_deleted;
    }

    public void setHas_been_deleted(Boolean has_been_deleted) {
        this.has_been_deleted = has_been_deleted;
    }

    public Boolean getMsg_has_read() {
        return msg_has_read;
    }

    public void setMsg_has_read(Boolean msg_has_read) {
        this.msg_has_read = msg_has_read;
    }

}
