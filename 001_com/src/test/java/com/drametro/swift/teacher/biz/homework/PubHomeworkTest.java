/*
 * Exercises publishing homework from the home screen's tile. open() taps the tile, follows the
 * started PubHomeworkActivity and picks the first class in the picker dialog, so every test
 * targets class c2001. The backend rule answers the send and shake endpoints with canned JSON, and
 * the tests read the captured form or query of the last request to check what was sent. A shake is
 * simulated by pushing an accelerometer event to the sensor manager's listeners, which needs an
 * accelerometer registered first.
 */
package com.drametro.swift.teacher.biz.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.album.Steps;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.homework.activity.FlowHomeworkActivity;
import com.drametro.swift.teacher.biz.homework.activity.PubHomeworkActivity;
import com.drametro.swift.teacher.biz.teachnew.activities.NewCourseHomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/** Publish homework to a class, typed or fetched by a shake. */
@RunWith(RobolectricTestRunner.class)
public class PubHomeworkTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Home's 作业 with class c2001 picked. */
    private ActivityController<PubHomeworkActivity> open(HomeNewActivity home) {
        home.findViewById(R.id.layout_function_3).performClick();
        ActivityController<PubHomeworkActivity> screen = Steps.follow(PubHomeworkActivity.class);
        // The picker must be the most recent dialog once the screen starts. The row at position 0
        // is built and clicked directly rather than through the list's item click.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView classes = picker.findViewById(R.id.class_selector_listview);
        classes.getAdapter().getView(0, null, classes).performClick();
        return screen;
    }

    @Test
    public void typedHomeworkGoesToTheClassAndHomeOpensTheStream() throws Exception {
        backend.signedIn();
        backend.answer("api/v4/homeworks/send.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},"
                + "\"data\":{\"homework_list\":[{\"class_id\":\"c2001\",\"id\":\"h1\",\"timestamp\":1700000000000}]}}");
        HomeNewActivity home = Steps.home();
        ActivityController<PubHomeworkActivity> screen = open(home);
        PubHomeworkActivity pub = screen.get();
        // The selected-class bar must sit below the title bar, not under it.
        Screens.assertBelowTitleBar(pub.findViewById(R.id.class_selected_linearlayout));

        pub.findViewById(R.id.send_homework_btn).performClick();
        // Sending with no content must raise the empty-content toast; the hand-input option is
        // then chosen so the edit text can take the typed content.
        assertEquals("作业内容不能为空", ShadowToast.getTextOfLatestToast());
        pub.findViewById(R.id.no_homework_hand_input_linear).performClick();
        ((EditText) pub.findViewById(R.id.homework_content_edittext)).setText("和宝宝一起数星星");
        pub.findViewById(R.id.send_homework_btn).performClick();

        Steps.waitUntil("sent", pub::isFinishing);
        BackendServer.Request sent = backend.server.last("/api/v4/homeworks/send");
        assertEquals("c2001", sent.form.get("class_ids"));
        assertEquals("和宝宝一起数星星", sent.form.get("content"));
        // A typed homework carries an empty message_id; only a shaken task fills it, as the shake
        // test checks with m9.
        assertEquals("", sent.form.get("message_id"));
        // The result that the finished screen set is fed back to home by hand, since Robolectric
        // does not deliver activity results itself. Home must then start the stream.
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(pub).getResultCode(), shadowOf(pub).getResultIntent());
        Steps.follow(FlowHomeworkActivity.class);
    }

    /**
     * Sends one accelerometer reading of 20 on x, with gravity on z, which the screen's shake
     * handling accepts. The default accelerometer must already be added to the sensor manager, as
     * the shake test does before opening.
     */
    private void shake(PubHomeworkActivity pub) {
        SensorManager sm = (SensorManager) pub.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{20, 0, 9.8f}).build());
    }

    @Test
    public void aShakeFetchesTheLessonTaskOrSendsTheTeacherToTeachFirst() throws Exception {
        backend.signedIn();
        // getDefaultSensor in shake finds an accelerometer only because one is added here, before
        // any screen opens.
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        backend.answer("api/v4/homeworks/shake.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"content\":"
                + "\"找一找家里的圆形\",\"source_name\":\"认识形状\",\"attention\":\"多鼓励\",\"message_id\":\"m9\"}}");
        backend.answer("api/v4/homeworks/send.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},"
                + "\"data\":{\"homework_list\":[{\"class_id\":\"c2001\",\"id\":\"h2\",\"timestamp\":1700000000000}]}}");
        HomeNewActivity home = Steps.home();
        PubHomeworkActivity pub = open(home).get();

        shake(pub);
        TextView content = pub.findViewById(R.id.shake_homework_content);
        Steps.waitUntil("shaken", () -> content.getText().length() > 0);
        assertEquals("找一找家里的圆形", content.getText().toString());
        assertEquals("认识形状", ((TextView) pub.findViewById(R.id.shake_homework_today_course)).getText().toString());
        assertEquals("c2001", backend.server.last("/api/v4/homeworks/shake").query.get("class_id"));
        pub.findViewById(R.id.send_homework_btn).performClick();
        Steps.waitUntil("sent", pub::isFinishing);
        // The send reuses the shaken task: its message_id m9 and its content both come from the
        // shake answer.
        assertEquals("m9", backend.server.last("/api/v4/homeworks/send").form.get("message_id"));
        assertEquals("找一找家里的圆形", backend.server.last("/api/v4/homeworks/send").form.get("content"));

        // status 3: no lesson taught yet in this class
        backend.answer("api/v4/homeworks/shake.json", "{\"result\":{\"status\":3,\"msg\":\"no lesson\"}}");
        // Reopening through home picks c2001 again. The shake now gets status 3, so the screen
        // offers the dialog whose 去上课 button starts the course home page and finishes this screen.
        PubHomeworkActivity again = open(home).get();
        shake(again);
        Steps.waitUntil("no lesson", () -> ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn) != null);
        TextView go = ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn);
        assertEquals("去上课", go.getText().toString());
        go.performClick();
        Steps.started(NewCourseHomePageActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aRefusedHomeworkKeepsTheScreenOpen() throws Exception {
        backend.signedIn();
        // Status 5 is a non-zero result, so the send fails; the screen must stay open and keep the
        // typed text.
        backend.answer("api/v4/homeworks/send.POST.json", "{\"result\":{\"status\":5,\"msg\":\"no\"}}");
        PubHomeworkActivity pub = open(Steps.home()).get();
        pub.findViewById(R.id.no_homework_hand_input_linear).performClick();
        ((EditText) pub.findViewById(R.id.homework_content_edittext)).setText("读绘本");

        pub.findViewById(R.id.send_homework_btn).performClick();

        // The wait polls for the failure toast because the send completes asynchronously.
        Steps.waitUntil("refused", () -> "作业发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pub.isFinishing());
        assertEquals("读绘本", ((EditText) pub.findViewById(R.id.homework_content_edittext)).getText().toString());
    }
}
