/*
 * Home screen of the launcher. It shows network state, the access point name as a device id, the
 * teacher name, the class grade, lesson counts and the app version. From TeachCtx state it picks
 * one panel: a card prompt, a QR code for joining, or the teacher info with both other panels
 * hidden. A receiver, registered from onResume to onPause, turns "action_hope_service" commands
 * into view updates or activity launches. Key handling tracks a digit sequence that launches a
 * file-browser app, and holding MENU opens the system settings.
 */
package com.drametro.hope.launcher.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.hope.R;
import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.lessonupdate.UpdateLesson;
import com.drametro.hope.launcher.ltutils.LtLog;
import com.drametro.hope.launcher.ltutils.LtUtils;
import com.drametro.hope.launcher.module.TeacherInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity_20150915 extends HopeBaseActivity {
	private static final String TAG = MainActivity_20150915.class.getSimpleName();
	
	/**
	 * Key under which launchActivity(Activity, TeacherInfo) stores the teacher and onCreate reads
	 * it back.
	 */
	private static final String EXTRA_TEACHER_INFO = "extra_teacher_name";
	// digit sequence that opens the file browser
	private static final int[] PWDFORSETTING = { 5, 5, 3, 7, 6, 4 };

	
	/**
	 * Digits matched so far against PWDFORSETTING; its size is the index of the next digit
	 * expected.
	 */
	private List<Integer> mPwdPressed;
	
	private BroadcastReceiver mReceiver;
	/**
	 * Holds the delayed settings launch posted on MENU down; MENU up clears it, so releasing
	 * before 5 seconds cancels it.
	 */
	private Handler mMenuEventHandler;
	private Handler mHandler;
	
	
	private TextView mTextNetWork;
	private ImageView mImageNetWork;
	
	private TextView mDeviceId;
	private TextView mTeacherName;
	private TextView mTextClass;

	private TextView mDownloadedCount;
	private TextView mDownloadingCount;
	
	/**
	 * The QR and card panels are never both left visible by the show* methods; hiding both leaves
	 * the teacher info showing.
	 */
	private View mQrLayout;
	private ImageView mQrImage;
	
	private TextView mVersion;
	
	private View mCardLayout;
	private TextView mTextCardPrompt;
	
	/**
	 * Last encoded QR image; qrImageGen may write it from a background thread before onPostExecute
	 * shows it on the UI thread.
	 */
	private Bitmap mQRBitmap;
	
	private boolean mFirstResume = true;
	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// go full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Created once here but registered and unregistered on every onResume/onPause pair.
		mReceiver = new MyBroadcastReceiver();
		mPwdPressed = new ArrayList<Integer>();
		
		mMenuEventHandler = new Handler();
		mHandler = new Handler();
		
		// initView must run before setTeacherInfo, which writes to the view fields it assigns.
		this.initView();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing key yields null, which setTeacherInfo ignores, leaving the panel chosen by
			// initView.
			this.setTeacherInfo((TeacherInfo) extras.get(EXTRA_TEACHER_INFO));
		}
		
		LtLog.i(TAG, "SERIAL:" + Build.SERIAL);
	}
	
	@Override
	protected void onResume() {
		LtLog.i(TAG, "onResume:" + this.getClass().getSimpleName());
		super.onResume();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_hope_service");
		// Only senders holding TeachCtx.BROAD_PERMISSION_HOPE_SERVICE reach the receiver;
		// broadcasts sent while paused are missed, so the next call re-reads the current state.
		this.registerReceiver(mReceiver, intentFilter, TeachCtx.BROAD_PERMISSION_HOPE_SERVICE, null);
		
		this.showWarningViewIfNeeded();
	}
	
	@Override
	protected void onPause() {
		LtLog.i(TAG, "onPause:" + this.getClass().getSimpleName());
		super.onPause();	
		// Pairs with the registration in onResume; the receiver is not registered while paused.
		this.unregisterReceiver(mReceiver);
	}
	
	public static void launchActivity(Activity from) {
		Intent intent = new Intent(from, MainActivity_20150915.class);
		from.startActivity(intent);
	}
	
	public static void launchActivity(Activity from, TeacherInfo teacherInfo) {
		Intent intent = new Intent(from, MainActivity_20150915.class);
		intent.putExtra(EXTRA_TEACHER_INFO, teacherInfo);
		from.startActivity(intent);
		
		// Only this variant overrides the transition, with a fade in place of the default
		// animation.
		from.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		this.setContentView(R.layout.ac_main);
		
		mImageNetWork = (ImageView) this.findViewById(R.id.image_network);
		mTextNetWork = (TextView) this.findViewById(R.id.text_network);
		
		mTeacherName = (TextView) this.findViewById(R.id.text_name);
		
		mDeviceId = (TextView) this.findViewById(R.id.text_device_id);
		
		mTextClass = (TextView) this.findViewById(R.id.text_class);
		
		mDownloadedCount = (TextView)this.findViewById(R.id.text_downloaded_count);
		
		mDownloadingCount = (TextView)this.findViewById(R.id.text_downloading_count);
		
		mQrLayout = this.findViewById(R.id.layout_qr);
		mQrImage = (ImageView)this.findViewById(R.id.image_qr);
		
		mCardLayout = this.findViewById(R.id.layout_card);
		
		mVersion = (TextView) this.findViewById(R.id.text_version);
		mTextCardPrompt = (TextView) this.findViewById(R.id.text_card_prompt);
		
		mVersion.setText("V:" + LtUtils.getVersionName(this));
		
		mDeviceId.setText(TeachCtx.getWifiApName(this));
		
		this.showWarningViewIfNeeded();
		
		this.changeLessonCountIfNeeded();
	}
	
	/**
	 * Lesson counts are read only once a base path and a class type other than -1 are set;
	 * otherwise both counters show "0".
	 */
	private void changeLessonCountIfNeeded() {
		if(TeachCtx.getBasePath() != null && TeachCtx.getClassType() != -1) {
			this.changeLessonCount();
		} else {
			mDownloadedCount.setText("0");
			mDownloadingCount.setText("0");
		}
	}
	
	/**
	 * The checks run in order. A missing base path or class type -1 shows the card prompt;
	 * otherwise a socket that is not connected shows the QR code; otherwise both panels are hidden
	 * for the teacher info. showClassType then runs and shows the card view again when the class
	 * type is -1.
	 */
	private void showWarningViewIfNeeded() {
		this.changeNetInfo(TeachCtx.isNetworkAvailable() ? 1 : 0);
		
		if(TeachCtx.getBasePath() == null || TeachCtx.getClassType() == -1) {
			this.showCardView();
		} else if(!TeachCtx.isSocketConnectAvailable()) {
			// Encodes the QR image at 600 by 600 pixels.
			this.qrImageGen(600, 600);
			this.showQrcode();
		} else {
			this.showTeacherInfo();
		}
		
		this.changeLessonCountIfNeeded();
		this.showClassType();
	}
	
	/**
	 * Builds the QR text from the access point name, its password, the IP and the port. If the
	 * text exists at once, it is encoded and shown on the calling thread. Otherwise a background
	 * task polls every 500 ms until createQrStr returns non-null, encodes the image off the UI
	 * thread and sets it in onPostExecute.
	 */
	private void qrImageGen(final int with, final int height) {
		String qrText = TeachCtx.createQrStr(
				TeachCtx.getWifiApName(this),
				TeachCtx.getWifiapPwd(this),
				TeachCtx.getIp(this), 
				TeachCtx.getPort());
		if(qrText != null) {
			mQRBitmap = LtUtils.encodeBarcode(qrText, with, height);
			mQrImage.setImageBitmap(mQRBitmap);
		} else {
		
			// wait in the background until the access point data is available
			new AsyncTask() {
	
				@Override
				protected void onPostExecute(Object result) {
					mQrImage.setImageBitmap(mQRBitmap);
					super.onPostExecute(result);
				}
	
				@Override
				protected void onProgressUpdate(Object[] values) {
				
					super.onProgressUpdate(values);
				}
	
				@Override
				protected Object doInBackground(Object[] params) {
					
					String qrText = TeachCtx.createQrStr(
							TeachCtx.getWifiApName(MainActivity_20150915.this),
							TeachCtx.getWifiapPwd(MainActivity_20150915.this),
							TeachCtx.getIp(MainActivity_20150915.this),
							TeachCtx.getPort());
					
					// No limit on attempts; the task ends only when the QR text becomes available.
					while(qrText == null) {
						LtUtils.sleep(500);
						qrText = TeachCtx.createQrStr(
								TeachCtx.getWifiApName(MainActivity_20150915.this),
								TeachCtx.getWifiapPwd(MainActivity_20150915.this),
								TeachCtx.getIp(MainActivity_20150915.this),
								TeachCtx.getPort());
					}
					
					mQRBitmap = LtUtils.encodeBarcode(qrText, with, height);
					
					return mQRBitmap;
				}
			}.execute(mQRBitmap);
		}
	}
	
	private void setTeacherInfo(TeacherInfo teacherInfo) {
		LtLog.i(TAG, "set TeacherInfo :" + teacherInfo);
		// A null teacher leaves the panels and the name unchanged.
		if (teacherInfo != null) {
			mQrLayout.setVisibility(View.GONE);
			mCardLayout.setVisibility(View.GONE);
	
			mTeacherName.setText(teacherInfo.getName());
		}
	}

	/**
	 * Each count defaults to 0 if its call throws. For example, if getDownloadingCount throws
	 * after getDownloadedCount returned 3, the counters show 3 and 0.
	 */
	private void changeLessonCount() {
		int downloadedCount = 0;
		int downloadingCount = 0;
		try {
			downloadedCount = UpdateLesson.getInstance(this).getDownloadedCount();
			downloadingCount = UpdateLesson.getInstance(this).getDownloadingCount();
		} catch (Exception e) {
			LtLog.e(TAG, e.getMessage());
		}

		LtLog.i("lesson downloaded count:" + downloadedCount + " downloadingcount:" + downloadingCount);
		
		mDownloadedCount.setText("" + downloadedCount);
		mDownloadingCount.setText("" + downloadingCount);
	}

	private void showQrcode() {
		mCardLayout.setVisibility(View.GONE);
		mQrLayout.setVisibility(View.VISIBLE);
	}

	private void showTeacherInfo() {
		mQrLayout.setVisibility(View.GONE);
		mCardLayout.setVisibility(View.GONE);
	}

	private void showCardView() {
		mCardLayout.setVisibility(View.VISIBLE);
		mQrLayout.setVisibility(View.GONE);
		
		mTextCardPrompt.setText(R.string.user_right_card);
	}
	
	/**
	 * Same layout as the card view but with a loading prompt, shown for BROAD_DB_INIT.
	 */
	private void showDbInitView() {
		mCardLayout.setVisibility(View.VISIBLE);
		mQrLayout.setVisibility(View.GONE);
		
		mTextCardPrompt.setText(R.string.sdcard_loading);
	}

	/**
	 * Only the value 1 counts as connected; 0 or any other value shows the disconnected text and
	 * icon.
	 */
	private void changeNetInfo(int netAvaible) {
		if(netAvaible == 1) {
			mTextNetWork.setText(R.string.network_connected);
			mImageNetWork.setImageResource(R.drawable.network);
		} else {
			mTextNetWork.setText(R.string.network_disconnected);
			mImageNetWork.setImageResource(R.drawable.network_disable);
		}
	}
	
	/**
	 * -1 means no class is set, so the card prompt is shown and the label is cleared; unknown
	 * values also clear the label.
	 */
	private void showClassType() {
		switch(TeachCtx.getClassType()) {
			case -1:
				this.showCardView();
				mTextClass.setText("");
				break;
			case TeachCtx.JUNIOR_GROUP:
				mTextClass.setText(R.string.grade_1);
				break;
			case TeachCtx.MIDDLE_GROUP:
				mTextClass.setText(R.string.grade_2);
				break;
			case TeachCtx.SENIOR_GROUP:
				mTextClass.setText(R.string.grade_3);
				break;
			default:
				mTextClass.setText("");
				break;
		}
	}

	/**
	 * Scans installed packages for the first one whose label equals esBroaserName and launches it
	 * in a new task; nothing happens if no label matches.
	 */
	private void startEsFileBroaser() {
		String esBroaserName = "ES文件浏览器";
		PackageManager pm = this.getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for (PackageInfo pi : packs) {
			if (esBroaserName.equals(pm.getApplicationLabel(pi.applicationInfo))) {
				Intent i = pm.getLaunchIntentForPackage(pi.packageName);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(i);
				break;
			}
		}
	}

	/**
	 * Every event returns true without calling super, so no key, BACK included, reaches the views
	 * or default handling of this activity.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) { //删除按键
				mPwdPressed.clear();
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {		//  MENU 按键
				// holding MENU for 5 seconds opens the system settings
				mMenuEventHandler.postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				}, 5000);
			}

			// KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_5 gives 5; all other keys fall
			// outside 0..9 and are ignored here.
			final int number = event.getKeyCode() - KeyEvent.KEYCODE_0;
			if (number >= 0 && number <= 9) {
				// A wrong digit clears the list without counting itself as a new start. For
				// example, 5,5,5 clears on the third 5, because 3 was expected, and the sequence
				// must restart. When the sixth digit matches, the browser launches and the list
				// clears.
				if (mPwdPressed.size() < PWDFORSETTING.length) {
					if (PWDFORSETTING[mPwdPressed.size()] == (number)) {
						mPwdPressed.add(number);
						if (mPwdPressed.size() == PWDFORSETTING.length) {
							this.startEsFileBroaser();
							mPwdPressed.clear();
						}
					} else {
						mPwdPressed.clear();
					}
				}
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP){
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				// Drops the pending settings launch if MENU is released early.
				mMenuEventHandler.removeCallbacksAndMessages(null);
			}
		}

		return true;
	}
	
	/**
	 * Starts the activity class sent in a BROAD_START_ACTIVITY broadcast.
	 */
	private void startActivity(Class cls) {
		Intent intent = new Intent(this, cls);
		this.startActivity(intent);
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action_hope_service")) {
				int cmd = intent.getIntExtra("extra_cmd", 0);

				Parcelable data = intent.getParcelableExtra("extra_data");
				intent.getParcelableArrayListExtra("list_extra_data");
				Serializable serializableData = intent.getSerializableExtra("Serializable_extra_data");
				
				LtLog.i(TAG, "onReceive mainactivity cmd:" + cmd);
				
				switch(cmd) {
					case TeachCtx.BROAD_START_ACTIVITY:
						// The Serializable extra is expected to hold a Class.
						MainActivity_20150915.this.startActivity((Class) serializableData);
						break;
					case TeachCtx.BROAD_TEACHER_INFO:
						setTeacherInfo((TeacherInfo) data);
						break;
					// Clears the name and shows the QR panel, then showWarningViewIfNeeded
					// re-evaluates the state and may switch to the card view.
					case TeachCtx.BROAD_DISCONNECT:
						mTeacherName.setText("");
						Toast.makeText(MainActivity_20150915.this, R.string.socket_disconnected, Toast.LENGTH_LONG).show();
						
						MainActivity_20150915.this.showQrcode();
						MainActivity_20150915.this.showWarningViewIfNeeded();
						break;
					case TeachCtx.BROAD_LESSONDCOUNTCHANGE:
						MainActivity_20150915.this.changeLessonCountIfNeeded();
						break;
					case TeachCtx.BROAD_SHOW_TOAST_INFO:
						Toast.makeText(MainActivity_20150915.this, (String)serializableData, Toast.LENGTH_SHORT).show();
						break;
					case TeachCtx.BROAD_CARD_CHANGE:
						MainActivity_20150915.this.showWarningViewIfNeeded();
						break;
					case TeachCtx.BROAD_NET_CHANGE:
						// Expects an Integer, with 1 meaning connected.
						MainActivity_20150915.this.changeNetInfo((Integer) serializableData);
						break;
					case TeachCtx.BROAD_DB_INIT:
						MainActivity_20150915.this.showDbInitView();
						break;
					default:
						break;
				}
			}
		}

	}
	
	/**
	 * Binds the name text, the count text and the cover view inside one layout id; set fills all
	 * three.
	 */
	class CourseItem {
		View mItemLayout;
		
		TextView mNameTextView;
		TextView mCourseCountTextView;
		View mCoverView;
		
		public CourseItem(int layoutId) {
			mItemLayout = MainActivity_20150915.this.findViewById(layoutId);
			
			mNameTextView = (TextView) mItemLayout.findViewById(R.id.name_textview);
			mCourseCountTextView = (TextView) mItemLayout.findViewById(R.id.count_textview);
			mCoverView = mItemLayout.findViewById(R.id.lesson_cover_view);
		}
		
		public void set(String name, int count, int coverResId) {
			mNameTextView.setText(name);
			mCourseCountTextView.setText("" + count);
			mCoverView.setBackgroundResource(coverResId);
		}
	}
}
