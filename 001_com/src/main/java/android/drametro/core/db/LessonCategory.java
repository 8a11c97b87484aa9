/*
 * Mutable record of one LESSON_CATEGORY row: a generated Long key, five String fields and an
 * Integer priority. Every field is nullable, so SQL NULL survives a round trip. LessonCategoryDao
 * builds instances through the seven-argument constructor when reading, and it calls the setters
 * for in-place refresh and to set the key after an insert.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "LESSON_CATEGORY".
 */
public class LessonCategory {

    /**
     * Null until the entity is inserted; after that, LessonCategoryDao stores the SQLite rowid
     * here.
     */
    private Long id;
    private String lesson_category_id;
    private String lesson_category_name;
    private String pic_id;
    private String pic_url;
    private String box_id;
    /**
     * Integer rather than int, so a NULL PRIORITY column reads back as null instead of 0.
     */
    private Integer priority;

    public LessonCategory() {
    }

    public LessonCategory(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is the column order 0 to 6 that readEntity passes, so reordering the fields
     * here means changing the DAO too.
     */
    public LessonCategory(Long id, String lesson_category_id, String lesson_category_name, String pic_id, String pic_url, String box_id, Integer priority) {
        this.id = id;
        this.lesson_category_id = lesson_category_id;
        this.lesson_category_name = lesson_category_name;
        this.pic_id = pic_id;
        this.pic_url = pic_url;
        this.box_id = box_id;
        this.priority = priority;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLesson_category_id() {
        return lesson_category_id;
    }

    public void setLesson_category_id(String lesson_category_id) {
        this.lesson_category_id = lesson_category_id;
    }

    public String getLesson_category_name() {
        return lesson_category_name;
    }

    public void setLesson_category_name(String lesson_category_name) {
        this.lesson_category_name = lesson_category_name;
    }

    public String getPic_id() {
        return pic_id;
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getBox_id() {
        return box_id;
    }

    public void setBox_id(String box_id) {
        this.box_id = box_id;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

}
