/*
 * Plays a video file through MediaPlayer on the given SurfaceView while an AudioPlayer plays a
 * separate audio file, and keeps the audio aligned with the video's position. The constructor
 * registers for surface callbacks, and start() blocks until surfaceChanged has fired before it
 * builds and starts both players. Call start() before pause(), resume(), seekTo(), switchChannel()
 * or getDuration(), because they use the players it creates. Completion, a failed prepare or
 * stop() clears mStarted, and after completion or a failed prepare start() can build a new player.
 */
package com.drametro.hope.launcher.ltutils;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class DrametroKLOKPlayer implements SurfaceHolder.Callback
{
	private SurfaceHolder mHolder;
	private MediaPlayer mMediaPlayer;
	/**
	 * Set only in surfaceChanged and never cleared; start() polls it.
	 */
	private boolean mSurfaceCreated;
	/**
	 * True from a successful start() until completion, a failed prepare or stop(); while it is
	 * true, further start() calls do nothing.
	 */
	private boolean mStarted;
	private AudioPlayer mAudioPlayer;
	private String mVideoPath = null;
	private String mAudioPath = null;
	private static final String TAG = DrametroKLOKPlayer.class.getSimpleName();
	private OnCompletionListener mListener;
	
	
	public DrametroKLOKPlayer(SurfaceView surfaceView, String videopath, String audiopath)
	{
		mAudioPath = audiopath;
		mVideoPath = videopath;
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
	}
	
	
	
	public void start()
	{
		// Polls every 5 ms on the calling thread; an interrupt is printed and the wait goes on.
		while(!mSurfaceCreated){
			Log.i(TAG, "waiting for surface create");
			try {
				Thread.sleep(5L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(!mStarted)
		{
			mStarted = true;
			mMediaPlayer = new MediaPlayer();
			if(mListener != null){
				mMediaPlayer.setOnCompletionListener(mListener);
			}
			// Replaces the listener set just above. It reads mListener when playback ends, so a
			// listener set after start() is still called, then it releases the player and clears
			// mStarted.
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(mListener != null){
						mListener.onCompletion(mp);
					}
					mp.release();
					mStarted  =false;
				}
			});
			mAudioPlayer = new AudioPlayer();
			try {
				mMediaPlayer.setDataSource(mVideoPath);
				mMediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				// A video that cannot be prepared is not started; as after completion, the player
				// is released and start() can build a new one.
				mMediaPlayer.release();
				mStarted = false;
				return;
			}
			mAudioPlayer.setAudioPath(mAudioPath);
			// Video and audio are started one after the other, and the display is attached to the
			// already started video.
			mMediaPlayer.start();
			mAudioPlayer.start();
			mMediaPlayer.setDisplay(mHolder);
		}
	}
	
	public void stop(){
		mStarted = false;
		try{
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}catch(IllegalStateException err){}
		mAudioPlayer.stop();
	}
	
	public void pause(){
		try{
			mMediaPlayer.pause();
		}catch(IllegalStateException err){}
		mAudioPlayer.pause();
	}
	
	public void resume(){
		try{
			mMediaPlayer.start();
		}catch(IllegalStateException err){}
		// Before the audio resumes, it is moved to the position the video reports.
		mAudioPlayer.sync(mMediaPlayer.getCurrentPosition());
		mAudioPlayer.resume();
	}
	
	public void switchChannel(int channel){
		mAudioPlayer.switchChannel(channel);
	}
	
	public int getDuration(){
		return mMediaPlayer.getDuration();
	}
	
	public int getCurrentPosition(){
		// Returns 0 when the player is in a state that rejects the query.
		int ret = 0;
		try{
			ret = 	mMediaPlayer.getCurrentPosition();
		}catch(IllegalStateException err){
			err.printStackTrace();
		}
		return ret;
	}
	
	public void setOnCompletionListener(OnCompletionListener listener)
	{
		mListener = listener;
	}
	
	public void seekTo(int position){
		// Stops when the target position reaches the duration. For example, with a 60000 ms
		// video, a value of 60000 stops playback.
		if(position >= mMediaPlayer.getDuration()){
			stop();
		}else{
			// Once the seek completes, the audio follows the position the video actually reports.
			mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					mAudioPlayer.sync(mp.getCurrentPosition());
				}
			});
			mMediaPlayer.seekTo(position);
		
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Android calls surfaceChanged at least once after surfaceCreated, so this flag also means
		// the surface has a size.
		mSurfaceCreated = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

}
