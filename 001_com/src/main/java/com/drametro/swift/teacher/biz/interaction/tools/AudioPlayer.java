/*
 * Plays one audio URL at a time for list rows that each supply a seek bar, a play button and two
 * time labels through AudioPlayerControl. playOrPause binds the player to a row's views when the
 * URL changes and starts asynchronous loading; onPrepared then starts playback. A timer posts a
 * message each second so that the handler refreshes the seek bar and the times on its own thread.
 * The prepared and preparing flags gate calls into the MediaPlayer, and stop() is final: it
 * cancels the timer and releases the player.
 */
package com.drametro.swift.teacher.biz.interaction.tools;

import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.interaction.utils.ParamsUtil;
import com.drametro.swift.teacher.content.LogHelper;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer implements AudioPlayerService, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	private static final String TAG = "AudioPlayer";

	/**
	 * True once onPrepared has run for the current source; it gates start, pause and the
	 * per-second refresh.
	 */
	private boolean mIsPrepared;

	/**
	 * True from playUrl until onPrepared, so a second tap during loading rebuilds the player
	 * instead of starting it.
	 */
	private boolean mIsPreparing;

	public MediaPlayer mPlayer;

	private Handler mHandlerPlayer;

	private Timer mTimer = new Timer();

	private TimerTask mTimerTask;

	private SeekBar mSeekBar;

	private TextView mPlayDuration;

	private TextView mAudioDuration;

	private ImageView mBtnPlay;

	/**
	 * Seek target in milliseconds, computed on each progress change and applied only when the user
	 * lets go of the seek bar.
	 */
	private int mProgress;

	/**
	 * URL of the last row given to playOrPause with a new URL; the bound views below belong to
	 * that row.
	 */
	private String mUrl;

	/**
	 * Set when the user pauses with the button, so resume() does not restart playback that the
	 * user stopped.
	 */
	private boolean mIsPressBtn;

	/**
	 * Needs a prepared player. Example: max 100, position 30000 ms and duration 120000 ms give
	 * progress 25.
	 */
	private void refreshUI() {
		int currentPosition = mPlayer.getCurrentPosition();
		int totalDuration = mPlayer.getDuration();
		// A non-positive duration would divide by zero or give a negative position.
		if (totalDuration > 0) {
			long pos = mSeekBar.getMax() * currentPosition
					/ totalDuration;
			mPlayDuration.setText(ParamsUtil.millsecondsToStr(currentPosition));
			mAudioDuration.setText(ParamsUtil.millsecondsToStr(totalDuration));
			mSeekBar.setProgress((int) pos);
		}
	}



	public AudioPlayer(final Context context) {
		try { mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnErrorListener(this);
		} catch (Exception e) { e.printStackTrace(); }

		// The Handler runs on the constructing thread's looper. Message 0 refreshes the views;
		// message -1 shows the failure toast and resets the player for the next URL.
		mHandlerPlayer = new Handler() { public void handleMessage(Message msg) {
			// stop() nulls the player while a message may still be queued, so late messages are
			// dropped.
			if (mPlayer == null)
				return;
			switch (msg.what) {
				case 0: {
					if (mIsPrepared) {
						refreshUI();
					}
				}
				break;
				case -1: {
					if (context != null)
						Toast.makeText(context, "播放失败", Toast.LENGTH_LONG).show();
					mIsPrepared = false;
					mPlayer.stop();
					mPlayer.reset();
				}
				break;
				default:
					break;
			}

		};
	};


	// Runs on the Timer's own thread, so it only posts message 0 and leaves view work to the
	// handler.
	mTimerTask=new TimerTask() {
    @Override
    public void run() {
        if (mIsPrepared && mPlayer.isPlaying()) {
            mHandlerPlayer.sendEmptyMessage(0);
        }
    }
};

	// Starts at once and repeats every 1000 ms until stop() cancels it.
	mTimer.schedule(mTimerTask,0,1000);

	mIsPrepared

	=false;

}

	/**
	 * Resets the player to idle before setting the new source, as MediaPlayer requires; loading
	 * continues in the background and onPrepared starts playback.
	 */
	public void playUrl(String url){ try { mIsPreparing = true; mPlayer.reset();
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync(); }
		catch (Exception e) {
			e.printStackTrace();
			LogHelper.e("AudioPlayer", "playUrl", e); }
	}

	/**
	 * Restarts playback only if the player is prepared and the last button press was not a pause.
	 */
	public void resume(){
		if(!mIsPressBtn && mIsPrepared)
			mPlayer.start();
	}

	public void pause(){
		if(mIsPrepared)
			mPlayer.pause();
	}

	public void stop(){ mIsPrepared = false;
		mTimerTask.cancel();
		mTimer.cancel();
		if (mPlayer != null) {
			if (mIsPrepared){ mPlayer.stop(); }
			mPlayer.release();
			mPlayer=null;
	}
}

