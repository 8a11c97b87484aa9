package android.drametro.core.service.internal.remote.models.account.secure_no;

import android.drametro.core.service.internal.remote.models.CommonResult;

/**
 * Answer to setting the secure number: only its result counts.
 */
public class SecureNoSetModel {

    private CommonResult result;

    public CommonResult getResult() {
        return result;
    }
}
