package android.drametro.core.service.internal.remote.models.account;

import android.drametro.core.service.internal.remote.models.CommonResult;

/**
 * Answer to a login, a registration or the last step of a phone number change; data is there on
 * success.
 */
public class LoginModel {

    private CommonResult result;
    private UserInfoModel data;

    public CommonResult getResult() {
        return result;
    }

    public UserInfoModel getData() {
        return data;
    }
}
