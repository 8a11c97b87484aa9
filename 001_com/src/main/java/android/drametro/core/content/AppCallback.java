package android.drametro.core.content;

/**
 * Answer of a request or a longer job (account sync, core services). callback gets the result, which
 * may be null where there is nothing to hand on; onError gets what kept the job from finishing. Both
 * run on the main thread.
 */
public abstract class AppCallback<T> {

    public abstract void callback(T t);

    public abstract void onError(Exception e);
}
