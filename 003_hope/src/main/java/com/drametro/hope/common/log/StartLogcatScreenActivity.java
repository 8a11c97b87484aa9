/*
 * Opens the log overlay with the application context, then finishes at once so only the overlay
 * stays on screen.
 */
package com.drametro.hope.common.log;

import android.app.Activity;
import android.os.Bundle;

public class StartLogcatScreenActivity extends Activity {
	private static final String TAG = StartLogcatScreenActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new LogcatScreen(getApplication()).show();
		finish();
	}
}
