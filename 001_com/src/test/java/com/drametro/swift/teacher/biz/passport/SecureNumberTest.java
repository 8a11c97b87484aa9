/*
 * Exercises the secure-number screens opened from settings, against TestBackend answers.
 * openFromSettings signs in, starts the account profile sync and waits until it is ready before
 * building settings, because each test expects the secure-number row to start a different screen.
 * The first test answers a profile and expects the set screen; the second answers none itself and
 * expects the change screen. enter fills in a phone number, asks for a code and waits for the
 * dialog to close before typing the code. The change flow chains request ids: r1 from verifying
 * the old number goes into the new-code request, and r2 from that answer goes into the final set.
 */
package com.drametro.swift.teacher.biz.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.UiWait;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.passport.activities.ChangeSecureNoActivity;
import com.drametro.swift.teacher.biz.passport.activities.SetSecureNoActivity;
import com.drametro.swift.teacher.biz.setting.activitys.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Set a secure (backup) number from the settings, and change it in two steps. */
@RunWith(RobolectricTestRunner.class)
public class SecureNumberTest {

    /**
     * Envelope left open after "data":, so each answer appends its data object and the closing
     * brace, e.g. OK + "{}}" gives an empty data.
     */
    private static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":";

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The signed-in teacher's settings, its secure-number row tapped: the screen that opens. */
    private Activity openFromSettings(Class<? extends Activity> expected) {
        backend.signedIn();
        // The sync runs asynchronously; isReady is polled before settings is opened.
        AppCtx.getInstance().mAccountInfo.beginSync();
        UiWait.until("the profile sync", () -> AppCtx.getInstance().mAccountInfo.isReady());
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.modify_safe_num_linear).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Which class is expected is the caller's choice; a mismatch fails here, before any screen
        // is built.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, intent).setup().get();
        Screens.assertBelowTitleBar(screen.findViewById(R.id.edit_regist_verify_number));
        return screen;
    }

    private static void enter(View root, String phone, String code) {
        ((EditText) root.findViewById(R.id.edit_regist_phone_number)).setText(phone);
        root.findViewById(R.id.button_verify_phone_number).performClick();
        // Relies on the code request showing a dialog: getLatestDialog would be null otherwise and
        // the wait would fail. The code is typed only after the dialog closes.
        UiWait.until("the code's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) root.findViewById(R.id.edit_regist_verify_number)).setText(code);
    }

    @Test
    public void aFirstSecureNumberIsVerifiedAndKept() throws Exception {
        backend.answer("api/v4/users/t1001/profile.json", OK + "{\"user_info\":{\"user_id\":\"t1001\",\"user_name\":\"王老师\"},"
                + "\"social_info\":{\"simplistic_class_list\":[]}}}");
        backend.answer("api/v4/passport/secure/first_code.json", OK + "{}}");
        backend.answer("api/v4/passport/secure/first_set.json", OK + "{}}");
        Activity set = openFromSettings(SetSecureNoActivity.class);
        // The set screen's fields sit inside verify_view, so every lookup goes through it.
        View verifier = set.findViewById(R.id.verify_view);

        enter(verifier, "13700000007", "2468");
        UiWait.until("the code sent", () -> backend.server.last("/api/v4/passport/secure/first_code"));
        verifier.findViewById(R.id.button_passport_login_done).performClick();

        // The screen finishing marks the set call as answered with success.
        UiWait.until("the screen closed", set::isFinishing);
        assertEquals("2468", backend.server.last("/api/v4/passport/secure/first_set").form.get("auth_code"));
        // After success, the account info keeps the new number as the secure number.
        assertEquals("13700000007", AppCtx.getInstance().mAccountInfo.getSecurePhoneNo());
    }

    @Test
    public void theSecureNumberIsChangedAfterTheOldOneIsConfirmed() throws Exception {
        backend.answer("api/v4/passport/secure/verify_old.json", OK + "{\"request_id\":\"r1\"}}");
        backend.answer("api/v4/passport/secure/new_code.json", OK + "{\"request_id\":\"r2\"}}");
        backend.answer("api/v4/passport/secure/new_set.json", OK + "{}}");
        Activity change = openFromSettings(ChangeSecureNoActivity.class);

        ((EditText) change.findViewById(R.id.edit_regist_verify_number)).setText("13800000002");
        // On the first step the verify-number field holds the old secure number, which is sent as
        // secure_phone_no.
        change.findViewById(R.id.button_passport_login_done).performClick();
        View stepTwo = change.findViewById(R.id.verifier_second_step);
        // Step two becomes visible only after verify_old has been answered.
        UiWait.until("the second step", () -> stepTwo.getVisibility() == View.VISIBLE);
        assertEquals("13800000002", backend.server.last("/api/v4/passport/secure/verify_old").form.get("secure_phone_no"));

        enter(stepTwo, "13600000006", "1357");
        UiWait.until("the new code", () -> backend.server.last("/api/v4/passport/secure/new_code"));
        // r1 from verify_old's answer is echoed in the new-code request.
        assertEquals("r1", backend.server.last("/api/v4/passport/secure/new_code").form.get("request_id"));
        stepTwo.findViewById(R.id.button_passport_login_done).performClick();

        UiWait.until("the screen closed", change::isFinishing);
        // r2 from new_code's answer is echoed in new_set, and a success toast is shown.
        assertEquals("r2", backend.server.last("/api/v4/passport/secure/new_set").form.get("request_id"));
        assertTrue(app.getString(R.string.string_passport_toast_change_new_secure_no_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
