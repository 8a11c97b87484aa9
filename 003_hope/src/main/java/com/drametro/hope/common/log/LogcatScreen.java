/*
 * Builds a full-screen overlay window with Close and Clear buttons above a text area, and as an
 * ILogcatConsumer appends each log line it receives. show adds the window and registers with
 * LogcatManager; Close unregisters and removes the window, Clear empties the text. show does not
 * call start, so lines appear only while the logger has been started elsewhere.
 */
package com.drametro.hope.common.log;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drametro.hope.common.utils.Track;

public class LogcatScreen implements ILogcatConsumer, View.OnClickListener {

	private static final String TAG = LogcatScreen.class.getName();

	private Context mContext;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mParams;
	private LinearLayout mRootView;
	private LogcatManager mLogcatManager;
	private EditText mText;

	public LogcatScreen(Context context) {
		Track.i(TAG, "here");
		mContext = context;
		mWindowManager = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		initView();
	}

	private void initView() {
		mRootView = new LinearLayout(mContext);
		mRootView.setOrientation(LinearLayout.VERTICAL);

		mParams = new WindowManager.LayoutParams();
		// System alert type draws above other apps, receives touches and needs the system alert window permission.
		mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mParams.format = PixelFormat.RGBA_8888;
		// Not focusable keeps the overlay from taking key focus, so the text area gets no keyboard
		// input; not touch modal lets touches outside the window reach the windows behind it.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		mParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

		LinearLayout mButtonLayout = new LinearLayout(mContext);
		// Both buttons share this params object; MATCH_PARENT width with weight 1.0 on each splits
		// the row evenly between them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		Button mCloseButton = new Button(mContext);
		mCloseButton.setText("Close");
		// onClick matches on the tag, not the label, so the label text can change as long as the
		// tag stays "Close".
		mCloseButton.setTag("Close");
		mCloseButton.setOnClickListener(this);
		mCloseButton.setLayoutParams(params);
		mButtonLayout.addView(mCloseButton);

		Button mClearButton = new Button(mContext);
		mClearButton.setText("Clear");
		mClearButton.setTag("Clear");
		mClearButton.setOnClickListener(this);
		mClearButton.setLayoutParams(params);
		mButtonLayout.addView(mClearButton);

		mRootView.addView(mButtonLayout);

		mText = new EditText(mContext);
		mText.setBackgroundColor(0x99999999);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mText.setLayoutParams(textParams);
		mRootView.addView(mText);
	}

	public void show() {
		mWindowManager.addView(mRootView, mParams);
		mLogcatManager = LogcatManager.getInstance();
		mLogcatManager.addConsumer(this);
	}

	@Override
	public void onLog(String log) {
		// Called on the LogcatHandler's Looper thread; the text keeps growing line by line until
		// Clear empties it.
		mText.append(log + "\n");
	}

	@Override
	public void onClick(View v) {
		Track.i(TAG, "onClick");
		if (v.getTag() != null) {
			if (v.getTag().equals("Close")) {
				onClose();
			} else if (v.getTag().equals("Clear")) {
				onClear();
			}
		}
	}

	/**
	 * Uses mLogcatManager, which is set in show, so Close works only on a window that show has
	 * added.
	 */
	private void onClose() {
		mLogcatManager.removeConsumer(this);
		mWindowManager.removeView(mRootView);
	}
	
	private void onClear() {
		mText.setText("");
	}
}
