package com.drametro.swift.teacher.biz.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.teach.BoxTest;
import com.drametro.swift.teacher.biz.teach.FakeBox;
import com.drametro.swift.teacher.biz.teach.service.TeachService;
import com.drametro.swift.teacher.biz.teachnew.activities.NewCourseHomePageActivity;
import com.drametro.swift.teacher.biz.tvbox.activities.PlayingCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A box QR without a class type is an old box; its teaching screen connects, tells the teacher and asks for the
 * courses, and shows the box gone when it drops the link. When the box starts a lesson, the phone opens the
 * control screen by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachMainTest extends BoxTest {

    /** Home's scan of an old box, its class picked, and the old box's teaching screen, connected to the box. */
    private TeachMainActivity teachOnOldBox() throws Exception {
        signedInAndSynced();
        backend.answer("api/v4/box/c2001/info.json", "{\"result\":{\"status\":3,\"msg\":\"no box\"}}");
        box = new FakeBox(null);
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        NewCourseHomePageActivity page = Robolectric.buildActivity(NewCourseHomePageActivity.class,
                scanFromHome(home, box.qr(""))).setup().get();
        pickClass("大一班");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.memory_prompt_info_list) != null);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.memory_prompt_info_list);
        choices.performItemClick(null, 0, 0);

        onTop(TeachMainActivity.class);
        Robolectric.buildService(TeachService.class).create();
        TeachMainActivity teach = Robolectric.buildActivity(TeachMainActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> box.first(0x14) != null);
        return teach;
    }

    @Test
    public void anOldBoxIsConnectedFromItsTeachingScreen() throws Exception {
        TeachMainActivity teach = teachOnOldBox();

        FakeBox.Frame teacher = box.first(0x07);
        assertNotNull("no teacher info", teacher);
        assertEquals(0x1013, teacher.payload.getShort());
        assertEquals("王老师", teacher.string());
        waitFor(() -> teach.findViewById(R.id.empty_text).getVisibility() == View.GONE);

        // the box goes away: the screen says so again
        box.hangUp();
        waitFor(() -> teach.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theBoxStartingALessonOpensTheControlScreen() throws Exception {
        teachOnOldBox();
        // the lesson started on the box: it answers the phone's question for the current lesson, and is teaching
        box.send(0x0103, 1, 7, LESSON);
        box.send(0x0107, (short) 0x1011);

        Intent[] opened = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(PlayingCourseActivity.class.getName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        onTop(PlayingCourseActivity.class);
        PlayingCourseActivity control = Robolectric.buildActivity(PlayingCourseActivity.class, opened[0]).setup().get();
        TextView close = control.findViewById(R.id.close_symbol);
        assertEquals("结束", close.getText().toString());

        swipe(control.findViewById(R.id.root_view), 300, 0);
        waitFor(() -> box.first(0x01) != null);
        close.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> box.first(0x06) != null);
    }
}
