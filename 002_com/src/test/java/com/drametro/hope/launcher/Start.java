package com.drametro.hope.launcher;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.BackendServer;
import standin.start.StartRunner;

/**
 * `./start launcher`: the launcher as the box starts it, with a class-2 card in (target/start-card) and the serial
 * number 1503123 in the box's private store, and the stand-in server as the internet (not a test: surefire's
 * default names leave it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        File card = new File("target/start-card");
        card.mkdirs();
        Files.write(new File(card, "type.txt").toPath(), "2\n".getBytes(StandardCharsets.UTF_8));
        File privateStore = new File("target/start-private.properties");
        Files.write(privateStore.toPath(), "sn=1503123\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.private.file", privateStore.getPath());
        System.setProperty(TeachCtx.CARD_PATH_SETTING, card.getAbsolutePath());
        System.setProperty(TeachCtx.WIFIAP_IP_SETTING, "127.0.0.1");
        // the internet that the box checks for: the stand-in server answers its check
        File site = new File("target/start-site");
        site.mkdirs();
        Files.write(new File(site, "online").toPath(), "ok\n".getBytes(StandardCharsets.UTF_8));
        BackendServer server = BackendServer.start(site, 0);
        System.setProperty("hope.internet.check", server.baseUrl() + "/online");
        // the network is up: the system's sticky broadcast reaches the service's receiver when it registers
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        try {
            StartRunner.run(Integer.getInteger("start.seconds", 15));
        } finally {
            server.stop();
        }
    }
}
