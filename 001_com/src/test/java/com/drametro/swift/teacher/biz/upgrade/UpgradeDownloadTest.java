/*
 * Drives the upgrade page directly with the extras the prompt would pass, invokes its JavaScript
 * bridge to start the update, confirms the mobile-data dialog and checks that a DownloadManager
 * request for the given APK URL was queued and the page closed. It then marks that request
 * successful and broadcasts completion; after the main looper runs the receiver, the test expects
 * a failure toast and no started activity.
 */
package com.drametro.swift.teacher.biz.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.setting.tools.ApkDownLoad;
import com.drametro.swift.teacher.biz.setting.tools.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** doUpdateApp and the download's completion: off Wi-Fi the page asks first, then downloads; a foreign APK is not installed. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {

    /**
     * Its server's base URL builds the APK address the download request must carry.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void upgradePageDownloadsAfterTheMobileDataPromptAndRefusesAForeignApk() {
        Application app = RuntimeEnvironment.getApplication();
        // a phone with a mounted card and room on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for external storage so the page sees a mounted card with free
        // space before it queues the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        String apk = backend.server.baseUrl() + "/files/teacher-2.0.apk";
        // the extras UpdateUtils.popUpgradePrompt hands the page
        Intent open = new Intent(app, UserUpgradeWebActivity.class).putExtra("versionUrl", apk).putExtra("fileType", "0")
                .putExtra("versionCode", "2.0").putExtra("url", "file:///upgrade/index.html");
        UserUpgradeWebActivity page = Robolectric.buildActivity(UserUpgradeWebActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.integral_new_web);

        ((UserUpgradeWebActivity) shadowOf(web).getJavascriptInterface("Android")).doUpdateApp();
        // The download is queued only after the dialog's confirm button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.active_sure).performClick();

        assertEquals("开始下载升级文件", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is kept in preferences; the same id finds the request here and goes into
        // the completion broadcast.
        long id = PreferencesUtils.getLong(app, ApkDownLoad.APK_DOWNLOAD_ID);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals(apk, ((ShadowDownloadManager.ShadowRequest) org.robolectric.shadow.api.Shadow.extract(request)).getUri().toString());

        ((ShadowDownloadManager.ShadowRequest) org.robolectric.shadow.api.Shadow.extract(request)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the download-complete receiver on the main looper before the toast and started
        // activity are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("应用文件下载失败，请稍候重试", ShadowToast.getTextOfLatestToast());
        // Null means the completion handling started no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
