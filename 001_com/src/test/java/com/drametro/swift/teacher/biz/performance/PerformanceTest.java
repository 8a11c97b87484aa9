/*
 * Covers the flower-sending screen and the weekly behavior stream with its per-week detail, all
 * against TestBackend JSON answers. chooseTwoChildren is the shared setup for the send tests: it
 * answers the manage call for c2001, launches the screen as a menu would, waits for the children
 * to load, then picks the first and third rows in the chooser and hands its result back, leaving
 * two chosen. openStream answers the behavior list with two class cards and opens the stream
 * screen. The tests then drive sends, a re-launch through onNewIntent and the week detail, and
 * read the requests back with backend.server.last.
 */
package com.drametro.swift.teacher.biz.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.Steps;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.performance.activity.FMBabygoActivity;
import com.drametro.swift.teacher.biz.performance.activity.PerformanceDetails;
import com.drametro.swift.teacher.biz.performance.activity.StudentListInClassActivity;
import com.drametro.swift.teacher.biz.performance.activity.TakePerformanceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.server.BackendServer;

/** Flowers and a comment for chosen children, the weekly stream and a child's week. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    /**
     * Only the result object, with the envelope's closing brace missing: callers append either
     * ,"data":{...}} or just "}".
     */
    private static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"}";

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the flower screen for c2001 as the family-activity menu does and chooses 小明 and 小刚. */
    private TakePerformanceActivity chooseTwoChildren() throws Exception {
        // Three children are offered so that picking rows 0 and 2 gives a non-adjacent choice,
        // k3001 and k3003.
        backend.answer("api/v4/classes/c2001/manage.json", OK + ",\"data\":{\"specific_class\":{\"class_id\":\"c2001\",\"class_name\":\"大一班\",\"kid_list\":["
                + "{\"kid_id\":\"k3001\",\"kid_name\":\"小明\"},{\"kid_id\":\"k3002\",\"kid_name\":\"小红\"},{\"kid_id\":\"k3003\",\"kid_name\":\"小刚\"}]}}}");
        Steps.signedInWithClasses(backend);
        // the family-activity menu opens the screen for its picked class
        Activity menu = Robolectric.setupActivity(Activity.class);
        // The account's first class is expected to be c2001, since the wait below looks for that
        // class's manage request.
        TakePerformanceActivity.launch(menu, AppCtx.getInstance().mAccountInfo.getClasses().get(0));
        TakePerformanceActivity act = Robolectric.buildActivity(TakePerformanceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits for both the manage request and the title showing flower_ok before touching the
        // screen.
        Steps.waitFor("the class's children", () -> backend.server.last("/api/v4/classes/c2001/manage") != null
                && ((TextView) act.findViewById(R.id.titletext)).getText().toString().equals(act.getString(R.string.flower_ok)));

        Screens.assertBelowTitleBar(act.findViewById(R.id.selected_student_relative));
        // Sending is disabled while no child is chosen.
        assertFalse("送出 before a child is chosen", act.findViewById(R.id.send_flower).isEnabled());
        act.findViewById(R.id.selected_student_relative).performClick();
        // The chooser is started for a result; its intent is reused below as the key for
        // receiveResult.
        Intent choose = shadowOf(act).getNextStartedActivityForResult().intent;
        StudentListInClassActivity chooser = Robolectric.buildActivity(StudentListInClassActivity.class, choose).setup().get();
        ListView kids = chooser.findViewById(R.id.student_list);
        // getView builds a fresh row and clicks it, selecting the children at positions 0 and 2.
        kids.getAdapter().getView(0, null, kids).performClick();
        kids.getAdapter().getView(2, null, kids).performClick();
        // The menu button ends the choice and sets the result intent read below.
        chooser.findViewById(R.id.text_btn_menu).performClick();
        shadowOf(act).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // Two chosen children show as "(2人)".
        assertEquals("(2人)", ((TextView) act.findViewById(R.id.show_selected_num)).getText().toString());

        return act;
    }

    @Test
    public void sendsFlowersToTheChosenChildrenThenLocksForTwoSeconds() throws Exception {
        // The .POST.json suffix makes this the answer to a POST on behaviors/create.
        backend.answer("api/v4/behaviors/create.POST.json", OK + "}");
        TakePerformanceActivity act = chooseTwoChildren();

        ((EditText) act.findViewById(R.id.pingyu)).setText("宝贝加油");
        act.findViewById(R.id.send_flower).performClick();
        // The success toast says a resend is blocked for 2 seconds.
        Steps.waitFor("the send", () -> "发送成功，2秒内不可重复发放".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.Request sent = backend.server.last("/api/v4/behaviors/create");
        // period_id carries the class id, and student_ids joins the chosen ids with commas in list
        // order: k3001 then k3003.
        assertEquals("c2001", sent.query.get("period_id"));
        assertEquals("k3001,k3003", sent.query.get("student_ids"));
        assertEquals("宝贝加油", sent.query.get("comment"));
        // The comment is sent both as a query parameter and as the raw body.
        assertEquals("宝贝加油", sent.body);

        assertFalse("resend allowed at once", act.findViewById(R.id.send_flower).isEnabled());
        // Advancing the main looper by 2 s releases the lock, and the selection is cleared back to
        // "(0人)".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(act.findViewById(R.id.send_flower).isEnabled());
        assertEquals("(0人)", ((TextView) act.findViewById(R.id.show_selected_num)).getText().toString());
    }

    @Test
    public void openedWithoutAClassItShowsTheFirstClass() throws Exception {
        backend.answer("api/v4/classes/c2001/manage.json", OK + ",\"data\":{\"specific_class\":{\"class_id\":\"c2001\",\"class_name\":\"大一班\",\"kid_list\":["
                + "{\"kid_id\":\"k3001\",\"kid_name\":\"小明\"}]}}}");
        Steps.signedInWithClasses(backend);
        // the operate menu opens the screen with no class
        TakePerformanceActivity.launch(Robolectric.setupActivity(Activity.class));
        // Launched without a class, the screen falls back to the account's first class, shows its
        // name and loads its children.
        TakePerformanceActivity act = Robolectric.buildActivity(TakePerformanceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("当前班级：大一班", ((TextView) act.findViewById(R.id.tv_current_class)).getText().toString());
        Steps.waitFor("the class's children", () -> backend.server.last("/api/v4/classes/c2001/manage") != null);
    }

    @Test
    public void launchedAgainForAnotherClassItShowsThatClass() throws Exception {
        backend.answer("api/v4/classes/c2002/manage.json", OK + ",\"data\":{\"specific_class\":{\"class_id\":\"c2002\",\"class_name\":\"中二班\",\"kid_list\":["
                + "{\"kid_id\":\"k3101\",\"kid_name\":\"小亮\"}]}}}");
        TakePerformanceActivity act = chooseTwoChildren();

        // the family-activity menu, opened above the screen, opens it for another class
        TakePerformanceActivity.launch(Robolectric.setupActivity(Activity.class), AppCtx.getInstance().mAccountInfo.getClasses().get(1));
        // onNewIntent is protected, so it is called reflectively with the newly started intent, as
        // if the existing screen were reused.
        ReflectionHelpers.callInstanceMethod(act, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(app).getNextStartedActivity()));
        assertEquals("当前班级：中二班", ((TextView) act.findViewById(R.id.tv_current_class)).getText().toString());
        // Switching class clears the earlier choice of two.
        assertEquals("(0人)", ((TextView) act.findViewById(R.id.show_selected_num)).getText().toString());
        Steps.waitFor("the other class's children", () -> backend.server.last("/api/v4/classes/c2002/manage") != null);
    }

    /** Opens the weekly stream as the drawer does: c2001 with two stars, c2002 with none. */
    private FMBabygoActivity openStream() throws Exception {
        // Two cards: c2001 with timestamp 2 and two students, c2002 with timestamp 1 and an empty
        // student_list.
        backend.answer("api/v4/behaviors/list.json", OK + ",\"data\":{\"behavior_list_msg\":["
                + "{\"period_id\":\"c2001\",\"period_name\":\"大一班\",\"from_date\":20251208,\"to_date\":20251214,\"timestamp\":2,"
                + "\"student_list\":[{\"student_id\":\"k3001\",\"student_name\":\"小明\"},{\"student_id\":\"k3002\",\"student_name\":\"小红\"}]},"
                + "{\"period_id\":\"c2002\",\"period_name\":\"中二班\",\"from_date\":20251208,\"to_date\":20251214,\"timestamp\":1,\"student_list\":[]}]}}");
        backend.signedIn();
        FMBabygoActivity act = Robolectric.buildActivity(FMBabygoActivity.class, new Intent(app, FMBabygoActivity.class)).setup().get();
        // The second card's name appearing means both cards are drawn.
        Steps.waitFor("the week's cards", () -> Steps.shown(act, "中二班"));
        return act;
    }

    @Test
    public void weeklyStreamNamesEachClasssStars() throws Exception {
        FMBabygoActivity act = openStream();

        assertTrue(Steps.shown(act, "大一班"));
        // from_date and to_date are shown as a day-of-month range.
        assertTrue(Steps.shown(act, "08日-14日"));
        assertTrue(Steps.shown(act, "小明、小红"));
        // c2002's empty student_list shows the no_star text instead of names.
        assertTrue(Steps.shown(act, act.getString(R.string.no_star)));
    }

    @Test
    public void aWeekCardShowsFlowersLeavesAndTheWeekStar() throws Exception {
        backend.answer("api/v4/behaviors/detail.json", OK + ",\"data\":{\"student_list\":["
                + "{\"student_id\":\"k3001\",\"student_name\":\"小明\",\"student_avatar_url\":\"\",\"flower_nums\":\"3\",\"leaf_nums\":\"1\",\"is_week_star\":true},"
                + "{\"student_id\":\"k3002\",\"student_name\":\"小红\",\"student_avatar_url\":\"\",\"flower_nums\":\"0\",\"leaf_nums\":\"2\",\"is_week_star\":false}]}}");
        FMBabygoActivity stream = openStream();

        ListView weeks = stream.findViewById(R.id.dragViewId);
        // Clicking the first card (c2001) starts the detail screen for that week.
        weeks.getChildAt(0).performClick();
        PerformanceDetails act = Robolectric.buildActivity(PerformanceDetails.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits for a flower count row; "x 3" comes from the first student's flower_nums.
        Steps.waitFor("the week's children", () -> Steps.shown(act, "x 3"));
        Screens.assertBelowTitleBar(act.findViewById(R.id.childs));
        // The detail request carries the card's period_id and from_date.
        assertEquals("c2001", backend.server.last("/api/v4/behaviors/detail").query.get("period_id"));
        assertEquals("20251208", backend.server.last("/api/v4/behaviors/detail").query.get("from_date"));
        // The childs line names the student whose is_week_star is true; the other one has false
        // and is left out.
        assertEquals("小明", ((TextView) act.findViewById(R.id.childs)).getText().toString());
        // The detail header shows the full week range with year and month.
        assertTrue(Steps.shown(act, "2025年12月08日-2025年12月14日"));
    }

    @Test
    public void aRefusedSendCanBeSentAgainAtOnce() throws Exception {
        // Status 1 makes the backend refuse the send.
        backend.answer("api/v4/behaviors/create.POST.json", "{\"result\":{\"status\":1,\"msg\":\"no\"}}");
        TakePerformanceActivity act = chooseTwoChildren();

        act.findViewById(R.id.send_flower).performClick();
        // The button comes back on without the 2 s wait; a refusal does not lock.
        Steps.waitFor("the refusal", () -> backend.server.last("/api/v4/behaviors/create") != null && act.findViewById(R.id.send_flower).isEnabled());
        // A refusal shows the net_error toast and keeps the choice of two.
        assertEquals(act.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertEquals("(2人)", ((TextView) act.findViewById(R.id.show_selected_num)).getText().toString());
    }
}
