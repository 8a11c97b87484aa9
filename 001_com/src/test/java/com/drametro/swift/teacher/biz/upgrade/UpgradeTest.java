/*
 * Sets up what the phone keeps after fetching version 9's upgrade page, makes home the top task
 * and opens home, which must start the upgrade page loaded from that local file. The test then
 * calls the page's update bridge from a separate thread, runs the main looper so the posted dialog
 * appears, confirms it and checks that exactly one DownloadManager request was queued for the
 * served APK URL and that the page is finishing.
 */
package com.drametro.swift.teacher.biz.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.setting.tools.UpdateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Collections;

/**
 * With the H5 upgrade page of version 9 downloaded, home prompts with it; its "update" asks before using mobile
 * data, then downloads the new APK through the DownloadManager.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Serves the version endpoint and supplies the base URL the expected download address is built
     * from.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void upgradePageDownloadsTheNewAppAfterConfirmingMobileData() throws Exception {
        backend.signedIn();
        // The {{base}} placeholder becomes the server's base URL, as the download URI assertion
        // shows.
        backend.answer("api/v4/settings/version.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"version_code\":9,"
                + "\"version_url\":\"{{base}}/apk/teacher-9.apk\",\"resource_url\":\"{{base}}/apk/resource-9.zip\",\"file_type\":\"0\"}}");
        // what the phone kept from fetching version 9's upgrade page
        AppCtx app = AppCtx.getInstance();
        // Server version, zip version and the prompt flag together mark version 9's page as
        // downloaded and due to be shown.
        app.commitSharedPreferences("server_version_code", "9");
        app.commitSharedPreferences("zip_version_code", "9");
        app.commitSharedPreferences("is_need_prompt", "1");
        // The prompt needs the page file to exist on disk, so an empty index.html is created under
        // the version's folder.
        File page = new File(UpdateUtils.UPGRADE_H5_HTML + "9/index.html");
        page.getParentFile().mkdirs();
        page.createNewFile();

        // the phone's task list, with home on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, HomeNewActivity.class);
        // Home must be the top task in the shadowed task list for the prompt to be shown.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Screens.home();
        // Screens.waitFor returns false on timeout, so the assertion fails with "no prompt".
        assertTrue("no prompt", Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        UserUpgradeWebActivity upgrade = Screens.open(UserUpgradeWebActivity.class);
        // The page is loaded from the local file rather than from the network.
        assertEquals("file://" + page.getPath(), shadowOf((WebView) upgrade.findViewById(R.id.integral_new_web)).getLastLoadedUrl());
        assertEquals("9", upgrade.getIntent().getStringExtra("versionCode"));

        // a phone with a card of 400 MB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Free space is registered only after the page opens, just before the download is
        // requested.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // the page's button calls the bridge on the WebView's own thread
        Thread bridge = new Thread(upgrade::doUpdateApp);
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.active_sure).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request shows the confirm click queued a single download.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(backend.server.baseUrl() + "/apk/teacher-9.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
        // The page finishes itself once the download is queued.
        assertTrue(upgrade.isFinishing());
    }
}
