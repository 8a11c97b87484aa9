/*
 * Drives UpdateService end to end under Robolectric: before each test the service is started
 * through Box.startUpdater and a Phone is connected to it, and after each test the phone is closed
 * before the service is destroyed. The tests cover the version query, back-to-back file transfers
 * feeding the launcher's progress screen, APK installs checked through the adb commands Box
 * records, and resource pack updates that roll back. The files the phone sends are built by file()
 * and zip() in a temporary folder.
 */
package com.drametro.hope.update;

import static com.drametro.hope.update.Box.LAUNCHER_ID;
import static com.drametro.hope.update.Box.RESOURCE_ID;
import static com.drametro.hope.update.Box.UPDATER_ID;
import static com.drametro.hope.update.Phone.update;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drametro.hope.common.message.Message;
import com.drametro.hope.common.utils.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The phone talks to the updater over real sockets on 127.0.0.1 (JSON on 10001, files on 10002). */
@RunWith(RobolectricTestRunner.class)
public class UpdateSocketTest {

    /**
     * Holds the files the phone side sends. JUnit empties it after each test, so tests can reuse
     * names such as launcher.apk.
     */
    @Rule
    public TemporaryFolder phoneFiles = new TemporaryFolder();

    /**
     * The Robolectric application. Its shadows give the package manager the tests install into and
     * the activities the service starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<UpdateService> updater;
    private Phone phone;

    @Before
    public void startBoxAndConnect() {
        updater = Box.startUpdater();
        phone = Phone.connect();
    }

    /**
     * Tears down in the reverse order of setup: the phone is closed while the service it talks to
     * still runs.
     */
    @After
    public void stop() {
        phone.close();
        updater.destroy();
    }

    @Test
    public void answersTheVersionCheck() throws Exception {
        // The launcher version (7) comes from this shadow package entry and the resource version
        // (5) from version.json in the resource folder. The test sets no updater version, so the
        // expected 12 comes from the service itself.
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.drametro.hope";
        launcher.setLongVersionCode(7);
        shadowOf(app.getPackageManager()).installPackage(launcher);
        File resources = new File(Constants.HOPE_BOX_RESOURCE_PATH);
        resources.mkdirs();
        Files.writeString(new File(resources, "version.json").toPath(), "{\"version_code\":5}");

        JSONObject versions = phone.versions();

        assertEquals(12, versions.getInt("updater_version"));
        assertEquals(7, versions.getInt("launcher_version"));
        assertEquals(5, versions.getInt("resource_version"));
    }

    @Test
    public void receivesFilesBackToBackAndFeedsTheLauncherProgress() throws Exception {
        // The sizes 3000 and 1000 tell the two answers apart. The loop looks each answer up by
        // file name, so it does not rely on the order in which they arrive.
        File launcherApk = file("hope_launcher_raw_8.apk", 3000);
        File notes = file("notes.txt", 1000);
        phone.send(launcherApk);
        phone.send(notes);

        for (File sent : new File[] {launcherApk, notes}) {
            Message got = phone.fileReceived(sent.getName());
            // Both the size and the receviced_size answer must equal the file length, which means
            // the whole file arrived. The hash is the fixed text "hash code".
            assertEquals(sent.length(), ((Number) got.getParam("size")).longValue());
            assertEquals(sent.length(), ((Number) got.getParam("receviced_size")).longValue());
            assertEquals("hash code", got.getParam("hash"));
            File saved = new File((String) got.getParam("path"));
            assertEquals("received", saved.getParentFile().getName());
            assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(saved.toPath()));
        }

