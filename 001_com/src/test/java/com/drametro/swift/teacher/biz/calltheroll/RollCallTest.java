/*
 * Exercises the roll-call screens under Robolectric against the test backend: marking children and
 * saving, the settings screen behind the title bar, the weekly attendance stream, and one week's
 * per-child detail. openRollCall and openStream register the answers their screens read and then
 * start them, so each test first registers its own extra answers (save, settings posts, kids).
 * Screens the app starts for a result are built from the intent it started. Their result is then
 * fed back with receiveResult, so every hop is driven by the test. A save is checked by parsing
 * the JSON the app posts in the checkin_data form field.
 */
package com.drametro.swift.teacher.biz.calltheroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.Steps;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.calltheroll.activities.FlowCheckInActivity;
import com.drametro.swift.teacher.biz.calltheroll.activities.RollCallActivity;
import com.drametro.swift.teacher.biz.calltheroll.activities.RollCallChartDetailActivity;
import com.drametro.swift.teacher.biz.calltheroll.activities.RollCallSettingActivity;
import com.drametro.swift.teacher.biz.calltheroll.activities.SelectedTimeActivity;
import com.drametro.swift.teacher.biz.setting.wheelview.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/** Roll call, its settings, the weekly stream and a child's days. */
@RunWith(RobolectricTestRunner.class)
public class RollCallTest {

    /**
     * Success envelope with its outer object left open. Callers append either a data member plus
     * two closing braces, or a single brace for a reply with no data.
     */
    private static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"}";

    /**
     * Per-test backend: registered answers decide replies, and server.last(path) gives the latest
     * request to that path or null.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The application context used as the source of every launch intent built here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens roll call as the home tile does and picks the first class (c2001, no noon check, nobody marked yet today) in the picker. */
    private RollCallActivity openRollCall() throws Exception {
        // Both children start with every period set to undefined, so nothing counts as marked
        // until a test ticks a box.
        backend.answer("api/v4/checkins/status.json", OK + ",\"data\":{\"checkin_data\":["
                + "{\"kid_id\":\"k3001\",\"kid_name\":\"小明\",\"morning_checkin\":\"undefined\",\"noon_checkin\":\"undefined\",\"afternoon_checkin\":\"undefined\"},"
                + "{\"kid_id\":\"k3002\",\"kid_name\":\"小红\",\"morning_checkin\":\"undefined\",\"noon_checkin\":\"undefined\",\"afternoon_checkin\":\"undefined\"}]}}");
        // has_noon_checkin false is why the noon tab, lcheck_linear_enable, is expected to be
        // hidden once the page settles.
        backend.answer("api/v4/checkins/setting.json", OK + ",\"data\":{\"has_noon_checkin\":false}}");
        // Signs in with classes so the class picker has rows to choose from.
        Steps.signedInWithClasses(backend);
        // Building the screen shows the class picker dialog at once, and the next lines tap its
        // row 0 (c2001).
        RollCallActivity act = Robolectric.buildActivity(RollCallActivity.class, new Intent(app, RollCallActivity.class)).setup().get();
        ListView classes = ShadowDialog.getLatestDialog().findViewById(R.id.class_selector_listview);
        classes.getAdapter().getView(0, null, classes).performClick();
        // Both the settings request and the two-child status list in act.data must be in place
        // before the morning list is read.
        Steps.waitFor("the class's marks and settings", () -> backend.server.last("/api/v4/checkins/setting") != null && act.data.size() == 2);
        Steps.waitFor("the pages for the settings", () -> act.findViewById(R.id.morning_rollcall_lv) != null
                && act.findViewById(R.id.lcheck_linear_enable).getVisibility() == View.GONE);
        // Guards the layout: the morning list must sit below the title bar, not under it.
        Screens.assertBelowTitleBar(act.findViewById(R.id.morning_rollcall_lv));
        return act;
    }

    @Test
    public void marksTheMorningAndPostsWhatWasMarked() throws Exception {
        // Registered before opening because the save is posted from the roll-call screen this
        // helper builds.
        backend.answer("api/v4/checkins/create.POST.json", OK + "}");
        RollCallActivity act = openRollCall();
        // The status request names the picked class in its period_id query parameter.
        assertEquals("c2001", backend.server.last("/api/v4/checkins/status").query.get("period_id"));

        ListView kids = act.findViewById(R.id.morning_rollcall_lv);
        ((CheckBox) kids.getAdapter().getView(0, null, kids).findViewById(R.id.in_check)).setChecked(true);
        // The title bar's right button saves, and a successful save finishes the screen.
        act.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();
        Steps.waitFor("the save", () -> act.isFinishing());

        BackendServer.Request saved = backend.server.last("/api/v4/checkins/create");
        // The form field holds an object with period_id and its own checkin_data array. Only
        // changed children are included: one tick gives one entry, k3001 with morning "yes".
        JSONObject posted = new JSONObject(saved.form.get("checkin_data"));
        assertEquals("c2001", posted.getString("period_id"));
        JSONArray marks = posted.getJSONArray("checkin_data");
        assertEquals(1, marks.length());
        assertEquals("k3001", marks.getJSONObject(0).getString("kid_id"));
        assertEquals("yes", marks.getJSONObject(0).getString("morning_checkin"));
        // The caller is told of the save through RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(act).getResultCode());
    }

