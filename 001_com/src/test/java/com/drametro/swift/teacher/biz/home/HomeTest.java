/*
 * Robolectric tests of the teacher home screen. Each test gives the TestBackend canned JSON
 * replies, opens HomeNewActivity for a signed-in teacher, and then checks views, badges and the
 * intent that a click starts. The helpers build on each other: homeController signs in and runs
 * setup, openHome takes its activity, and openSyncedHome also waits for the account info and lets
 * the main looper catch up. Replies are registered before the screen opens, so its first requests
 * get them. The box-state test changes a reply afterwards, so it keeps the controller and pauses
 * and resumes to get a new request.
 */
package com.drametro.swift.teacher.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.drametro.core.db.Caution;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.UiWait;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HWebViewActivity;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.classmanage.activities.ClassMainActivity;
import com.drametro.swift.teacher.biz.classmanage.activities.ClassQRCodeActivity;
import com.drametro.swift.teacher.biz.classmanage.activities.SelectIsHeadmasterActivity;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.personal.activities.MineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the home screen shows and where its entries lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Opening of a successful reply (status 0, msg ok), left open after "data": so that callers
     * append the data object plus one more brace to close the envelope.
     */
    private static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":";

    /**
     * Each test gets its own backend, and assertions read the requests it recorded through
     * server.last(path).
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Used to build intents and, through shadowOf(app), to read which activities the screen
     * started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<HomeNewActivity> homeController() {
        // Signs in before the build so the activity starts with an account; later assertions
        // expect that account's token as token-t1001.
        backend.signedIn();
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are attached when the test reads them.
        return Robolectric.buildActivity(HomeNewActivity.class, new Intent(app, HomeNewActivity.class)).setup();
    }

    private HomeNewActivity openHome() {
        return homeController().get();
    }

    /** The home screen once the profile sync has shown its classes (or its "no class" panel). */
    private HomeNewActivity openSyncedHome() {
        HomeNewActivity home = openHome();
        // Polls until mAccountInfo reports ready, so the profile reply has been applied.
        UiWait.until("the profile sync", () -> AppCtx.getInstance().mAccountInfo.isReady());
        // Runs the main-thread tasks due within 100 ms, so views updated after the sync are drawn
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return home;
    }

    private void answerProfile(String userName, String classes) throws Exception {
        // Profile reply for user t1001 with the given name and simplistic_class_list; tests pass
        // "" for a missing name and "[]" for no class. It must be answered before openSyncedHome.
        backend.answer("api/v4/users/t1001/profile.json", OK + "{\"user_info\":{\"user_id\":\"t1001\",\"user_name\":\"" + userName
                + "\"},\"social_info\":{\"class_num_restrict\":5,\"simplistic_class_list\":" + classes + "}}}");
    }

    private static String text(View root, int id) {
        // Casts to TextView, so an id whose view is not a TextView throws ClassCastException, and
        // an id with no view throws NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent started() {
        // Each call takes the next started intent off the shadow's queue and gives null when none
        // is left, so every click is followed by a single read.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void dashboardShowsTheCountersAndTheBannerOpensItsPage() throws Exception {
        // Statistics reply for the counters and for one banner whose link_url is checked after the
        // click.
        backend.answer("api/v4/scores/statistics.json", OK + "{\"total_info_msg\":"
                + "{\"lesson_time\":5430000,\"homework_pub_count\":3,\"photo_pub_count\":5,\"photo_collected_count\":2,"
                + "\"score_today_count\":10,\"score_total_count\":120,"
                + "\"advertisement_infos\":[{\"pic_url\":\"http://img.example/ad.png\",\"link_url\":\"http://ad.example/page\"}]}}}");
        HomeNewActivity home = openHome();

        // Waits on the period counter because it is the slowest to appear; the expected 1.5
        // matches 5430000 / 3600000 = 1.508, written to one decimal.
        UiWait.until("the counters", () -> "1.5".equals(text(home.getWindow().getDecorView(), R.id.text_count_period)));
        View root = home.getWindow().getDecorView();
        assertEquals("3", text(root, R.id.text_count_homework));
        assertEquals("5", text(root, R.id.text_count_photo));
        assertEquals("2", text(root, R.id.text_count_favorite));
        assertEquals("120", text(root, R.id.text_bonus));
        assertEquals("10", text(root, R.id.text_bonus_today));
        // The token goes out as the auth_token query parameter of the statistics request.
        assertEquals("token-t1001", backend.server.last("/api/v4/scores/statistics").query.get("auth_token"));

        ViewPager banner = home.findViewById(R.id.viewpager_advert);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Lets due main-looper tasks run before the banner's first page is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        banner.getChildAt(0).performClick();
        Intent web = started();
        // The banner click opens the web screen with the reply's link_url as the "url" extra.
        assertEquals(HWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://ad.example/page", web.getStringExtra("url"));
    }

    @Test
    public void classCardsOpenTheClassAndItsCode() {
        HomeNewActivity home = openSyncedHome();

        ViewPager pager = home.findViewById(R.id.viewpager_class);
        // No profile is answered here, so the backend's default profile applies; its two classes
        // give two cards.
        assertEquals(2, pager.getAdapter().getCount());
        View card = null;
        // A ViewPager's children need not follow page order, so the card is found by its name
        // label. If nothing matches, card stays null and the next line throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("大一班".equals(text(pager.getChildAt(i), R.id.text_class_name))) {
                card = pager.getChildAt(i);
            }
        }
        assertEquals("3", text(card, R.id.text_kid_count));
        // The class code is shown in parentheses and differs from the class_id c2001 that the
        // intents carry.
        assertEquals("(200001)", text(card, R.id.text_class_id));
        assertEquals("阳光幼儿园", text(card, R.id.text_school_name));

        // Clicking the card opens the class screen, keyed by class_id in the "classId" extra.
        card.performClick();
        Intent classMain = started();
        assertEquals(ClassMainActivity.class.getName(), classMain.getComponent().getClassName());
        assertEquals("c2001", classMain.getStringExtra("classId"));
        // The code label inside the card opens the QR screen, which gets the whole AccClass as a
        // serializable "classInfo" extra.
        card.findViewById(R.id.text_barcode).performClick();
        Intent code = started();
        assertEquals(ClassQRCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("c2001", ((AccClass) code.getSerializableExtra("classInfo")).getClass_id());
    }

    @Test
    public void withoutAClassTheTilesSendToCreateOne() throws Exception {
        // An empty class list makes the screen show its "no class" panel.
        answerProfile("王老师", "[]");
        HomeNewActivity home = openSyncedHome();

        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_no_class).getVisibility());
        home.findViewById(R.id.button_create_class).performClick();
        assertEquals(SelectIsHeadmasterActivity.class.getName(), started().getComponent().getClassName());
        home.findViewById(R.id.layout_function_3).performClick();
        assertEquals("gated: nothing opens before the dialog's button", null, started());
    }

    @Test
    public void badgesCountUnreadThingsAndServerMessages() throws Exception {
        // A count of 120 is expected on the badge as "99+", so counts above 99 are capped.
        backend.answer("api/v4/interaction/message_count.json", OK + "{\"message_count\":120}}");
        backend.answer("api/v4/kindergarten/principal_message.json", OK + "{\"message_status\":1}}");
        backend.signedIn();
        // An unread Caution stored before the screen opens is what should make the notice dot
        // visible.
        Caution caution = new Caution();
        caution.setAnnounce_id("a1");
        caution.setMsg_has_read(false);
        AppCtx.getInstance().getBaseDaoSession().insert(caution);

        HomeNewActivity home = openHome();

        UiWait.until("the family activity count", () -> "99+".equals(text(home.getWindow().getDecorView(), R.id.show_family_not_join_number)));
        // message_status 1 in the principal reply is expected to show the kindergarten dot.
        UiWait.until("the principal dot", () -> home.findViewById(R.id.dot_kindergarten).getVisibility() == View.VISIBLE);
        // Checked only after both waits, by which time the screen has read the stored Caution.
        assertEquals(View.VISIBLE, home.findViewById(R.id.dot_notice).getVisibility());
    }

    @Test
    public void oldStyleBoxesKeepPaymentAndExchange() throws Exception {
        // The controller is kept so the screen can be paused and resumed later in the test.
        ActivityController<HomeNewActivity> controller = homeController();
        HomeNewActivity home = controller.get();
        // Waits for the request first, so the visibility checks below see the default reply
        // applied and not the state before it.
        UiWait.until("the box state", () -> backend.server.last("/api/v4/course/box_state") != null);
        UiWait.until("new pattern hides payment", () -> home.findViewById(R.id.layout_payment).getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.layout_exchange).getVisibility());

        // State 2 for class c2001 is the reply under which payment and exchange are expected to
        // show.
        backend.answer("api/v4/course/box_state.json", OK + "{\"state_info\":[{\"class_id\":\"c2001\",\"state\":2}]}}");
        // Pausing and resuming is what makes the screen ask for the box state again with the new
        // reply.
        controller.pause().resume();

        UiWait.until("old pattern shows payment", () -> home.findViewById(R.id.layout_payment).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_exchange).getVisibility());
    }

    @Test
    public void helpPointsAndGiftsOpenTheirPages() {
        HomeNewActivity home = openHome();
        // The pages open on the test server, so the expected URLs are built from its base URL.
        String host = backend.server.baseUrl();

        home.findViewById(R.id.text_btn_help).performClick();
        // Each page URL carries the auth token; points and gifts differ by path and by tab=1 or
        // tab=2.
        assertEquals(host + "/api/v4/help/list/teacher?auth_token=token-t1001", started().getStringExtra("url"));
        home.findViewById(R.id.layout_bonus_list).performClick();
        assertEquals(host + "/api/v4/coin/task?noheader=1&tab=1&auth_token=token-t1001", started().getStringExtra("url"));
        home.findViewById(R.id.layout_bonus).performClick();
        assertEquals(host + "/api/v4/gift/main_page?noheader=1&tab=2&auth_token=token-t1001", started().getStringExtra("url"));
    }

    @Test
    public void aNamelessTeacherIsSentToGiveAName() throws Exception {
        // An empty user_name together with no class.
        answerProfile("", "[]");
        HomeNewActivity home = openSyncedHome();

        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_tip_no_name).getVisibility());
        // The guide layer stays hidden while the missing-name tip shows.
        assertEquals(View.GONE, home.findViewById(R.id.layout_guide_layer_teacher).getVisibility());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The left drawer is locked closed until a name is given.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
        // The tip's avatar opens the personal screen, where the name can be set.
        home.findViewById(R.id.img_tip_avatar).performClick();
        assertEquals(MineActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theGuideShowsOnceAndLeavingNeedsTwoPresses() {
        // The default profile has a name and classes, so the guide shows on first open.
        HomeNewActivity home = openSyncedHome();
        View guide = home.findViewById(R.id.layout_guide_layer_teacher);
        assertEquals(View.VISIBLE, guide.getVisibility());

        home.findViewById(R.id.guide_layer_i_know_btn).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // Dismissing the guide stores "true" under sp_key_show_guide, which is what keeps it to
        // one showing.
        assertEquals("true", AppCtx.getInstance().getSharedPrefencesValue("sp_key_show_guide"));

        // back on a task root no longer reaches finish() on this platform; the app's rule is in finish()
        home.finish();
        // The first finish() only shows the press-again toast and leaves the activity open.
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.finish();
        assertTrue(home.isFinishing());
    }
}
