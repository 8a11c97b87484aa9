/*
 * Runs a full logout under Robolectric. Opening home registers for push and yields a push token.
 * The settings screen's exit row and its confirm button then log out. The test checks that login
 * is started, that the cancel request carried the earlier token, that the account and push tokens
 * are cleared, and that the last phone number is kept.
 */
package com.drametro.swift.teacher.biz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.drametro.core.biz.passport.content.SPAccountManager;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.UiWait;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.passport.activities.LoginActivity;
import com.drametro.swift.teacher.biz.setting.activitys.SettingActivity;
import com.drametro.swift.teacher.content.XGDelegate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log out from the settings: the push token is withdrawn, the account forgotten, the login screen shown. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * Answers canned JSON per endpoint and records each request with its form fields.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void confirmedLogoutWithdrawsThePushTokenAndShowsLogin() throws Exception {
        // Registered before anything runs, so the logout's cancel call gets a success reply.
        backend.answer("api/v4/passport/push_token/cancel.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{}}");
        backend.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        // Launching home is what starts push registration; UiWait.until then waits for the
        // supplier to give a value and returns that token.
        Robolectric.buildActivity(HomeNewActivity.class, new Intent(app, HomeNewActivity.class)).setup();
        String pushToken = UiWait.until("the push registration", () -> XGDelegate.getInstance().getPushToken());
        // Clears the activities started so far, so the next started activity read is the one the
        // logout starts.
        shadowOf(app).clearNextStartedActivities();

        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.exit_linear).performClick();
        // The exit row only opens a confirm dialog; the logout happens on its sure button.
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();

        Intent login = UiWait.until("the login screen", () -> shadowOf(app).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The push_token form field of the last cancel request must equal the token registered
        // earlier.
        assertEquals(pushToken, backend.server.last("/api/v4/passport/push_token/cancel").form.get("push_token"));
        assertNull(SPAccountManager.getToken());
        assertNull(XGDelegate.getInstance().getPushToken());
        // The last phone number stays stored after logout, while both tokens are null.
        assertEquals("13800000001", SPAccountManager.getLastPhoneNo());
    }
}
