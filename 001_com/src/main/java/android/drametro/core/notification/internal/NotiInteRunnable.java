package android.drametro.core.notification.internal;

/**
 * The receiver half of NotifyInternal.regist(Activity, category, runnable): run() is called on the
 * main thread for every notification of the category, with the notification's body readable
 * through getNotiBody() while it runs.
 */
public abstract class NotiInteRunnable implements Runnable {

    private Object mNotiBody;

    /** The body of the notification being delivered (null when it was sent without one). */
    public Object getNotiBody() {
        return mNotiBody;
    }

    void setNotiBody(Object body) {
        mNotiBody = body;
    }
}
