package android.drametro.core.biz.passport.models;

/**
 * Who someone is, as shown on album posts: name, user id, role ("teacher" or "parent") and avatar.
 */
public class NameCard {

    private final String name;
    private final String user_id;
    private final String role;
    private final String avatar_url;

    public NameCard(String name, String user_id, String role, String avatar_url) {
        this.name = name;
        this.user_id = user_id;
        this.role = role;
        this.avatar_url = avatar_url;
    }

    public String getName() {
        return name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getRole() {
        return role;
    }

    public String getAvatar_url() {
        return avatar_url;
    }
}
