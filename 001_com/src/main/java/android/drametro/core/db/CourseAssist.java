/*
 * Holds one COURSE_ASSIST row as plain fields. CourseAssistDao fills it from a cursor through the
 * six-argument constructor or the setters, and reads it back through the getters when it binds
 * statements. Each field is a nullable object, so an unset value is stored as SQL NULL.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "COURSE_ASSIST".
 */
public class CourseAssist {

    /**
     * Null until the row is inserted; CourseAssistDao then writes the row id SQLite assigned back
     * here, and that value is the key used for later loads, updates and deletes.
     */
    private Long id;
    private String course_date;
    private String scope;
    private String remark;
    private String propose;
    private String needKnow;

    public CourseAssist() {
    }

    public CourseAssist(Long id) {
        this.id = id;
    }

    public CourseAssist(Long id, String course_date, String scope, String remark, String propose, String needKnow) {
        this.id = id;
        this.course_date = course_date;
        this.scope = scope;
        this.remark = remark;
        this.propose = propose;
        this.needKnow = needKnow;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCourse_date() {
        return course_date;
    }

    public void setCourse_date(String course_date) {
        this.course_date = course_date;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPropose() {
        return propose;
    }

    public void setPropose(String propose) {
        this.propose = propose;
    }

    public String getNeedKnow() {
        return needKnow;
    }

    public void setNeedKnow(String needKnow) {
        this.needKnow = needKnow;
    }

}
