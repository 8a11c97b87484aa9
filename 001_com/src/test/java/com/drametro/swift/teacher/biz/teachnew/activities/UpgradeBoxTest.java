package com.drametro.swift.teacher.biz.teachnew.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.BoxTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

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
 * T6: on the box's Wi-Fi the phone offers the box its newer launcher over the update sockets (10001/10002), as
 * the box's updater answers them, and the upgrade screen reports success once the box has installed it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeBoxTest extends BoxTest {

    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private ServerSocket commands;
    private ServerSocket files;
    private DataOutputStream toPhone;
    // the box installs once the upgrade screen is up (a real install takes that long)
    private final CountDownLatch screenUp = new CountDownLatch(1);

    @Test
    public void anOlderLauncherOnTheBoxIsReplaced() throws Exception {
        System.setProperty("box.sock.host", "127.0.0.1");
        commands = new ServerSocket(10001, 5, InetAddress.getByName("127.0.0.1"));
        files = new ServerSocket(10002, 5, InetAddress.getByName("127.0.0.1"));
        for (Runnable serve : new Runnable[] {this::serveCommands, this::serveFiles}) {
            Thread t = new Thread(serve, "box-updater");
            t.setDaemon(true);
            t.start();
        }
        // the launcher APK kept on the phone (version 12); the phone is already on the box's Wi-Fi
        Files.copy(new File("../003_hope/target/resources.ap_").toPath(),
                new File(AppCtx.getInstance().getDefaultUpdateBoxLauncherPath(), "launcher.apk").toPath());
        WifiInfo onBox = ShadowWifiInfo.newInstance();
        shadowOf(onBox).setSSID("Drametro_box1");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(onBox);

        scanNewBox(null);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UpgradeBoxActivity act = Robolectric.buildActivity(UpgradeBoxActivity.class, upgrade).setup().get();
        screenUp.countDown();

        TextView state = act.findViewById(R.id.upgrade_prompt_two);
        waitFor(() -> "升级成功".contentEquals(state.getText()));
        JSONObject install = requests.get(1).getJSONObject("params");
        assertEquals("launcher.apk", install.getString("file"));
        assertEquals("install", install.getString("action"));
    }

    /** The updater's answer: a response to request, with data. */
    private synchronized void answer(JSONObject request, int command, JSONObject params, JSONObject data) throws Exception {
        JSONObject m = new JSONObject().put("sessionid", "box-" + requests.size()).put("command", command)
                .put("requestsessionid", request == null ? "" : request.optString("sessionid")).put("requestcommand", command)
                .put("params", params).put("result", new JSONObject().put("status", 0).put("msg", "ok")).put("data", data);
        toPhone.writeUTF(m.toString());
        toPhone.flush();
    }

    private void serveCommands() {
        try (Socket s = commands.accept()) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            toPhone = new DataOutputStream(s.getOutputStream());
            while (true) {
                JSONObject m = new JSONObject(in.readUTF());
                if (m.getInt("command") == 0) {
                    continue;
                }
                requests.add(m);
                if (m.getInt("command") == 1) { // UPDATE_CHECK_VERSION: the box runs launcher 11, updater 20
                    answer(m, 1, new JSONObject(), new JSONObject().put("launcher_version", 11).put("updater_version", 20));
                } else if (m.getInt("command") == 2) { // UPDATE: installed
                    screenUp.await(10, TimeUnit.SECONDS);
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
