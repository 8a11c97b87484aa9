package com.drametro.swift.teacher.biz.tvbox.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teach.BoxTest;
import com.drametro.swift.teacher.biz.teach.FakeBox;
import com.drametro.swift.teacher.biz.teachnew.activities.ConnectingBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A listed lesson is started on the box from its first step, and the screen follows the box's step. */
@RunWith(RobolectricTestRunner.class)
public class TempPlayingCourseTest extends BoxTest {

    /** The listed lesson's start button; the box has no history step and, once started, is at the second step. */
    private TempPlayingCourseActivity startLesson() throws Exception {
        ConnectingBoxActivity list = scanNewBox((b, f) -> {
            if (f.cmd == 0x1c) { // history step: none yet
                b.send(0x0111, 0, "u-7", 0);
            } else if (f.cmd == 0x1a) { // started: the box is at the second step
                b.send(0x0102, 12, 1);
            }
        });
        onTop(TempPlayingCourseActivity.class);
        TextView start = (TextView) findText(list.getWindow().getDecorView(), "认识颜色")
                .getRootView().findViewById(R.id.recommended_course_start);
        start.performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TempPlayingCourseActivity act = Robolectric.buildActivity(TempPlayingCourseActivity.class, play).setup().get();
        TextView stepCount = act.findViewById(R.id.step_count_info_textview);
        String second = act.getString(R.string.string_step_count, 2, 2);
        waitFor(() -> second.contentEquals(stepCount.getText()));
        return act;
    }

    @Test
    public void startsTheLessonAndFollowsTheBoxsStep() throws Exception {
        startLesson();

        FakeBox.Frame started = box.first(0x1a);
        assertEquals(0, started.payload.getInt());
        assertEquals("u-7", started.string());
        assertEquals(0, started.payload.getInt());
    }

    /** Swipes on the screen steer the box: right next, left the current step again, down black, up bright. */
    @Test
    public void swipesSteerTheBox() throws Exception {
        View screen = startLesson().findViewById(R.id.root_view);

        swipe(screen, 300, 0);
        swipe(screen, -300, 0);
        swipe(screen, 0, 300);
        swipe(screen, 0, -300);

        waitFor(() -> box.first(0x18) != null);
        assertNotNull("next", box.first(0x01));
        FakeBox.Frame again = box.first(0x0e);
        assertEquals(12, again.payload.getInt());
        assertEquals(1, again.payload.getInt());
        assertNotNull("black", box.first(0x17));
    }

    /** One press of volume up turns the box up one step. */
    @Test
    public void oneVolumePressTurnsTheBoxUpOnce() throws Exception {
        TempPlayingCourseActivity act = startLesson();

        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        swipe(act.findViewById(R.id.root_view), 0, 300);

        waitFor(() -> box.first(0x17) != null);
        assertEquals(1, box.received.stream().filter(f -> f.cmd == 0x0b).count());
    }
}
