package android.drametro.core.service.internal.remote.models;

/**
 * The "result" part of every answer: {"status":0,"msg":"..."}; status 0 is success.
 */
public class CommonResult {

    private int status;

    public int getStatus() {
        return status;
    }
}