@Override public void onPrepared(MediaPlayer mp) { mIsPrepared = true;
	mIsPreparing = false;
	mp.start();
	Log.d(TAG, "onPrepared");
}

@Override public void onCompletion(MediaPlayer mp) {
	resetViews();
}

/**
 * Returns the bound row to its stopped look; does nothing before any row was bound.
 */
private void resetViews() {
	if (mBtnPlay != null) {
		mBtnPlay.setImageResource(R.drawable.btn_play);
		mPlayDuration.setText(ParamsUtil.millsecondsToStr(0));
		mSeekBar.setProgress(0);
	}
}


/**
 * Restores a rebinding row's state against the currently loaded URL. It does nothing before any
 * URL was played, when the control has no URL, or while its URL is still preparing. It updates the
 * views bound by the last playOrPause, not the views in playControl. A row with another URL resets
 * them only when it is those views, bound now to another item; any other row leaves the player as
 * it is.
 */
@Override public void initData(AudioPlayerControl playControl) {
	if (mUrl != null && StringUtils.isNotEmpty(playControl.getUrl())) {
		LogHelper.d(TAG, "============initData==============");
		LogHelper.d(TAG, "control:" + playControl.getUrl());
		LogHelper.d(TAG, "mUrl:" + mUrl);
		if (playControl.getUrl().equals(mUrl)) {
			if (mIsPreparing) {
				return;
			}
			mIsPrepared = true;
			refreshUI();
			mBtnPlay.setImageResource(mPlayer.isPlaying() ? R.drawable.btn_pause
					: R.drawable.btn_play);
		} else if (playControl.getPlayView() == mBtnPlay) {
			mIsPrepared = false;
			mAudioDuration.setText(ParamsUtil.millsecondsToStr(0));
			resetViews();
		}
	}
}

@Override

public void playOrPause(AudioPlayerControl playControl) {

	if (playControl == null || !StringUtils.isNotEmpty(playControl.getUrl())) {

		return;

	}

	// A different URL moves the player to this row: its views become the ones refreshed, and its
	// seek bar starts reporting to this object.
	if (!playControl.getUrl().equals(mUrl)) {

		mIsPressBtn = false;

		mUrl = playControl.getUrl();

		mSeekBar = playControl.getSeekBar();

		mPlayDuration = playControl.getPlayDurationView();

		mAudioDuration = playControl.getAudioDurationView();

		mBtnPlay = playControl.getPlayView();

		mSeekBar.setOnSeekBarChangeListener(this);

		playUrl(playControl.getUrl());

		mBtnPlay.setImageResource(R.drawable.btn_pause);

	} else {

		// Same URL and loaded: toggle, recording a button pause in mIsPressBtn for resume().
		if (mIsPrepared) {

			if (mPlayer.isPlaying()) {

				mIsPressBtn = true;

				mPlayer.pause();

				mBtnPlay.setImageResource(R.drawable.btn_play);

			} else {

				mIsPressBtn = false;

				mPlayer.start();

				mBtnPlay.setImageResource(R.drawable.btn_pause);

			}

		} else if (!mIsPreparing) {

			// Same URL but neither loaded nor loading, as after a failure or an initData reset:
			// load it again.
			playUrl(playControl.getUrl());

			mBtnPlay.setImageResource(R.drawable.btn_pause);

		} else {

			// still preparing: drop the pending player and start over
			try {
				// Releasing the loading player abandons its preparation; the timer reads the
				// field, so it follows the new player.
				mPlayer.release();
				mPlayer = new MediaPlayer();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setOnCompletionListener(this);
				mPlayer.setOnPreparedListener(this);
				mPlayer.setOnErrorListener(this);
				playUrl(playControl.getUrl());
				mBtnPlay.setImageResource(R.drawable.btn_pause);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}

/**
 * Returning false makes MediaPlayer call onCompletion next, so the row's views are reset after an
 * error.
 */
@Override public boolean onError(MediaPlayer mp, int what, int extra) {
	if (what != -38) {
		mHandlerPlayer.sendEmptyMessage(-1);
	}
	return false;
}

@Override
public void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromUser) {
	// Converts seek-bar units to milliseconds: progress 50 of max 100 on a 120000 ms track gives
	// 60000. It also runs for programmatic setProgress calls, but only onStopTrackingTouch acts on
	// it.
	mProgress = progress * mPlayer.getDuration() / mSeekBar.getMax();
}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {

}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {
	mPlayer.seekTo(mProgress);
}

}
