/*
 * Provides a full-screen remote control for a tiny lesson. Touches and hardware keys become
 * "action_hope_service" broadcasts, limited to this app's package, with a command code in
 * "extra_cmd". Swipes map to last, next, left and right; a long press maps to long-touch. A tap
 * sends a click and toggles the play/stop icon unless the course type is "game". Lifecycle events
 * go out through TeachCtx broadcasts. A receiver registered only between onResume and onPause
 * finishes the activity on command 20, and the exit dialog either sends an exit command and
 * finishes or only finishes.
 */
package com.drametro.swift.teacher.biz.teach.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.dialog.TyLessonExitAlertDialog;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.tools.FileTools;

public class TinyTeachActivity extends HBaseActivity {
	private BroadcastReceiver mReceiver;

	private static final String EXTRA_LESSON = "extra_xml_name";
	private static final String EXTRA_COURSETYPE = "EXTRA_COURSETYPE";
	private static final String TAG = TinyTeachActivity.class.getSimpleName();
	private static final int CONTROL_STATE_PLAY = 1;
	private static final int CONTROL_STATE_STOP = 2;
	private static final int CONTROL_STATE_OK = 3;
	/**
	 * Press duration in milliseconds above which a release counts as a long touch, whatever the
	 * finger's movement.
	 */
	private static final int LONG_TOUCH_TIME = 1000;
	
	/**
	 * Starts at 0, which is neither play nor stop, until getIntentDate sets STOP for a non-"game"
	 * type. isControlView true ("game") turns icon toggling off.
	 */
	private int mControlState;
	private boolean isControlView;
	/**
	 * The down time and position are stored on ACTION_DOWN and compared against the ACTION_UP
	 * event.
	 */
	private long mLastTouchDownTime;
	private float mTouchDownX;
	private float mTouchDownY;

	private FileTools fileTools = new FileTools();
	private TyLessonExitAlertDialog mExitDialog;
	
	private ImageView mControlImageView;
	private TextView mCloseButton;
	private TextView mHelpButton;
	private View mHelpView;
	private ImageView mHelpKnowButton;

	@Override
	public void onCreate(Bundle savedInstanceStat) {
		super.onCreate(savedInstanceStat);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		broadCreate();

		initView();

		// Runs after initView because it sets an image on mControlImageView, which initView
		// assigns.
		getIntentDate();

	}

	@Override
	protected void onResume() {
		super.onResume();
		broadResume();
		// A new receiver is registered on every resume and unregistered in onPause, so commands
		// arrive only while the activity is in the foreground.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_hope_service");
		mReceiver = new MyBroadcastReceiver();
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		broadStop();
	}

	private void sendVolumeUp() {
		Intent intent = new Intent("action_hope_service");
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra("extra_cmd",
				TeachCtx.BROAD_VOLUMEUP);
		sendBroadcast(intent);
	}

	private void sendVolumeDown() {
		Intent intent = new Intent("action_hope_service");
		intent.setPackage(getPackageName());
		intent.putExtra("extra_cmd",
				TeachCtx.BROAD_VOLUMEDOWN);
		sendBroadcast(intent);
	}

