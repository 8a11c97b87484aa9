/*
 * Holds one nullable Long key, which MemberDbInfoDao binds to and reads from the table's _id
 * column.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "MEMBER_DB_INFO".
 */
public class MemberDbInfo {

    private Long id;

    public MemberDbInfo() {
    }

    public MemberDbInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
