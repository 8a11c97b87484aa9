/*
 * Short splash that waits 1.5 seconds, starts the activity class passed in its intent, and then
 * finishes itself. It also holds static one-shot parameters: a setter stores a value, and the
 * matching getter returns it once and clears it.
 */
package com.drametro.hope.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.drametro.hope.launcher.module.Lesson;
import com.drametro.hope.launcher.module.TeacherInfo;

public class PrePareActivity extends Activity {
	private static final String	EXTRA_DEST_CLASS = "extra_dest_class";
	
	/**
	 * Process-wide slots shared between activities; each getter consumes its value.
	 */
	private static TeacherInfo  sTeacherInfoParameters;
	private static String sLessonPathParameters;
	private static Lesson sLessonParaMeters;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// go full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		final Class cls = (Class) this.getIntent().getSerializableExtra(EXTRA_DEST_CLASS);
		
		// The delay runs on a worker thread so onCreate returns and the screen is drawn during the
		// wait.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent(PrePareActivity.this, cls);
				PrePareActivity.this.startActivity(intent);
				
				PrePareActivity.this.finish();	
			}
		}).start();
	}
	
	public static void launchActivity(Activity from, Class<?> cls) {
		Intent intent = new Intent(from, PrePareActivity.class);
		// A Class object is Serializable, so it travels as an extra and is read back with
		// getSerializableExtra.
		intent.putExtra(EXTRA_DEST_CLASS, cls);
		
		from.startActivity(intent);
	}
	
	public static void setParameters(Lesson lesson) {
		sLessonParaMeters = lesson;
	}
	
	public static void setParameters(String lessonPath) {
		sLessonPathParameters = lessonPath;
	}
	
	public static void setParameters(TeacherInfo teacherInfo) {
		sTeacherInfoParameters = teacherInfo;
	}
	
	/**
	 * Returns the stored teacher and resets the slot, so a second call returns null until
	 * setParameters runs again.
	 */
	public static TeacherInfo getTeacherInfo() {
		TeacherInfo tInfo = sTeacherInfoParameters;
		sTeacherInfoParameters = null;
		return tInfo;
	}
	
	public static String getLessonPath() {
		String tPath = sLessonPathParameters;
		sLessonPathParameters = null;
		return tPath;
	}
	
	public static Lesson getLesson() {
		Lesson tLesson = sLessonParaMeters;
		sLessonParaMeters = null;
		return tLesson;
	}
}
