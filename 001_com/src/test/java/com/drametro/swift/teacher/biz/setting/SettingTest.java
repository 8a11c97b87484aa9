/*
 * Tests the settings screen, reached the way a user does: home's avatar, then the title bar's
 * right button on the "我" screen. openSettings is the shared path and stores the opened screen in
 * settings, which text reads from. The tests cover the switches and cache clearing with a stub
 * media provider, and an update check whose download goes to the shadowed DownloadManager. They
 * also cover developer options under a forced debug flag, and logout through the confirm dialog.
 */
package com.drametro.swift.teacher.biz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.drametro.core.biz.passport.content.SPAccountManager;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.passport.activities.LoginActivity;
import com.drametro.swift.teacher.biz.personal.activities.MineActivity;
import com.drametro.swift.teacher.biz.setting.activitys.DevConfigActivity;
import com.drametro.swift.teacher.biz.setting.activitys.SettingActivity;
import com.drametro.swift.teacher.configuration.app.AppConfig;
import com.drametro.swift.teacher.configuration.app.SubBuildConfig;
import com.drametro.swift.teacher.biz.setting.constans.WIFIOnly;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** Settings, opened from "我": Wi-Fi-only upload, scan mode, cache size and clearing, secure number, update check, logging out; developer options. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set only by openSettings, so each test must call it before text or any lookup on settings.
     */
    private SettingActivity settings;

    /**
     * Signs in first, since home and the "我" screen are opened for a signed-in account.
     */
    private void openSettings() {
        backend.signedIn();
        Screens.home().findViewById(R.id.image_avatar).performClick();
        MineActivity mine = Screens.open(MineActivity.class);
        mine.findViewById(R.id.titleBar).findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();
        settings = Screens.open(SettingActivity.class);
        // Also checks that the update row is laid out below the title bar.
        Screens.assertBelowTitleBar(settings.findViewById(R.id.checkupdate_linear));
    }

    /** The phone's media store, which holds none of the app's cache files: deleting their rows deletes none. */
    private static class NoAppFilesMediaStore extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Casts the view to TextView, so the id must name a TextView on the settings screen.
     */
    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesAreKeptAndTheCacheCleared() throws Exception {
        // Registered under the "media" authority so the cache clearing's media-store calls reach
        // this stub.
        ShadowContentResolver.registerProviderInternal("media", new NoAppFilesMediaStore());
        File cached = new File(AppCtx.getInstance().getDefaultImageCachePath(), "photo.jpg");
        // A 3 KB file in the image cache, so the cache size shown is not "0k" before clearing.
        Files.write(cached.toPath(), new byte[3 * 1024]);
        openSettings();
        // The size label is filled in after the screen opens, so the test waits for it to leave
        // "0k".
        assertTrue(Screens.waitFor(() -> !text(R.id.show_cache_tv).equals("0k")));
        assertEquals("修改安全号码", text(R.id.modify_safe_num_tv));
        assertEquals("当前版本 5.2.0", text(R.id.show_current_version));

        // Wi-Fi-only upload starts on here; one click turns it off.
        assertTrue(WIFIOnly.isWifiOnly());
        settings.findViewById(R.id.togglebtn_wifi).performClick();
        assertFalse(WIFIOnly.isWifiOnly());
        settings.findViewById(R.id.togglebtn_scan_advance).performClick();
        assertEquals("增强扫码", text(R.id.text_scan_advance));
        assertTrue(AppCtx.getInstance().mSettingConfig.isScanAdvance());

        // Clearing goes through a confirm dialog; after the sure button the label returns to "0k"
        // and the file is gone.
        settings.findViewById(R.id.clear_cache_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Screens.waitFor(() -> text(R.id.show_cache_tv).equals("0k")));
        assertFalse(cached.exists());
    }

    @Test
    public void updateCheckFindingANewVersionDownloadsItOnRequest() throws Exception {
        // "{{base}}" in an answer stands for the test server's base URL, which is why the download
        // URI below is compared with baseUrl() plus the path.
        backend.answer("api/v4/settings/version.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"version_code\":9,"
                + "\"version_url\":\"{{base}}/apk/teacher-9.apk\",\"resource_url\":\"{{base}}/apk/resource-9.zip\",\"file_type\":\"0\"}}");
        // a phone with a card of 400 MB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stats are registered for the directory Environment reports, so a StatFs on it sees
        // this free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        openSettings();
        settings.findViewById(R.id.checkupdate_linear).performClick();

        // Waits for the alert titled 版本升级, shown once the reply's version_code 9 has been read.
        assertTrue("no prompt", Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "版本升级".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button should hand the APK URL, with {{base}} filled in, to DownloadManager
        // as its first request.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE));
        assertTrue("no download", Screens.waitFor(() -> downloads.getRequestCount() > 0));
        assertEquals(backend.server.baseUrl() + "/apk/teacher-9.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void developerOptionsOfADebugBuildSaveTheLogSetting() {
        // A static flag, so it is forced on for the developer options row and restored to the
        // build's DEBUG value in finally, whatever the test's outcome, leaving later tests
        // unaffected.
        AppConfig.isDebugging = true;
        try {
            openSettings();
            settings.findViewById(R.id.item_dev).performClick();
            DevConfigActivity dev = Screens.open(DevConfigActivity.class);
            dev.findViewById(R.id.togglebtn_debug).performClick();
            assertTrue(AppCtx.getInstance().mSettingConfig.isEnableDebugLogSave());
        } finally {
            AppConfig.isDebugging = SubBuildConfig.DEBUG;
        }
    }

    /**
     * The token is cleared after the confirm button; once it is null, LoginActivity must have been
     * started.
     */
    @Test
    public void loggingOutAfterConfirmingGoesToLogin() {
        openSettings();
        settings.findViewById(R.id.exit_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();

        assertTrue(Screens.waitFor(() -> SPAccountManager.getToken() == null));
        Screens.started(LoginActivity.class);
    }
}
