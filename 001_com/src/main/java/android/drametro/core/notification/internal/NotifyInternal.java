package android.drametro.core.notification.internal;

import android.app.Activity;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.os.Handler;
import android.os.Looper;

import org.puremvc.java.interfaces.IFacade;
import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;
import org.puremvc.java.patterns.mediator.Mediator;

import java.lang.ref.WeakReference;

/**
 * The app's in-process notification bus, over the PureMVC facade. A category is sent under its
 * value() as the notification name. Receivers are either PureMVC mediators, or an activity's
 * runnable per category, which is delivered on the main thread until the activity unregisters that
 * category.
 */
public final class NotifyInternal {

    private static NotifyInternal sInstance;

    private final IFacade mFacade;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private NotifyInternal() {
        mFacade = Facade.getInstance(Facade::new);
    }

    public static synchronized NotifyInternal getInstance() {
        if (sInstance == null) {
            sInstance = new NotifyInternal();
        }
        return sInstance;
    }

    /**
     * Registers runnable as the activity's receiver of category, replacing the one it registered
     * for that category before.
     */
    public void regist(Activity activity, E_NotifyCategoryDefine category, NotiInteRunnable runnable) {
        if (activity == null || category == null || runnable == null) {
            return;
        }
        String name = receiverName(activity, category);
        mFacade.removeMediator(name);
        mFacade.registerMediator(new ReceiverMediator(name, activity, category, runnable));
    }

    /** Drops the activity's receivers of the given categories. */
    public void unregist(Activity activity, E_NotifyCategoryDefine... categories) {
        if (activity == null || categories == null) {
            return;
        }
        for (E_NotifyCategoryDefine category : categories) {
            if (category != null) {
                mFacade.removeMediator(receiverName(activity, category));
            }
        }
    }

    /** Registers a mediator; it gets every notification named in its listNotificationInterests(). */
    public void regist(Mediator mediator) {
        if (mediator != null) {
            mFacade.registerMediator(mediator);
        }
    }

    public void removeMediator(String mediatorName) {
        mFacade.removeMediator(mediatorName);
    }

    public void sendNotification(E_NotifyCategoryDefine category) {
        sendNotification(category, null);
    }

    public void sendNotification(E_NotifyCategoryDefine category, Object body) {
        if (category != null) {
            mFacade.sendNotification(category.value(), body);
        }
    }

    private static String receiverName(Activity activity, E_NotifyCategoryDefine category) {
        return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity))
                + "#" + category.value();
    }

    private final class ReceiverMediator extends Mediator {
        private final WeakReference<Activity> mActivity;
        private final String mInterest;
        private final NotiInteRunnable mRunnable;

        ReceiverMediator(String name, Activity activity, E_NotifyCategoryDefine category, NotiInteRunnable runnable) {
            super(name, null);
            mActivity = new WeakReference<Activity>(activity);
            mInterest = category.value();
            mRunnable = runnable;
        }

        @Override
        public String[] listNotificationInterests() {
            return new String[]{mInterest};
        }

        @Override
        public void handleNotification(INotification notification) {
            final Object body = notification.getBody();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(body);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(body);
                    }
                });
            }
        }

        private void deliver(Object body) {
            // an activity that was collected without unregistering gets nothing
            if (mActivity.get() == null) {
                mFacade.removeMediator(getMediatorName());
                return;
            }
            mRunnable.setNotiBody(body);
            mRunnable.run();
        }
    }
}
