package com.drametro.hope.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tests' side of the box: the updater as the box starts it, the main looper, the adb stand-in's log. */
final class Box {

    static final String LAUNCHER_ID = "855650E5-CE96-4C42-86C3-292BD17644D9";
    static final String UPDATER_ID = "2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4";
    static final String RESOURCE_ID = "7AFA242F-EDA3-4806-BE9F-69E2060FA6FF";

    private static final File ADB_LOG = new File(System.getenv().getOrDefault("ADB_STANDIN_LOG", "/tmp/adb-standin.log"));
    private static long adbMark;

    private Box() {
    }

    /** Starts the updater from StartUpdateActivity and creates the service that it starts first (UpdateService). */
    static ServiceController<UpdateService> startUpdater() {
        markAdb();
        Robolectric.buildActivity(StartUpdateActivity.class).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
    }

    /** Lets the main looper run (its clock too) until the condition holds; fails after 15 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for: " + what, condition.getAsBoolean());
    }

    static void markAdb() {
        adbMark = ADB_LOG.length();
    }

    /** The adb calls recorded since the last mark, one line each ("adb install -r /path"). */
    static List<String> adbCalls() {
        try {
            if (!ADB_LOG.exists()) {
                return new ArrayList<>();
            }
            byte[] all = Files.readAllBytes(ADB_LOG.toPath());
            String text = new String(all, (int) Math.min(adbMark, all.length), (int) Math.max(0, all.length - adbMark));
            List<String> calls = new ArrayList<>();
            for (String line : text.split("\n")) {
                if (!line.isEmpty()) {
                    calls.add(line);
                }
            }
            return calls;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static void waitForAdb(String call) {
        waitFor("adb call: " + call, () -> adbCalls().contains(call));
    }

    /** One of the tests' APKs (launcher.apk, updater.apk), made by aapt at build time. */
    static File apk(String name) {
        try {
            return new File(Box.class.getResource("/apk/" + name).toURI());
        } catch (URISyntaxException e) {
            throw new AssertionError(e);
        }
    }
}
