package android.drametro.core.content;

/**
 * AppCallback whose failures arrive at error(Exception): requests made through HttpClientProxy, a
 * service built on it or a blocking requestor report what kept an answer from coming (no network,
 * timeout, an HTTP error status, a body that does not parse into the asked type) there.
 */
public abstract class HAppCallback<T> extends AppCallback<T> {

    public abstract void error(Exception e);

    @Override
    public void onError(Exception e) {
        error(e);
    }
}
