/*
 * Drives the first-login name prompt under Robolectric. The test server is given its reply for the
 * first-time call, the account is signed in, and its profile sync is awaited. The core's
 * notification is then fired with a login screen as the starting activity. The recorded intent
 * must target AddNameActivity, which is built from it; its name field is filled with padded text
 * and the title bar's right button is pressed. The test then waits for home to be started and
 * checks the name the server received in the user_name form field.
 */
package com.drametro.swift.teacher.biz.userimport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.drametro.core.configuration.app.NotifyObjectStore;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.notification.internal.NotifyInternal;
import android.widget.EditText;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.UiWait;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.passport.activities.LoginActivity;
import com.drametro.swift.teacher.biz.userimport.activities.AddNameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Asked for a real name at first login (the core's notification), the teacher gives it and goes home. */
// the service keeps the host it was made with: the app is made once the test's server is set
@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class AddNameTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own backend. Its server
     * both answers the app's requests and reports the last request sent to a path.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void aGivenNameIsSentAndHomeOpens() throws Exception {
        // Gives the reply, with result status 0, for the first-time call the name screen makes.
        // The path carries the signed-in id t1001.
        backend.answer("api/v2/users/t1001/first_time.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{}}");
        // Read only after the rule and the canned reply are in place.
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn();
        // The sync is started by hand and then polled until the account reports ready, so the
        // screens below see a loaded profile.
        AppCtx.getInstance().mAccountInfo.beginSync();
        UiWait.until("the profile sync", () -> AppCtx.getInstance().mAccountInfo.isReady());
        // A real login screen is the activity the notification starts from.
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();

        // what the core sends after a login without a name; the app's loader opens the screen
        NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_FOR_LOGIN_NEED_ADD_NAME_FIRST,
                new NotifyObjectStore.NotifyForStartingActivity(login));
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is read here and the screen is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AddNameActivity.class.getName(), intent.getComponent().getClassName());
        Activity addName = Robolectric.buildActivity(AddNameActivity.class, intent).setup().get();
        // The name field must lie below the title bar, not behind it.
        Screens.assertBelowTitleBar(addName.findViewById(R.id.userimport_user_addname));
        ((EditText) addName.findViewById(R.id.userimport_user_addname)).setText(" 李老师 ");
        // Pressing the title bar's right button submits the padded name set on the line above.
        addName.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();

        // Home is started asynchronously, so the next started intent is polled instead of read
        // once.
        Intent home = UiWait.until("the home screen", () -> shadowOf(app).getNextStartedActivity());
        assertEquals(HomeNewActivity.class.getName(), home.getComponent().getClassName());
        // The spaces around the typed name are gone in what the server got, so the screen trims
        // the entry before sending it.
        assertEquals("李老师", backend.server.last("/api/v2/users/t1001/first_time").form.get("user_name"));
    }
}
