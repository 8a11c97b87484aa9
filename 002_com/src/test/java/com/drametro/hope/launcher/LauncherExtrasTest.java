/*
 * Two Robolectric tests. The first builds PrePareActivity with MainActivity as its
 * extra_dest_class and checks that the activity finishes no sooner than 1.5 s later, having
 * started MainActivity. The second sends the "timer_action" broadcast to TinyAlarmReceiver and
 * checks that an action_hope_service broadcast carrying TeachCtx.BROAD_ALARM follows.
 */
package com.drametro.hope.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.drametro.hope.launcher.activity.MainActivity;
import com.drametro.hope.launcher.activity.PrePareActivity;
import com.drametro.hope.launcher.service.TinyAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash screen that leads to another screen; the timer alarm passed on to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExtrasTest {

    @Test
    public void splashOpensItsDestinationAfterASecondAndAHalf() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PrePareActivity.class).putExtra("extra_dest_class", MainActivity.class);
        // Real wall-clock time is measured, because Box.waitFor sleeps for real between looper
        // runs.
        long start = System.currentTimeMillis();
        PrePareActivity splash = Robolectric.buildActivity(PrePareActivity.class, intent).setup().get();

        assertTrue(Box.waitFor(() -> splash.isFinishing(), 5000));
        assertTrue(System.currentTimeMillis() - start >= 1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void timerAlarmBecomesCommand17() {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit intent naming TinyAlarmReceiver, so only that receiver gets the timer
        // action.
        app.sendBroadcast(new Intent(app, TinyAlarmReceiver.class).setAction("timer_action"));

        assertTrue(Box.waitFor(() -> {
            // getBroadcastIntents keeps every broadcast the app has sent; any one with the service
            // action and the alarm command satisfies the wait.
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("action_hope_service".equals(i.getAction()) && i.getIntExtra("extra_cmd", 0) == TeachCtx.BROAD_ALARM) {
                    return true;
                }
            }
            return false;
        }, 5000));
    }
}
