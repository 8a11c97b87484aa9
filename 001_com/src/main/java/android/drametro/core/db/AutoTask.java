/*
 * Holds one nullable Long id; AutoTaskDao maps it to the AUTO_TASK table's _id column.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "AUTO_TASK".
 */
public class AutoTask {

    private Long id;

    public AutoTask() {
    }

    public AutoTask(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
