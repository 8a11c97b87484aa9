/*
 * Holds a nullable Long key and a nullable avatar path string, which KidDao reads and writes as
 * the _id and AVATAR_LOCAL_PATH columns.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "KID".
 */
public class Kid {

    private Long id;
    private String avatar_local_path;

    public Kid() {
    }

    public Kid(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order that KidDao.readEntity reads in.
     */
    public Kid(Long id, String avatar_local_path) {
        this.id = id;
        this.avatar_local_path = avatar_local_path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAvatar_local_path() {
        return avatar_local_path;
    }

    public void setAvatar_local_path(String avatar_local_path) {
        this.avatar_local_path = avatar_local_path;
    }

}
