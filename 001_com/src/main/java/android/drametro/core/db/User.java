/*
 * Plain data holder for one row of the USER table, loaded and saved by UserDao. All six fields can
 * be null, and the DAO sets id after insert from the row id SQLite assigns.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "USER".
 */
public class User {

    /**
     * Key for the _id column; leave it null when creating a new row.
     */
    private Long id;
    private String user_id;
    private String phone_no;
    private String secure_phone_no;
    private String avatar_url;
    private String avatar_local_path;

    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the DAO's column ordinals 0 to 5 so UserDao can pass cursor values by
     * position.
     */
    public User(Long id, String user_id, String phone_no, String secure_phone_no, String avatar_url, String avatar_local_path) {
        this.id = id;
        this.user_id = user_id;
        this.phone_no = phone_no;
        this.secure_phone_no = secure_phone_no;
        this.avatar_url = avatar_url;
        this.avatar_local_path = avatar_local_path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getSecure_phone_no() {
        return secure_phone_no;
    }

    public void setSecure_phone_no(String secure_phone_no) {
        this.secure_phone_no = secure_phone_no;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_local_path() {
        return avatar_local_path;
    }

    public void setAvatar_local_path(String avatar_local_path) {
        this.avatar_local_path = avatar_local_path;
    }

}
