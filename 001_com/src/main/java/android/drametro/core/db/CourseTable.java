/*
 * Holds one COURSE_TABLE row as plain fields. CourseTableDao fills it from a cursor through the
 * nine-argument constructor or the setters, and reads it through the getters when it binds
 * statements. All nine fields are nullable objects, and a null one is stored as SQL NULL. Every
 * value except the id is kept as text.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "COURSE_TABLE".
 */
public class CourseTable {

    /**
     * Null until inserted; CourseTableDao then sets it to the row id SQLite assigned, and it is
     * the key for later loads, updates and deletes.
     */
    private Long id;
    private String course_id;
    private String scope;
    private String name;
    private String date;
    private String target;
    private String type;
    private String tag;
    private String order;

    public CourseTable() {
    }

    public CourseTable(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the table's column order, which CourseTableDao.readEntity relies on
     * when it passes the cursor columns in by position.
     */
    public CourseTable(Long id, String course_id, String scope, String name, String date, String target, String type, String tag, String order) {
        this.id = id;
        this.course_id = course_id;
        this.scope = scope;
        this.name = name;
        this.date = date;
        this.target = target;
        this.type = type;
        this.tag = tag;
        this.order = order;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

}
