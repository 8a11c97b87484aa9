/*
 * Tests the upgrade check run from the home screen. It writes a zip holding index.html where the
 * test server serves files, answers the version check with version_code 999 and URLs that use the
 * {{base}} placeholder, and makes HomeNewActivity the top task. It then opens the screen, waits
 * for UserUpgradeWebActivity, and checks three things: the apk URL handed to it, the client_type
 * of the version request, and that index.html was unpacked under a folder named after version 999.
 */
package com.drametro.swift.teacher.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.UiWait;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.upgrade.UserUpgradeWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A newer version found from the home screen: its web resources are downloaded and unpacked, then the upgrade page opens. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void aNewVersionFetchesItsPageAndPromptsTheUpgrade() throws Exception {
        // The file's path under backend.data matches the /files/res.zip URL in the reply.
        File zip = new File(backend.data, "files/res.zip");
        zip.getParentFile().mkdirs();
        // try-with-resources closes the stream, which writes the zip's directory before the screen
        // can download it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>升级</html>".getBytes(StandardCharsets.UTF_8));
        }
        // {{base}} becomes the test server's base URL, as the versionUrl assertion below shows.
        backend.answer("api/v4/settings/version.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"version_code\":999,"
                + "\"version_url\":\"{{base}}/files/app.apk\",\"resource_url\":\"{{base}}/files/res.zip\",\"file_type\":\"0\"}}");
        Application app = RuntimeEnvironment.getApplication();
        // the home screen is the task's top (the prompt waits for it)
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, HomeNewActivity.class);
        // The shadow ActivityManager reports a single task whose top activity is the home screen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        backend.signedIn();

        Robolectric.buildActivity(HomeNewActivity.class, new Intent(app, HomeNewActivity.class)).setup();

        // Skips any other activity the screen starts; each read takes that intent off the queue,
        // and null keeps the wait going.
        Intent prompt = UiWait.until("the upgrade page", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(UserUpgradeWebActivity.class.getName()) ? next : null;
        });
        assertEquals(backend.server.baseUrl() + "/files/app.apk", prompt.getStringExtra("versionUrl"));
        assertEquals("teacher", backend.server.last("/api/v4/settings/version").query.get("client_type"));
        // The unpacked page sits in a folder named after version_code 999 under the app's default
        // root path.
        assertTrue(new File(AppCtx.getInstance().getDefaultRootPath(), "drametro_resource/resource/999/index.html").isFile());
    }
}
