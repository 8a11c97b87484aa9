/*
 * Holds one nullable Long key and nothing else; P_ROCALLCARDDao reads it from cursors and sets it
 * after inserts.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "P__ROCALLCARD".
 */
public class P_ROCALLCARD {

    private Long id;

    public P_ROCALLCARD() {
    }

    public P_ROCALLCARD(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
