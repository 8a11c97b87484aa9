package android.drametro.core.service.internal.remote.models.account;

/**
 * The id of a multi-step request (a phone number or secure number change), sent back with each step.
 */
public class TransactionID {

    private String request_id;

    public String getRequest_id() {
        return request_id;
    }
}
