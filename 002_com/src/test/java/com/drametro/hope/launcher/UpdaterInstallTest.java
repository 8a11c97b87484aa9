/*
 * Checks how the service handles an updater older than version 12. It installs a package record
 * for the updater at version 11 and notes the current size of the adb log named by
 * ADB_STANDIN_LOG. It then starts the service and reads only what the log gained after that point.
 * It asserts the updater service intent, the adb install, uninstall and am start commands, and
 * that the APK written to the files dir is a ZIP archive.
 */
package com.drametro.hope.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The launcher keeps the updater at version 12 or newer: it installs the updater APK it carries with
 * adb (the box's adb against itself, here the adb stand-in), removes the old updaters, starts the new one,
 * and starts the updater's service.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdaterInstallTest {

    private static final String UPDATER = "com.drametro.hope.update";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Box.clear();
    }

    @Test
    public void oldUpdaterIsReplacedAndStarted() throws Exception {
        Box.card(tmp.newFolder("card"), 1);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo old = new PackageInfo();
        old.packageName = UPDATER;
        // Version 11 is below 12, so the service has to take the replacement path.
        old.versionCode = 11;
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = UPDATER;
        old.applicationInfo.nonLocalizedLabel = "HOPE Box Updater";
        shadowOf(app.getPackageManager()).installPackage(old);
        File adbLog = new File(System.getenv("ADB_STANDIN_LOG"));
        // The log may already hold calls from earlier tests in the run, so only the bytes after
        // this offset are read.
        long logStart = adbLog.length();

        Box.startService();

        // The oldest started-service intent that Robolectric has recorded and not yet handed out.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(UPDATER + ".UpdateService", service.getComponent().getClassName());
        assertEquals(UPDATER, service.getComponent().getPackageName());

        File apk = new File(app.getFilesDir(), "hope_box_update_12.apk");
        String start = "adb shell am start -n " + UPDATER + "/" + UPDATER + ".StartUpdateActivity";
        // Polled for up to 20 s; the other commands are then checked in the same log slice.
        assertTrue(Box.waitFor(() -> adbCalls(adbLog, logStart).contains(start), 20000));
        String calls = adbCalls(adbLog, logStart);
        assertTrue(calls, calls.contains("adb install -r " + apk.getPath()));
        // Three more updater packages with suffixed names are each uninstalled.
        for (String gone : new String[] {"_1", "_2", "_3"}) {
            assertTrue(calls, calls.contains("adb uninstall " + UPDATER + gone));
        }
        // An APK is a ZIP file, so its first two bytes are the ASCII letters PK; a file shorter
        // than 2 bytes makes arraycopy throw.
        byte[] head = new byte[2];
        System.arraycopy(Files.readAllBytes(apk.toPath()), 0, head, 0, 2);
        assertEquals("PK", new String(head, StandardCharsets.US_ASCII));
    }

    /**
     * Returns the log text from offset from onwards. Any failure, such as a missing log or an
     * offset past the end, gives an empty string, so the waitFor above keeps polling instead of
     * failing.
     */
    private static String adbCalls(File log, long from) {
        try {
            byte[] all = Files.readAllBytes(log.toPath());
            return new String(all, (int) from, all.length - (int) from, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
