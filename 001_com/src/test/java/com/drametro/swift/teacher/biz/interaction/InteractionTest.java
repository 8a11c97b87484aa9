/*
 * Drives the family-activity screens against a TestBackend rule that maps API paths to canned JSON
 * and records every request, so each test can seed answers and then check what the screens asked
 * for. Helpers build answer bodies (activity, participation, the seven-day topic calendar) and
 * open screens the way the app does: a static launch from a throwaway Activity, then a build from
 * the started intent. Steps.waitFor repeats a condition while background work finishes. Media
 * tests configure ShadowMediaPlayer per source to control duration, loading delay and errors.
 */
package com.drametro.swift.teacher.biz.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.Steps;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.interaction.activities.GrowPlanActivity;
import com.drametro.swift.teacher.biz.interaction.activities.InteractionActivity;
import com.drametro.swift.teacher.biz.interaction.activities.InteractionDetailActivity;
import com.drametro.swift.teacher.biz.interaction.activities.InteractionImageViewerActivity;
import com.drametro.swift.teacher.biz.interaction.activities.InteractionNewMessageActivity;
import com.drametro.swift.teacher.biz.interaction.activities.PlayVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import standin.server.BackendServer;

/** Family activities per class, the growth plan, binding a box, parents' replies, likes and media. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest {

    /**
     * The opening of a successful answer with its outer brace left open; callers append
     * ",\"data\":{...}}" or just "}" to close it.
     */
    private static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"}";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The Robolectric application, used to build intents and to read the next started intent after
     * a static launch.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds one activity object with an empty summary and partaken_count 3; that 3 is the count
     * the topic test expects to see as 有3位家长参与.
     */
    private static String activity(String id, String title) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"summary\":\"\",\"partaken_count\":3}";
    }

    /** A topic running this week, its seven days from today (days 1 and 2 hold activities a1, a2) and a1 as today's. */
    private void answerTopics() throws Exception {
        // Dates are taken from today, so the topic spans the current week on whatever day the test
        // runs.
        LocalDate today = LocalDate.now();
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // Day i gets activity a(i+1) only for i 0 and 1, and an empty id otherwise;
            // day_of_week runs 1 to 7 and only day 0 is current. For i = 1 this appends
            // ,{"activity_id":"a2","date":"<today+1>","day_of_week":2,"current":false}.
            days.append(i == 0 ? "" : ",").append("{\"activity_id\":\"").append(i < 2 ? "a" + (i + 1) : "")
                    .append("\",\"date\":\"").append(today.plusDays(i)).append("\",\"day_of_week\":").append(i + 1)
                    .append(",\"current\":").append(i == 0).append('}');
        }
        backend.answer("api/v4/interaction/topics.json", OK + ",\"data\":{\"topics\":[{\"id\":\"tp1\",\"title\":\"春天来了\",\"start_date\":\""
                + today + "\",\"end_date\":\"" + today.plusDays(6) + "\"}],\"current_topic_calendar\":[" + days
                + "],\"default_activity\":" + activity("a1", "亲子阅读") + "}}");
    }

    /** Opens family activities as the home tile does and picks the first class (c2001, type 1) in the picker. */
    private InteractionActivity openAndPickFirstClass() throws Exception {
        // c2001 has two messages and c2002 none; the picker must show 2 against the first row.
        backend.answer("api/v4/interaction/class_message_count.json",
                OK + ",\"data\":{\"classes\":[{\"id\":\"c2001\",\"message_count\":2},{\"id\":\"c2002\",\"message_count\":0}]}}");
        backend.signedIn();
        InteractionActivity act = Robolectric.buildActivity(InteractionActivity.class, new Intent(app, InteractionActivity.class)).setup().get();
        // The picker dialog can exist before the counts arrive. The wait therefore also needs the
        // count request recorded and row 0 showing 2 before the row is clicked.
        Steps.waitFor("the counts in the class picker", () -> ShadowDialog.getLatestDialog() != null
                && backend.server.last("/api/v4/interaction/class_message_count") != null
                && "2".equals(((TextView) row(0).findViewById(R.id.class_name_textview_msgcount)).getText().toString()));
        row(0).performClick();
        Screens.assertBelowTitleBar(act.findViewById(R.id.class_selected_linearlayout));
        return act;
    }

    /**
     * Builds the row at a position in the latest dialog's class list, using a null convert view,
     * so each call yields a freshly built row.
     */
    private static android.view.View row(int position) {
        ListView classes = ShadowDialog.getLatestDialog().findViewById(R.id.class_selector_listview);
        return classes.getAdapter().getView(position, null, classes);
    }

    @Test
    public void aSyncThatEndsWhileTheScreenIsNotResumedBuildsThePickerOnResume() throws Exception {
        backend.answer("api/v4/interaction/class_message_count.json",
                OK + ",\"data\":{\"classes\":[{\"id\":\"c2001\",\"message_count\":2},{\"id\":\"c2002\",\"message_count\":0}]}}");
        backend.signedIn();
        // The screen is only created and started, not resumed, while the profile sync finishes;
        // the wait ends once the account has classes.
        ActivityController<InteractionActivity> screen = Robolectric.buildActivity(InteractionActivity.class, new Intent(app, InteractionActivity.class)).create().start();
        Steps.waitFor("the profile sync", () -> !AppCtx.getInstance().mAccountInfo.noClasses());

        // Resuming after the sync has already ended must still build the class picker. The wait
        // below checks this through the dialog's list and its count.
        screen.resume();

        Steps.waitFor("the counts in the class picker", () -> backend.server.last("/api/v4/interaction/class_message_count") != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.class_selector_listview) != null
                && "2".equals(((TextView) row(0).findViewById(R.id.class_name_textview_msgcount)).getText().toString()));
    }

    @Test
    public void showsTheClassTopicAndTheDayPicked() throws Exception {
        answerTopics();
        backend.answer("api/v4/interaction/message_summary.json", OK + ",\"data\":{\"message_count\":2,\"last_message\":{\"user_name\":\"小明妈妈\",\"title\":\"参与了亲子阅读\"}}}");
        backend.answer("api/v4/interaction/activities/a2.json", OK + ",\"data\":{\"activity\":" + activity("a2", "种一棵树") + "}}");
        InteractionActivity act = openAndPickFirstClass();

        Steps.waitFor("the topic and today's activity", () -> Steps.shown(act, "春天来了") && Steps.shown(act, "亲子阅读"));
        assertEquals("c2001", backend.server.last("/api/v4/interaction/topics").query.get("class_id"));
        // The summary joins last_message's user_name and title and ends with an exclamation mark.
        Steps.waitFor("the replies summary", () -> Steps.shown(act, "小明妈妈参与了亲子阅读!"));
        assertTrue(Steps.shown(act, "有3位家长参与"));
        // the growth plan opens once for the class type
        Intent plan = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(GrowPlanActivity.class.getName(), plan.getComponent().getClassName());

        // tv_date_select_1 is the second day, whose calendar entry names a2; the screen then
        // fetches that activity for the same class.
        act.findViewById(R.id.tv_date_select_1).performClick();
        Steps.waitFor("the second day's activity", () -> Steps.shown(act, "种一棵树"));
        assertEquals("c2001", backend.server.last("/api/v4/interaction/activities/a2").query.get("class_id"));
    }

    @Test
    public void newRepliesListAndOpenTheRepliedParticipation() throws Exception {
        backend.answer("api/v4/study/messages.json", OK + ",\"data\":{\"messages\":[{\"id\":\"m1\",\"activity_id\":\"a1\",\"participation_id\":\"p1\","
                + "\"title\":\"亲子阅读\",\"content\":\"上传了作品\",\"user_name\":\"小明妈妈\",\"class_id\":\"c2001\",\"created_at\":0}]}}");
        backend.signedIn();
        // the summary bar of the family-activity screen opens the list for its class
        InteractionNewMessageActivity.launch(Robolectric.setupActivity(Activity.class), "c2001");
        // launch() starts its intent from a throwaway activity; the screen is rebuilt from that
        // started intent so it keeps the class extra.
        InteractionNewMessageActivity act = Robolectric.buildActivity(InteractionNewMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Steps.waitFor("the replies", () -> Steps.shown(act, "小明妈妈") && Steps.shown(act, "上传了作品"));
        assertEquals("c2001", backend.server.last("/api/v4/study/messages").query.get("class_id"));

        ((ListView) act.findViewById(R.id.dragViewId)).performItemClick(null, 0, 0);
        // The first reply's activity_id, participation_id and id travel as separate extras into
        // the detail screen.
        Intent reply = shadowOf(act).getNextStartedActivity();
        assertEquals(InteractionDetailActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("a1", reply.getStringExtra("intent_activity_id_key"));
        assertEquals("p1", reply.getStringExtra("intent_participation_id_key"));
        assertEquals("m1", reply.getStringExtra("intent_message_id_key"));
    }

    /**
     * Builds a participation with photo {{base}}/p/<id>.jpg and parent name 家长<id>. When
     * commended, its only liker is teacher t1001 王老师; otherwise commend_users is empty. The
     * backend turns {{base}} into its own base URL, as the song test's source match shows.
     */
    private static String participation(String id, long createdAt, String text, boolean commended) {
        return "{\"id\":\"" + id + "\",\"text\":\"" + text + "\",\"pic\":\"{{base}}/p/" + id + ".jpg\",\"created_at\":" + createdAt
                + ",\"commended\":" + commended + ",\"user\":{\"user_name\":\"家长" + id + "\"},\"commend_users\":["
                + (commended ? "{\"id\":\"t1001\",\"kid_id\":\"\",\"name\":\"王老师\",\"type\":\"teacher\"}" : "") + "]}";
    }

    /** Opens activity a1 of c2001 as a card of the family-activity screen does; its first page holds p1. */
    private InteractionDetailActivity openDetail() throws Exception {
        // The first page holds only p1, with created_at 1700000000000; that is the timestamp the
        // next-page request must carry. participation_count 2 against one shown participation
        // leaves one more to page in.
        backend.answer("api/v4/study/activities/a1.json", OK + ",\"data\":{\"participation_count\":2,\"activity\":{\"title\":\"亲子阅读\","
                + "\"content\":[{\"type\":\"text\",\"content\":\"和宝贝读一本书\"}]},\"participation\":[" + participation("p1", 1700000000000L, "读完了", false) + "]}}");
        backend.signedIn();
        InteractionDetailActivity.launch(Robolectric.setupActivity(Activity.class), "c2001", "a1", "family_activity");
        InteractionDetailActivity act = Robolectric.buildActivity(InteractionDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Steps.waitFor("the activity and its first participation", () -> Steps.shown(act, "和宝贝读一本书") && Steps.shown(act, "读完了"));
        return act;
    }

    @Test
    public void detailPagesThroughParticipations() throws Exception {
        backend.answer("api/v4/study/activities/a1/participations.json", OK + ",\"data\":{\"participation\":[" + participation("p2", 1690000000000L, "画了一幅画", false) + "]}}");
        InteractionDetailActivity act = openDetail();
        assertEquals("c2001", backend.server.last("/api/v4/study/activities/a1").query.get("class_id"));

        ListView list = act.findViewById(R.id.dragViewId);
        // Selecting the last row is what starts the next-page load. Repeating it on each turn
        // covers a list that was not yet filled on earlier turns.
        Steps.waitFor("the next page at the end of the list", () -> {
            list.setSelection(list.getCount() - 1);
            return Steps.shown(act, "画了一幅画");
        });
        // Later page requests get an empty page, so they add no rows.
        backend.answer("api/v4/study/activities/a1/participations.json", OK + ",\"data\":{\"participation\":[]}}");
        // the list may also have asked (timestamp 0) before its first participation was in
        assertTrue("no page asked for after p1", backend.server.requests().stream().anyMatch(r -> r.path.endsWith("/participations")
                && "1700000000000".equals(r.query.get("timestamp")) && "c2001".equals(r.query.get("class_id"))));
    }

    /**
     * Counts participation requests whose timestamp is p1's created_at, that is, requests for the
     * page after p1; the class is not checked here.
     */
    private long pagesAskedAfterP1() {
        return backend.server.requests().stream().filter(r -> r.path.endsWith("/participations")
                && "1700000000000".equals(r.query.get("timestamp"))).count();
    }

    @Test
    public void aNextPageThatFailsIsAskedForOnceAndAgainOnATapOfTheFooter() throws Exception {
        // Every participations request gets status 1, so the page after p1 fails.
        backend.answer("api/v4/study/activities/a1/participations.json", "{\"result\":{\"status\":1,\"msg\":\"busy\"}}");
        InteractionDetailActivity act = openDetail();
        ListView list = act.findViewById(R.id.dragViewId);
        Steps.waitFor("the failed page", () -> {
            list.setSelection(list.getCount() - 1);
            return pagesAskedAfterP1() > 0 && Steps.shown(act, "加载失败，点击重试");
        });
        // A one-element array lets the lambda bump a counter. The wait spins 26 turns to give any
        // automatic retry time to happen, after which exactly one request must have been made.
        int[] turns = {0};
        Steps.waitFor("a while", () -> ++turns[0] > 25);
        assertEquals(1, pagesAskedAfterP1());

        // The failure footer is the list's last child; a tap on it, not scrolling, must ask for
        // the page a second time.
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertTrue(Steps.shown(footer, "加载失败，点击重试"));
        footer.performClick();
        Steps.waitFor("the page asked for again", () -> pagesAskedAfterP1() == 2);
    }

    @Test
    public void likeThenUnlikeAParticipation() throws Exception {
        backend.answer("api/v4/study/activities/a1/participations.json", OK + ",\"data\":{\"participation\":[]}}");
        // The commend answer names t1001 王老师, so the liker appears; the cancel answer carries only
        // the id, and the name must then disappear.
        backend.answer("api/v4/study/participations/p1/commend.POST.json", OK + ",\"data\":{\"user\":{\"id\":\"t1001\",\"kid_id\":\"\",\"name\":\"王老师\",\"type\":\"teacher\"}}}");
        backend.answer("api/v4/study/participations/p1/commend/cancel.POST.json", OK + ",\"data\":{\"user\":{\"id\":\"t1001\",\"kid_id\":\"\"}}}");
        InteractionDetailActivity act = openDetail();

        act.findViewById(R.id.tv_interaction_detail_content_like).performClick();
        Steps.waitFor("the like", () -> Steps.shown(act, "王老师"));
        // The commend POST carries the signed-in teacher's auth token as the form field
        // auth_token.
        assertEquals("token-t1001", backend.server.last("/api/v4/study/participations/p1/commend").form.get("auth_token"));

        // A second tap on the same like view calls the cancel endpoint.
        act.findViewById(R.id.tv_interaction_detail_content_like).performClick();
        Steps.waitFor("the unlike", () -> backend.server.last("/api/v4/study/participations/p1/commend/cancel") != null && !Steps.shown(act, "王老师"));
    }

    @Test
    public void growthPlanShowsOncePerClassType() throws Exception {
        backend.signedIn();
        // Class type "1" and request code 200 go through launch; the loaded page URL carries
        // class_type=1, show_btn=1 and the auth token.
        GrowPlanActivity.launch(Robolectric.setupActivity(Activity.class), "1", 200);
        GrowPlanActivity act = Robolectric.buildActivity(GrowPlanActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(backend.server.baseUrl() + "/h5/teacher/growth_plan?class_type=1&show_btn=1&auth_token=token-t1001",
                shadowOf((WebView) act.findViewById(R.id.integral_new_web)).getLastLoadedUrl());

        // Leaving with back must return RESULT_OK and store "true" under the class-type key,
        // marking that type's plan as seen.
        act.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("seen for class type 1", "true", AppCtx.getInstance().getSharedPrefencesValue("1"));
    }

    /** Answers the profile with both classes of unknown type, so the screen asks for the class's box. */
    private void classesOfUnknownType() throws Exception {
        // Reads the stock profile from the backend's data folder and rewrites each "class_type":
        // "1" to "0". The match depends on the file's exact spacing after the colon.
        String profile = new String(Files.readAllBytes(new File(backend.data, "api/v4/users/t1001/profile.json").toPath()), "UTF-8");
        backend.answer("api/v4/users/t1001/profile.json", profile.replace("\"class_type\": \"1\"", "\"class_type\": \"0\""));
    }

    @Test
    public void aFailedBoxCheckShowsTheNetworkError() throws Exception {
        classesOfUnknownType();
        // Status 1 for the box info counts as a network failure, not a missing box, so the
        // net-error view shows and the no-bind view stays hidden.
        backend.answer("api/v4/box/c2001/info.json", "{\"result\":{\"status\":1,\"msg\":\"busy\"}}");
        InteractionActivity act = openAndPickFirstClass();

        Steps.waitFor("the network error", () -> act.findViewById(R.id.ll_net_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, act.findViewById(R.id.ll_no_bind).getVisibility());
        // Without a known class type, the growth plan is not started.
        assertEquals("no growth plan without a class type", null, shadowOf(act).getNextStartedActivityForResult());
    }

    @Test
    public void aClassWithNoBoxBindsTheScannedBox() throws Exception {
        classesOfUnknownType();
        // Status 3 means the class has no box; the bind check and the bind then both succeed.
        backend.answer("api/v4/box/c2001/info.json", "{\"result\":{\"status\":3,\"msg\":\"no box\"}}");
        backend.answer("api/v4/box/check_before_bind.POST.json", OK + "}");
        backend.answer("api/v4/box/bind.POST.json", OK + "}");
        InteractionActivity act = openAndPickFirstClass();
        Steps.waitFor("the no-box state", () -> act.findViewById(R.id.ll_no_bind).getVisibility() == View.VISIBLE);

        // The code's ssid becomes box_id, its class becomes scope, and the whole string goes as
        // box_info, as the bind assertions below show.
        String code = "http://box.example/?ip=127.0.0.1&ssid=DrametroBox1&class=2";
        // CaptureActivity reads this system property as its scan result, so the scanner returns
        // the code without a camera. Clearing it in finally keeps it out of later tests.
        System.setProperty(CaptureActivity.PROP_SCAN_RESULT, code);
        try {
            act.findViewById(R.id.btn_bind_box).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(act).getNextStartedActivityForResult();
            CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
            // The scanner's result is handed back to the screen by hand, since Robolectric does
            // not deliver it.
            shadowOf(act).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        } finally {
            System.clearProperty(CaptureActivity.PROP_SCAN_RESULT);
        }
        Steps.waitFor("the bind confirmation", () -> ShadowDialog.getLatestDialog().findViewById(R.id.active_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.active_sure).performClick();
        Steps.waitFor("the bind", () -> act.findViewById(R.id.ll_no_bind).getVisibility() == View.GONE);

        BackendServer.Request bind = backend.server.last("/api/v4/box/bind");
        assertEquals("c2001", bind.form.get("class_id"));
        assertEquals("DrametroBox1", bind.form.get("box_id"));
        assertEquals("2", bind.form.get("scope"));
        assertEquals(code, bind.form.get("box_info"));
        // the class now has the box's type: its growth plan opens
        assertTrue(shadowOf(act).getNextStartedActivityForResult().intent.getStringExtra("url").contains("class_type=2"));
    }

    @Test
    public void photoViewerLikesAndHandsTheLikeBack() throws Exception {
        backend.answer("api/v4/study/activities/a1/participations.json", OK + ",\"data\":{\"participation\":[]}}");
        backend.answer("api/v4/study/participations/p1/commend.POST.json", OK + ",\"data\":{\"user\":{\"id\":\"t1001\",\"kid_id\":\"\",\"name\":\"王老师\",\"type\":\"teacher\"}}}");
        InteractionDetailActivity detail = openDetail();

        // Tapping the participation's photo opens the viewer for a result, so a like made there
        // can come back to the detail.
        detail.findViewById(R.id.sd_interaction_detail_content_pic).performClick();
        ShadowActivity.IntentForResult view = shadowOf(detail).getNextStartedActivityForResult();
        InteractionImageViewerActivity act = Robolectric.buildActivity(InteractionImageViewerActivity.class, view.intent).setup().get();
        Steps.waitFor("the photo's parent", () -> Steps.shown(act, "家长p1"));
        act.findViewById(R.id.favorNumText).performClick();
        // The like shows as the favored icon-font text in favorNumText.
        Steps.waitFor("the like", () -> act.getString(R.string.icfont_favored).equals(((TextView) act.findViewById(R.id.favorNumText)).getText().toString()));
        assertTrue(backend.server.last("/api/v4/study/participations/p1/commend") != null);

        act.finish();
        // Feeding the viewer's result back must make the detail show the liker 王老师.
        shadowOf(detail).receiveResult(view.intent, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
        Steps.waitFor("the like in the list", () -> Steps.shown(detail, "王老师"));
    }

    @Test
    public void photoViewerWithNoPhotosCloses() throws Exception {
        backend.signedIn();
        // An intent with no photo extras makes the viewer finish at once with the error toast.
        InteractionImageViewerActivity act = Robolectric.buildActivity(InteractionImageViewerActivity.class,
                new Intent(app, InteractionImageViewerActivity.class)).setup().get();
        assertTrue(act.isFinishing());
        assertEquals("很抱歉，出错了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoOfAnActivityPlaysAfterTheMobileDataPrompt() throws Exception {
        backend.answer("api/v4/study/activities/a3.json", OK + ",\"data\":{\"activity\":{\"title\":\"做手工\","
                + "\"content\":[{\"type\":\"video\",\"title\":\"手工视频\",\"video_id\":\"v1\",\"pic\":\"\"}]}}}");
        // Every source reports 61000 ms with no preparation delay; the duration label must show it
        // as /01:01.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(61000, 0));
        backend.signedIn();
        InteractionDetailActivity.launch(Robolectric.setupActivity(Activity.class), "c2001", "a3", "family_activity");
        InteractionDetailActivity detail = Robolectric.buildActivity(InteractionDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Steps.waitFor("the video part", () -> Steps.shown(detail, "手工视频"));

        detail.findViewById(R.id.sd_interaction_detail_video).performClick();
        PlayVideoActivity act = Robolectric.buildActivity(PlayVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the system's part: the video surface comes up
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) act.findViewById(R.id.playerSurfaceView)).getFakeSurfaceHolder();
        // Robolectric does not create the surface itself, so surfaceCreated is called by hand on
        // each callback registered on the fake holder.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        // the phone is on mobile data here: the player asks first
        Steps.waitFor("the mobile-data prompt", () -> act.findViewById(R.id.btnVideoToastWifi).isShown());
        act.findViewById(R.id.btnVideoToastWifi).performClick();
        TextView duration = act.findViewById(R.id.videoDuration);
        // 61000 ms is 1 minute 1 second, shown as /01:01 once the video is prepared.
        Steps.waitFor("the prepared video", () -> "/01:01".equals(duration.getText().toString()));
        act.finish();
    }

    @Test
    public void audioOfAnActivityPlaysInTheList() throws Exception {
        backend.answer("api/v4/study/activities/a4.json", OK + ",\"data\":{\"activity\":{\"title\":\"听儿歌\","
                + "\"content\":[{\"type\":\"audio\",\"title\":\"小星星\",\"audio_url\":\"{{base}}/a/song.mp3\",\"duration\":95000}]}}}");
        // 95000 ms matches the content's duration field; 95 seconds shows as 01:35 in the row
        // before playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95000, 0));
        backend.signedIn();
        InteractionDetailActivity.launch(Robolectric.setupActivity(Activity.class), "c2001", "a4", "family_activity");
        InteractionDetailActivity act = Robolectric.buildActivity(InteractionDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Steps.waitFor("the audio part", () -> Steps.shown(act, "小星星") && Steps.shown(act, "01:35"));

        ImageView play = act.findViewById(R.id.btnPlay);
        play.performClick();
        TextView played = act.findViewById(R.id.playDuration);
        // Playing is detected by the button's drawable switching to btn_pause and the elapsed
        // label moving past 00:00.
        Steps.waitFor("the song playing on", () -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.btn_pause
                && played.getText().length() > 0 && !"00:00".equals(played.getText().toString()));
    }

    /** Opens activity a4 with two songs, 小星星 at a/bad.mp3 and 两只老虎 at a/song.mp3, as its detail screen. */
    private InteractionDetailActivity openTwoSongs() throws Exception {
        backend.answer("api/v4/study/activities/a4.json", OK + ",\"data\":{\"activity\":{\"title\":\"听儿歌\",\"content\":["
                + "{\"type\":\"audio\",\"title\":\"小星星\",\"audio_url\":\"{{base}}/a/bad.mp3\",\"duration\":95000},"
                + "{\"type\":\"audio\",\"title\":\"两只老虎\",\"audio_url\":\"{{base}}/a/song.mp3\",\"duration\":95000}]}}}");
        backend.signedIn();
        InteractionDetailActivity.launch(Robolectric.setupActivity(Activity.class), "c2001", "a4", "family_activity");
        InteractionDetailActivity act = Robolectric.buildActivity(InteractionDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Steps.waitFor("both songs", () -> Steps.shown(act, "小星星") && Steps.shown(act, "两只老虎"));
        return act;
    }

    /**
     * Finds the laid-out child that shows the title; only children currently on screen are
     * scanned, and the test fails when none shows it.
     */
    private static View songRow(Activity act, String title) {
        ListView list = act.findViewById(R.id.dragViewId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Steps.shown(list.getChildAt(i), title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + title);
    }

    /**
     * Returns the resource id that the play button's current drawable was created from, such as
     * btn_play or btn_pause.
     */
    private static int playIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A row counts as playing on when its icon is pause and its elapsed label is non-empty and
     * past 00:00; the pause icon alone could show before playback starts.
     */
    private static boolean playingOn(View row) {
        TextView played = row.findViewById(R.id.playDuration);
        return playIcon(row) == R.drawable.btn_pause
                && played.getText().length() > 0 && !"00:00".equals(played.getText().toString());
    }

    /** The list binds the row again for the item it shows, as on a scroll or a redraw. */
    private static void bindAgain(Activity act, View row) {
        ListView list = act.findViewById(R.id.dragViewId);
        list.getAdapter().getView(list.getPositionForView(row), row, list);
    }

    @Test
    public void afterASongFailsAnotherSongPlays() throws Exception {
        // as on a phone, a call that the player's state does not allow fails
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Only the bad.mp3 source schedules an unknown error 1000 ms into playback; every source
        // is 95000 ms long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(95000, 0);
            if (source.equals(DataSource.toDataSource(backend.server.baseUrl() + "/a/bad.mp3"))) {
                info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return info;
        });
        InteractionDetailActivity act = openTwoSongs();
        songRow(act, "小星星").findViewById(R.id.btnPlay).performClick();
        // The failed song must show 播放失败, and the second song must then still play, so one failure
        // does not block another song.
        Steps.waitFor("the failure", () -> "播放失败".equals(ShadowToast.getTextOfLatestToast()));

        songRow(act, "两只老虎").findViewById(R.id.btnPlay).performClick();
        Steps.waitFor("the other song playing on", () -> playingOn(songRow(act, "两只老虎")));
    }

    @Test
    public void aSongRowBoundAgainWhileLoadingPlaysOn() throws Exception {
        // A 2000 ms preparation delay keeps the song loading while its row is bound again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95000, 2000));
        InteractionDetailActivity act = openTwoSongs();
        View row = songRow(act, "两只老虎");
        row.findViewById(R.id.btnPlay).performClick();

        // bound again before the song has loaded
        bindAgain(act, row);
        // Right after rebinding, the icon must still be pause, and playback must then continue.
        assertEquals(R.drawable.btn_pause, playIcon(row));
        Steps.waitFor("the song playing on", () -> playingOn(row));
    }

    @Test
    public void anotherSongRowBoundWhileASongPlaysLeavesItPlaying() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95000, 0));
        InteractionDetailActivity act = openTwoSongs();
        View row = songRow(act, "两只老虎");
        row.findViewById(R.id.btnPlay).performClick();
        Steps.waitFor("the song playing", () -> playingOn(row));

        // Binding the other song's row must leave the playing row untouched; a tap on the playing
        // row then pauses it.
        bindAgain(act, songRow(act, "小星星"));
        assertTrue(playingOn(row));
        row.findViewById(R.id.btnPlay).performClick();
        assertEquals("paused", R.drawable.btn_play, playIcon(row));
    }
}
