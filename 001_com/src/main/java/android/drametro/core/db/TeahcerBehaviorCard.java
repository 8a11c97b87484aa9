/*
 * Plain data holder for one row of the TEAHCER_BEHAVIOR_CARD table, which TeahcerBehaviorCardDao
 * fills and reads. Every field is boxed so it can carry SQL NULL, and id stays null until an
 * insert writes back the row id the database assigned.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "TEAHCER_BEHAVIOR_CARD".
 */
public class TeahcerBehaviorCard {

    /**
     * Key for the _id column; null on a new card until the DAO sets it after insert.
     */
    private Long id;
    private String period_id;
    private String period_name;
    /**
     * Saved as an INTEGER column exactly as set; the code does no conversion on either date.
     */
    private Long from_date;
    private Long to_date;
    /**
     * Saved whole in a single TEXT column; nothing here splits or parses it.
     */
    private String student_list;
    private Boolean msg_has_read;

    public TeahcerBehaviorCard() {
    }

    public TeahcerBehaviorCard(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows the DAO's column ordinals 0 to 6, which readEntity relies on when it
     * passes cursor values here by position.
     */
    public TeahcerBehaviorCard(Long id, String period_id, String period_name, Long from_date, Long to_date, String student_list, Boolean msg_has_read) {
        this.id = id;
        this.period_id = period_id;
        this.period_name = period_name;
        this.from_date = from_date;
        this.to_date = to_date;
        this.student_list = student_list;
        this.msg_has_read = msg_has_read;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getFrom_date() {
        return from_date;
    }

    public void setFrom_date(Long from_date) {
        this.from_date = from_date;
    }

    public Long getTo_date() {
        return to_date;
    }

    public void setTo_date(Long to_date) {
        this.to_date = to_date;
    }

    public String getStudent_list() {
        return student_list;
    }

    public void setStudent_list(String student_list) {
        this.student_list = student_list;
    }

    public Boolean getMsg_has_read() {
        return msg_has_read;
    }

    public void setMsg_has_read(Boolean msg_has_read) {
        this.msg_has_read = msg_has_read;
    }

}