        // the launcher's file opened the progress screen; the next one feeds it
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherUpdateProgressActivity.class.getName(), screen.getComponent().getClassName());
        LauncherUpdateProgressActivity activity =
                Robolectric.buildActivity(LauncherUpdateProgressActivity.class, screen).setup().get();
        // A third transfer with the progress screen open; 3000 on the bar is the launcher file's
        // length, used as both maximum and progress.
        phone.sendAndWait(launcherApk);
        Box.waitFor("the screen shows the file received", () -> app.getString(R.string.msg_file_transfer_succeeded_title)
                .equals(((TextView) activity.findViewById(R.id.textView_status_title)).getText().toString()));
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        assertEquals(3000, bar.getMax());
        assertEquals(3000, bar.getProgress());
    }

    @Test
    public void installsAReceivedApkThenStartsTheLauncherOrRestartsTheUpdater() throws Exception {
        // The saved path from the answer is kept so the adb install commands can be compared with
        // it at the end.
        File launcherApk = new File((String) phone.sendAndWait(Box.apk("launcher.apk")).getParam("path"));

        // a harmless mistake: a file outside the received folder (a good APK) is refused, with no answer
        Files.copy(launcherApk.toPath(), new File(launcherApk.getParentFile().getParentFile(), "launcher.apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Message outside = update("install", "../launcher.apk", LAUNCHER_ID);
        // post does not wait for an answer; the check that none came is left to the end, after
        // later calls have been answered.
        phone.post(outside);

        assertEquals(Constants.VALUE_RESULT_STATUS_SUCCESS, phone.call(update("install", "launcher.apk", LAUNCHER_ID)).getResultStatus());
        Box.waitForAdb("adb shell am start -n com.drametro.hope/com.drametro.hope.launcher.activity.MainActivity");

        File updaterApk = new File((String) phone.sendAndWait(Box.apk("updater.apk")).getParam("path"));
        assertEquals(Constants.VALUE_RESULT_STATUS_SUCCESS, phone.call(update("install", "updater.apk", UPDATER_ID)).getResultStatus());
        Box.waitForAdb("adb shell am startservice -n com.drametro.hope.update/com.drametro.hope.update.UpdateService");
        Box.waitForAdb("adb shell am startservice -n com.drametro.hope.update/com.drametro.hope.update.ApkBlockService");

        // a file that is no APK: not installed, status 1
        phone.sendAndWait(file("broken.apk", 100));
        assertEquals(Constants.VALUE_RESULT_STATUS_FAILED, phone.call(update("install", "broken.apk", LAUNCHER_ID)).getResultStatus());

        // Exactly two installs in this order, launcher then updater: the outside path and
        // broken.apk add no adb install.
        assertEquals(Arrays.asList("adb install -r " + launcherApk, "adb install -r " + updaterApk),
                Box.adbCalls().stream().filter(c -> c.startsWith("adb install")).collect(Collectors.toList()));
        assertFalse(phone.answered(outside));
    }

    @Test
    public void updatesTheResourcePackAndRollsBackABrokenOne() throws Exception {
        File resources = new File(Constants.HOPE_BOX_RESOURCE_PATH);
        // Removes the resource folder and its .backup sibling, so the first pack starts from
        // nothing and no earlier backup can be restored.
        deleteTree(resources);
        deleteTree(new File(Constants.HOPE_BOX_RESOURCE_PATH + ".backup"));

        phone.sendAndWait(zip("pack2.zip", "{\"version_code\":2}", "b.txt", false));
        assertEquals(Constants.VALUE_RESULT_STATUS_SUCCESS, phone.call(update("update_resource", "pack2.zip", RESOURCE_ID)).getResultStatus());
        assertEquals(2, phone.versions().getInt("resource_version"));
        assertTrue(new File(resources, "b.txt").isFile());

        // its version.json lands, then the zip breaks off: the pack before comes back whole
        phone.sendAndWait(zip("pack3.zip", "{\"version_code\":3}", "c.txt", true));
        // The call still reports success; the rollback shows only in the version and the files
        // that follow.
        assertEquals(Constants.VALUE_RESULT_STATUS_SUCCESS, phone.call(update("update_resource", "pack3.zip", RESOURCE_ID)).getResultStatus());
        // The version stays 2 even though pack3's version.json, its first entry, was written
        // before the cut.
        assertEquals(2, phone.versions().getInt("resource_version"));
        assertTrue(new File(resources, "b.txt").isFile());
        assertFalse(new File(resources, "c.txt").exists());
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable: every 3000-byte file holds the same
        // bytes.
        new Random(size).nextBytes(bytes);
        File file = new File(phoneFiles.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** A resource pack: version.json and one more file; a broken one ends inside that file. */
    private File zip(String name, String versionJson, String other, boolean broken) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.json"));
            zip.write(versionJson.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry(other));
            // The second entry holds 4000 random bytes. Deflate barely shrinks random data, so the
            // entry stays near 4000 bytes, while the trailing directory of two entries takes well
            // under 2000. Cutting 2000 bytes off the end therefore lands inside this entry.
            byte[] data = new byte[4000];
            new Random(1).nextBytes(data);
            zip.write(data);
        }
        byte[] all = bytes.toByteArray();
        File file = new File(phoneFiles.getRoot(), name);
        Files.write(file.toPath(), broken ? Arrays.copyOf(all, all.length - 2000) : all);
        return file;
    }

    /**
     * Deletes children before their parent, because File.delete fails on a directory that is not
     * empty. listFiles gives null for a plain file or a missing path, so a folder that is absent
     * is fine, and failed deletes are ignored.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
