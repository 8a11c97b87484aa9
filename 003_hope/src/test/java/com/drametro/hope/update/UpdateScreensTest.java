/*
 * Drives LauncherUpdateProgressActivity by posting its handler codes one at a time through send,
 * which idles the main looper 200 ms so each is handled, and checks the title, progress bar,
 * status image and finally that the screen closes and drops its handler. The second test opens
 * StartLogcatScreenActivity, finds its overlay among the window manager's views by the
 * TYPE_SYSTEM_ALERT window type, and clicks the Clear and Close views found by tag.
 */
package com.drametro.hope.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drametro.hope.common.log.StartLogcatScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The launcher-update progress screen; the log screen's overlay. */
@RunWith(RobolectricTestRunner.class)
public class UpdateScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void progressScreenShowsEachHandlerCode() {
        LauncherUpdateProgressActivity activity =
                Robolectric.buildActivity(LauncherUpdateProgressActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.textView_status_title);
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        ImageView image = activity.findViewById(R.id.status_image);

        // arg1 is the progress and arg2 the maximum: 512 of 2048 fills a quarter of the bar.
        send(LauncherUpdateProgressActivity.MSG_FILE_RECEIVE_PROGRESS, 512, 2048);
        assertEquals(app.getString(R.string.msg_file_transferring_title), title.getText().toString());
        assertEquals(2048, bar.getMax());
        assertEquals(512, bar.getProgress());
        // A failure switches both the title and the status image to the error state.
        send(LauncherUpdateProgressActivity.MSG_FILE_RECEIVE_FAILED, 0, 0);
        assertEquals(app.getString(R.string.msg_file_transfer_failed_title), title.getText().toString());
        assertEquals(R.drawable.upgrade_tv_error, shadowOf(image.getDrawable()).getCreatedFromResId());
        // After a failure, a full 2048 of 2048 and a success message bring the screen back to the
        // succeeded title.
        send(LauncherUpdateProgressActivity.MSG_FILE_RECEIVE_PROGRESS, 2048, 2048);
        send(LauncherUpdateProgressActivity.MSG_FILE_RECEIVE_SUCCESS, 0, 0);
        assertEquals(app.getString(R.string.msg_file_transfer_succeeded_title), title.getText().toString());
        send(LauncherUpdateProgressActivity.MSG_LAUNCHER_INSTALL_START, 0, 0);
        assertEquals(app.getString(R.string.msg_apk_installing_title), title.getText().toString());
        send(LauncherUpdateProgressActivity.MSG_LAUNCHER_INSTALL_FAILED, 0, 0);
        assertEquals(app.getString(R.string.msg_apk_install_failed_title), title.getText().toString());
        send(LauncherUpdateProgressActivity.MSG_LAUNCHER_INSTALL_SUCCESS, 0, 0);
        assertEquals(app.getString(R.string.msg_apk_install_succeeded_title), title.getText().toString());
        assertEquals(app.getString(R.string.msg_apk_install_succeeded),
                ((TextView) activity.findViewById(R.id.textView_update_time_info)).getText().toString());
        assertEquals(R.drawable.upgrade_tv_success, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Closing finishes the activity and clears the static handler, so any later send would hit
        // a null handler.
        send(LauncherUpdateProgressActivity.MSG_ACTIVITY_CLOSE, 0, 0);
        assertTrue(activity.isFinishing());
        assertNull(LauncherUpdateProgressActivity.getHandler());
    }

    /** Sends one code to the screen's handler, as the update service does, and lets the screen redraw. */
    private static void send(int what, int arg1, int arg2) {
        // The handler is static on the activity and is only there while a progress screen exists.
        Handler handler = LauncherUpdateProgressActivity.getHandler();
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void logScreenOpensTheOverlayThatClearsAndCloses() {
        Robolectric.buildActivity(StartLogcatScreenActivity.class).setup();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class));
        List<View> overlays = overlays(windows);
        // Exactly one system-alert view means opening the log screen added one overlay.
        assertEquals(1, overlays.size());
        ViewGroup overlay = (ViewGroup) overlays.get(0);
        // The text field is found by its child position, so this depends on the overlay's layout
        // order.
        EditText text = (EditText) overlay.getChildAt(1);
        text.setText("a log line");

        overlay.findViewWithTag("Clear").performClick();
        assertEquals("", text.getText().toString());
        overlay.findViewWithTag("Close").performClick();
        // Close removes the overlay from the window manager, leaving no system-alert view.
        assertTrue(overlays(windows).isEmpty());
    }

    private static List<View> overlays(ShadowWindowManagerImpl windows) {
        // The cast assumes every added view carries WindowManager.LayoutParams.
        return windows.getViews().stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT).collect(Collectors.toList());
    }
}
