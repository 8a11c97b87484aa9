/*
 * Checks SafeHandler, a handler bound to an activity. While the activity is open, an immediate
 * post and a message run in that order, and a delayed runnable removed before its time never runs.
 * Once the activity is finishing, a delayed post and a message queued before finish are both
 * dropped. The list of strings records what ran, and its printed form is compared after each
 * phase.
 */
package com.drametro.swift.teacher.content;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeHandlerTest {

    /** Work posted for a screen runs only while the screen is open; a removed runnable never runs. */
    @Test
    public void postedWorkRunsOnlyWhileTheScreenIsOpen() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        final List<String> ran = new ArrayList<String>();
        SafeHandler<Activity> handler = new SafeHandler<Activity>(controller.get()) {
            @Override
            protected void onMessage(Activity target, Message msg) {
                ran.add("message " + msg.what);
            }
        };
        Runnable removed = new Runnable() {
            @Override
            public void run() {
                ran.add("removed");
            }
        };
        handler.postSafety(new Runnable() {
            @Override
            public void run() {
                ran.add("now");
            }
        });
        // Removed before the 200 ms idle reaches its 100 ms delay, so it never runs.
        handler.postSafetyDelayed(removed, 100);
        handler.removeCallbacks(removed);
        handler.sendEmptyMessage(1);
        // 200 ms of main-looper time covers the 100 ms delay.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("[now, message 1]", ran.toString());

        handler.postSafetyDelayed(new Runnable() {
            @Override
            public void run() {
                ran.add("after finish");
            }
        }, 100);
        handler.sendEmptyMessage(2);
        // Finish comes after the post and the message are queued, so the handler must check the
        // screen when they run, not when they are queued.
        controller.get().finish();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The list is unchanged: neither message 2 nor the delayed runnable ran.
        assertEquals("[now, message 1]", ran.toString());
    }
}
