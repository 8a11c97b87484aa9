package com.drametro.swift.teacher.biz.teachnew.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.drametro.core.db.LessonSchedule;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.BoxTest;
import com.drametro.swift.teacher.biz.teach.FakeBox;
import com.drametro.swift.teacher.biz.teachnew.tools.LessonFileUpdate;
import com.drametro.swift.teacher.biz.teachv1.activies.CourseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A main lesson tapped in the course list (the weekly-course screen's Subject tab → CourseListActivity, opened with
 * the intent BrandAdapter builds, over the schedule row and lesson file that its zip pull leaves; the row's click starts
 * PlayActivity through PlayActivity.launch) is started on the box, follows the box's step and is recorded, steers
 * the box with a swipe, and on leaving tells the box to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends BoxTest {

    /** Taps the lesson's row in the course list and opens the screen it starts; the box says whether it has the lesson. */
    private PlayActivity play(boolean boxHasIt) throws Exception {
        signedInAndSynced();
        box = new FakeBox((b, f) -> {
            if (f.cmd == 0x1e) { // lesson exist?
                b.send(0x0115, f.payload.getInt(), f.string(), (byte) (boxHasIt ? 1 : 0));
            } else if (f.cmd == 0x1c) { // history step: none yet
                b.send(0x0111, 0, "s1", 0);
            } else if (f.cmd == 0x1a) { // started: teaching, at the second step
                b.send(0x0113, 0);
                b.send(0x0102, 12, 1);
            }
        });
        onBoxWifi();
        String boxInfo = box.qr("&cid=1&class=1&version=1");
        File xml = LessonFileUpdate.getStoreLessonFile(boxInfo, "s1");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), LESSON.getBytes(StandardCharsets.UTF_8));
        AppCtx.getInstance().getBaseDaoSession().insert(new LessonSchedule(null, null, null, null, null, null,
                "s1", null, 3, "k1", 1, "Drametro_box1", 1200L, "认识颜色", 1));
        AppCtx.getInstance().commitSharedPreferences("sharedperfence_select_class_todo", "1");

        Intent list = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class)
                .putExtra(CourseListActivity.INTENT_COURSE_ID, "k1")
                .putExtra(CourseListActivity.INTENT_COURSE_TITLE, "美术")
                .putExtra(CourseListActivity.INTENT_COURSE_TYPE, 1)
                .putExtra(CourseListActivity.INTENT_CLASS_ID, "c2001")
                .putExtra(CourseListActivity.INTENT_BOX_INFO, boxInfo);
        CourseListActivity courses = Robolectric.buildActivity(CourseListActivity.class, list).setup().get();
        waitFor(() -> shows(courses, "认识颜色"));
        waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle()); // the list's pull-to-refresh header has settled
        View row = findText(courses.getWindow().getDecorView(), "认识颜色");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayActivity act = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        scanFindsTheBox();
        return act;
    }

    @Test
    public void playsTheLessonWithThePhoneAsRemote() throws Exception {
        PlayActivity act = play(true);
        TextView stepCount = act.findViewById(R.id.step_count_info_textview);
        String second = act.getString(R.string.string_step_count, 2, 2);
        waitFor(() -> second.contentEquals(stepCount.getText()));

        FakeBox.Frame started = box.first(0x1a);
        assertEquals(0, started.payload.getInt());
        assertEquals("s1", started.string());
        assertEquals(0, started.payload.getInt());
        // 80% of the steps reached: the lesson is recorded for upload
        File record = AppCtx.getInstance().getCourseRecorder().getCurrentRecordFile();
        assertEquals("s1,3,c2001\n", new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8));

        swipe(act.findViewById(R.id.root_view), 300, 0);
        waitFor(() -> box.first(0x01) != null); // next

        act.findViewById(R.id.back_symbol).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> box.first(0x06) != null); // exit
        assertTrue(act.isFinishing());
    }

    /** On connecting, the box is told the name of the class the lesson is played for. */
    @Test
    public void tellsTheBoxTheClassName() throws Exception {
        play(true);
        waitFor(() -> {
            for (FakeBox.Frame f : box.received) {
                if (f.cmd == 0x07) { // teacher info: (int16 field, int32 length, UTF-8 value)...
                    ByteBuffer teacher = f.payload.duplicate();
                    while (teacher.hasRemaining()) {
                        short field = teacher.getShort();
                        byte[] value = new byte[teacher.getInt()];
                        teacher.get(value);
                        if (field == 0x1014 && "大一班".equals(new String(value, StandardCharsets.UTF_8))) {
                            return true;
                        }
                    }
                }
            }
            return false;
        });
    }

    /** A box without the lesson: the teacher is told, and the box is let go without a start. */
    @Test
    public void aLessonTheBoxLacksIsNotStarted() throws Exception {
        PlayActivity act = play(false);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的宝盒中没有这堂课，请您将宝盒连接上网线下载！", shadowOf(missing).getMessage().toString());
        missing.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> box.first(0x06) != null); // exit
        assertTrue(act.isFinishing());
        assertNull(box.first(0x1a));
    }
}
