/*
 * Plays a segment of a video between a start and an end time in a VideoView and watches it from a
 * background thread. play loads or seeks the video and starts the watcher the first time. Every
 * second, or every 100 ms near the end, the watcher broadcasts the elapsed time in the segment and
 * posts an "elapsed/length" label through a Handler; it pauses at the end time. Pausing puts the
 * teacher's name back in the label and calls onStopCallback; stop ends the watcher.
 */
package com.drametro.hope.launcher.views;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.VideoView;

import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.hopeutils.VideoCallback;
import com.drametro.hope.launcher.ltutils.LtLog;
import com.drametro.hope.launcher.ltutils.LtUtils;

public class HopeVideoView implements  Runnable{

    private static final String TAG = HopeVideoView.class.getSimpleName();

    private VideoView mVideoView;
    /**
     * Set by stop; the watcher checks it once per sleep and ends its loop.
     */
    private boolean mExit;

    private String mCurrentVideo;
    /**
     * Set by the completion listener when playback reaches the end of the file; the watcher then
     * pauses even if the end time was not reached.
     */
    private boolean mCompleted = false;

    private Thread mTimeListenerThread;

    private TextView mTimeInfoView;
    private CharSequence mInfoViewText;
    private VideoCallback mCallback;

    /**
     * 0 or less means the segment runs to the end of the video, and the watcher uses the duration
     * instead.
     */
    private int mCurrentEndTime;

    private int mCurrentStartTime;



    public HopeVideoView(VideoView videoView, TextView timeInfoView, VideoCallback callback) {
        this.mVideoView = videoView;
        this.mTimeInfoView = timeInfoView;
        this.mCallback = callback;
        mTimeListenerThread = new Thread(this);
        // Created on the constructing thread, which must have a Looper; the watcher thread sends
        // label text here so the TextView is only changed on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mTimeInfoView.setText((CharSequence) msg.obj);
                super.handleMessage(msg);
            }
        };
    }

    public void stop() {
        mExit = true;
        mVideoView.stopPlayback();
    }

    private Handler mHandler;

    private void pause() {
        LtLog.i(TAG, "player pause at:"+mVideoView.getCurrentPosition());
        Message msg = new Message();
        msg.obj = mInfoViewText;
        mHandler.sendMessage(msg);
        if(mVideoView.canPause()) {
            mVideoView.pause();
        }

        if(mCallback != null) {
            mCallback.onStopCallback();
        }
    }


    public void play(String url, int startTime, int endTime) {
        LtLog.i(TAG, "startTime:"+startTime+"endTime:"+endTime);
        mInfoViewText = TeachCtx.getTeacherInfo().getName();
        mCompleted = false;
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCompleted = true;
                pause();
            }
        });

        // A new URL reloads and seeks; the same URL only seeks when the position is more than 1000
        // ms from startTime, so a position of 5400 with a start of 5000 resumes without seeking.
        if(!url.equals(mCurrentVideo)) {
            mVideoView.stopPlayback();
            mVideoView.setVideoPath(url);
            mCurrentVideo = url;
            mVideoView.seekTo(startTime);
        }else {

            LtLog.i(TAG, "mcurrentpottion:"+mVideoView.getCurrentPosition()+" starttime:"+startTime);
            if(Math.abs(mVideoView.getCurrentPosition()-startTime) > 1000) {
                mVideoView.seekTo(startTime);
            }
        }
        mVideoView.start();
        mCurrentEndTime = endTime;
        mCurrentStartTime = startTime;
        // The watcher is started only if it is not already running, and it keeps running between
        // segments, idling while nothing plays.
        if(!mTimeListenerThread.isAlive()) {
            mTimeListenerThread.start();
        }
    }


    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }


    private void broadProgress(int progress) {
        LtLog.i(TAG, "broadProgress:"+progress);
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_STEP_PROGRESS);
        intent.putExtra("Serializable_extra_data", progress);
        mVideoView.getContext().sendBroadcast(intent);
    }

    @Override
    public void run() {
        int sleepTime = 1000;
        while (!mExit) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                if(mVideoView.isPlaying()) {
                    Message msg= new Message();
                    int endTime = 0;
                    if(mCurrentEndTime > 0) {
                        endTime = mCurrentEndTime;
                    }else {
                        endTime = mVideoView.getDuration();
                    }
                    // Example: start 10000, end 30000 and position 25000 give timeGap 5000 and
                    // progressTime 15000, the time since start; the label shows 15000 over a
                    // length of 20000, as formatted by LtUtils.formatTime.
                    int timeGap = endTime - mVideoView.getCurrentPosition();
                    int progressTime = endTime - mCurrentStartTime - timeGap;

                    // Negative when the position is before startTime.
                    if(progressTime < 0 ) {
                        progressTime = 0;
                        LtLog.e(TAG, " progress error :"+progressTime);
                    }
                    broadProgress(progressTime);
                    msg.obj = String.format("%s/%s", LtUtils.formatTime(progressTime),
                            LtUtils.formatTime(endTime-mCurrentStartTime));

                    mHandler.sendMessage(msg);
                    LtLog.i(TAG, "endTime:"+endTime+" currentendtime:"+mCurrentEndTime);
                    // An end of 0 or less (no end time and no known duration) pauses only after
                    // completion.
                    if(endTime <= 0) {
                        if(mCompleted) {
                            pause();
                            continue;
                        }
                    }else if(timeGap > 0 && !mCompleted) {
                        // Polls every second when far from the end and every 100 ms within the
                        // last two seconds, so the pause lands close to the end time.
                        if(timeGap > 2000) {
                            sleepTime = 1000;
                        }else {
                            sleepTime = 100;
                        }
                    }else {
                        // Reached when timeGap is 0 or less or playback completed; continue skips
                        // the onImpendingStop call.
                        pause();
                        continue;
                    }
                    // Within the last second the callback gets the remaining milliseconds on each
                    // 100 ms tick.
                    if(timeGap <= 1000){
                        mCallback.onImpendingStop(timeGap);
                        sleepTime = 100;
                    }
                }else {
                    // Nothing is playing, including after pause, so it checks once a second.
                    sleepTime = 1000;
                }
            } catch (Exception e) {
                // Errors from the view or the callback are printed and the loop goes on.
                e.printStackTrace();
            }
        }
    }
}
