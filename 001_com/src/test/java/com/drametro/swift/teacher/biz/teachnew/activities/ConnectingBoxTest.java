package com.drametro.swift.teacher.biz.teachnew.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.drametro.swift.teacher.biz.teach.BoxTest;
import com.drametro.swift.teacher.biz.teach.FakeBox;
import com.drametro.swift.teacher.biz.teach.service.TeachService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** T2: a scanned new box is joined, told who teaches, and its lessons listed. */
@RunWith(RobolectricTestRunner.class)
public class ConnectingBoxTest extends BoxTest {

    static final String LESSON = "<lesson id=\"7\" name=\"认识颜色\" time=\"20分钟\"><stage id=\"1\">"
            + "<step id=\"11\" desc=\"看图\"/><step id=\"12\" desc=\"唱歌\"/></stage></lesson>";

    @Test
    public void joinsTheBoxAndListsItsLessons() throws Exception {
        signedInAndSynced();
        box = new FakeBox((b, f) -> {
            if (f.cmd == 0x19) { // lessons of a type: one lesson file, then the empty end
                b.send(0x0110, f.payload.getInt(), "u-7", LESSON.getBytes());
                b.send(0x0110, 0, "", new byte[0]);
            }
        });
        onTop(ConnectingBoxActivity.class);
        Robolectric.buildService(TeachService.class).create();
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), ConnectingBoxActivity.class)
                .putExtra("INTENT_KEY_SCANED_OUTSIDE", box.qr("&cid=1&class=0&version=1"));
        ConnectingBoxActivity act = Robolectric.buildActivity(ConnectingBoxActivity.class, scan).setup().get();

        waitFor(() -> shows(act, "认识颜色"));
        FakeBox.Frame teacher = box.first(0x07);
        assertNotNull("no teacher info", teacher);
        assertEquals(0x1013, teacher.payload.getShort());
        assertEquals("王老师", teacher.string());
    }
}
