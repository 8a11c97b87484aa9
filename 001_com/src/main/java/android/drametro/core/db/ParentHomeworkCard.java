/*
 * A nullable Long key is the only state here; ParentHomeworkCardDao sets it from query rows and
 * from the row id after insert.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "PARENT_HOMEWORK_CARD".
 */
public class ParentHomeworkCard {

    private Long id;

    public ParentHomeworkCard() {
    }

    public ParentHomeworkCard(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