	private void sendCmd(int cmd) {
		Intent intent = new Intent("action_hope_service");
		intent.setPackage(getPackageName());
		intent.putExtra("extra_cmd", cmd);
		sendBroadcast(intent);
	}
	private void exit() {
		Intent intent = new Intent("action_hope_service");
		intent.setPackage(getPackageName());
		intent.putExtra("extra_cmd",
				TeachCtx.BROAD_EXIT);
		sendBroadcast(intent);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN &&
		  (event.getKeyCode() == KeyEvent.KEYCODE_BACK)){
			mExitDialog.show();
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN &&
		  event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			sendVolumeDown();
		} else if (event.getAction() == KeyEvent.ACTION_DOWN &&
		  event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			sendVolumeUp();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchDownY = event.getY();
			mTouchDownX = event.getX();
			mLastTouchDownTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// long press, vertical swipe, horizontal swipe, otherwise a tap
			if (System.currentTimeMillis() - mLastTouchDownTime > LONG_TOUCH_TIME) {
				sendCmd(TeachCtx.BROAD_LONGTOUCH);
			} else {
				if (event.getY() - mTouchDownY > 150.0f) {
					sendCmd(TeachCtx.BROAD_LAST);
				} else if (event.getY() - mTouchDownY < -150.0f) {
					sendCmd(TeachCtx.BROAD_NEXT);
				} else if (event.getX() - mTouchDownX > 100.0f) {
					sendCmd(TeachCtx.BROAD_LEFT);
				} else if (event.getX() - mTouchDownX < -100.0f) {
					sendCmd(TeachCtx.BROAD_RIGHT);
				} else {
					sendCmd(TeachCtx.BROAD_CLICK);
					changeControl();
				}
			}
		}
		// The gesture has already been handled above; the superclass result is only passed
		// through.
		return super.onTouchEvent(event);
	}

	/**
	 * Toggles between play and stop only in those two states. In state 0, for example when no
	 * course type was given, it logs an error and the icon stays as it is.
	 */
	private void changeControl() {
		if (!isControlView) {
			switch (mControlState) {
			case CONTROL_STATE_PLAY:
				mControlImageView.setImageResource(R.drawable.stop);
				mControlState = CONTROL_STATE_STOP;
				break;
			case CONTROL_STATE_STOP:
				mControlImageView.setImageResource(R.drawable.play);
				mControlState = CONTROL_STATE_PLAY;
				break;
			default:
				LtLog.e(TAG, "change Control error:" + mControlState);
				break;
			}
		}

	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start this screen. The lesson travels as
	 * a Parcelable extra.
	 */
	public static void launchActivity(Context ctx, String coursetype,
			Lesson lesson) {
		Intent intent = new Intent(ctx, TinyTeachActivity.class);
		intent.putExtra(EXTRA_COURSETYPE, coursetype);
		intent.putExtra(EXTRA_LESSON, lesson);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	private void getIntentDate() {
		String coursetype = getIntent().getStringExtra(EXTRA_COURSETYPE);
		Lesson mLesson = (Lesson) getIntent().getParcelableExtra(EXTRA_LESSON);

		// A null course type leaves isControlView false and mControlState 0, so taps log an error
		// instead of toggling.
		if (coursetype != null) {
			if (coursetype.equals("game")) {
				isControlView = true;
			} else {
				isControlView = false;
				mControlImageView.setImageResource(R.drawable.stop);
				mControlState = CONTROL_STATE_STOP;
			}
		}
	}

	private void broadStop() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_STOP, null,
				getClass(), null);
	}

	private void broadResume() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_RESUME, null,
				getClass(), null);
	}

	private void broadCreate() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_CREATE, null,
				getClass(), null);
	}

	private void broadRequestTinyId() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_REQUEST_TINYID,
				null, getClass(), null);
	}

	/**
	 * init Views
	 */
	private void initView() {
		setContentView(R.layout.ac_tinylesson_control);
		
		mExitDialog = new TyLessonExitAlertDialog(TinyTeachActivity.this,
				new SpannableString(getString(R.string.string_teach_exit)));
		// exitLessonInter also broadcasts the exit command; exitPageInter only finishes this
		// screen; cancleInter just cancels the dialog.
		mExitDialog.setExitInter(new TyLessonExitAlertDialog.exitAlertDialogInterface(){

			@Override
			public void exitLessonInter() {
				mExitDialog.dismiss();
				exit();
			}
			@Override
			public void exitPageInter() {
				mExitDialog.dismiss();
				finish();
			}

			@Override
			public void cancleInter() {
				mExitDialog.cancel();
			}
			
		});

		mControlImageView = (ImageView)findViewById(R.id.control_imageview);
		mCloseButton = (TextView)findViewById(R.id.close_symbol);
		mHelpButton = (TextView)findViewById(R.id.help_symbol);
		mHelpView = findViewById(R.id.help_view);
		mHelpKnowButton = (ImageView)findViewById(R.id.know_button);

		mCloseButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mExitDialog.show();
			}
		});

		mHelpButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mHelpView.setVisibility(View.VISIBLE);
			}
		});

		mHelpKnowButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mHelpView.setVisibility(View.GONE);
			}
		});
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		public MyBroadcastReceiver() {
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onReceive(Context context, Intent intent) {
			int cmd = intent.getIntExtra("extra_cmd", 0);
			LtLog.i(TAG, "TeachActivity onReceive:" + cmd);
			switch (cmd) {
			// Command value 20 closes the screen; every other command is ignored here.
			case 20:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
