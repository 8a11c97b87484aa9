/*
 * Holds one nullable Long id; CheckinDateTPDao stores it in the CHECKIN_DATE_TP table's _id
 * column.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "CHECKIN_DATE_TP".
 */
public class CheckinDateTP {

    private Long id;

    public CheckinDateTP() {
    }

    public CheckinDateTP(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
