/*
 * Exercises the push receiver under Robolectric against a TestBackend that answers canned JSON and
 * records every request. Each test signs in and queues an answer for the socket messages endpoint.
 * It then makes the app look backgrounded through shadowed ActivityManager tasks or processes and
 * delivers a push text message through XGPushManager. awaitNotification then drives the main
 * looper until a notification is posted, and only after that are the database rows, cached flow
 * models, started activities and recorded requests checked. event builds the queue entries,
 * inBackground fakes the foreground check, and awaitNotification supplies the wait the assertions
 * depend on.
 */
package com.drametro.swift.teacher.biz.pushinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.Caution;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.MessageItem;
import android.os.Looper;
import android.util.Base64;

import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.notice.activities.FlowNoticeActivity;
import com.drametro.swift.teacher.common.widgets.dialog.IntegralDialog;
import com.drametro.swift.teacher.db.FlowDBReader;
import com.drametro.swift.teacher.db.flow.CachedFlowUtils;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbum;
import com.drametro.swift.teacher.db.flow.flowModels.homework.FMHomework;
import com.drametro.swift.teacher.db.flow.flowModels.notice.FMNotice;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/** A push pulls the queued server events, stores each where its screen reads it, and notifies. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * A fresh backend for each test; answers are keyed by relative path plus method, so
     * "api/v4/socket/messages.POST.json" is what POSTs to /api/v4/socket/messages receive, and
     * every request lands in backend.server.requests() in order.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The test's application, whose shadowed system services are where tasks, processes,
     * notifications and started activities are set and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds one queue entry whose data field is the payload Base64-encoded with NO_WRAP, so no
     * line break lands inside the JSON string; event("m2", "TP_Notification_List", "[{}]") gives
     * {"id":"m2","type":"TP_Notification_List","data":"W3t9XQ=="}, and the id is what a later pull
     * sends back.
     */
    private static String event(String id, String type, String json) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"data\":\""
                + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP) + "\"}";
    }

    /** The app is in the background: another app's screen is on top. */
    private NotificationManager inBackground() {
        // A single running task whose top activity is in another package, so anything reading the
        // top task finds the app not in front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("other.app", "other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Returned so the caller can inspect posted notifications through its shadow.
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Polls for up to 10 s of real time; each round advances the main looper 200 ms of fake time,
     * running delayed posts, and sleeps 50 ms so the background pull can progress; fails with "no
     * notification" if none appears, otherwise returns the first one.
     */
    private Notification awaitNotification(NotificationManager nm) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertFalse("no notification", shadowOf(nm).getAllNotifications().isEmpty());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void pushPullsTheEventsStoresThemAndTheTapOpensTheNoticeStream() throws Exception {
        // The receiver's pull needs a signed-in account, so this comes before the push is
        // delivered.
        backend.signedIn();
        // Six entries of six types on one queue; every pull gets the same answer, so each pull
        // stores the same six events again.
        backend.answer("api/v4/socket/messages.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"message_list\":["
                + event("m1", "T_AlbumList", "[{},{}]") + ","
                + event("m2", "TP_Notification_List", "[{}]") + ","
                + event("m3", "T_PubHomework", "[{}]") + ","
                + event("m4", "System_Caution", "[{\"announce_id\":\"a1\",\"announce_title\":\"放假通知\"}]") + ","
                + event("m5", "User_Import_Message", "[{\"message_id\":\"u1\",\"title\":\"邀请您加入大一班\"}]") + ","
                + event("m6", "Coin_Accomplish_Message", "[{\"task_id\":\"k1\",\"task_name\":\"发布作业\",\"reward_coin\":5}]")
                + "]}}");
        NotificationManager nm = inBackground();

        // The custom content's bbj_push_type is what the tap is later checked against:
        // push_notice_content leads to FlowNoticeActivity.
        XGPushManager.deliverTextMessage(app, "新通知", "", "{\"bbj_push_type\":\"push_notice_content\"}");
        Notification shown = awaitNotification(nm);

        // the same queue answers each pull, so the chain stops at its cap of ten pulls, then notifies
        assertEquals(10, backend.server.requests().stream().filter(r -> r.path.equals("/api/v4/socket/messages")).count());
        // The last request's form must carry m6, the final id of the previous answer, showing the
        // ids of pulled events are sent back.
        assertTrue("ids of the pulled events go back with the next pull",
                String.valueOf(backend.server.requests().get(backend.server.requests().size() - 1).form).contains("m6"));
        // Ten pulls each carrying an album event of two entries ("[{},{}]") give 10 × 2 = 20
        // unread albums; the notice and homework events have one entry each, so 10 each.
        assertEquals(20, FlowDBReader.getUnreadCount(FMAlbum.class));
        assertEquals(10, FlowDBReader.getUnreadCount(FMNotice.class));
        assertEquals(10, FlowDBReader.getUnreadCount(FMHomework.class));
        // The caution is stored with announce_id as its primary key, so looking up "a1" finds it.
        Caution caution = DBManager.queryByPrimaryKey(AppCtx.getInstance().getBaseDaoSession(), Caution.class, "a1");
        assertEquals("放假通知", caution.getAnnounce_title());
        // The invitation is keyed by message_id "u1" and stored unread.
        MessageItem item = DBManager.queryByPrimaryKey(AppCtx.getInstance().getBaseDaoSession(), MessageItem.class, "u1");
        assertEquals("邀请您加入大一班", item.getTitle());
        assertFalse(item.getMsg_has_read());
        // The coin event starts IntegralDialog with reward_coin passed as the coinNum extra; this
        // is the first of the ten dialogs started.
        Intent coin = shadowOf(app).getNextStartedActivity();
        assertEquals(IntegralDialog.class.getName(), coin.getComponent().getClassName());
        assertEquals(5, coin.getIntExtra("coinNum", 0));

        // Drains the nine remaining dialog intents so the next started activity read after the tap
        // is the tap's own.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the dialogs of the other nine pulls
        }
        // Fires the notification's PendingIntent as a tap would.
        shown.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", tapped);
        assertEquals(FlowNoticeActivity.class.getName(), tapped.getComponent().getClassName());
    }

    /**
     * Seeds cached notices, an album and a photo, then checks that one pull's events change each
     * of them once.
     */
    @Test
    public void pulledEventsUpdateTheCachedNoticesAlbumsAndPhotosOnce() throws Exception {
        backend.signedIn();
        // Read count 2 here; the Has_Read event for n1 must raise it to 3.
        FMNotice read = new FMNotice();
        read.setNotice_id("n1");
        read.setRead_counts(2);
        CachedFlowUtils.insertOrUpdate(read, "n1");
        FMNotice withdrawn = new FMNotice();
        withdrawn.setNotice_id("n2");
        CachedFlowUtils.insertOrUpdate(withdrawn, "n2");
        FMAlbum album = new FMAlbum();
        album.setAlbumId("a1");
        CachedFlowUtils.insertOrUpdate(album, "a1");
        // Photo 5 belongs to album a2, which the Album_Delete event withdraws at 1700000000.
        AlbumItem photo = new AlbumItem(5L);
        photo.setAlbum_id("a2");
        DBManager.insert(AppCtx.getInstance().getBaseDaoSession(), photo);
        String queue = "api/v4/socket/messages.POST.json";
        backend.answer(queue, "{\"result\":{\"status\":0},\"data\":{\"message_list\":["
                + event("m1", "T_Notification_Has_Read", "[{\"message_id\":\"n1\",\"parent_id\":\"p1\"}]") + ","
                + event("m2", "T_Delete_Notice", "[{\"message_id\":\"n2\"}]") + ","
                + event("m3", "P_AlbumClaims", "[{\"album_id\":\"a1\",\"claimer_list\":[{\"userid\":\"p1\",\"name\":\"王妈妈\"}]}]") + ","
                + event("m4", "Album_Delete", "[{\"album_id\":\"a2\",\"withdraw_time\":1700000000}]") + "]}}");
        NotificationManager nm = inBackground();

        XGPushManager.deliverTextMessage(app, "家长已读", "", "{\"bbj_push_type\":\"push_checkin_content\"}");
        // Runs the receiver's posted work, then waits up to 100 × 50 ms = 5 s of real time for the
        // first pull to reach the server.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && backend.server.requests().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Swapping the answer after the first pull means the second pull gets an empty list, which
        // stops the chain; that is why exactly two requests are expected.
        backend.answer(queue, "{\"result\":{\"status\":0},\"data\":{\"message_list\":[]}}");
        awaitNotification(nm);

        assertEquals("one pull with events, then an empty one", 2, backend.server.requests().size());
        // The second request echoes m4, the last id of the first answer.
        assertTrue(String.valueOf(backend.server.requests().get(1).form).contains("m4"));
        assertEquals(3, CachedFlowUtils.queryCachedFlowModel(FMNotice.class, "n1").getRead_counts());
        assertTrue(CachedFlowUtils.queryCachedFlowModel(FMNotice.class, "n2").isDeleted());
        assertEquals("王妈妈", CachedFlowUtils.queryCachedFlowModel(FMAlbum.class, "a1").getClaimers().get(0).getParent_name());
        AlbumItem gone = DBManager.queryByPrimaryKey(AppCtx.getInstance().getBaseDaoSession(), AlbumItem.class, 5L);
        assertTrue(gone.getIsDeleted());
        assertEquals(1700000000L, (long) gone.getDeleteTime());
    }

    /**
     * The only listed task has the app's own screen on top, but its process importance is
     * IMPORTANCE_CACHED; the test expects a notification all the same.
     */
    @Test
    public void aPushWhileTheAppWaitsInTheBackgroundNotifies() throws Exception {
        backend.signedIn();
        // An empty queue, so the pull finds nothing and the notification follows it.
        backend.answer("api/v4/socket/messages.POST.json", "{\"result\":{\"status\":0},\"data\":{\"message_list\":[]}}");
        // the phone lists only the app's own task, left behind when the teacher went home
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.topActivity = new ComponentName(app, FlowNoticeActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(own));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));

        XGPushManager.deliverTextMessage(app, "新通知", "", "{\"bbj_push_type\":\"push_notice_content\"}");

        awaitNotification((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
