/*
 * Mutable entity for one row of the CACHED__OBJECTS table: a Long id plus the strings obj_id, type
 * and data, all nullable. Cached_ObjectsDao creates it with the four-argument constructor when
 * reading rows and writes the fields back through the setters.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "CACHED__OBJECTS".
 */
public class Cached_Objects {

    /**
     * Null until insert; the DAO then sets it to SQLite's row id.
     */
    private Long id;
    private String obj_id;
    private String type;
    private String data;

    public Cached_Objects() {
    }

    public Cached_Objects(Long id) {
        this.id = id;
    }

    public Cached_Objects(Long id, String obj_id, String type, String data) {
        this.id = id;
        this.obj_id = obj_id;
        this.type = type;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
