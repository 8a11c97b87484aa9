package com.drametro.swift.teacher.biz.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.teach.BoxTest;
import com.drametro.swift.teacher.biz.teach.FakeBox;
import com.drametro.swift.teacher.biz.teach.service.TeachService;
import com.drametro.swift.teacher.biz.teachnew.activities.NewCourseHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * T4: a box QR without a class type is an old box; its teaching screen connects, tells the teacher and asks for the
 * courses, and shows the box gone when it drops the link.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachMainTest extends BoxTest {

    @Test
    public void anOldBoxIsConnectedFromItsTeachingScreen() throws Exception {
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
        FakeBox.Frame teacher = box.first(0x07);
        assertNotNull("no teacher info", teacher);
        assertEquals(0x1013, teacher.payload.getShort());
        assertEquals("王老师", teacher.string());
        waitFor(() -> teach.findViewById(R.id.empty_text).getVisibility() == View.GONE);

        // the box goes away: the screen says so again
        box.hangUp();
        waitFor(() -> teach.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
    }
}
