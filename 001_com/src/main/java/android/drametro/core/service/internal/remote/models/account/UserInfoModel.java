package android.drametro.core.service.internal.remote.models.account;

/**
 * The account that a login or registration answers with.
 */
public class UserInfoModel {

    private String user_id;
    private String phone_no;
    private String auth_token;

    public String getUser_id() {
        return user_id;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getAuth_token() {
        return auth_token;
    }
}
