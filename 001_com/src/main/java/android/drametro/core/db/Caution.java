/*
 * Holds one announcement record as a plain bean that CautionDao stores in the CAUTION table and
 * rebuilds from query cursors. Every field is a boxed or reference type, so each column can be
 * NULL, and the DAO keeps a null field as NULL rather than as zero or false.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "CAUTION".
 */
public class Caution {

    /**
     * Primary key of the row; the column is TEXT PRIMARY KEY NOT NULL, so it must be set before
     * the entity is inserted.
     */
    private String announce_id;
    private String announce_force_push;
    private String announce_title;
    private String announce_content;
    private String announce_content_url;
    private String announce_picture_url;
    /**
     * Kept as a Long and written to an INTEGER column by bindLong; null means the column is NULL.
     */
    private Long announce_publish_time;
    /**
     * Three states: null, false or true, stored as NULL, 0 or 1, and any non-zero stored value
     * reads back as true.
     */
    private Boolean msg_has_read;

    /**
     * Leaves every field null.
     */
    public Caution() {
    }

    /**
     * Sets only the key; the seven other fields stay null.
     */
    public Caution(String announce_id) {
        this.announce_id = announce_id;
    }

    /**
     * Parameters follow the column order 0 to 7 that CautionDao.readEntity reads, so reordering
     * them would put values in the wrong fields.
     */
    public Caution(String announce_id, String announce_force_push, String announce_title, String announce_content, String announce_content_url, String announce_picture_url, Long announce_publish_time, Boolean msg_has_read) {
        this.announce_id = announce_id;
        this.announce_force_push = announce_force_push;
        this.announce_title = announce_title;
        this.announce_content = announce_content;
        this.announce_content_url = announce_content_url;
        this.announce_picture_url = announce_picture_url;
        this.announce_publish_time = announce_publish_time;
        this.msg_has_read = msg_has_read;
    }

    public String getAnnounce_id() {
        return announce_id;
    }

    /**
     * CautionDao uses this value as the entity's key, also after insert, so changing it points
     * later updates and deletes at a different row.
     */
    public void setAnnounce_id(String announce_id) {
        this.announce_id = announce_id;
    }

    public String getAnnounce_force_push() {
        return announce_force_push;
    }

    public void setAnnounce_force_push(String announce_force_push) {
        this.announce_force_push = announce_force_push;
    }

    public String getAnnounce_title() {
        return announce_title;
    }

    public void setAnnounce_title(String announce_title) {
        this.announce_title = announce_title;
    }

    public String getAnnounce_content() {
        return announce_content;
    }

    public void setAnnounce_content(String announce_content) {
        this.announce_content = announce_content;
    }

    public String getAnnounce_content_url() {
        return announce_content_url;
    }

    public void setAnnounce_content_url(String announce_content_url) {
        this.announce_content_url = announce_content_url;
    }

    public String getAnnounce_picture_url() {
        return announce_picture_url;
    }

    public void setAnnounce_picture_url(String announce_picture_url) {
        this.announce_picture_url = announce_picture_url;
    }

    public Long getAnnounce_publish_time() {
        return announce_publish_time;
    }

    public void setAnnounce_publish_time(Long announce_publish_time) {
        this.announce_publish_time = announce_publish_time;
    }

    public Boolean getMsg_has_read() {
        return msg_has_read;
    }

    public void setMsg_has_read(Boolean msg_has_read) {
        this.msg_has_read = msg_has_read;
    }

}
