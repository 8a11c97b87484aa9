/*
 * Plays the box's updater for the phone: two loopback server sockets each get a daemon thread, one
 * reading JSON commands written with writeUTF and one reading pushed files. The command thread
 * records each message except command 0, answers the version check with launcher 11 and updater
 * 20, and holds its answer to command 2 until the test has built the upgrade screen. The file
 * thread answers each received file with command 3 over the command connection, so both threads
 * write through the shared toPhone stream. The third test opens the two ports without these
 * threads and accepts the phone's connections itself.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.BoxTest;
import com.drametro.swift.teacher.biz.teachv1.activies.UpgradleOldBoxActivity;
import com.drametro.swift.teacher.common.widgets.hope.message.HopeMessage;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeESocketServiceType;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeISocketConsumer;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeSocketDelegate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * On the box's Wi-Fi the phone offers the box its newer launcher over the update sockets (10001/10002), as
 * the box's updater answers them, and the upgrade screen reports success once the box has installed it (the
 * v1 screen for an old box too).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeBoxTest extends BoxTest {

    /**
     * Filled by the command thread and read by the test thread, hence the copy-on-write list;
     * entries keep arrival order, so the version check is expected at index 0 and the install
     * request at index 1.
     */
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private ServerSocket commands;
    private ServerSocket files;
    /**
     * Set only once the phone's command connection is accepted; file answers go through it too, so
     * they reach the phone over the command socket.
     */
    private DataOutputStream toPhone;
    // the box installs once the upgrade screen is up (a real install takes that long)
    private final CountDownLatch screenUp = new CountDownLatch(1);

    /** The box's updater on 10001/10002 and launcher 12 kept on the phone. */
    private void updaterAndLauncher() throws Exception {
        // Points the phone's box links at loopback; the @After method clears it so later tests do
        // not inherit it.
        System.setProperty("box.sock.host", "127.0.0.1");
        // Both servers bind only to loopback with a backlog of 5 and must be listening before
        // onBoxWifi lets the phone connect.
        commands = new ServerSocket(10001, 5, InetAddress.getByName("127.0.0.1"));
        files = new ServerSocket(10002, 5, InetAddress.getByName("127.0.0.1"));
        // Daemon threads, so a thread still blocked in accept or read cannot keep the JVM alive
        // after the test.
        for (Runnable serve : new Runnable[] {this::serveCommands, this::serveFiles}) {
            Thread t = new Thread(serve, "box-updater");
            t.setDaemon(true);
            t.start();
        }
        // The kept launcher must be named launcher.apk, the name upgradeSucceeds expects in the
        // install request; the source path is relative, so it resolves against the test's working
        // directory.
        Files.copy(new File("../003_hope/target/resources.ap_").toPath(),
                new File(AppCtx.getInstance().getDefaultUpdateBoxLauncherPath(), "launcher.apk").toPath());
        onBoxWifi();
    }

    /** Opens the upgrade screen the installer started and waits for the box to report the launcher installed. */
    private void upgradeSucceeds() throws Exception {
        // The app starts the upgrade screen itself; the test waits until Robolectric records that
        // intent, then builds the activity from the same intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UpgradeBoxActivity act = Robolectric.buildActivity(UpgradeBoxActivity.class, upgrade).setup().get();
        // Releases the command thread waiting to answer the install request; without it that
        // answer comes only after the 10 second wait.
        screenUp.countDown();

        TextView state = act.findViewById(R.id.upgrade_prompt_two);
        waitFor(() -> "升级成功".contentEquals(state.getText()));
        // Index 1 is the install request because the version check was recorded first.
        JSONObject install = requests.get(1).getJSONObject("params");
        assertEquals("launcher.apk", install.getString("file"));
        assertEquals("install", install.getString("action"));
    }

    @Test
    public void anOlderLauncherOnTheBoxIsReplaced() throws Exception {
        updaterAndLauncher();
        scanNewBox(null);
        upgradeSucceeds();
    }

    /** The v1 screen for an old box joins its Wi-Fi, pings it and pushes the kept launcher the same way. */
    @Test
    public void theOldBoxScreenPushesTheLauncher() throws Exception {
        updaterAndLauncher();
        // The QR extra carries the loopback address and the box's SSID and password for the v1
        // screen to join.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UpgradleOldBoxActivity.class)
                .putExtra(UpgradleOldBoxActivity.INTENT_KEY_BOX_INFO, "http://qr.box/?ip=127.0.0.1&port=1&ssid=Drametro_box1&pwd=12345678");
        Robolectric.buildActivity(UpgradleOldBoxActivity.class, open).setup();
        scanFindsTheBox();
        upgradeSucceeds();
    }

    /** Stopping the phone's update link closes its connection, so the box sees the phone leave. */
    @Test
    public void stoppingTheUpdateLinkClosesItsConnection() throws Exception {
        // No serving threads here: the test accepts both connections itself and passes the host to
        // the delegate directly instead of through the system property.
        commands = new ServerSocket(10001, 5, InetAddress.getByName("127.0.0.1"));
        files = new ServerSocket(10002, 5, InetAddress.getByName("127.0.0.1"));
        HopeSocketDelegate link = HopeSocketDelegate.getInstance(new HopeISocketConsumer() {
            public void onConnected() { }
            public void onDisconnected() { }
            public void onReceived(HopeMessage message) { }
            public void onFileReceived(HopeMessage message) { }
            public void onFileReceiveFailed() { }
        }, "127.0.0.1", HopeESocketServiceType.UPDATE);
        link.startListen();
        // Both connections are accepted because the delegate connects to the command and file
        // ports; try-with-resources closes the box side afterwards.
        try (Socket command = commands.accept(); Socket file = files.accept()) {
            // If the link never closes, the read fails after 5 seconds instead of hanging the
            // test.
            command.setSoTimeout(5000);
            Thread.sleep(200);
            link.stopListen();
            // A read returns -1 only at end of stream, that is once the phone has closed its side.
            assertEquals("the box reads the end of the link", -1, command.getInputStream().read());
        }
    }

    /** The updater's answer: a response to request, with data. */
    private synchronized void answer(JSONObject request, int command, JSONObject params, JSONObject data) throws Exception {
        // For example, after one recorded request the session id is "box-1"; file answers pass a
        // null request, so their requestsessionid is empty.
        JSONObject m = new JSONObject().put("sessionid", "box-" + requests.size()).put("command", command)
                .put("requestsessionid", request == null ? "" : request.optString("sessionid")).put("requestcommand", command)
                .put("params", params).put("result", new JSONObject().put("status", 0).put("msg", "ok")).put("data", data);
        // Synchronized because both server threads call this, so two frames cannot interleave on
        // the stream.
        toPhone.writeUTF(m.toString());
        toPhone.flush();
    }

    private void serveCommands() {
        // The loop runs until a read or write throws, such as when the phone disconnects or the
        // server is closed, and the catch then ends the thread quietly.
        try (Socket s = commands.accept()) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            toPhone = new DataOutputStream(s.getOutputStream());
            while (true) {
                JSONObject m = new JSONObject(in.readUTF());
                // Command 0 is skipped before recording so it cannot shift the request indexes the
                // test reads.
                if (m.getInt("command") == 0) {
                    continue;
                }
                requests.add(m);
                if (m.getInt("command") == 1) { // UPDATE_CHECK_VERSION: the box runs launcher 11, updater 20
                    answer(m, 1, new JSONObject(), new JSONObject().put("launcher_version", 11).put("updater_version", 20));
                } else if (m.getInt("command") == 2) { // UPDATE: installed
                    // The await result is ignored, so after a timeout the install is answered
                    // anyway.
                    screenUp.await(10, TimeUnit.SECONDS);
                    // Echoes the request's params back, so the answer names the same file and
                    // action.
                    answer(m, 2, m.getJSONObject("params"), new JSONObject());
                }
            }
        } catch (Exception e) {
            // closed
        }
    }

    private void serveFiles() {
        try (Socket s = files.accept()) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                // Each file arrives as a UTF name, a long size, a further UTF string that is read
                // and dropped, then exactly size bytes; the int cast limits a file to under 2 GB.
                String name = in.readUTF();
                long size = in.readLong();
                in.readUTF();
                in.readFully(new byte[(int) size]);
                answer(null, 3, new JSONObject().put("file", name), new JSONObject()); // FILE_RECEIVED
            }
        } catch (Exception e) {
            // closed
        }
    }

    /**
     * Closing the listening sockets frees both ports for the next test and makes a thread still
     * blocked in accept throw and end; connections already accepted are not closed here.
     */
    @After
    public void closeUpdater() throws IOException {
        System.clearProperty("box.sock.host");
        if (commands != null) {
            commands.close();
        }
        if (files != null) {
            files.close();
        }
    }
}
