package com.drametro.hope.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.drametro.hope.R;
import com.drametro.hope.launcher.activity.MainActivity;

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
        Box.write(new File(card, "hope/c-7/cover.jpg"), new byte[] {1, 2, 3});
        Box.write(new File(card, "hope/语言课/第一课.xml"), "<lesson id=\"1\"/>");
        Box.write(new File(card, "hope/语言课/course.xml"), "<course id=\"9\"/>");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Box.startService();

        try (Phone phone = new Phone(TeachCtx.DEFAULT_PORT)) {
            // on connect: the event log, then the home scene
            phone.expect(0x010F, 5000);
            Phone.Frame scene = phone.expect(0x0107, 5000);
            assertEquals(0x1012, scene.getShort());
            assertEquals(-1, phone.expect(0x0113, 5000).getInt());

            phone.send(0x0000);
            phone.expect(0x0000, 5000);

            phone.send(0x0007, (short) 0x1013, "王老师", (short) 0x1014, "小一班", (short) 0x1015, "13800000000");
            TextView name = home.findViewById(R.id.text_name);
            assertTrue(Box.waitFor(() -> "王老师".contentEquals(name.getText()), 5000));
            assertEquals(View.VISIBLE, home.findViewById(R.id.teacher_info_view).getVisibility());

            // a frame whose CRC is wrong is dropped unanswered; the next good one is answered
            phone.sendRaw(Phone.frame(0x000f, new byte[0], false));
            assertNull(phone.read(500));
            phone.send(0x000f);
            assertEquals(49, phone.expect(0x010D, 5000).getInt());

            phone.send(0x001B, 0);
            assertEquals(1, phone.expect(0x0114, 5000).getInt());

            phone.send(0x001E, 0, UUID);
            Phone.Frame exist = phone.expect(0x0115, 5000);
            assertEquals(0, exist.getInt());
            assertEquals(UUID, exist.getString());
            assertEquals(1, exist.get());

            phone.send(0x001C, "13800000000", 0, UUID);
            Phone.Frame history = phone.expect(0x0111, 5000);
            assertEquals(0, history.getInt());
            assertEquals(UUID, history.getString());
            assertEquals(0, history.getInt());

            // a phone that leaves in the middle of a request leaves nothing behind for the next one
            try (Phone broken = new Phone(12365)) {
                broken.sendRaw(Arrays.copyOf(Phone.frame(0x0019, Phone.payload(0, 0, 10), true), 7));
            }
            try (Phone shortLink = new Phone(12365)) {
                shortLink.send(0x0019, 0, 0, 10);
                Phone.Frame file2 = shortLink.expect(0x0110, 5000);
                assertEquals(0, file2.getInt());
                assertEquals(UUID, file2.getString());
                assertArrayEquals(Lessons.CORE_XML.getBytes(StandardCharsets.UTF_8), file2.getBytes());
                Phone.Frame end = shortLink.expect(0x0110, 5000);
                assertEquals(0, end.getInt());
                assertEquals("", end.getString());

                shortLink.send(0x0016, "c-7", 0);
                Phone.Frame cover = shortLink.expect(0x010a, 5000);
                assertEquals(2, cover.getShort());
                assertEquals("c-7", cover.getString());
                assertEquals("cover.jpg", cover.getString());
                assertArrayEquals(new byte[] {1, 2, 3}, cover.getBytes());
                shortLink.expect(0x010b, 5000);

                // names are sent as UTF-8
                shortLink.send(0x0015, "语言课", 0);
                Phone.Frame xml = shortLink.expect(0x010a, 5000);
                assertEquals(0, xml.getShort());
                assertEquals("语言课", xml.getString());
                assertEquals("第一课.xml", xml.getString());
                shortLink.expect(0x010b, 5000);
            }

            // the short port takes the next phone once the first has left (the box drops it after 5 s)
            long until = System.currentTimeMillis() + 6500;
            while (System.currentTimeMillis() < until) {
                phone.send(0x0000);
                phone.read(500);
            }
            try (Phone again = new Phone(12365)) {
                again.send(0x0016, "c-7", 0);
                again.expect(0x010a, 5000);
            }
        }
    }
}
