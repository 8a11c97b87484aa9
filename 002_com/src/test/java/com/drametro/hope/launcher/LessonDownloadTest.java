/*
 * Runs the box's lesson sync against a local BackendServer. serveNewLesson writes the lesson
 * files, a list.json that names only NEW, and a feedback reply into a server folder, then sets
 * hope.lesson.server to the server's base URL. Each test prepares a card, starts the service and
 * polls the database, the card folder and the server's recorded requests together. feedbacks and
 * feedbacksAfter read that request log to find the acknowledgement posts. tearDown clears the
 * property before it stops the server and clears Box.
 */
package com.drametro.hope.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drametro.hope.launcher.ltutils.dbutil.HvDb;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import standin.server.BackendServer;

/**
 * The box brings its card in line with the lesson server's list: it downloads a new lesson's files,
 * removes a lesson that the list no longer holds, and acknowledges both.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonDownloadTest {

    /**
     * NEW exists only on the server and OLD only on the card, so syncing must add one lesson and
     * drop the other.
     */
    private static final String NEW = "c3c3c3c3-new";
    private static final String OLD = "d4d4d4d4-old";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null until serveNewLesson runs, hence the null check in tearDown.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        System.clearProperty("hope.lesson.server");
        if (server != null) {
            server.stop();
        }
        Box.clear();
    }

    /** The lesson server lists NEW, whose package is image and whose stated checksum is md5. */
    private void serveNewLesson(byte[] image, String md5) throws Exception {
        File data = tmp.newFolder("server");
        // The three files that the list entry's lesson, teacher-picture and resource URLs point
        // at; the cover is a single byte.
        Box.write(new File(data, "files/" + NEW + "/lesson.xml"), Lessons.CORE_XML);
        Box.write(new File(data, "files/" + NEW + "/cover.png"), new byte[] {1});
        Box.write(new File(data, "files/" + NEW + "/lesson.obb"), image);
        // One source_list entry at version 2. Its md5 is whatever the caller passes, so a test can
        // state a checksum that does not match the package.
        Box.write(new File(data, "api/v1/lesson/list.json"), "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":"
                + "{\"source_list\":[{\"id\":\"" + NEW + "\",\"version\":2,\"type\":1,\"name\":\"新课\",\"desc\":\"\","
                + "\"time\":\"30\",\"md5\":\"" + md5 + "\","
                + "\"lesson_url\":\"{{base}}/files/" + NEW + "/lesson.xml\","
                + "\"teacher_pic_url\":\"{{base}}/files/" + NEW + "/cover.png\","
                + "\"resource_url\":\"{{base}}/files/" + NEW + "/lesson.obb\"}]}}");
        // A status-0 reply for the feedback endpoint, so the box's acknowledgements are answered
        // as accepted.
        Box.write(new File(data, "api/v1/lesson/feedback.POST.json"), "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{}}");
        server = BackendServer.start(data, 0);
        // Set only after start(), because the base URL includes the port that was chosen at start.
        System.setProperty("hope.lesson.server", server.baseUrl());
    }

    @Test
    public void cardFollowsTheLessonServer() throws Exception {
        byte[] image = {7, 7, 7, 7};
        // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032x pads
        // it to 32 hex digits with leading zeros, so the stated checksum equals the real MD5 of
        // the image.
        serveNewLesson(image, String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(image))));

        File card = Box.card(tmp.newFolder("card"), 1);
        // OLD sits on the card at version 1 and is missing from the server's list, so the sync has
        // to remove it.
        File old = Box.lesson(card, OLD, 1, "旧课", Lessons.CORE_XML);
        Application app = RuntimeEnvironment.getApplication();

        Box.startService();
        HvDb db = HvDb.getInstance(app);
        // All three outcomes are polled together for up to 20 s: NEW in the database, OLD's folder
        // gone, and at least three feedback posts recorded.
        assertTrue(Box.waitFor(() -> db.lessonExist(NEW) && !old.exists() && feedbacks().size() >= 3, 20000));

        File lesson = new File(card, "course/" + NEW);
        assertArrayEquals(Lessons.CORE_XML.getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(lesson, "lesson.xml").toPath()));
        assertArrayEquals(image, Files.readAllBytes(new File(lesson, "lesson.obb").toPath()));
        // The card also gains t_image.png, which the server never served under that name.
        assertTrue(new File(lesson, "t_image.png").isFile());
        assertFalse(db.lessonExist(OLD));

        BackendServer.Request list = server.last("/api/v1/lesson/list");
        assertNotNull(list);
        // The list request carries the box's serial number as id and starts from cursor 0.
        assertEquals(Box.SN, list.query.get("id"));
        assertEquals("0", list.query.get("cursor"));
        String acks = String.join("\n", feedbacks());
        // Removing OLD is acknowledged with its version 1 and action 0; downloading NEW is
        // acknowledged with version 2 and action 1.
        assertTrue(acks, acks.contains("{\"id\":\"" + OLD + "\",\"version\":1,\"action\":0}"));
        assertTrue(acks, acks.contains("{\"id\":\"" + NEW + "\",\"version\":2,\"action\":1}"));
    }

    @Test
    public void aPackageThatFailsItsChecksumIsNotTakenAsDownloaded() throws Exception {
        // "%032x" of 1 gives 31 zeros followed by 1, a checksum that does not match the four bytes
        // served.
        serveNewLesson(new byte[] {7, 7, 7, 7}, String.format("%032x", 1));
        File card = Box.card(tmp.newFolder("card"), 1);
        File obb = new File(card, "course/" + NEW + "/lesson.obb");

        Box.startService();
        // the box reports to the server once it has dealt with the package
        assertTrue(Box.waitFor(() -> feedbacksAfter("/files/" + NEW + "/lesson.obb") > 0, 20000));

        // A package that fails its checksum is not left on the card, and the lesson is not entered
        // in the database.
        assertFalse(obb.exists());
        assertFalse(HvDb.getInstance(RuntimeEnvironment.getApplication()).lessonExist(NEW));
        String acks = String.join("\n", feedbacks());
        // None of the acknowledgements mentions NEW at all.
        assertFalse(acks, acks.contains("\"id\":\"" + NEW + "\""));
    }

    /**
     * Walks the request log in order and resets the count to 0 each time path is seen, so it
     * counts feedback posts after the last fetch of path, or returns -1 if path was never fetched.
     * For example, with requests list, obb, feedback, obb, feedback, feedback it returns 2.
     */
    private int feedbacksAfter(String path) {
        List<BackendServer.Request> requests = server.requests();
        int after = -1;
        for (BackendServer.Request r : requests) {
            if (r.path.equals(path)) {
                after = 0;
            } else if (after >= 0 && r.path.equals("/api/v1/lesson/feedback")) {
                after++;
            }
        }
        return after;
    }

    /**
     * Bodies of all feedback posts, in the order the server recorded them.
     */
    private List<String> feedbacks() {
        List<String> bodies = new ArrayList<>();
        for (BackendServer.Request r : server.requests()) {
            if (r.path.equals("/api/v1/lesson/feedback")) {
                bodies.add(r.body);
            }
        }
        return bodies;
    }
}
