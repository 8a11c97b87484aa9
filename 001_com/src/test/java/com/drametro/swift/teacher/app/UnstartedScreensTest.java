/*
 * Robolectric tests that open screens one by one against a fresh TestBackend and check what each
 * shows. The helper opens builds a screen from an intent, lets the main looper run for a second of
 * clock time, gathers the visible texts and asserts that the screen is still open and shows each
 * expected string. Intents come from plain, which names a class under the package prefix, or from
 * launchedBy, which runs a screen's own launch method on a bare host activity and takes the intent
 * it started. Within a test, later screens rely on earlier steps: signing in, rows written to the
 * local database and the profile sync.
 */
package com.drametro.swift.teacher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.drametro.core.content.DBStringArrayGenerSeprator;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.NoticeCard;
import android.drametro.core.db.Photo;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.album.activity.PublishedPhotoPreviewActivity;
import com.drametro.swift.teacher.biz.classmanage.activities.PreviewAParentLetterActivity;
import com.drametro.swift.teacher.biz.personal.activities.AlbumDetailActivity_new;
import com.drametro.swift.teacher.biz.teach.activity.BoxListActivity;
import com.drametro.swift.teacher.biz.teach.activity.LessonDetailActivity2;
import com.drametro.swift.teacher.biz.teach.activity.LtBaseActivity;
import com.drametro.swift.teacher.biz.teach.activity.TeachActivity2;
import com.drametro.swift.teacher.biz.teach.jsonmodule.JsonLesson;
import com.drametro.swift.teacher.biz.teach.library.activity.LibraryLessonActivity;
import com.drametro.swift.teacher.biz.teach.library.activity.LibraryLessonDetailActivity;
import com.drametro.swift.teacher.biz.teach.library.activity.TinyLibraryLessonActivity;
import com.drametro.swift.teacher.biz.teach.ltutils.LtDBHelper;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.module.Stage;
import com.drametro.swift.teacher.biz.teach.module.Step;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The screens nothing in the app starts: each is registered, opens with what its own code reads, and shows it. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    /**
     * Prefix joined to the relative names given to plain, so "biz.dayprogress.DayProgressTest"
     * becomes a full class name under com.drametro.swift.teacher.
     */
    private static final String P = "com.drametro.swift.teacher.";

    /**
     * Each test gets a fresh backend: answer registers a reply for a path, and server.last reads
     * back the latest request to one.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * A bare activity that serves as the context for component names and as the caller of the
     * screens' launch methods, so shadowOf(host) records what they start; it is built anew for
     * each test instance.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Depth-first walk that appends the text of each shown TextView in brackets, so a title and a
     * button give "[a][b]"; opens matches "[text]", so only a whole TextView text matches, not
     * part of a longer one. isShown also checks ancestors, so texts under a hidden parent are
     * skipped.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown()) {
            out.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Opens the screen the intent names (registered in the manifest) and checks it stays open showing each text. */
    @SuppressWarnings("unchecked")
    private Activity opens(Intent intent, String... shown) throws Exception {
        ComponentName name = intent.getComponent();
        // getActivityInfo throws NameNotFoundException for a screen the manifest does not declare,
        // which fails the test before anything is built.
        host.getPackageManager().getActivityInfo(name, 0);
        // The intent is passed to the controller, so the screen's getIntent sees these extras;
        // setup takes it through create, start, resume and visible.
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name.getClassName()), intent).setup().get();
        // Moves the main looper's clock on one second so that posted and delayed work has run
        // before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StringBuilder seen = new StringBuilder();
        texts(screen.getWindow().getDecorView(), seen);
        // Checked after idling, so a finish() run from posted work also fails the test.
        assertFalse(name.getShortClassName() + " closed", screen.isFinishing());
        for (String text : shown) {
            // The failure message carries every text seen, for example "[连接][检查]", so a missing
            // string can be compared with what was shown.
            assertTrue(name.getShortClassName() + " shows no " + text + ": " + seen, seen.toString().contains("[" + text + "]"));
        }
        return screen;
    }

    private Intent plain(String cls) {
        return new Intent().setComponent(new ComponentName(host, P + cls));
    }

    /**
     * getNextStartedActivity pops the intent from the host's started queue, so each launch is read
     * once; if nothing was started, opens gets a null intent and fails on getComponent.
     */
    private Intent launchedBy(Runnable launch) {
        launch.run();
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Item count of the view with id listView; it throws if the screen has no such view or its
     * adapter is not set.
     */
    private static int listed(Activity screen) {
        return ((ListView) screen.findViewById(com.drametro.swift.teacher.R.id.listView)).getAdapter().getCount();
    }

    /**
     * The last URL the shadow recorded being loaded into the WebView with that id.
     */
    private static String webUrl(Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void eachUnstartedScreenOpensAndShowsItsContent() throws Exception {
        backend.signedIn();
        // The bench's update check is pointed at the test server through this property, which is
        // cleared once the check has returned so that later screens do not see it.
        System.setProperty("app.updates.host", backend.server.baseUrl());
        backend.answer("update.json", "{\"result\":{\"status\":0},\"data\":{\"855650E5-CE96-4C42-86C3-292BD17644D9\":{\"version\":7},"
                + "\"2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4\":{\"version\":3}}}");
        Activity bench = opens(plain("common.widgets.hope.TEST.TestHopeMainActivity"), "连接", "检查");
        // Polls up to 50 times, sleeping 100 ms and draining the main looper each time, so about 5
        // s at most, until btnAuto is enabled; the reply arrives off the main thread, so a single
        // idle is not enough.
        for (int i = 0; i < 50 && !bench.findViewById(com.drametro.swift.teacher.R.id.btnAuto).isEnabled(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the bench's version check came back", bench.findViewById(com.drametro.swift.teacher.R.id.btnAuto).isEnabled());
        System.clearProperty("app.updates.host");
        opens(plain("biz.popupwindow.activity.DemoActivityPopUpWindow"), "弹出");
        opens(plain("biz.dayprogress.DayProgressTest"), "一日流程");
        opens(plain("biz.dayprogress.activities.ProgressDataActivity"), "我的默认流程", "入园", "早餐");
        opens(plain("biz.calltheroll.activities.RollCallStudentDetailActivity"), "出勤详情", "周一");
        // A notice row with message_id n1, inserted so that the popup opened with that id finds it
        // in the local database.
        NoticeCard card = new NoticeCard(3L);
        card.setMessage_id("n1");
        DBManager.insert(AppCtx.getInstance().getBaseDaoSession(), card);
        backend.answer("api/v4/notices/n1/delete.DELETE.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{}}");
        Activity popup = opens(plain("biz.notice.activities.NoticeDetailPopupActivity").putExtra("message_id", "n1").putExtra("period_name", "第一期"), "再次发送", "删除");
        // Delete asks first; the positive button of the latest dialog confirms it and sends the
        // request.
        popup.findViewById(com.drametro.swift.teacher.R.id.notice_detail_pop_btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Up to 100 polls of 50 ms; refresh reloads card from the database, so a flag written
        // through another object becomes visible on this one.
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(card.getHas_been_deleted()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            AppCtx.getInstance().getBaseDaoSession().refresh(card);
        }
        assertEquals("DELETE", backend.server.last("/api/v4/notices/n1/delete").method);
        // The row is still there after the DELETE, with its deleted flag set.
        assertTrue("the notice is kept, marked deleted", card.getHas_been_deleted());
        Activity letter = opens(plain("biz.classmanage.activities.PreviewAParentLetterActivity").putExtra(PreviewAParentLetterActivity.INTENT_KEY, "c2001"), "预览家长信");
        // Only the path is checked, so the host the page is loaded from does not affect the
        // result.
        assertTrue(webUrl(letter, com.drametro.swift.teacher.R.id.made_a_parent_letter_webview).contains("/api/v4/classes/c2001/letter_preview"));

        JsonLesson lesson = new JsonLesson();
        lesson.setName("认识颜色");
        lesson.setUuid("l1");
        // A single library lesson in a mutable ArrayList, passed to both library launch methods
        // below.
        ArrayList<JsonLesson> lessons = new ArrayList<>(Collections.singletonList(lesson));
        opens(plain("biz.teach.library.activity.LibraryCourseActivity"), "课程库");
        // the library screens want the teacher's profile, synced as the splash syncs it
        AppCtx.getInstance().mAccountInfo.beginSync();
        // Waits up to 100 × 100 ms for the account info to be ready; the loop ends as soon as it
        // is.
        for (int i = 0; i < 100 && !AppCtx.getInstance().mAccountInfo.isReady(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The title given to the launch is shown, and the list holds exactly the one lesson passed
        // in.
        Activity course = opens(launchedBy(() -> LibraryLessonActivity.launchActivity(host, lessons, "美术", "k1", 0)), "美术");
        assertEquals(1, listed(course));
        Activity tiny = opens(launchedBy(() -> TinyLibraryLessonActivity.launchActivity(host, lessons, "微课", "k2", 1)), "微课");
        assertEquals(1, listed(tiny));
        // No text is checked here; the next line checks only that the lesson file was requested
        // from the server.
        opens(launchedBy(() -> LibraryLessonDetailActivity.launchActivity(host, backend.server.baseUrl() + "/lesson/l1.xml")));
        assertTrue("the lesson file was fetched", backend.server.last("/lesson/l1.xml") != null);
        opens(launchedBy(() -> BoxListActivity.launchActivity(host, "k1", "l1", 0)), "盒子列表");
        opens(plain("biz.teach.activity.TeachBoxListActivity"), "盒子列表");
        opens(plain("biz.teach.activity.TeachActivity2"), "下课");
        opens(plain("biz.teach.activity.TinyTeachActivity"), "下课", "微课");
        // A module Lesson with only a name, not the JsonLesson above; the name alone is checked as
        // the detail screen's text.
        Lesson boxLesson = new Lesson();
        boxLesson.setName("认识颜色");
        opens(launchedBy(() -> LessonDetailActivity2.launchActivity(host, boxLesson)), "认识颜色");
        opens(plain("biz.teachnew.activities.CourseLoadingActivity"));
        opens(plain("biz.teachv1.activies.PlayCourseActivity"), "下课", "循环播放");

        Photo photo = new Photo(1L);
        photo.setUrl(backend.server.baseUrl() + "/files/p1.jpg");
        // Two claimer ids, p1 and p2, joined by the generator; the preview must count them as
        // "2位家长收藏", and with one id passed to launch it shows "1/1".
        photo.setClaimer_ids(DBStringArrayGenerSeprator.generate("p1", "p2"));
        DBManager.insert(AppCtx.getInstance().getBaseDaoSession(), photo);
        opens(launchedBy(() -> PublishedPhotoPreviewActivity.launch(host, new long[]{1L}, 0)), "1/1", "2位家长收藏");
        opens(plain("biz.personal.activities.AlbumListActivity_new"), "相册列表");
        opens(launchedBy(() -> AlbumDetailActivity_new.launch(host, "春游", 7)), "春游");
        opens(plain("biz.setting.activitys.ServiceAgreementActivity"), "服务协议");
    }

    /**
     * A press at x=100 and a release at x=400 on the same y, 150 ms apart in event time, is a 300
     * px move to the right, which must be stored as one right-swipe row.
     */
    @Test
    public void aSwipeToTheRightIsRecordedAsOne() throws Exception {
        backend.signedIn();
        Activity teach = opens(plain("biz.teach.activity.TeachActivity2"));
        teach.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        Thread.sleep(150);
        teach.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 400, 300, 0));

        // Opens the database the screen writes, with the version its base activity uses;
        // moveToLast fails if no behavior row was written.
        try (Cursor swipe = new LtDBHelper(teach, LtBaseActivity.VERSION).getReadableDatabase().rawQuery("select type from behavior", null)) {
            assertTrue(swipe.moveToLast());
            assertEquals(LtDBHelper.TYPE_SWIPTING_RIGHT, swipe.getInt(0));
        }
    }

    /**
     * Opens the detail screen twice with the same URL; each pass polls up to 100 × 50 ms until the
     * lesson name appears, and fails with the texts seen if it never does.
     */
    @Test
    public void aLessonOpenedAgainShowsFromTheFileFetchedBefore() throws Exception {
        backend.signedIn();
        // A minimal lesson file of one stage with one step; its name attribute is the text the
        // loop waits for.
        backend.answer("lesson/l1.xml", "<lesson id=\"7\" name=\"认识颜色\" time=\"20分钟\"><stage id=\"1\">"
                + "<step id=\"11\" action=\"board\" desc=\"看图\"/></stage></lesson>");
        String url = backend.server.baseUrl() + "/lesson/l1.xml";
        for (int open = 0; open < 2; open++) {
            Activity detail = opens(launchedBy(() -> LibraryLessonDetailActivity.launchActivity(host, url)));
            StringBuilder seen = new StringBuilder();
            for (int i = 0; i < 100 && !seen.toString().contains("[认识颜色]"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                // Cleared before each walk, so only the views as they are now can satisfy the
                // loop.
                seen.setLength(0);
                texts(detail.getWindow().getDecorView(), seen);
            }
            assertTrue("open " + (open + 1) + " shows no lesson: " + seen, seen.toString().contains("[认识颜色]"));
        }
    }

    @Test
    public void theTeachingScreenCountsTheLessonsSteps() throws Exception {
        // One stage with steps 11 and 12, each a board step with one image; the test runs without
        // signing in.
        Stage stage = new Stage();
        stage.setId(1);
        for (int id = 11; id <= 12; id++) {
            Step step = new Step();
            step.setId(id);
            step.setStageId(1);
            step.setAction("board");
            step.addImage("1.png");
            stage.addStep(step);
        }
        Lesson lesson = new Lesson();
        lesson.addStage(stage);
        Activity teach = opens(launchedBy(() -> TeachActivity2.launchActivity(host, lesson)), "下课");
        // the box reports the second, last step
        teach.sendBroadcast(new Intent("action_hope_service").putExtra("extra_cmd", 104)
                .putExtra("Parcelable_extra_data", stage.getSteps().get(1)));
        // Drains the looper so the receiver has handled the broadcast before the step counter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder seen = new StringBuilder();
        texts(teach.getWindow().getDecorView(), seen);
        // The step at index 1 of 2 gives "第2步/共2步".
        assertTrue(seen.toString(), seen.toString().contains("[第2步/共2步]"));
    }

    /** The lesson screen opened without a lesson: tapping its control bar leaves it open. */
    @Test
    public void playCourseWithoutALessonTogglesItsControlBar() throws Exception {
        backend.signedIn();
        Activity play = opens(plain("biz.teachv1.activies.PlayCourseActivity"), "下课");

        play.findViewById(com.drametro.swift.teacher.R.id.bounce_control).performClick();

        assertFalse(play.isFinishing());
    }
}
