/*
 * Mutable entity for one CACHED_FLOW row: a Long id, the strings cid, ctype and cdata, a Long
 * ctimestamp and an Integer cstate, every one of them nullable. CachedFlowDao builds instances
 * with the six-argument constructor when reading rows and refreshes existing ones through the
 * setters; the id-only constructor leaves the five other fields null.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "CACHED_FLOW".
 */
public class CachedFlow {

    /**
     * Null until inserted, after which CachedFlowDao sets it to the row id SQLite assigned.
     */
    private Long id;
    private String cid;
    private String ctype;
    private String cdata;
    private Long ctimestamp;
    private Integer cstate;

    public CachedFlow() {
    }

    public CachedFlow(Long id) {
        this.id = id;
    }

    public CachedFlow(Long id, String cid, String ctype, String cdata, Long ctimestamp, Integer cstate) {
        this.id = id;
        this.cid = cid;
        this.ctype = ctype;
        this.cdata = cdata;
        this.ctimestamp = ctimestamp;
        this.cstate = cstate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getCdata() {
        return cdata;
    }

    public void setCdata(String cdata) {
        this.cdata = cdata;
    }

    public Long getCtimestamp() {
        return ctimestamp;
    }

    public void setCtimestamp(Long ctimestamp) {
        this.ctimestamp = ctimestamp;
    }

    public Integer getCstate() {
        return cstate;
    }

    public void setCstate(Integer cstate) {
        this.cstate = cstate;
    }

}
