/*
 * Checks NotifyInternal, a singleton notification bus: a runnable registered for an activity and a
 * category runs with each body sent to that category, ignores other categories, stops after
 * unregistration, and runs on the main thread even when the send comes from another thread. The
 * bus is shared by both tests, so each one unregisters what it registered.
 */
package android.drametro.core.notification.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyInternalTest {

    /**
     * Records the body of each delivery and the thread it ran on; getNotiBody holds the body of
     * the notification being delivered.
     */
    private static class Recorder extends NotiInteRunnable {
        final List<Object> bodies = new ArrayList<Object>();
        Thread thread;

        @Override
        public void run() {
            bodies.add(getNotiBody());
            thread = Thread.currentThread();
        }
    }

    @Test
    public void registeredReceiverGetsItsCategoryUntilUnregistered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        NotifyInternal bus = NotifyInternal.getInstance();
        // Registration is keyed on both the activity and the category; unregist takes the same
        // pair.
        bus.regist(activity, E_NotifyCategoryDefine.NOTIFY_SETTING_ACTIVITY, recorder);

        bus.sendNotification(E_NotifyCategoryDefine.NOTIFY_SETTING_ACTIVITY, 7);
        // A different category, which must not reach the recorder.
        bus.sendNotification(E_NotifyCategoryDefine.NOTIFY_CHANGED_ACCOUNT_USER_NAME, "other");
        // Sent without a body, so the second recorded body is null rather than the earlier 7.
        bus.sendNotification(E_NotifyCategoryDefine.NOTIFY_SETTING_ACTIVITY);

        // Checked without idling the looper, so a send from the test's own main thread is expected
        // to run the receiver before it returns.
        assertEquals(2, recorder.bodies.size());
        assertEquals(7, recorder.bodies.get(0));
        assertNull(recorder.bodies.get(1));

        bus.unregist(activity, E_NotifyCategoryDefine.NOTIFY_SETTING_ACTIVITY);
        bus.sendNotification(E_NotifyCategoryDefine.NOTIFY_SETTING_ACTIVITY, 8);
        assertEquals(2, recorder.bodies.size());
    }

    @Test
    public void notificationSentOffTheMainThreadRunsOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        final NotifyInternal bus = NotifyInternal.getInstance();
        bus.regist(activity, E_NotifyCategoryDefine.NOTIFY_FRAGMENT_FROM_UPDATE, recorder);

        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                bus.sendNotification(E_NotifyCategoryDefine.NOTIFY_FRAGMENT_FROM_UPDATE, "from socket");
            }
        });
        sender.start();
        // join makes sure the send has been posted before the main looper is run.
        sender.join();
        // Runs the task the other thread posted, which is where the receiver finally runs.
        ShadowLooper.idleMainLooper();

        assertEquals(1, recorder.bodies.size());
        assertEquals("from socket", recorder.bodies.get(0));
        // The receiver ran on the main looper's thread, not on the sender thread.
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
        bus.unregist(activity, E_NotifyCategoryDefine.NOTIFY_FRAGMENT_FROM_UPDATE);
    }
}
