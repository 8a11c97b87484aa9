/*
 * Tests the two ways the home screen gets server messages. One is a pull from
 * api/v4/socket/messages.json, whose entries carry Base64 JSON in "data". The other is pushes over
 * a local SocketIoServer, whose address is passed through the AppUrlMaker.PROP_WS_HOST system
 * property. After the first pull, the tests switch the reply to an empty list and wait for a later
 * pull whose message_ids form field names the consumed id; that is how acks are checked. Stored
 * results are read back through DBManager. The @After hook tears down home, the server and the
 * property, so every test must set home.
 */
package com.drametro.swift.teacher.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.drametro.core.biz.passport.content.SPAccountManager;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.db.Caution;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.RecipeDayCard;
import android.drametro.core.db.RecipeDayCardDao;
import android.drametro.core.db.RecipeWeekCard;
import android.drametro.core.db.RecipeWeekCardDao;
import android.drametro.core.db.WeekCheckin;
import android.util.Base64;
import android.view.View;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.UiWait;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.home.content.SocketBizProxy;
import com.drametro.swift.teacher.biz.passport.activities.LoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.SocketIoServer;

/** The home screen pulls the queued messages, then listens on socket.io; both kinds are stored and acked; a revoked token signs out. */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdatesTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test starts its own socket.io server,
     * asked for on port 0; its address is read back through baseUrl().
     */
    private final SocketIoServer io = SocketIoServer.start(0);
    /**
     * Every test sets this field, because close() pauses it without checking for null.
     */
    private ActivityController<HomeNewActivity> home;

    @After
    public void close() {
        // The activity is torn down before the server stops, so its connection closes against a
        // live server.
        home.pause().stop().destroy();
        io.stop();
        // Clears the socket address so later tests in the same JVM do not point at a stopped
        // server.
        System.clearProperty(AppUrlMaker.PROP_WS_HOST);
    }

    private static String caution(String id) {
        // A one-element Caution array whose title is a fixed prefix plus the id, so a stored title
        // can be matched to its message.
        return "[{\"announce_id\":\"" + id + "\",\"announce_title\":\"通知" + id + "\"}]";
    }

    private static Caution stored(String id) {
        // Primary-key lookup that gives null until the row exists; UiWait.until keeps polling on
        // that null.
        return DBManager.queryByPrimaryKey(AppCtx.getInstance().getBaseDaoSession(), Caution.class, id);
    }

    /** The home screen of a signed-in teacher pulls one queued message of the type given, and the queue is then empty. */
    private void pullOne(String type, String data) throws Exception {
        // The socket address must be set before the screen is built.
        System.setProperty(AppUrlMaker.PROP_WS_HOST, io.baseUrl());
        // A single queued message m1; the payload is the UTF-8 JSON encoded as Base64 with
        // NO_WRAP, so it fits on one line inside the JSON string.
        backend.answer("api/v4/socket/messages.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"message_list\":["
                + "{\"id\":\"m1\",\"type\":\"" + type + "\",\"data\":\"" + Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP) + "\"}]}}");
        // Drops a connection left by an earlier test before the new screen opens.
        SocketBizProxy.getInstance().onPause();
        backend.signedIn();
        home = Robolectric.buildActivity(HomeNewActivity.class, new Intent(app, HomeNewActivity.class)).setup();
        UiWait.until("the first pull", () -> backend.server.last("/api/v4/socket/messages"));
        // Switches to an empty queue so later pulls do not hand m1 out again.
        backend.answer("api/v4/socket/messages.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"message_list\":[]}}");
        // The ack goes out as the message_ids form field of the next pull.
        UiWait.until("the pull that acks m1", () -> "m1".equals(backend.server.last("/api/v4/socket/messages").form.get("message_ids")));
    }

    @Test
    public void aWeekCardWithoutARateIsStoredAndSoIsTheNextOne() throws Exception {
        // Two week cards for one class; the first has day_items but no checkin_rate, the second
        // has a rate of 0.8.
        pullOne("T_Checkin_Week_Card", "[{\"period_id\":\"c2001\",\"period_name\":\"大一班\",\"students_num\":3,\"from_date\":\"20261214\","
                + "\"to_date\":\"20261220\",\"day_items\":[{\"date\":\"20261214\",\"check_nums\":3}]},"
                + "{\"period_id\":\"c2001\",\"period_name\":\"大一班\",\"students_num\":3,\"checkin_rate\":0.8,\"from_date\":\"20261207\",\"to_date\":\"20261213\"}]");

        // Waits until exactly two rows exist; the lambda gives null while there are fewer.
        List<WeekCheckin> weeks = UiWait.until("both weeks", () -> {
            List<WeekCheckin> all = DBManager.queryForAll(AppCtx.getInstance().getBaseDaoSession(), WeekCheckin.class);
            return all.size() == 2 ? all : null;
        });
        // The card without a rate is stored with 0, and the rows are read in the order of the
        // message's array.
        assertEquals(0f, weeks.get(0).getWeek_checkin_rate(), 0f);
        assertEquals(0.8f, weeks.get(1).getWeek_checkin_rate(), 0f);
    }

    /** The lunch of each day of the class's week, by date. */
    private static Map<String, String> lunches(String classId) {
        // Takes the first week card of the class; get(0) throws if none was stored.
        RecipeWeekCard week = DBManager.queryWithWhere(AppCtx.getInstance().getBaseDaoSession(), RecipeWeekCard.class,
                RecipeWeekCardDao.Properties.Class_id.eq(classId)).get(0);
        Map<String, String> lunches = new HashMap<>();
        // Day rows point to their week through Parent_id, and the map is keyed by recipe_day_id,
        // which the test compares with dates such as 20261214.
        for (RecipeDayCard day : DBManager.queryWithWhere(AppCtx.getInstance().getBaseDaoSession(), RecipeDayCard.class,
                RecipeDayCardDao.Properties.Parent_id.eq(week.getId()))) {
            lunches.put(day.getRecipe_day_id(), day.getRecipe_lunch());
        }
        return lunches;
    }

    @Test
    public void twoClassesMenusForTheSameWeekEachKeepTheirOwnDays() throws Exception {
        // Two menus with the same start_date, for classes c2001 and c2002, each giving one day
        // with a different lunch.
        pullOne("Recipe_Pub", "[{\"start_date\":\"20261213\",\"class_id\":\"c2001\",\"recipe_id\":\"r1\","
                + "\"everyday_infos\":[{\"recipe_date\":\"20261214\",\"day\":1,\"lunch\":\"面条\"}]},"
                + "{\"start_date\":\"20261213\",\"class_id\":\"c2002\",\"recipe_id\":\"r2\","
                + "\"everyday_infos\":[{\"recipe_date\":\"20261214\",\"day\":1,\"lunch\":\"米饭\"}]}]");

        UiWait.until("both weeks", () -> DBManager.queryForAll(AppCtx.getInstance().getBaseDaoSession(), RecipeWeekCard.class).size() == 2);
        // Each week holds 7 days, although one day was sent, and the 20261214 lunch differs by
        // class. So the second class's rows did not overwrite the first's.
        assertEquals(7, lunches("c2001").size());
        assertEquals("面条", lunches("c2001").get("20261214"));
        assertEquals(7, lunches("c2002").size());
        assertEquals("米饭", lunches("c2002").get("20261214"));
    }

    @Test
    public void queuedAndPushedMessagesAreStoredAndAckedAndARevokedTokenSignsOut() throws Exception {
        System.setProperty(AppUrlMaker.PROP_WS_HOST, io.baseUrl());
        // The same queued-message setup as pullOne, here with a System_Caution for a1.
        backend.answer("api/v4/socket/messages.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"message_list\":["
                + "{\"id\":\"m1\",\"type\":\"System_Caution\",\"data\":\"" + Base64.encodeToString(caution("a1").getBytes("UTF-8"), Base64.NO_WRAP) + "\"}]}}");
        // the proxy is one for the process: an earlier screen's connection goes as the app's onPause drops it
        SocketBizProxy.getInstance().onPause();
        backend.signedIn();
        home = Robolectric.buildActivity(HomeNewActivity.class, new Intent(app, HomeNewActivity.class)).setup();

        UiWait.until("the first pull", () -> backend.server.last("/api/v4/socket/messages"));
        backend.answer("api/v4/socket/messages.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"message_list\":[]}}");
        UiWait.until("the queued caution", () -> stored("a1"));
        // The stored caution comes before the ack check, which shows m1 was saved from the pull
        // itself.
        UiWait.until("the pull that acks m1", () -> "m1".equals(backend.server.last("/api/v4/socket/messages").form.get("message_ids")));

        // Takes the first client once one has connected; null keeps UiWait polling.
        SocketIoServer.Client client = UiWait.until("the socket.io connection", () -> io.clients().isEmpty() ? null : io.clients().get(0));
        // The socket connection carries the auth token and os=android as parameters.
        assertEquals("token-t1001", client.param("auth_token"));
        assertEquals("android", client.param("os"));
        // The first event the client emits is the app event, the sync request.
        UiWait.until("the sync request", () -> io.received().size() >= 1);
        assertEquals(SocketIoServer.APP_EVENT, io.received().get(0).event);

        // The private channel is the lower-cased sub-app package name, a fixed suffix and the user
        // id t1001.
        String channel = AppCtx.getInstance().getSubAppPackName().toLowerCase() + "_baobeijia_user_private_t1001";
        io.send(channel, SocketIoServer.frame("m2", "System_Caution", caution("a2")));

        assertEquals("通知a2", UiWait.until("the pushed caution", () -> stored("a2")).getAnnounce_title());
        UiWait.until("the ack of m2", () -> io.received().size() >= 2);
        // The second received event is the ack. Its first argument is text with a type part and a
        // data part, and the Base64 after "data:" (index + 5 skips those five characters) decodes
        // to JSON naming m2.
        String ack = (String) io.received().get(1).args.get(0);
        String json = new String(Base64.decode(ack.substring(ack.indexOf("data:") + 5).trim(), Base64.DEFAULT), "UTF-8");
        assertTrue(ack, ack.startsWith("type:baobeijia_client_ack") && json.contains("m2"));
        // The new unread caution turns on the bell dot.
        UiWait.until("the bell dot", () -> home.get().findViewById(R.id.dot_notice).getVisibility() == View.VISIBLE);

        // A TP_InvalidAuthToken push is expected to open the login screen and clear the stored
        // token.
        io.send(channel, SocketIoServer.frame("m3", "TP_InvalidAuthToken", "{}"));
        Intent login = UiWait.until("the login screen", () -> shadowOf(app).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(SPAccountManager.getToken());
    }
}
