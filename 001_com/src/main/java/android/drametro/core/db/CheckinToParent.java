/*
 * Holds one nullable Long id; CheckinToParentDao maps it to the _id column of the
 * CHECKIN_TO_PARENT table.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "CHECKIN_TO_PARENT".
 */
public class CheckinToParent {

    private Long id;

    public CheckinToParent() {
    }

    public CheckinToParent(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
