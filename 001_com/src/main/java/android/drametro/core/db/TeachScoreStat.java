/*
 * Holds one TEACH_SCORE_STAT row as nine nullable fields that TeachScoreStatDao copies to and from
 * the database; the class does no database work itself. Wrapper types let a NULL column stay null
 * and not turn into 0.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "TEACH_SCORE_STAT".
 */
public class TeachScoreStat {

    private Long id;
    private String owner_id;
    /**
     * Long fields go through bindLong and getLong unchanged, while the Integer counters below are
     * read back with getInt.
     */
    private Long update_time;
    private Integer score_today_count;
    private Integer score_total_count;
    private Long lesson_time;
    private Integer homework_pub_count;
    private Integer photo_pub_count;
    private Integer photo_collected_count;

    /**
     * Leaves every field null, ready for the DAO's in-place readEntity to fill.
     */
    public TeachScoreStat() {
    }

    /**
     * Sets only the key; writing such an object would store NULL in the other eight columns,
     * because bindValues binds nothing for null fields.
     */
    public TeachScoreStat(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow column order 0 to 8, which TeachScoreStatDao.readEntity passes by
     * position. Several Integer parameters sit next to each other, so a swapped order would still
     * compile and silently mix up their values.
     */
    public TeachScoreStat(Long id, String owner_id, Long update_time, Integer score_today_count, Integer score_total_count, Long lesson_time, Integer homework_pub_count, Integer photo_pub_count, Integer photo_collected_count) {
        this.id = id;
        this.owner_id = owner_id;
        this.update_time = update_time;
        this.score_today_count = score_today_count;
        this.score_total_count = score_total_count;
        this.lesson_time = lesson_time;
        this.homework_pub_count = homework_pub_count;
        this.photo_pub_count = photo_pub_count;
        this.photo_collected_count = photo_collected_count;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public Integer getScore_today_count() {
        return score_today_count;
    }

    public void setScore_today_count(Integer score_today_count) {
        this.score_today_count = score_today_count;
    }

    public Integer getScore_total_count() {
        return score_total_count;
    }

    public void setScore_total_count(Integer score_total_count) {
        this.score_total_count = score_total_count;
    }

    public Long getLesson_time() {
        return lesson_time;
    }

    public void setLesson_time(Long lesson_time) {
        this.lesson_time = lesson_time;
    }

    public Integer getHomework_pub_count() {
        return homework_pub_count;
    }

    public void setHomework_pub_count(Integer homework_pub_count) {
        this.homework_pub_count = homework_pub_count;
    }

    public Integer getPhoto_pub_count() {
        return photo_pub_count;
    }

    public void setPhoto_pub_count(Integer photo_pub_count) {
        this.photo_pub_count = photo_pub_count;
    }

    public Integer getPhoto_collected_count() {
        return photo_collected_count;
    }

    public void setPhoto_collected_count(Integer photo_collected_count) {
        this.photo_collected_count = photo_collected_count;
    }

}
