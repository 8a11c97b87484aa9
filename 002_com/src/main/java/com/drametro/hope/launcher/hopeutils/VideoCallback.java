package com.drametro.hope.launcher.hopeutils;

/**
 * Told by HopeVideoView how a video or audio segment ends.
 */
public interface VideoCallback {

    /**
     * The segment has reached its end time (or the end of the file) and playback paused.
     */
    void onStopCallback();

    /**
     * Less than a second of the segment is left; timeLeft is in milliseconds.
     */
    void onImpendingStop(int timeLeft);
}
