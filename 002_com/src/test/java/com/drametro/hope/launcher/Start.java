package com.drametro.hope.launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.start.StartRunner;

/**
 * `./start launcher`: the launcher as the box starts it, with a class-2 card in (target/start-card) and the serial
 * number 1503123 in the box's private store (not a test: surefire's default names leave it out).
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
        StartRunner.run(Integer.getInteger("start.seconds", 15));
    }
}
