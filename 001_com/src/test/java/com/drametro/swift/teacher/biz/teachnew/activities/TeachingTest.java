package com.drametro.swift.teacher.biz.teachnew.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.db.LessonSchedule;
import android.drametro.core.db.LessonScheduleDao;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drametro.hope.common.message.ECommand;
import com.drametro.hope.common.message.Message;
import com.drametro.hope.common.net.socket.ESocketServiceType;
import com.drametro.hope.common.net.socket.ISocketConsumer;
import com.drametro.hope.common.net.socket.SocketService;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.BoxTest;
import com.drametro.swift.teacher.biz.teach.FakeBox;
import com.drametro.swift.teacher.biz.teachv1.activies.CourseMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The weekly-course screen joins the box's Wi-Fi, hears from the box's updater that nothing needs
 * updating, asks the box for its course version and pulls the lesson zip over 11001/11002 into the database;
 * the v1 course screen does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachingTest extends BoxTest {

    private SocketService updater;
    private SocketService app;
    // the box's file socket heard the phone hang up
    private boolean fileSocketClosed;

    // the services hold their consumers weakly
    private final List<ISocketConsumer> consumers = new ArrayList<>();

    /** A box-side socket service (003's) that hands each message to answer. */
    private SocketService serve(ESocketServiceType type, Consumer<Message> answer) throws Exception {
        consumers.add(new ISocketConsumer() {
            public void onConnected() { }
            public void onDisconnected() { }
            public void onReceived(Message m) { answer.accept(m); }
            public void onFileReceiveStart(Message m) { }
            public void onFileReceiveFailed(Message m) { fileSocketClosed = true; }
            public void onFileReceiveProgress(Message m) { }
            public void onFileReceived(Message m) { }
        });
        SocketService s = SocketService.getInstance(consumers.get(consumers.size() - 1), type);
        s.startService();
        return s;
    }

    /** Opens the screen on the box's Wi-Fi and waits until the box's lesson zip is in the database. */
    private <T extends Activity> T pullsZip(Class<T> screen) throws Exception {
        System.setProperty("box.sock.host", "127.0.0.1");
        signedInAndSynced();
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hope_box_courses.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("lesson_list.json"));
            z.write("{\"data\":{\"source_list\":[{\"id\":\"s1\",\"name\":\"认识颜色\",\"category_id\":\"k1\"}]}}".getBytes(StandardCharsets.UTF_8));
            z.putNextEntry(new ZipEntry("category.json"));
            z.write("{\"categories\":[{\"id\":\"k1\",\"name\":\"美术\"}]}".getBytes(StandardCharsets.UTF_8));
        }
        // the box's updater: launcher and updater current, nothing to push
        updater = serve(ESocketServiceType.UPDATE, m -> {
            try {
                if (m.getCommand() == ECommand.UPDATE_CHECK_VERSION.ordinal()) {
                    Message r = Message.createResponseMessage(m);
                    r.setDataObj(new JSONObject().put("launcher_version", 11).put("updater_version", 20));
                    updater.send(r);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        app = serve(ESocketServiceType.APP, m -> { });
        // as the box's launcher does, its file socket reads what the phone sends
        app.setReceivedFilePath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "box").getPath());
        box = new FakeBox((b, f) -> {
            try {
                if (f.cmd == 0x1f) { // course zip version
                    b.send(0x0116, "v1");
                } else if (f.cmd == 0x20) { // the zip, over the app file socket
                    app.send(zip);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        onBoxWifi();
        AppCtx.getInstance().commitSharedPreferences("sharedperfence_select_class_todo", "1");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(TeachingActivity.INTENT_KEY_CLASS_ID, "c2001")
                .putExtra(TeachingActivity.INTENT_KEY_BOX_INFO, box.qr("&cid=1&class=1&version=1"));
        T act = Robolectric.buildActivity(screen, open).setup().get();
        scanFindsTheBox();
        waitFor(() -> !lessons().isEmpty() && act.findViewById(R.id.loading_file_view).getVisibility() == View.GONE);
        assertEquals("认识颜色", lessons().get(0).getName());
        return act;
    }

    @Test
    public void pullsTheBoxLessonZipIntoTheCourseTable() throws Exception {
        TeachingActivity act = pullsZip(TeachingActivity.class);
        assertEquals(View.VISIBLE, act.findViewById(R.id.rgChangeTeachWay).getVisibility());
    }

    /** The v1 course screen takes the same zip and shows its tabs. */
    @Test
    public void theV1CourseScreenPullsTheZipToo() throws Exception {
        CourseMainActivity act = pullsZip(CourseMainActivity.class);
        assertNotNull(((ViewPager) act.findViewById(R.id.pager)).getAdapter());
    }

    /** Once the zip is in, the screen's link lets go of the box's file socket. */
    @Test
    public void thePhoneClosesTheBoxFileSocketOnceTheZipIsIn() throws Exception {
        pullsZip(TeachingActivity.class);
        waitFor(() -> fileSocketClosed);
    }

    private static List<LessonSchedule> lessons() {
        return AppCtx.getInstance().getBaseDaoSession().queryBuilder(LessonSchedule.class)
                .where(LessonScheduleDao.Properties.Box_id.eq("Drametro_box1")).list();
    }

    @After
    public void stopBoxSockets() {
        System.clearProperty("box.sock.host");
        for (SocketService s : new SocketService[] {updater, app}) {
            if (s != null) {
                s.stopService();
            }
        }
    }
}
