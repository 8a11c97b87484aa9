/*
 * Checks where the splash leads. routeAfterSplash launches the app's launcher activity and checks
 * that it is WelcomeActivity. For up to ten real seconds it then advances the main looper a second
 * at a time, with a short sleep, until an activity start is recorded. Without a token the route is
 * login. Once signed in it is home, after a profile request has reached the server. A splash
 * destroyed right after create starts nothing.
 */
package com.drametro.swift.teacher.biz.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.passport.activities.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The splash sends a phone with no token to the login screen, and a signed-in one through a profile sync home. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeRouteTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private Intent routeAfterSplash() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // Wall-clock time bounds the loop, because the sleeps give work on other threads time to
        // post back.
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Lets work off the main thread post its result before the next idle.
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedActivity();
        } while (next == null && System.currentTimeMillis() < end);
        assertNotNull("the splash went nowhere", next);
        return next;
    }

    @Test
    public void noTokenGoesToLogin() throws Exception {
        // The guide is turned off so the splash goes straight to its route.
        AppCtx.getInstance().mSettingConfig.setEnableWelcomeGuide(false);

        assertEquals(LoginActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
    }

    @Test
    public void signedInTeacherSyncsTheProfileAndGoesHome() throws Exception {
        backend.signedIn();

        assertEquals(HomeNewActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
        // The profile path carries the signed-in id t1001.
        assertNotNull("no profile sync", backend.server.last("/api/v4/users/t1001/profile"));
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() throws Exception {
        AppCtx.getInstance().mSettingConfig.setEnableWelcomeGuide(false);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // the teacher presses back before the fade ends
        Robolectric.buildActivity(WelcomeActivity.class, launch).create().destroy();
        // Four seconds is more than the three the guide test needs for the splash to move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
