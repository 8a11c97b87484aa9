/*
 * Holds one nullable Long id; CacheDao stores it in the _id column of the CACHE table.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "CACHE".
 */
public class Cache {

    private Long id;

    public Cache() {
    }

    public Cache(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
