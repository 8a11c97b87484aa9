/*
 * Drives the box's phone protocol through Phone sockets after putting one lesson and some hope/
 * files on a class-1 card and starting MainActivity and the service. On the main port it walks one
 * conversation in order: the connect greeting, a heartbeat echo, teacher details shown on the home
 * screen, a frame dropped for its CRC, then the version, count, existence and history queries. On
 * 12365 it checks that a half-sent request and an idle client do not block another client's
 * lesson, cover and course-file requests. It also checks that the port serves again once the idle
 * client has gone.
 */
package com.drametro.hope.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.drametro.hope.R;
import com.drametro.hope.launcher.activity.MainActivity;
import com.drametro.hope.launcher.ltutils.ltnetutils.HopeProtocol;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The phone's link to the box over HopeProtocol, the main connection on 12332 and the short one on
 * 12365 for files and lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLinkTest {

    /**
     * The lesson id that is written on the card and sent in the existence, history and lesson
     * requests.
     */
    private static final String UUID = "5f0c2a9e-core-0003";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Box.clear();
    }

    @Test
    public void phoneTalksToTheBox() throws Exception {
        File card = Box.card(tmp.newFolder("card"), 1);
        Box.lesson(card, UUID, 1, "认识颜色", Lessons.CORE_XML);
        // Cover and course files under hope/, which are served later by folder name; the second
        // folder and its files have non-ASCII names.
        Box.write(new File(card, "hope/c-7/cover.jpg"), new byte[] {1, 2, 3});
        Box.write(new File(card, "hope/语言课/第一课.xml"), "<lesson id=\"1\"/>");
        Box.write(new File(card, "hope/语言课/course.xml"), "<course id=\"9\"/>");

        // The activity is kept so the teacher views can be read after the teacher frame is sent.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Box.startService();

        try (Phone phone = new Phone(TeachCtx.DEFAULT_PORT)) {
            // on connect: the event log, then the home scene
            phone.expect(HopeProtocol.PTL_S_REPORTDATA, 5000);
            Phone.Frame scene = phone.expect(HopeProtocol.PTL_S_SCENE, 5000);
            // The scene frame's payload begins with an int16 scene type.
            assertEquals(HopeProtocol.PTL_LESSON_SCENE, scene.getShort());
            assertEquals(TeachCtx.MAIN_SCENE, phone.expect(HopeProtocol.PTL_S_TEACH_SCENE, 5000).getInt());

            phone.send(HopeProtocol.PTL_CS_HEARTBEAT);
            phone.expect(HopeProtocol.PTL_CS_HEARTBEAT, 5000);

            // HopeProtocol field keys alternate with their string values.
            phone.send(HopeProtocol.PTL_C_TEACHER, HopeProtocol.PTL_TEACHERNAME, "王老师", HopeProtocol.PTL_TEACHERCLASS, "小一班",
                    HopeProtocol.PTL_TEACHERID, "13800000000");
            TextView name = home.findViewById(R.id.text_name);
            // Polled, because the name reaches the view only after the box has handled the frame.
            assertTrue(Box.waitFor(() -> "王老师".contentEquals(name.getText()), 5000));
            assertEquals(View.VISIBLE, home.findViewById(R.id.teacher_info_view).getVisibility());

            // a frame whose CRC is wrong is dropped unanswered; the next good one is answered
            phone.sendRaw(Phone.frame(HopeProtocol.PTL_C_REQUEST_VERSION, new byte[0], false));
            // Nothing at all arrives within 500 ms.
            assertNull(phone.read(500));
            // This good frame is answered right after the bad one, so the dropped frame left no
            // bytes behind in the box's parser.
            phone.send(HopeProtocol.PTL_C_REQUEST_VERSION);
            assertEquals(49, phone.expect(HopeProtocol.PTL_S_VERSION, 5000).getInt());

            phone.send(HopeProtocol.PTL_C_REQUEST_COUNT, 0);
            // The count matches the single lesson written to the card.
            assertEquals(1, phone.expect(HopeProtocol.PTL_S_LESSON_COUNT, 5000).getInt());

            phone.send(HopeProtocol.PTL_C_LESSON_EXIST, 0, UUID);
            Phone.Frame exist = phone.expect(HopeProtocol.PTL_S_LESSON_EXIST, 5000);
            // The reply echoes the request's 0 and the UUID, then one byte that is 1 for a lesson
            // present on the card.
            assertEquals(0, exist.getInt());
            assertEquals(UUID, exist.getString());
            assertEquals(1, exist.get());

            phone.send(HopeProtocol.PTL_C_HISTORY_STEP, "13800000000", 0, UUID);
            Phone.Frame history = phone.expect(HopeProtocol.PTL_S_HISTORY_STEP, 5000);
            // The reply echoes the 0 and the UUID before its own int.
            assertEquals(0, history.getInt());
            assertEquals(UUID, history.getString());
            assertEquals(0, history.getInt());

            // a phone that leaves in the middle of a request leaves nothing behind for the next one
            try (Phone broken = new Phone(12365)) {
                // Only the first 7 bytes are sent (4 of length, 2 of command and 1 of payload),
                // then the socket closes in the middle of the frame.
                broken.sendRaw(Arrays.copyOf(Phone.frame(HopeProtocol.PTL_C_REQUEST_LESSON2, Phone.payload(0, 0, 10), true), 7));
            }
            // a phone that stays connected and silent holds up no other
            try (Phone silent = new Phone(12365); Phone shortLink = new Phone(12365)) {
                shortLink.send(HopeProtocol.PTL_C_REQUEST_LESSON2, 0, 0, 10);
                // The lesson list comes back as one FILE2 frame with the UUID and the lesson.xml
                // bytes, then a FILE2 frame with an empty name that ends it.
                Phone.Frame file2 = shortLink.expect(HopeProtocol.PTL_S_FILE2, 5000);
                assertEquals(0, file2.getInt());
                assertEquals(UUID, file2.getString());
                assertArrayEquals(Lessons.CORE_XML.getBytes(StandardCharsets.UTF_8), file2.getBytes());
                Phone.Frame end = shortLink.expect(HopeProtocol.PTL_S_FILE2, 5000);
                assertEquals(0, end.getInt());
                assertEquals("", end.getString());

                shortLink.send(HopeProtocol.PTL_C_REQUEST_COVER, "c-7", 0);
                Phone.Frame cover = shortLink.expect(HopeProtocol.PTL_S_FILE, 5000);
                // The first field is an int16 that is 2 for this cover and 0 for the course file
                // below.
                assertEquals(2, cover.getShort());
                assertEquals("c-7", cover.getString());
                assertEquals("cover.jpg", cover.getString());
                assertArrayEquals(new byte[] {1, 2, 3}, cover.getBytes());
                shortLink.expect(HopeProtocol.PTL_S_FILE_OVER, 5000);

                // names are sent as UTF-8
                shortLink.send(HopeProtocol.PTL_C_REQUEST_LESSONS, "语言课", 0);
                Phone.Frame xml = shortLink.expect(HopeProtocol.PTL_S_FILE, 5000);
                assertEquals(0, xml.getShort());
                assertEquals("语言课", xml.getString());
                assertEquals("第一课.xml", xml.getString());
                shortLink.expect(HopeProtocol.PTL_S_FILE_OVER, 5000);
            }

            // the short port takes the next phone once the first has left (the box drops it after 5 s)
            long until = System.currentTimeMillis() + 6500;
            while (System.currentTimeMillis() < until) {
                phone.send(HopeProtocol.PTL_CS_HEARTBEAT);
                phone.read(500);
            }
            try (Phone again = new Phone(12365)) {
                // Getting an answer shows that a new connection is served after the earlier
                // clients have gone.
                again.send(HopeProtocol.PTL_C_REQUEST_COVER, "c-7", 0);
                again.expect(HopeProtocol.PTL_S_FILE, 5000);
            }
        }
    }
}
