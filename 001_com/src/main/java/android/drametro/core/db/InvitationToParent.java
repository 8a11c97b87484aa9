/*
 * Holds one nullable Long key, which InvitationToParentDao binds to and reads from the table's _id
 * column.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "INVITATION_TO_PARENT".
 */
public class InvitationToParent {

    private Long id;

    public InvitationToParent() {
    }

    public InvitationToParent(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
