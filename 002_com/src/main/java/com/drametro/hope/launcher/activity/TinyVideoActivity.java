/*
 * Full-screen video player for one lesson, with its name and the teacher name. It shows a start
 * cover for 2.5 seconds and then plays the path from its intent. On completion it replays as
 * mLoopTimes allows, or shows an end cover and finishes 2.5 seconds later. A receiver, registered
 * while resumed, lets service broadcasts swap the video, toggle pause, set the loop count or close
 * the screen. Lifecycle events are announced through TeachCtx.broadIntent, and a stop, a playback
 * error or a card change finishes the activity.
 */
package com.drametro.hope.launcher.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.drametro.hope.R;
import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.module.TeacherInfo;

import java.io.Serializable;

public class TinyVideoActivity extends Activity implements Handler.Callback {
	private static final String EXTRA_PATH = "extra_path";
	private static final String EXTRA_LESSON_NAME = "extra_lesson_name";
	/**
	 * Posted from onCompletion so the completion logic runs through handleMessage.
	 */
	private static final int MSG_VIDEO_COMPLETED = 1;
	
	private TextView mLessonNameTextView;
	private TextView mUsedTimeTextView;
	private TextView mStepInfoTextView;
	
	private VideoView mVideoView;
	private ImageView mCoverImageView;
	
	private BroadcastReceiver mReceiver;
	
	private Handler mHandler;
	
	private String mPath;
	private String mLessonName;
	
	private int mId;
	/**
	 * Remaining replays. 0 ends after the current play; a positive value is decremented on each
	 * replay; a negative value is never decremented, so playback repeats forever. Example: 2 gives
	 * two more plays, 2→1→0, before the end cover.
	 */
	private int mLoopTimes;
	
	public static void launchActivity(Context from, String path, String name) {
		Intent intent = new Intent(from, TinyVideoActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		intent.putExtra(EXTRA_LESSON_NAME, name);
		// FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-activity Context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		from.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Tells the service that this class was created, before any view is set up.
		TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVITY_CREATE, null, this.getClass(), null);
		
		this.setContentView(R.layout.ac_tinyvideo);
		
		mVideoView = (VideoView)this.findViewById(R.id.videoView);
		mCoverImageView = (ImageView)this.findViewById(R.id.imageView_cover);
		
		mPath = this.getIntent().getStringExtra(EXTRA_PATH);
		mLessonName = this.getIntent().getStringExtra(EXTRA_LESSON_NAME);
		
		mLessonNameTextView = (TextView) this.findViewById(R.id.lesson_name_textview);
		mUsedTimeTextView = (TextView) this.findViewById(R.id.used_time_textview);
		mStepInfoTextView = (TextView) this.findViewById(R.id.stepinfo_textview);
		
		final TeacherInfo teacherInfo = TeachCtx.getTeacherInfo();
		if(teacherInfo != null) {
			mStepInfoTextView.setText(teacherInfo.getName());
		}
		mLessonNameTextView.setText(mLessonName);
		
		mCoverImageView.setImageResource(R.drawable.video_play_start_cover);
		mCoverImageView.setVisibility(View.VISIBLE);
		
		// Uses this activity as the callback, so handleMessage receives the messages.
		mHandler = new Handler(this);
		
		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mHandler.sendEmptyMessage(MSG_VIDEO_COMPLETED);
			}
		});
		
		// swallow playback errors so no system error dialog is shown
		mVideoView.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				finish();
				return true;
			}
		});
		
		// Keeps the start cover up for 2.5 seconds, then hides it and plays.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mCoverImageView.setVisibility(View.INVISIBLE);
				
				startPlay();
			}
		}, 2500);
	}
	
	/**
	 * A null path or the current path is ignored. Otherwise playback switches at once, and mPath
	 * is updated so later loop replays use the new video.
	 */
	private void changeVideo(String path) {
		if(path != null && !path.equals(mPath)) {
			mVideoView.stopPlayback();
			mVideoView.setVideoPath(path);
			mVideoView.start();
			
			mPath = path;
		}
	}
	
	private void startPlay() {
		if(mPath != null) {
			mVideoView.setVideoPath(mPath);
			mVideoView.start();
		}
	}
	
	@Override
	protected void onResume() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVITY_RESUME, null, this.getClass(), null);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_hope_service");
		
		// A fresh receiver is made on each resume and unregistered in onPause.
		mReceiver = new MyBroadcastReceiver();
		this.registerReceiver(mReceiver, intentFilter, TeachCtx.BROAD_PERMISSION_HOPE_SERVICE, null);
	
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVITY_PAUSE, null, this.getClass(), null);	
		this.unregisterReceiver(mReceiver);
		
		super.onPause();
	}
		
	@Override
	protected void onStop() {
		
		super.onStop();
		
		// Finishing on stop keeps the player from remaining in the background once hidden.
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Drops the pending start or finish runnables so they do not run after destroy.
		mHandler.removeCallbacksAndMessages(null);
		mVideoView.stopPlayback();
		
		super.onDestroy();
	}
	
	private void videoControl() {
		if(mVideoView.isPlaying()) {
			mVideoView.pause();
		} else {
			mVideoView.start();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only DPAD_CENTER release toggles play and pause; all other keys are consumed with no
		// effect.
		if(event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER){
			this.videoControl();
			
			return true;
		}
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_VIDEO_COMPLETED:
				// The end cover replaces the video and finish follows 2.5 seconds later.
				if(mLoopTimes == 0) {
					mCoverImageView.setImageResource(R.drawable.video_play_end_cover);
					mCoverImageView.setVisibility(View.VISIBLE);
					
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 2500);
				} else {
					if(mLoopTimes > 0) {
						mLoopTimes--;
					}
					this.startPlay();
				}
				break;
		}
		return false;
	}
	
	class MyBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The registration filter admits only "action_hope_service", so the action is not
			// rechecked here.
			int cmd = intent.getIntExtra("extra_cmd", 0);
			
			Serializable serializableData = intent.getSerializableExtra("Serializable_extra_data");
			
			switch(cmd) {
				case TeachCtx.BROAD_LESSON_CHANGED:
					TinyVideoActivity.this.changeVideo((String)serializableData);
					break;
				case TeachCtx.BROAD_CLICK:
					videoControl();
					break;
				case TeachCtx.BROAD_DISCONNECT:
					Toast.makeText(TinyVideoActivity.this, R.string.socket_disconnected, Toast.LENGTH_LONG).show();
					break;
				case TeachCtx.BROAD_CONNECT:
					Toast.makeText(TinyVideoActivity.this, R.string.socket_connected, Toast.LENGTH_LONG).show();
					break;
				case TeachCtx.BROAD_EXIT:
					TinyVideoActivity.this.finish();
					break;
				case TeachCtx.BROAD_VIDEO_LOOP:
					// Expects an Integer; see mLoopTimes for how the value is used.
					mLoopTimes = (Integer) serializableData;
					break;
				case TeachCtx.BROAD_CARD_CHANGE:
					finish();
					break;				
			}
		}
	};
}
