/*
 * Plays the device's default notification sound, at most once every 2000 ms across all callers.
 * Each play uses a new MediaPlayer that is released when it completes or when setup throws an
 * IOException.
 */
package com.drametro.swift.teacher.biz.home.content;

import android.content.Context;
import android.drametro.core.common.utils.LogUtils;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import java.io.IOException;

public class SoundPlayer {
    private static final String TAG = "SoundPlayer#";

    public static void playEffectSound(Context ctx) {
        // For example, calls at 0 ms and 1500 ms play once; a call at 2000 ms plays again. The
        // time is stored before setup, so a failed attempt also starts the 2-second window.
        if(System.currentTimeMillis() - mLastSoundPlayTime >= 2000) {
            mLastSoundPlayTime = System.currentTimeMillis();

            MediaPlayer mp = new MediaPlayer();
            mp.reset();
            try {
                mp.setDataSource(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                mp.prepare();
                // The listener releases the player once playback ends, since no reference to it is
                // kept after this method returns.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        mp.release();
                    }
                });
                mp.start();
            } catch (IOException e) {
                LogUtils.e(TAG, "play system sound error", e);
                mp.release();
            }
        }
    }

    /**
     * The 0 default makes the first call always pass the 2000 ms check.
     */
    private static long mLastSoundPlayTime;
}
