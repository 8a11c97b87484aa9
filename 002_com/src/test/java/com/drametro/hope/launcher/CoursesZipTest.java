/*
 * One Robolectric test of how the courses package is handed out. It writes a small package and an
 * info file holding an md5 string to the card, then starts the home screen and the service. It
 * asks for the version over the Phone connection and requests the package. It then reads the
 * package off a second socket on port 11002: the file name as UTF, the length as a long, a hash
 * string as UTF, then the raw bytes.
 */
package com.drametro.hope.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drametro.hope.launcher.activity.MainActivity;
import com.drametro.hope.launcher.ltutils.ltnetutils.HopeProtocol;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.net.Socket;

/**
 * The phone asks for the version of the card's courses package, then for the package itself, which
 * the box pushes over the file socket of its app channel (11002).
 */
@RunWith(RobolectricTestRunner.class)
public class CoursesZipTest {

    private static final String MD5 = "0cc175b9c0f1b6a831c399e269772661";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Box.clear();
    }

    @Test
    public void phoneFetchesTheCoursesPackage() throws Exception {
        File card = Box.card(tmp.newFolder("card"), 2);
        // Eight bytes are enough: the bytes received are only compared with these, never unpacked.
        byte[] zip = {'P', 'K', 3, 4, 10, 0, 0, 0};
        Box.write(new File(card, "hope_box_courses.zip"), zip);
        Box.write(new File(card, "hope_box_courses.info"), "{\"md5\":\"" + MD5 + "\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        Box.startService();

        try (Phone phone = new Phone(TeachCtx.DEFAULT_PORT); Socket files = new Socket("127.0.0.1", 11002)) {
            phone.send(HopeProtocol.PTL_C_COURSES_ZIP_VERSION);
            // The version reply must equal the md5 string stored in hope_box_courses.info.
            assertEquals(MD5, phone.expect(HopeProtocol.PTL_S_COURSES_ZIP_VERSION, 5000).getString());

            // The condition is never true, so this just runs the main looper for half a second
            // before the request, giving the box time to take up the file socket opened above.
            Box.waitFor(() -> false, 500);
            phone.send(HopeProtocol.PTL_C_REQUEST_COURSES_ZIP);
            files.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(files.getInputStream());
            assertEquals("hope_box_courses.zip", in.readUTF());
            assertEquals(zip.length, in.readLong());
            // The hash field carries the fixed text "hash code", not the md5.
            assertEquals("hash code", in.readUTF());
            byte[] got = new byte[zip.length];
            in.readFully(got);
            assertArrayEquals(zip, got);
        }
    }
}
