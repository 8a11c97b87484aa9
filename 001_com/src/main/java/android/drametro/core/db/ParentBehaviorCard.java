/*
 * Entity with one nullable Long key as its whole state; ParentBehaviorCardDao reads it from
 * cursors and assigns it after each insert.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "PARENT_BEHAVIOR_CARD".
 */
public class ParentBehaviorCard {

    private Long id;

    public ParentBehaviorCard() {
    }

    public ParentBehaviorCard(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
