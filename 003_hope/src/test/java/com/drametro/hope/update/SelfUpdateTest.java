/*
 * Runs the updater against a local BackendServer that serves update.json and the launcher APK on
 * the port named by the hope.update.site property. Both tests list launcher 8 and updater 12 on
 * the server, install launcher 7 in the package manager, and leave a .download file in
 * UpdateService's download folder, partial in the first test and complete in the second. A
 * connectivity broadcast prompts the check, and each test then waits for the adb install of the
 * final file and compares it byte for byte with the served APK.
 */
package com.drametro.hope.update;

import static com.drametro.hope.update.Box.LAUNCHER_ID;
import static com.drametro.hope.update.Box.UPDATER_ID;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.content.Intent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

import standin.server.BackendServer;

/** The updater asks the update server (the stand-in, at the site that the setting names) and updates itself. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    @Rule
    public TemporaryFolder serverData = new TemporaryFolder();

    private BackendServer server;
    private ServiceController<UpdateService> updater;

    /**
     * Runs after each test so the next one starts with no updater or server running.
     */
    @After
    public void stop() {
        updater.destroy();
        server.stop();
    }

    @Test
    public void onNetworkDownloadsANewerLauncherResumingAndInstallsIt() throws Exception {
        // the server: launcher 8 (newer than the installed 7), updater 12 (the running one)
        Files.writeString(serverData.newFile("update.json").toPath(), "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{"
                + "\"" + LAUNCHER_ID + "\":{\"version\":8,\"codebase\":\"{{base}}/launcher.apk\"},"
                + "\"" + UPDATER_ID + "\":{\"version\":12,\"codebase\":\"{{base}}/updater.apk\"}}}");
        byte[] apk = Files.readAllBytes(Box.apk("launcher.apk").toPath());
        Files.write(new File(serverData.getRoot(), "launcher.apk").toPath(), apk);
        server = BackendServer.start(serverData.getRoot(), URI.create(System.getProperty("hope.update.site")).getPort());

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.drametro.hope";
        // Version 7 is below the 8 on the server, so the launcher counts as outdated.
        launcher.setLongVersionCode(7);
        shadowOf(app.getPackageManager()).installPackage(launcher);

        // a download broken off before: its first 200 bytes wait in the received folder
        Field folder = UpdateService.class.getDeclaredField("DEFAULT_DOWNLOAD_PATH");
        folder.setAccessible(true);
        File received = new File((String) folder.get(null), "launcher.apk");
        received.getParentFile().mkdirs();
        // A .download holding only the first 200 bytes: the updater is expected to ask for the
        // rest, which the 206 check at the end confirms.
        Files.write(new File(received.getPath() + ".download").toPath(), Arrays.copyOf(apk, 200));

        updater = Box.startUpdater();
        // The connectivity broadcast is what prompts the updater to check the server here.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // The install names the final file, not the .download, so the partial file must have been
        // completed and renamed first.
        Box.waitForAdb("adb install -r " + received);
        Box.waitForAdb("adb shell am start -n com.drametro.hope/com.drametro.hope.launcher.activity.MainActivity");
        assertArrayEquals(apk, Files.readAllBytes(received.toPath()));
        // The update query must carry the launcher's id as src.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/update") && LAUNCHER_ID.equals(r.query.get("src"))));
        // A 206 (Partial Content) answer for the APK shows the download resumed instead of
        // starting over.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/launcher.apk") && r.status == 206));
    }

    @Test
    public void aDownloadCutOffAfterItsLastByteIsInstalled() throws Exception {
        Files.writeString(serverData.newFile("update.json").toPath(), "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{"
                + "\"" + LAUNCHER_ID + "\":{\"version\":8,\"codebase\":\"{{base}}/launcher.apk\"},"
                + "\"" + UPDATER_ID + "\":{\"version\":12,\"codebase\":\"{{base}}/updater.apk\"}}}");
        byte[] apk = Files.readAllBytes(Box.apk("launcher.apk").toPath());
        Files.write(new File(serverData.getRoot(), "launcher.apk").toPath(), apk);
        server = BackendServer.start(serverData.getRoot(), URI.create(System.getProperty("hope.update.site")).getPort());

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.drametro.hope";
        launcher.setLongVersionCode(7);
        shadowOf(app.getPackageManager()).installPackage(launcher);

        // every byte arrived before, but the box went off before the file took its name
        Field folder = UpdateService.class.getDeclaredField("DEFAULT_DOWNLOAD_PATH");
        folder.setAccessible(true);
        File received = new File((String) folder.get(null), "launcher.apk");
        received.getParentFile().mkdirs();
        // Here the .download already holds every byte, so only the renaming and the install are
        // left to do.
        Files.write(new File(received.getPath() + ".download").toPath(), apk);

        updater = Box.startUpdater();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        Box.waitForAdb("adb install -r " + received);
        assertArrayEquals(apk, Files.readAllBytes(received.toPath()));
    }
}
