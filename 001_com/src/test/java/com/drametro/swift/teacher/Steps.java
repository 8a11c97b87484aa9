package com.drametro.swift.teacher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametro.swift.teacher.app.AppCtx;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Steps the tests share: waiting on the app's requests, and a signed-in teacher whose classes are synced. */
public final class Steps {

    private Steps() {
    }

    /**
     * Runs the main looper until done holds, for at most 10 s: the tasks due, then 10 ms on. Unlike idleFor, this
     * also moves on while a pull-to-refresh scroller re-posts itself with no delay.
     */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            for (int step = 0; step < 10; step++) {
                for (int task = 0; task < 100 && !main.isIdle(); task++) {
                    main.runOneTask();
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            }
            Thread.sleep(20);
        }
    }

    /** Whether a view the user can see (of the activity or its latest dialog) shows exactly this text. */
    public static boolean shown(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shown(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean shown(Activity act, String text) {
        return shown(act.getWindow().getDecorView(), text);
    }

    /** Signs teacher t1001 in and syncs the profile (the two classes) as the home screen does. */
    public static void signedInWithClasses(TestBackend backend) throws InterruptedException {
        backend.signedIn();
        AtomicBoolean synced = new AtomicBoolean();
        AppCtx.getInstance().mAccountInfo.beginSync(new android.drametro.core.content.AppCallback<Void>() {
            @Override
            public void callback(Void v) {
                synced.set(true);
            }

            @Override
            public void onError(Exception e) {
                synced.set(true);
            }
        });
        waitFor("the profile sync", synced::get);
        assertTrue("no classes synced", AppCtx.getInstance().mAccountInfo.getClasses().size() == 2);
    }
}
