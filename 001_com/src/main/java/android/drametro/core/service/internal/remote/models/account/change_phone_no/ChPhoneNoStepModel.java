package android.drametro.core.service.internal.remote.models.account.change_phone_no;

import android.drametro.core.service.internal.remote.models.CommonResult;
import android.drametro.core.service.internal.remote.models.account.TransactionID;

/**
 * Answer to one step of a phone number or secure number change; data carries the transaction's id.
 */
public class ChPhoneNoStepModel {

    private CommonResult result;
    private TransactionID data;

    public CommonResult getResult() {
        return result;
    }

    public TransactionID getData() {
        return data;
    }
}
