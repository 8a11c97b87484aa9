/*
 * Holds one row of the DAY_CHECK_IN_ITEMS table as a mutable bean that DayCheckInItemsDao builds
 * from a cursor and reads back when binding insert or update statements. Every field is a boxed
 * type, so null stands for an SQL NULL column, and the accessors store and return values without
 * checking them.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "DAY_CHECK_IN_ITEMS".
 */
public class DayCheckInItems {

    /**
     * Primary key mapped to the _id column; leaving it null before an insert lets the DAO take the
     * row id SQLite assigns and write it back here.
     */
    private Long id;
    /**
     * Link to the owning week record; DayCheckInItemsDao._queryWeekCheckin_DayItems selects rows
     * by equality on this column, so rows holding null here are not matched.
     */
    private Long weekCheckinId;
    private String period_id;
    private String from_date;
    private String date;
    private String check_nums;
    /**
     * Stored in a REAL column but read back through Cursor.getFloat, so a value keeps only float
     * precision after a round trip.
     */
    private Float day_checkin_rate;

    public DayCheckInItems() {
    }

    public DayCheckInItems(Long id) {
        this.id = id;
    }

    public DayCheckInItems(Long id, Long weekCheckinId, String period_id, String from_date, String date, String check_nums, Float day_checkin_rate) {
        this.id = id;
        this.weekCheckinId = weekCheckinId;
        this.period_id = period_id;
        this.from_date = from_date;
        this.date = date;
        this.check_nums = check_nums;
        this.day_checkin_rate = day_checkin_rate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWeekCheckinId() {
        return weekCheckinId;
    }

    public void setWeekCheckinId(Long weekCheckinId) {
        this.weekCheckinId = weekCheckinId;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCheck_nums() {
        return check_nums;
    }

    public void setCheck_nums(String check_nums) {
        this.check_nums = check_nums;
    }

    public Float getDay_checkin_rate() {
        return day_checkin_rate;
    }

    public void setDay_checkin_rate(Float day_checkin_rate) {
        this.day_checkin_rate = day_checkin_rate;
    }

}
