/*
 * Holds only the row id of the MSG_DB_INFO table, read and written by MsgDbInfoDao.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "MSG_DB_INFO".
 */
public class MsgDbInfo {

    private Long id;

    public MsgDbInfo() {
    }

    public MsgDbInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
