/*
 * Checks that phone commands change the box's audio and window state. It builds MainActivity,
 * starts the service with a class-3 card and sets music volume to 5. It then sends volume and
 * screen commands over the main port and polls AudioManager and the window list for the effect.
 * blackViews counts the black screen by scanning the views held by Robolectric's shadow window
 * manager.
 */
package com.drametro.hope.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;

import com.drametro.hope.launcher.activity.MainActivity;
import com.drametro.hope.launcher.ltutils.ltnetutils.HopeProtocol;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The phone as remote control: volume up and down, a double click that blacks the screen out, and
 * screen black and bright.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Box.clear();
    }

    @Test
    public void phoneControlsVolumeAndScreen() throws Exception {
        Box.card(tmp.newFolder("card"), 3);
        Robolectric.buildActivity(MainActivity.class).setup();
        Box.startService();
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 means that one up step gives 6 and two down steps give 4, one unit each.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        try (Phone phone = new Phone(TeachCtx.DEFAULT_PORT)) {
            phone.send(HopeProtocol.PTL_C_VOLUME_UP);
            // Polled, since the command is handled after the frame arrives rather than when send
            // returns.
            assertTrue(Box.waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 6, 5000));
            phone.send(HopeProtocol.PTL_C_VOLUME_DOWN);
            phone.send(HopeProtocol.PTL_C_VOLUME_DOWN);
            assertTrue(Box.waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 4, 5000));

            // one click does nothing to the screen; a second within 400 ms blacks it out
            phone.send(HopeProtocol.PTL_C_CLICK);
            // The version round trip gives the box time to handle the first click before the
            // screen is checked.
            phone.send(HopeProtocol.PTL_C_REQUEST_VERSION);
            phone.expect(HopeProtocol.PTL_S_VERSION, 5000);
            assertEquals(0, blackViews());
            phone.send(HopeProtocol.PTL_C_CLICK);
            // Exactly one black view: the second click adds a single overlay.
            assertTrue(Box.waitFor(() -> blackViews() == 1, 5000));

            phone.send(HopeProtocol.PTL_C_SCREEN_BRIGHT);
            // Bright removes the overlay, and black then adds exactly one again, never a second on
            // top.
            assertTrue(Box.waitFor(() -> blackViews() == 0, 5000));
            phone.send(HopeProtocol.PTL_C_SCREEN_BLACK);
            assertTrue(Box.waitFor(() -> blackViews() == 1, 5000));
        }
    }

    /** Black full-screen views over everything (the service's own window). */
    private static int blackViews() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int n = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == Color.BLACK
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_PRIORITY_PHONE) {
                n++;
            }
        }
        return n;
    }
}
