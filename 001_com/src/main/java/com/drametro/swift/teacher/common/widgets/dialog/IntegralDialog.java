/*
 * Short-lived activity used as a reward popup. launchActivity passes a task type, a title and a
 * coin count as extras. onCreate reads them, binds the views, fills them and schedules a timer
 * that closes the activity after three seconds. The task type code is mapped to a localized label,
 * and a tap on the root view closes the popup early.
 */
package com.drametro.swift.teacher.common.widgets.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

import java.util.Timer;
import java.util.TimerTask;

public class IntegralDialog extends Activity {
	private TypefaceTextView mShowTaskType;
	private TextView mShowTaskTitle,mShowCoin;
	private String mTaskTitle,mTaskType;
	private View rootView;
	private int mCoinNum;
	private Timer mTimer;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_integral);
		// Extras must be read and views bound before setViewValue, because it uses both.
		getIntentValue();
		initView();
		setViewValue();
		// The task runs on the Timer's own thread and calls finish() from there. A tap can finish
		// the activity earlier, in which case the timer is cancelled in onDestroy.
		mTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				IntegralDialog.this.finish();
			}
		};
		
		// The 3000 ms delay gives three seconds, and the task runs once.
		mTimer.schedule(timerTask, 3000);
	}
	
	@Override
	protected void onDestroy() {
		if(mTimer != null){
			mTimer.cancel();
		}
		super.onDestroy();
	}
	
	private void setViewValue(){
		// A null or empty type leaves the label as the layout set it. Any unlisted code, such as
		// "TaskId_999", shows the generic "others" string, and both "TaskId_100" and
		// "first_time_add_name" map to the same daily label.
		if(mTaskType != null && !mTaskType.equals("")){
			
			if(mTaskType.equals("TaskId_100")){
				mTaskType = getResources().getString(R.string.daily_landing);
				
			}else if(mTaskType.equals("TaskId_105") || mTaskType.equals("TaskId_106")){
					mTaskType = getResources().getString(R.string.eaching_experts);
				
			}else if(mTaskType.equals("TaskId_101")){
				mTaskType = getResources().getString(R.string.take_photo_icon);
			}else if(mTaskType.equals("TaskId_102")){
				mTaskType = getResources().getString(R.string.strong_teach);
			}else if(mTaskType.equals("TaskId_103")){
				mTaskType = getResources().getString(R.string.beauty_takephoto_master);
			}else if(mTaskType.equals("TaskId_201")){
				mTaskType = getResources().getString(R.string.rollcall_master);
			}else if(mTaskType.equals("TaskId_104")){
				mTaskType = getResources().getString(R.string.interaction_master);
			}else if(mTaskType.equals("first_time_add_name")){
				mTaskType = getResources().getString(R.string.daily_landing);
			}else{
				mTaskType = getResources().getString(R.string.others);
			}
			mShowTaskType.setText(mTaskType);
			
			
		}
		if(mTaskTitle != null && ! mTaskTitle.equals("")){
			mShowTaskTitle.setText(mTaskTitle);
		}
		
		// -1 is the default getIntentValue uses when no coinNum extra is present, and in that case
		// the coin text is left untouched. A value of 5 shows as "+5".
		if(mCoinNum != -1){
			mShowCoin.setText("+"+mCoinNum);
		}
		
	}
	
	private void initView(){
		mShowTaskType = (TypefaceTextView) findViewById(R.id.task_type);
		mShowTaskTitle = (TextView) findViewById(R.id.task_title);
		mShowCoin = (TextView) findViewById(R.id.reward_coin);
		rootView = findViewById(R.id.rootView);
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntegralDialog.this.finish();
				
			}
		});
	}
	
	private void getIntentValue(){
		
		
		mTaskTitle = getIntent().getStringExtra("task_title");
		mTaskType = getIntent().getStringExtra("task_type");
		mCoinNum = getIntent().getIntExtra("coinNum", -1);
		
	}
	
	
	
	public static void launchActivity(Context act,String task_type,String task_title,int coinNum){
		Intent intent = new Intent(act,IntegralDialog.class);
		intent.putExtra("task_type", task_type);
		intent.putExtra("task_title", task_title);
		intent.putExtra("coinNum", coinNum);
		// NEW_TASK lets a Context that is not an activity start this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}

}
