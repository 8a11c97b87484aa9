/*
 * Tests the upload of box lesson records and learned courses. Lesson records from TvBoxRecorder2
 * are Cached_Objects rows whose Type is RecorderEntity's class name, sent to
 * api/v4/tvbox/lesson_time. Learned courses from CourseRecoder are lines such as "k77,3,c2001" in
 * a record file, sent to api/v4/course/ack_learned. Two tests add a record after the request
 * reaches the server but before the main looper handles the reply, and check that only the sent
 * record is removed. The third checks that records stay while the server answers status 1 and go
 * after a successful reply on a later resume.
 */
package com.drametro.swift.teacher.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.drametro.core.db.Cached_Objects;
import android.drametro.core.db.Cached_ObjectsDao;

import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.UiWait;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.teach.tools.FileTools;
import com.drametro.swift.teacher.content.box.CourseRecoder;
import com.drametro.swift.teacher.content.box.RecorderEntity;
import com.drametro.swift.teacher.content.box.TvBoxRecorder2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.BackendServer;

/** Back on the home screen, the box lessons recorded are uploaded (lesson times, learned courses); kept until the server takes them. */
@RunWith(RobolectricTestRunner.class)
public class UsageUploadTest {

    /**
     * A full successful reply with an empty data object.
     */
    private static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{}}";

    @Rule
    public TestBackend backend = new TestBackend();

    private static long recorded() {
        // Counts all stored lesson records, whatever their course.
        return AppCtx.getInstance().getBaseDaoSession().queryBuilder(Cached_Objects.class)
                .where(Cached_ObjectsDao.Properties.Type.eq(RecorderEntity.class.getName())).count();
    }

    private static long recorded(String courseId) {
        // LIKE match on the serialized Data, so "k77" counts only rows whose JSON contains
        // "course_id":"k77".
        return AppCtx.getInstance().getBaseDaoSession().queryBuilder(Cached_Objects.class)
                .where(Cached_ObjectsDao.Properties.Type.eq(RecorderEntity.class.getName()),
                        Cached_ObjectsDao.Properties.Data.like("%\"course_id\":\"" + courseId + "\"%")).count();
    }

    /** Signed in on the home screen, the profile synced. */
    private void home() {
        backend.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeNewActivity.class, new Intent(app, HomeNewActivity.class)).setup();
        UiWait.until("the profile sync", () -> AppCtx.getInstance().mAccountInfo.isReady());
    }

    /** Waits for the server to get a request while the main looper, and so the app's handling of the reply, waits. */
    private BackendServer.Request arrived(String path) throws InterruptedException {
        // Polls with plain sleeps and does not idle the looper. After 10000 ms with no request,
        // the assertNotNull fails.
        long end = System.currentTimeMillis() + 10000;
        BackendServer.Request request;
        while ((request = backend.server.last(path)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull("no request for " + path, request);
        return request;
    }

    @Test
    public void lessonRecordedWhileTheUploadIsUnderwayIsKept() throws Exception {
        backend.answer("api/v4/tvbox/lesson_time.json", OK);
        home();
        TvBoxRecorder2 recorder = AppCtx.getInstance().getTvBoxRecorder();
        // A lesson for course k77 in class c2001, recorded as a lesson screen would record it.
        recorder.nodeRecord(recorder.startANewRecord("c2001", TvBoxRecorder2.MODE_MAIN, "k77", "box1", "card1", "3", "2"));

        recorder.uploadIfNecessary();
        arrived("/api/v4/tvbox/lesson_time");
        // Recorded while the k77 upload waits for its reply to be handled.
        recorder.nodeRecord(recorder.startANewRecord("c2001", TvBoxRecorder2.MODE_MAIN, "k78", "box1", "card1", "3", "2"));

        // Once the reply is handled, k77 is gone and k78, which was not in the upload, is still
        // stored.
        UiWait.until("the sent lesson forgotten", () -> recorded("k77") == 0);
        assertEquals(1, recorded("k78"));
    }

    @Test
    public void learnedCourseSavedWhileTheUploadIsUnderwayIsSentNextTime() throws Exception {
        backend.answer("api/v4/course/ack_learned.json", OK);
        home();
        CourseRecoder courses = AppCtx.getInstance().getCourseRecorder();
        // One line per course; the order id, version, class matches the ack_records JSON below (id
        // k77, version 3, class_id c2001).
        courses.saveValueToFile("k77,3,c2001");

        courses.uploadCourseRecoder();
        arrived("/api/v4/course/ack_learned");
        courses.saveValueToFile("k78,3,c2001");
        // Waits until the reply removes k77 from the file while k78 remains.
        UiWait.until("the sent course forgotten", () -> !FileTools.readFile(courses.getCurrentRecordFile(), "utf-8").contains("k77"));
        courses.saveValueToFile("k79,3,c2001");
        // The next upload should carry k78, added during the first upload, together with k79.
        courses.uploadCourseRecoder();

        // Polls until a request containing k79 arrives; earlier requests without it give null.
        BackendServer.Request next = UiWait.until("the next upload", () -> {
            BackendServer.Request last = backend.server.last("/api/v4/course/ack_learned");
            return last.form.get("ack_records").contains("k79") ? last : null;
        });
        assertEquals("[{\"id\":\"k78\",\"class_id\":\"c2001\",\"version\":\"3\"},"
                + "{\"id\":\"k79\",\"class_id\":\"c2001\",\"version\":\"3\"}]", next.form.get("ack_records"));
    }

    @Test
    public void recordedLessonsAreUploadedOnReturnHome() throws Exception {
        // Status 1 is a refusal, so the lesson record must stay.
        backend.answer("api/v4/tvbox/lesson_time.json", "{\"result\":{\"status\":1,\"msg\":\"busy\"},\"data\":{}}");
        backend.answer("api/v4/course/ack_learned.json", OK);
        backend.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeNewActivity> home = Robolectric.buildActivity(HomeNewActivity.class, new Intent(app, HomeNewActivity.class)).setup();
        UiWait.until("the profile sync", () -> AppCtx.getInstance().mAccountInfo.isReady());
        // a box lesson, as the lesson screens record it
        TvBoxRecorder2 recorder = AppCtx.getInstance().getTvBoxRecorder();
        recorder.nodeRecord(recorder.startANewRecord("c2001", TvBoxRecorder2.MODE_MAIN, "k77", "box1", "card1", "3", "2"));
        AppCtx.getInstance().getCourseRecorder().saveValueToFile("k77,3,c2001");
        assertEquals(1, recorded());

        // Pausing and resuming the home screen is what sends the recorded lessons.
        home.pause().resume();

        BackendServer.Request times = UiWait.until("the lesson times", () -> backend.server.last("/api/v4/tvbox/lesson_time"));
        // The request carries version v4, and accomplish_courses holds the JSON of each record.
        assertEquals("v4", times.form.get("version"));
        assertTrue(times.form.get("accomplish_courses"), times.form.get("accomplish_courses").contains("\"course_id\":\"k77\""));
        // Gives the refusal time to arrive, then runs its handling on the main looper before the
        // count is read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("kept while the server refuses", 1, recorded());
        backend.answer("api/v4/tvbox/lesson_time.json", OK);

        // A second resume, now with a successful reply, sends both kinds of record again.
        home.pause().resume();

        BackendServer.Request learned = UiWait.until("the learned courses", () -> backend.server.last("/api/v4/course/ack_learned"));
        assertEquals("[{\"id\":\"k77\",\"class_id\":\"c2001\",\"version\":\"3\"}]", learned.form.get("ack_records"));
        // Both stores must be empty: no lesson rows and a zero-length course record file.
        UiWait.until("the records forgotten", () -> recorded() == 0
                && AppCtx.getInstance().getCourseRecorder().getCurrentRecordFile().length() == 0);
    }
}