    @Test
    public void settingsTurnNoonOnAndSetTheMorningTime() throws Exception {
        // Answers for the two settings posts, registered before any screen sends them.
        backend.answer("api/v4/checkins/setting/noon.POST.json", OK + "}");
        backend.answer("api/v4/checkins/setting/time.POST.json", OK + "}");
        RollCallActivity call = openRollCall();
        // Swapped in after roll call has read the first answer. The settings screen fetches
        // settings again and is then expected to show 08:00, which only this answer contains.
        backend.answer("api/v4/checkins/setting.json", OK + ",\"data\":{\"has_noon_checkin\":false,\"morning_checkin_time\":\"08:00\","
                + "\"noon_checkin_time\":\"12:00\",\"afternoon_checkin_time\":\"17:00\"}}");
        View redDot = call.findViewById(android.drametro.core.R.id.core_title_bar_roll_call_tag);
        // The settings red dot shows before the settings have been visited.
        assertEquals(View.VISIBLE, redDot.getVisibility());

        call.findViewById(android.drametro.core.R.id.core_title_bar_roll_call_setting).performClick();
        // The gear starts settings for a result. Its intent is kept both to build that screen and
        // to route the result back.
        ShadowActivity.IntentForResult gear = shadowOf(call).getNextStartedActivityForResult();
        RollCallSettingActivity settings = Robolectric.buildActivity(RollCallSettingActivity.class, gear.intent).setup().get();
        Steps.waitFor("the settings", () -> Steps.shown(settings, "08:00"));
        assertEquals("c2001", backend.server.last("/api/v4/checkins/setting").query.get("period_id"));

        // Turning noon on posts has_noon as "1".
        settings.findViewById(R.id.togglebtn_l_check).performClick();
        Steps.waitFor("noon on", () -> backend.server.last("/api/v4/checkins/setting/noon") != null);
        assertEquals("1", backend.server.last("/api/v4/checkins/setting/noon").form.get("has_noon"));

        // The time picker is started for a result from the morning time row.
        settings.findViewById(R.id.setting_morning_time_linear).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        SelectedTimeActivity time = Robolectric.buildActivity(SelectedTimeActivity.class, pick.intent).setup().get();
        ((WheelView) time.findViewById(R.id.hours_wheel)).setCurrentItem(8);
        ((WheelView) time.findViewById(R.id.minute_wheel)).setCurrentItem(30);
        time.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();
        // Confirming posts the time and finishes the picker.
        Steps.waitFor("the new time", () -> time.isFinishing());
        BackendServer.Request set = backend.server.last("/api/v4/checkins/setting/time");
        assertEquals("08:30", set.form.get("time"));
        assertEquals("morning", set.form.get("type"));
        // Handing the picker's result to settings updates the morning time label.
        shadowOf(settings).receiveResult(pick.intent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        assertEquals("08:30", ((TextView) settings.findViewById(R.id.calltheroll_setting_morning_time)).getText().toString());

        // Pressing back sets the settings result. Fed to roll call, it shows the noon tab and
        // hides the red dot.
        settings.onBackPressed();
        shadowOf(call).receiveResult(gear.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("the noon tab", View.VISIBLE, call.findViewById(R.id.lcheck_linear_enable).getVisibility());
        assertEquals("the red dot after the first visit", View.GONE, redDot.getVisibility());
    }

    /** Opens the weekly stream as the drawer does: this week and last week of c2001. */
    private FlowCheckInActivity openStream() throws Exception {
        // Two weeks of c2001, newest first. This week has rate 0.9 and one day item; last week has
        // rate 0.8 and no day items.
        backend.answer("api/v4/checkins/list.json", OK + ",\"data\":{\"checkin_list\":["
                + "{\"period_id\":\"c2001\",\"period_name\":\"大一班\",\"students_num\":3,\"checkin_rate\":0.9,\"from_date\":\"20261214\",\"to_date\":\"20261220\","
                + "\"day_items\":[{\"date\":\"20261214\",\"check_nums\":3,\"checkin_rate\":0.9}]},"
                + "{\"period_id\":\"c2001\",\"period_name\":\"大一班\",\"students_num\":3,\"checkin_rate\":0.8,\"from_date\":\"20261207\",\"to_date\":\"20261213\"}]}}");
        backend.signedIn();
        FlowCheckInActivity act = Robolectric.buildActivity(FlowCheckInActivity.class, new Intent(app, FlowCheckInActivity.class)).setup().get();
        // Card dates are rendered as month and day ranges from from_date and to_date.
        Steps.waitFor("this week's card", () -> Steps.shown(act, "12月14日-12月20日"));
        return act;
    }

    @Test
    public void weeklyStreamComparesWithLastWeek() throws Exception {
        FlowCheckInActivity act = openStream();

        // The first page of the stream is requested with timestamp 0.
        assertEquals("0", backend.server.last("/api/v4/checkins/list").query.get("timestamp"));
        // Rates 0.9 and 0.8 appear as 90.0 and 80.0. The exact text has a leading space and only
        // one percent sign, at the end.
        assertTrue(Steps.shown(act, " 本周出勤率90.0 上周出勤率80.0%"));
        assertTrue(Steps.shown(act, "12月07日-12月13日"));
    }

    @Test
    public void aWeekCardShowsEachChildsDays() throws Exception {
        // kid_checkin_days comes as the string "4.5" and is expected on screen unchanged.
        backend.answer("api/v4/checkins/kids.json", OK + ",\"data\":{\"kid_checkin_form\":["
                + "{\"kid_id\":\"k3001\",\"kid_name\":\"小明\",\"kid_checkin_days\":\"4.5\"}]}}");
        FlowCheckInActivity stream = openStream();

        ListView weeks = stream.findViewById(R.id.dragViewId);
        // Tapping the first card (this week) starts the detail screen, whose intent is read back.
        weeks.performItemClick(null, 0, 0);
        Intent week = shadowOf(stream).getNextStartedActivity();
        RollCallChartDetailActivity act = Robolectric.buildActivity(RollCallChartDetailActivity.class, week).setup().get();
        Steps.waitFor("the children's days", () -> Steps.shown(act, "小明") && Steps.shown(act, "4.5"));
        BackendServer.Request asked = backend.server.last("/api/v4/checkins/kids");
        // The detail request names the class and this week's from_date, 20261214.
        assertEquals("c2001", asked.query.get("period_id"));
        assertEquals("20261214", asked.query.get("from_date"));
    }

    @Test
    public void savingWithNothingMarkedPostsNothing() throws Exception {
        // Nothing ticked: saving shows the "nothing selected" toast, posts nothing, and leaves the
        // screen open.
        RollCallActivity act = openRollCall();

        act.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();
        assertEquals("您还没有选择要提交的内容哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, backend.server.last("/api/v4/checkins/create"));
        assertFalse(act.isFinishing());
    }

    @Test
    public void marksDroppedForAnotherClassAreNotPostedWithIt() throws Exception {
        // Ticks k3001 in c2001, then switches to another class without saving.
        RollCallActivity act = openRollCall();
        ListView kids = act.findViewById(R.id.morning_rollcall_lv);
        ((CheckBox) kids.getAdapter().getView(0, null, kids).findViewById(R.id.in_check)).setChecked(true);

        // Switching with unsaved ticks shows a dialog first. Confirming it with sureBtn reopens
        // the class picker.
        act.findViewById(R.id.class_selected_linearlayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        ListView classes = ShadowDialog.getLatestDialog().findViewById(R.id.class_selector_listview);
        // Picks row 1, c2002, and waits for that class's status request and its two children.
        classes.getAdapter().getView(1, null, classes).performClick();
        Steps.waitFor("the second class's marks", () -> "c2002".equals(backend.server.last("/api/v4/checkins/status").query.get("period_id"))
                && act.data.size() == 2);

        // The tick made in c2001 is gone, so this save finds nothing to post.
        act.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();
        assertEquals("您还没有选择要提交的内容哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, backend.server.last("/api/v4/checkins/create"));
    }

    @Test
    public void aRefusedSaveKeepsTheMarks() throws Exception {
        // Status 1 makes the save a refusal.
        backend.answer("api/v4/checkins/create.POST.json", "{\"result\":{\"status\":1,\"msg\":\"no\"}}");
        RollCallActivity act = openRollCall();
        ListView kids = act.findViewById(R.id.morning_rollcall_lv);
        ((CheckBox) kids.getAdapter().getView(0, null, kids).findViewById(R.id.not_in_check)).setChecked(true);

        act.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();
        // After the refusal the screen stays open, and modifyData still holds the one change,
        // ready to resend.
        Steps.waitFor("the refusal", () -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
        assertEquals(1, act.modifyData.size());
        assertEquals("no", new JSONObject(backend.server.last("/api/v4/checkins/create").form.get("checkin_data"))
                .getJSONArray("checkin_data").getJSONObject(0).getString("morning_checkin"));
    }
}
