/*
 * Drives registration through Robolectric activities against a TestBackend rule whose JSON answers
 * are keyed by endpoint path. openRegister types a number on the login screen, follows the started
 * intent into the register screen and asks for an SMS code, returning only once the backend has
 * logged that request. Each test installs its answers before calling it, because the code request
 * is sent inside it. One test finishes registration and checks the home intent, the sent code and
 * the stored token; the other answers the code request with status 3 and waits for the
 * already-registered toast.
 */
package com.drametro.swift.teacher.biz.passport;

import static org.junit.Assert.assertEquals;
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
import com.drametro.swift.teacher.biz.passport.activities.RegistActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register from the login screen with an SMS code, then home; a number already registered is told. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Success envelope with status 0 and an empty data object; the code request needs only the
     * status.
     */
    private static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{}}";

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The login screen with a number typed, its "注册" tapped: the register screen it opens. */
    private Activity openRegister() {
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.edit_regist_phone_number)).setText("13900000009");
        login.findViewById(R.id.button_regist).performClick();
        // Under Robolectric the click only records the intent, so the register activity is built
        // from that same intent and receives whatever the login screen put in it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), intent.getComponent().getClassName());
        Activity act = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        Screens.assertBelowTitleBar(act.findViewById(R.id.edit_regist_phone_number));
        act.findViewById(R.id.button_verify_phone_number).performClick();
        // Blocks until the backend has logged the code request, so callers can assert on its form
        // or on the app's reaction to its answer.
        UiWait.until("the code request", () -> backend.server.last("/api/v4/passport/register/code"));
        return act;
    }

    @Test
    public void registerWithSmsCodeGoesHome() throws Exception {
        backend.answer("api/v4/passport/register/code.json", OK);
        backend.answer("api/v4/passport/register.json",
                "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"user_id\":\"t1001\",\"phone_no\":\"13900000009\",\"auth_token\":\"token-t1001\"}}");
        Activity act = openRegister();
        // The number typed on the login screen is the one sent, which shows it carried over to the
        // register screen.
        assertEquals("13900000009", backend.server.last("/api/v4/passport/register/code").form.get("phone_no"));

        ((EditText) act.findViewById(R.id.edit_regist_verify_number)).setText("5678");
        act.findViewById(R.id.button_passport_login_done).performClick();

        // getNextStartedActivity returns null until the register answer starts home, so UiWait
        // polls it.
        Intent home = UiWait.until("the home screen", () -> shadowOf(app).getNextStartedActivity());
        assertEquals(HomeNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("5678", backend.server.last("/api/v4/passport/register").form.get("auth_code"));
        // The auth_token from the register answer ends up in the account store.
        assertEquals("token-t1001", SPAccountManager.getToken());
    }

    @Test
    public void aRegisteredNumberIsTold() throws Exception {
        // A non-zero status (3) on the code request is the already-registered case.
        backend.answer("api/v4/passport/register/code.json", "{\"result\":{\"status\":3,\"msg\":\"\"},\"data\":{}}");

        openRegister();

        // The toast is compared with the app's string resource rather than a literal.
        UiWait.until("the already-registered toast", () -> app.getString(R.string.string_passport_regist_toast_already_registed)
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
