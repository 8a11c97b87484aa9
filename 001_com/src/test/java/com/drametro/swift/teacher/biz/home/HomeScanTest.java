/*
 * Checks where a code scanned from the home screen's scan icon leads. The scanner is run for real
 * with its text supplied through a system property. Its result is passed back to home, and each
 * test then watches the next started screen, a toast or the latest dialog's text. A class code
 * joins the class and offers to open it, and a code for a class already joined only shows a toast.
 * A box code opens the course screen, a kindergarten code opens the kindergarten screen after a
 * server check, and anything else shows the help dialog.
 */
package com.drametro.swift.teacher.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.UiWait;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.classmanage.activities.ClassMainActivity;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.kindergarten.activities.ClassCorrelationActivity;
import com.drametro.swift.teacher.biz.teachnew.activities.NewCourseHomePageActivity;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's scan icon; what a scanned code leads to (join a class, a box, a kindergarten, help). */
@RunWith(RobolectricTestRunner.class)
public class HomeScanTest {

    /**
     * Holds only the success envelope up to "data":, so callers append the data object and one
     * closing brace. For example, OK + "{}}" gives a reply whose data is {}.
     */
    private static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":";

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetScan() {
        // Clears the scan text, which is a JVM-wide system property, so a later test cannot read
        // this test's code.
        System.clearProperty(CaptureActivity.PROP_SCAN_RESULT);
    }

    private HomeNewActivity openSyncedHome() {
        backend.signedIn();
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class, new Intent(app, HomeNewActivity.class)).setup().get();
        // Waits until the profile sync has filled in the account's classes. Without that, a code
        // for a class already joined could not be recognized as joined.
        UiWait.until("the profile sync", () -> !AppCtx.getInstance().mAccountInfo.noClasses());
        return home;
    }

    /** Taps the scan icon; the scanner reads text and hands it back to the home screen. */
    private void scan(Activity home, String text) {
        System.setProperty(CaptureActivity.PROP_SCAN_RESULT, text);
        home.findViewById(R.id.text_btn_scan).performClick();
        // The scanner start is taken from the home activity's record here.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // The same start is also drained from the application's record, so later
        // getNextStartedActivity calls return the screen the code leads to, not the scanner.
        shadowOf(app).getNextStartedActivity();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        // Robolectric does not pass the scanner's result back by itself, so the result is
        // delivered to home with the scanner's own result code and data.
        shadowOf(home).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static String dialogText() {
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.toast_info);
        // Returns null when the latest dialog has no toast_info view.
        return info == null ? null : info.getText().toString();
    }

    @Test
    public void aClassCodeJoinsTheClassAndOpensIt() throws Exception {
        HomeNewActivity home = openSyncedHome();
        backend.answer("api/v4/classes/c3009/join/confirm.json", OK + "{}}");
        // The profile served after the join lists c3009 as 小三班, the name the joined dialog shows.
        backend.answer("api/v4/users/t1001/profile.json", OK + "{\"user_info\":{\"user_id\":\"t1001\",\"user_name\":\"王老师\"},"
                + "\"social_info\":{\"class_num_restrict\":5,\"simplistic_class_list\":[{\"class_id\":\"c3009\",\"class_name\":\"小三班\",\"kid_list\":[]}]}}}");

        scan(home, "http://www.qrcode-host.example/?ver=alpaca&class=c3009&product=app");

        UiWait.until("the joined dialog", () -> "已成功加入小三班!".equals(dialogText()));
        assertEquals("token-t1001", backend.server.last("/api/v4/classes/c3009/join/confirm").form.get("auth_token"));
        ShadowDialog.getLatestDialog().findViewById(R.id.srue_btn).performClick();
        Intent classMain = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassMainActivity.class.getName(), classMain.getComponent().getClassName());
        assertEquals("c3009", classMain.getStringExtra("classId"));
    }

    @Test
    public void codesGoWhereTheirKeysSay() throws Exception {
        HomeNewActivity home = openSyncedHome();

        // A link carrying ip, port, ssid and pwd is treated as a box code. Its raw text is passed
        // on in SCAN_RESULT with no server call, so no wait is needed.
        String box = "http://box.example/?ip=192.168.43.1&port=12332&ssid=Drametro_01&pwd=x";
        scan(home, box);
        Intent course = shadowOf(app).getNextStartedActivity();
        assertEquals(NewCourseHomePageActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(box, course.getStringExtra("SCAN_RESULT"));

        // A ver=billy code with an s id is first checked with the server. A result of 1 here leads
        // to the kindergarten screen with that id.
        backend.answer("api/v4/kindergarten/relation/check.json", OK + "{\"result\":1}}");
        scan(home, "http://www.qrcode-host.example/?ver=billy&s=s5002");
        // The screen starts only after the server check, so the test polls until an intent
        // appears.
        Intent school = UiWait.until("the kindergarten screen", () -> shadowOf(app).getNextStartedActivity());
        assertEquals(ClassCorrelationActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("s5002", school.getStringExtra("schoolId"));

        // c2001 is already among the synced classes, so the scan only shows a toast and sends no
        // join request.
        scan(home, "http://www.qrcode-host.example/?ver=alpaca&class=c2001");
        assertEquals("您已经加入此班级了", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("/api/v4/classes/c2001/join/confirm"));

        // Text that matches none of the code kinds shows the help dialog listing the three kinds
        // of code.
        scan(home, "hello");
        assertEquals("1.如果加入班级，请扫描班级的二维码\n2.如果扫码上课，请扫描宝盒启动屏幕的二维码\n3.如果扫码加入园，请扫描园长提供的园二维码",
                dialogText());
    }
}
