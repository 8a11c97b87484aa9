package android.drametro.core.content;

/**
 * Answer of a request made through HttpClientProxy (or a service built on it). callback gets the
 * answer when the server answered; error gets everything that kept an answer from coming (no
 * network, timeout, an HTTP error status, a body that does not parse into the asked type). Both run
 * on the main thread.
 */
public abstract class HAppCallback<T> {

    public abstract void callback(T t);

    public abstract void error(Exception e);
}
