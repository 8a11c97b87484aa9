/*
 * Tests SMS-code login on LoginActivity: asking for a code, submitting it, the phone field's
 * length cap, an empty code, and server refusals. openWithCodeAsked types a fixed number and waits
 * until the code request reaches the stub; logIn types a code and taps done. A success saves the
 * token and user id through SPAccountManager and starts home, whose profile fetch carries the
 * token. Refusals show a toast and start no screen.
 */
package com.drametro.swift.teacher.biz.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.drametro.core.biz.passport.content.SPAccountManager;
import android.widget.EditText;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.UiWait;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.passport.activities.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/** Log in with the phone number and the SMS code; the code's checks and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * JUnit makes a new instance for each test, so this reads the application Robolectric set up
     * for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity openWithCodeAsked() {
        Activity act = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        Screens.assertBelowTitleBar(act.findViewById(R.id.edit_regist_phone_number));
        Screens.assertBelowTitleBar(act.findViewById(R.id.button_regist));
        ((EditText) act.findViewById(R.id.edit_regist_phone_number)).setText("13800000001");
        act.findViewById(R.id.button_verify_phone_number).performClick();
        // until returns once the code request has been recorded, i.e. after the stub answered it.
        UiWait.until("the code request", () -> backend.server.last("/api/v4/passport/login/code"));
        return act;
    }

    private void logIn(Activity act, String code) {
        ((EditText) act.findViewById(R.id.edit_regist_verify_number)).setText(code);
        act.findViewById(R.id.button_passport_login_done).performClick();
    }

    @Test
    public void smsCodeLoginSavesTheAccountAndSyncsHome() {
        Activity act = openWithCodeAsked();
        assertEquals("13800000001", backend.server.last("/api/v4/passport/login/code").form.get("phone_no"));

        logIn(act, "1234");

        Intent home = UiWait.until("the home screen", () -> shadowOf(app).getNextStartedActivity());
        assertEquals(HomeNewActivity.class.getName(), home.getComponent().getClassName());
        BackendServer.Request login = backend.server.last("/api/v4/passport/login");
        assertEquals("1234", login.form.get("auth_code"));
        assertEquals("token-t1001", SPAccountManager.getToken());
        assertEquals("t1001", SPAccountManager.getLocalUserId());
        // The profile sync after login sends the saved token as the auth_token query parameter.
        assertTrue(backend.server.last("/api/v4/users/t1001/profile").query.containsKey("auth_token"));
    }

    @Test
    public void pastingMoreDigitsIntoAFullNumberKeepsTheNumber() {
        Activity act = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        EditText phone = act.findViewById(R.id.edit_regist_phone_number);
        phone.setText("13800000001");
        phone.setSelection(phone.length());

        // The field already holds 11 digits; inserting "23" would make 13, and the field rejects
        // the edit and keeps the number.
        phone.getText().insert(phone.length(), "23");

        assertEquals("13800000001", phone.getText().toString());
    }

    @Test
    public void anEmptyCodeSendsNothing() {
        Activity act = openWithCodeAsked();

        logIn(act, "");

        // With an empty code the done button is disabled, so the tap above does nothing.
        assertFalse(act.findViewById(R.id.button_passport_login_done).isEnabled());
        // This condition is met at once; the wait only lets queued work run before the test checks
        // that no login request was made.
        UiWait.until("the looper", () -> true);
        assertNull(backend.server.last("/api/v4/passport/login"));
    }

    @Test
    public void refusalsAreToldAndKeepTheUserHere() throws Exception {
        // Status 3 on the code request means the number is not registered, which the
        // not-registered toast reports.
        backend.answer("api/v4/passport/login/code.json", "{\"result\":{\"status\":3,\"msg\":\"\"},\"data\":{}}");
        Activity act = openWithCodeAsked();
        UiWait.until("the not-registered toast", () -> app.getString(R.string.string_passport_login_toast_not_registered_mobile)
                .equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the code button is enabled again so the number can be resent.
        assertTrue("the number can be asked for again", act.findViewById(R.id.button_verify_phone_number).isEnabled());

        // Status 1 on login means the code failed to verify.
        backend.answer("api/v4/passport/login.json", "{\"result\":{\"status\":1,\"msg\":\"\"},\"data\":null}");
        logIn(act, "9999");
        UiWait.until("the verify-failed toast", () -> app.getString(R.string.string_passport_toast_verify_failed)
                .equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no screen and saves no token.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(SPAccountManager.getToken());
    }
}
