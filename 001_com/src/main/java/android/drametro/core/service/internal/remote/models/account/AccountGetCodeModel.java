package android.drametro.core.service.internal.remote.models.account;

import android.drametro.core.service.internal.remote.models.CommonResult;

/**
 * Answer to a verification-code request: only its result counts.
 */
public class AccountGetCodeModel {

    /** What getStatus() gives for an answer without a result (never a success). */
    public static final int STATUS_NO_RESULT = -1;

    private CommonResult result;

    public CommonResult getResult() {
        return result;
    }

    /** The result's status; STATUS_NO_RESULT where the answer held no result. */
    public int getStatus() {
        return result == null ? STATUS_NO_RESULT : result.getStatus();
    }
}
