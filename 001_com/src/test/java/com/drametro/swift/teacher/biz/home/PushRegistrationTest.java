/*
 * Checks that opening the home screen makes XGDelegate get a push token and post it to
 * api/v4/passport/push_token, together with the account's auth token and os=android. Before
 * sign-in, the delegate's private mPushToken is set to null by reflection, so the token compared
 * is one obtained during this test.
 */
package com.drametro.swift.teacher.biz.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.UiWait;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.content.XGDelegate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.server.BackendServer;

/** The home screen registers the phone with the push service and tells the server its push token. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void homeRegistersForPushAndSendsTheToken() throws Exception {
        // a fresh process: the delegate is one per process and keeps an earlier test's token
        Field token = XGDelegate.class.getDeclaredField("mPushToken");
        // The field is private, so reflection needs setAccessible before set().
        token.setAccessible(true);
        token.set(XGDelegate.getInstance(), null);
        backend.signedIn();
        Application app = RuntimeEnvironment.getApplication();

        Robolectric.buildActivity(HomeNewActivity.class, new Intent(app, HomeNewActivity.class)).setup();

        // Waits for the push token request; UiWait polls while last() gives null.
        BackendServer.Request sent = UiWait.until("the push token", () -> backend.server.last("/api/v4/passport/push_token"));
        assertEquals(XGDelegate.getInstance().getPushToken(), sent.form.get("push_token"));
        // The posted token is expected to be 32 characters long.
        assertEquals(32, sent.form.get("push_token").length());
        assertEquals("token-t1001", sent.form.get("auth_token"));
        assertEquals("android", sent.form.get("os"));
    }
}
