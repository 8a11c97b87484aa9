/*
 * One end-to-end Robolectric test of a core lesson. It puts a lesson and three one-byte media
 * files on a card, starts the home screen and TeachService, and talks to the box through a Phone
 * client on the default port. Commands sent from the phone drive TeachActivity. The test checks
 * each reply frame, the step info text, the VideoView's path and state, and the history step the
 * box keeps for the teacher. The helpers at the end capture the started activity, read
 * current-step frames and query the history step.
 */
package com.drametro.hope.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.drametro.hope.R;
import com.drametro.hope.launcher.activity.MainActivity;
import com.drametro.hope.launcher.activity.TeachActivity;
import com.drametro.hope.launcher.ltutils.ltnetutils.HopeProtocol;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

/**
 * The phone starts a core lesson; TeachActivity runs its steps (speak, board, video) as the phone
 * moves on, reports each step, the board's page and the end of the video, and keeps the teacher's step.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreLessonTest {

    private static final String UUID = "5f0c2a9e-core-0003";
    private static final String TEACHER = "13800000000";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Box.clear();
    }

    @Test
    public void phonePlaysACoreLesson() throws Exception {
        File card = Box.card(tmp.newFolder("card"), 1);
        File lesson = Box.lesson(card, UUID, 1, "认识颜色", Lessons.CORE_XML);
        File image = new File(lesson, "lesson.obb");
        // The media content does not matter; only the files' paths inside lesson.obb are checked
        // later.
        Box.write(new File(image, "video/v.mp4"), new byte[] {0});
        Box.write(new File(image, "image/a.png"), new byte[] {0});
        Box.write(new File(image, "image/b.png"), new byte[] {0});

        Robolectric.buildActivity(MainActivity.class).setup();
        Box.startService();

        try (Phone phone = new Phone(TeachCtx.DEFAULT_PORT)) {
            // The teacher is reported first. Its id, TEACHER, is the key that historyStep later
            // queries.
            phone.send(HopeProtocol.PTL_C_TEACHER, HopeProtocol.PTL_TEACHERNAME, "王老师", HopeProtocol.PTL_TEACHERID, TEACHER);

            // a lesson that is not on the card starts nothing, and the box stays up
            phone.send(HopeProtocol.PTL_C_START_LESSON2, 0, "5f0c2a9e-gone-0009", 0, "");
            // The heartbeat reply shows the box still answers after the unknown lesson. The main
            // looper is then idled before checking that no activity was started.
            phone.send(HopeProtocol.PTL_CS_HEARTBEAT);
            phone.expect(HopeProtocol.PTL_CS_HEARTBEAT, 5000);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            phone.send(HopeProtocol.PTL_C_START_LESSON2, 0, UUID, 0, "");

            Intent started = waitForStartedActivity();
            assertEquals(TeachActivity.class.getName(), started.getComponent().getClassName());
            // Robolectric does not launch activities on startActivity, so the test builds
            // TeachActivity itself from the captured intent.
            TeachActivity teach = Robolectric.buildActivity(TeachActivity.class, started).setup().get();
            // the start cover shows for 2.5 s, then the first step runs
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
            // The first step is reported as step 0 of stage 0.
            assertStep(phone, 0, 0);

            phone.send(HopeProtocol.PTL_C_NEXT);
            assertStep(phone, 1, 0);
            TextView info = teach.findViewById(R.id.stepinfo_textview);
            // Waited for, because the text is updated on the main looper after the step frame has
            // already been sent.
            assertTrue(Box.waitFor(() -> "1/2".contentEquals(info.getText()), 5000));
            // After PTL_C_NEXT the box has stored step 1 as this teacher's history step.
            assertEquals(1, historyStep(phone));

            phone.send(HopeProtocol.PTL_C_RIGHT);
            // PTL_C_RIGHT produces a progress frame carrying 2, and the info text moves from 1/2
            // to 2/2.
            assertEquals(2, phone.expect(HopeProtocol.PTL_S_PROGRESS, 5000).getInt());
            assertEquals("2/2", info.getText().toString());

            // PTL_C_EXEC_STEP with 2 and 1 jumps straight to step 2 of stage 1, which the
            // current-step frame then confirms.
            phone.send(HopeProtocol.PTL_C_EXEC_STEP, 2, 1);
            assertStep(phone, 2, 1);
            VideoView video = teach.findViewById(R.id.videoView);
            ShadowVideoView player = shadowOf(video);
            assertTrue(Box.waitFor(() -> player.getVideoPath() != null, 5000));
            // The video path is resolved inside the lesson's lesson.obb folder.
            assertEquals(new File(image, "video/v.mp4").getPath(), player.getVideoPath());
            assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

            // the video ends: the step is over, the lesson too, and the box goes home
            player.getOnCompletionListener().onCompletion(null);
            phone.expect(HopeProtocol.PTL_S_STEP_OVER, 5000);
            // Once the lesson is over, the stored history step is back to 0.
            assertEquals(0, historyStep(phone));
            // The clock is moved 2.6 s forward, after which the activity is finishing and has
            // started MainActivity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
            assertTrue(teach.isFinishing());
            Intent home = shadowOf(teach).getNextStartedActivity();
            assertNotNull(home);
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        }
    }

    /**
     * The one-element array lets the lambda keep the intent. getNextStartedActivity takes it off
     * the queue, so it must be stored in the same call that tests it.
     */
    private static Intent waitForStartedActivity() {
        Intent[] started = new Intent[1];
        Box.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                5000);
        assertNotNull("no activity started", started[0]);
        return started[0];
    }

    /**
     * A current-step frame carries the step first and then the stage, both as ints.
     */
    private static void assertStep(Phone phone, int step, int stage) throws Exception {
        Phone.Frame f = phone.expect(HopeProtocol.PTL_S_CURRENT_STEP, 5000);
        assertEquals(step, f.getInt());
        assertEquals(stage, f.getInt());
    }

    /**
     * The request carries the teacher id, 0 and the lesson uuid. In the reply, the first int and
     * the string are skipped, and the int after them is the step.
     */
    private static int historyStep(Phone phone) throws Exception {
        phone.send(HopeProtocol.PTL_C_HISTORY_STEP, TEACHER, 0, UUID);
        Phone.Frame f = phone.expect(HopeProtocol.PTL_S_HISTORY_STEP, 5000);
        f.getInt();
        f.getString();
        return f.getInt();
    }
}
