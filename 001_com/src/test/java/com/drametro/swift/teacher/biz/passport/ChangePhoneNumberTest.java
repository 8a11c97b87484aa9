/*
 * Tests changing the login phone number from settings through the two verifier steps of
 * ChangePhoneNumberActivity, against canned passport answers. Each code request returns a
 * request_id that the next verify call must send back: r1 from safe_code goes with verify_safe,
 * and r3 from new_code goes with verify_new. The verify_new answer supplies the new number and
 * token, which the app saves before opening home. UiWait covers each asynchronous answer.
 */
package com.drametro.swift.teacher.biz.passport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.drametro.core.biz.passport.content.SPAccountManager;
import android.view.View;
import android.widget.EditText;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.UiWait;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.passport.activities.ChangePhoneNumberActivity;
import com.drametro.swift.teacher.biz.setting.activitys.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change the login phone number: a code to the secure number, then one to the new number; signed in again. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneNumberTest {

    /**
     * Success envelope left open after "data":, so each use closes the JSON with one more brace,
     * e.g. OK + "{\"request_id\":\"r1\"}}".
     */
    private static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Types the number and asks for a code, waits until the request's progress dialog closes, then
     * types the code without submitting.
     */
    private static void enter(View verifier, String phone, String code) {
        ((EditText) verifier.findViewById(R.id.edit_regist_phone_number)).setText(phone);
        verifier.findViewById(R.id.button_verify_phone_number).performClick();
        UiWait.until("the code's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) verifier.findViewById(R.id.edit_regist_verify_number)).setText(code);
    }

    @Test
    public void bothCodesChangeTheNumberAndSignInAgain() throws Exception {
        backend.answer("api/v4/passport/mobile/safe_code.json", OK + "{\"request_id\":\"r1\"}}");
        backend.answer("api/v4/passport/mobile/verify_safe.json", OK + "{\"request_id\":\"r2\"}}");
        backend.answer("api/v4/passport/mobile/new_code.json", OK + "{\"request_id\":\"r3\"}}");
        backend.answer("api/v4/passport/mobile/verify_new.json",
                OK + "{\"user_id\":\"t1001\",\"phone_no\":\"13500000005\",\"auth_token\":\"token-t1001b\"}}");
        // The answers are primed before sign-in; the profile sync must finish before settings is
        // opened so the account is ready.
        backend.signedIn();
        AppCtx.getInstance().mAccountInfo.beginSync();
        UiWait.until("the profile sync", () -> AppCtx.getInstance().mAccountInfo.isReady());
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.setting_change_phone_number).performClick();
        // Settings only records the intent it starts, so the test builds the change screen from
        // that intent itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangePhoneNumberActivity.class.getName(), intent.getComponent().getClassName());
        Activity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class, intent).setup().get();
        Screens.assertBelowTitleBar(change.findViewById(R.id.edit_regist_phone_number));

        View stepOne = change.findViewById(R.id.verifier_first_step);
        enter(stepOne, "13800000002", "1111");
        // until returns once the recorded safe_code request is non-null.
        UiWait.until("the safe code", () -> backend.server.last("/api/v4/passport/mobile/safe_code"));
        stepOne.findViewById(R.id.button_passport_login_done).performClick();
        View stepTwo = change.findViewById(R.id.verifier_second_step);
        // The second step must be visible and then laid out with a height above 0 before its
        // position under the title bar can be checked.
        UiWait.until("the second step", () -> stepTwo.getVisibility() == View.VISIBLE);
        UiWait.until("the second step laid out", () -> stepTwo.getHeight() > 0);
        Screens.assertBelowTitleBar(stepTwo.findViewById(R.id.button_passport_login_done));
        // verify_safe sends back r1, the id from the safe_code answer.
        assertEquals("r1", backend.server.last("/api/v4/passport/mobile/verify_safe").form.get("request_id"));

        enter(stepTwo, "13500000005", "2222");
        UiWait.until("the new code", () -> backend.server.last("/api/v4/passport/mobile/new_code"));
        stepTwo.findViewById(R.id.button_passport_login_done).performClick();

        Intent home = UiWait.until("the home screen", () -> shadowOf(app).getNextStartedActivity());
        assertEquals(HomeNewActivity.class.getName(), home.getComponent().getClassName());
        // verify_new sends back r3, the id from the new_code answer, not r2.
        assertEquals("r3", backend.server.last("/api/v4/passport/mobile/verify_new").form.get("request_id"));
        // The number and token come from the verify_new answer and replace the earlier
        // token-t1001.
        assertEquals("13500000005", SPAccountManager.getLastPhoneNo());
        assertEquals("token-t1001b", SPAccountManager.getToken());
        assertEquals(app.getString(R.string.string_passport_login_change_phone_number_toast_new_mobile_success), ShadowToast.getTextOfLatestToast());
    }
}
