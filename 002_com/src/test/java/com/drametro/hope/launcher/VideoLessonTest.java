/*
 * Plays a video lesson end to end under Robolectric: a Phone client on the teaching port asks for
 * a lesson laid out on disk, and the test catches the TinyVideoActivity intent that follows. The
 * player is stepped through its start cover, a DPAD_CENTER pause and resume, one extra loop asked
 * for by the phone and the end cover, after which it finishes; a second test shows a playback
 * error closing the player. The main looper is idled by hand, so each timed step runs only when
 * the test moves the clock.
 */
package com.drametro.hope.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.drametro.hope.R;
import com.drametro.hope.launcher.activity.MainActivity;
import com.drametro.hope.launcher.activity.TinyVideoActivity;
import com.drametro.hope.launcher.ltutils.ltnetutils.HopeProtocol;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

/**
 * The phone starts a video lesson; TinyVideoActivity plays the first video of the lesson's image
 * between its start and end covers, pauses and resumes on DPAD_CENTER and plays it again as often as the
 * phone asks.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLessonTest {

    /**
     * The same identifier names the lesson folder that Box.lesson creates and the lesson that the
     * phone asks for, so the request finds this lesson.
     */
    private static final String UUID = "8d1e4b77-tiny-0011";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Box.clear();
    }

    @Test
    public void phonePlaysAVideoLesson() throws Exception {
        File card = Box.card(tmp.newFolder("card"), 1);
        File lesson = Box.lesson(card, UUID, 2, "小兔子", "<lesson id=\"11\" name=\"小兔子\"/>");
        // The player is later expected to load exactly this path; one byte is enough because
        // ShadowVideoView only records the path and state and never decodes the file.
        File movie = new File(lesson, "lesson.obb/clip/rabbit.mp4");
        Box.write(movie, new byte[] {0});

        Robolectric.buildActivity(MainActivity.class).setup();
        Box.startService();

        try (Phone phone = new Phone(TeachCtx.DEFAULT_PORT)) {
            assertEquals(TeachCtx.MAIN_SCENE, phone.expect(HopeProtocol.PTL_S_TEACH_SCENE, 5000).getInt());
            phone.send(HopeProtocol.PTL_C_START_LESSON2, 1, UUID, 0, "");
            Intent[] started = new Intent[1];
            // getNextStartedActivity removes the intent from Robolectric's queue, so the lambda
            // keeps it in the one-slot array instead of polling for it again.
            Box.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                    5000);
            assertNotNull("no player started", started[0]);
            assertEquals(TinyVideoActivity.class.getName(), started[0].getComponent().getClassName());

            TinyVideoActivity player = Robolectric.buildActivity(TinyVideoActivity.class, started[0]).setup().get();
            assertEquals(1, phone.expect(HopeProtocol.PTL_S_TEACH_SCENE, 5000).getInt());
            assertEquals("小兔子", ((TextView) player.findViewById(R.id.lesson_name_textview)).getText().toString());
            ImageView cover = player.findViewById(R.id.imageView_cover);
            ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
            assertEquals(View.VISIBLE, cover.getVisibility());
            assertEquals(R.drawable.video_play_start_cover, shadowOf(cover.getDrawable()).getCreatedFromResId());

            // Moving the clock 2600 ms lets the start cover's delayed step run: the cover hides
            // and the video at the lesson path starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
            assertEquals(View.INVISIBLE, cover.getVisibility());
            assertEquals(movie.getPath(), video.getVideoPath());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

            // Each ACTION_UP of DPAD_CENTER toggles between pause and play, so two presses bring
            // the video back to START.
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
            assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

            // once more: the video plays again, then the end cover shows and the player closes
            phone.send(HopeProtocol.PTL_C_LESSON_LOOP, 1);
            // The VERSION round trip makes the test wait until the box has answered a message sent
            // after LESSON_LOOP before it idles the looper.
            phone.send(HopeProtocol.PTL_C_REQUEST_VERSION);
            phone.expect(HopeProtocol.PTL_S_VERSION, 5000);
            shadowOf(Looper.getMainLooper()).idle();
            // The shadow never plays to the end, so completion is fired by hand; with one loop
            // asked for, the video starts again and the cover stays hidden.
            video.getOnCompletionListener().onCompletion(null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.INVISIBLE, cover.getVisibility());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

            // The second completion finds no loop left: the end cover shows, and 2600 ms later the
            // player is finishing.
            video.getOnCompletionListener().onCompletion(null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, cover.getVisibility());
            assertEquals(R.drawable.video_play_end_cover, shadowOf(cover.getDrawable()).getCreatedFromResId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
            assertTrue(player.isFinishing());
        }
    }

    @Test
    public void videoThatCannotPlayClosesThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TinyVideoActivity.launchActivity(app, new File(tmp.getRoot(), "broken.mp4").getPath(), "小兔子");
        TinyVideoActivity player = Robolectric.buildActivity(TinyVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));

        // A single onError with MEDIA_ERROR_UNKNOWN must be enough to finish the player.
        shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnErrorListener()
                .onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(player.isFinishing());
    }
}
