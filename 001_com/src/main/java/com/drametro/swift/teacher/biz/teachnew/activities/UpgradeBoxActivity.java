/*
 * Shows the progress of a box upgrade and reports the outcome to the course screen by broadcast.
 * onCreate fills three prompt views, hides the acknowledge button, registers a receiver for
 * BROADCAST_ACTION and schedules a 60-second timeout on mUpdateHandler. A success status waits two
 * seconds, then sends the success broadcast and closes the screen. A failure status, or the
 * timeout, shows the failure texts and the button, unless success was already seen. The failure
 * outcome is sent only when the user presses that button, and the back key cannot close the
 * screen.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.drametro.core.common.utils.LogUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;

/**
 * 显示升级Box的信息
 */

public class UpgradeBoxActivity extends HBaseActivity {

    private TextView mUpgradlePrompt;
    private TextView mUpgradlePromptTwo;
    private TextView mUpgradlePromptThree;
    private MyBroadcastReceiver mBroadcastReceiver;
    private String mClassName;
    /**
     * Set only by a success broadcast; once it is true, later failure broadcasts and the timeout
     * leave the screen alone.
     */
    private boolean isSuccess = false;
    /**
     * Created with the activity, so its runnables run on the main thread and may update views;
     * onDestroy clears them.
     */
    private Handler mUpdateHandler = new Handler();

    private Button mIKnowBtn;


    public static final String BROADCAST_ACTION = "UPGRADBOXACTION";
    /**
     * Extra key for an int status equal to UPGRADE_BOX_FAILED or UPGRADE_BOX_SUCCESS.
     */
    public static String UPGRADE_BOX_STATUS = "upgrade_box_status";

    public static int UPGRADE_BOX_FAILED = 1;
    public static int UPGRADE_BOX_SUCCESS = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_upgrade);

        // Used for the starting prompt and the timeout failure text; status broadcasts carry their
        // own name under "class_name_".
        mClassName = getIntent().getStringExtra("class_name");

        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION);
        // From API 33 on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mBroadcastReceiver,filter);
        mUpgradlePrompt = (TextView) findViewById(R.id.upgrade_prompt);
        mUpgradlePrompt.setText(fromatString(getResources().getString(R.string.prompt_upgradle_starting),
                mClassName));
        mUpgradlePromptTwo = (TextView) findViewById(R.id.upgrade_prompt_two);
        mUpgradlePromptTwo.setText(getResources().getString(R.string.prompt_upgradle_starting_two));
        mUpgradlePromptThree = (TextView) findViewById(R.id.upgrade_prompt_three);
        mUpgradlePromptThree.setText(getResources().getString(R.string.prompt_upgradle_starting_three));
        mIKnowBtn = (Button) findViewById(R.id.upgrade_i_know_btn);
        // Stays hidden until a failure state is shown, so the user can only leave after a failure.
        mIKnowBtn.setVisibility(View.GONE);
        mIKnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports failure and closes the screen.
                sendFailedBoradcast();
            }
        });
        //升级时间超过一分钟
        mUpdateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An earlier failure broadcast does not stop this from running; it applies the
                // failure texts again, this time with the launch-time class name.
                if(!isSuccess){
                    LogUtils.e("UpgradeBoxActivity","-----------升级超时失败--------------");
                    mUpgradlePromptThree.setText(getResources().getString(R.string.prompt_upgradle_failed_three));
                    mIKnowBtn.setVisibility(View.VISIBLE);
                    mUpgradlePromptTwo.setText(fromatString(getResources().getString(R.string.prompt_upgradle_failed),
                            mClassName));
                }
            }
        },60 * 1000);
    }

    /**
     * String.format with the class name as its only argument.
     */
    private String fromatString(String str,String className){
        return String.format(str,className);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both the timeout and any pending success runnable, so neither runs after the
        // screen is destroyed.
        mUpdateHandler.removeCallbacksAndMessages(null);
        if(null != mBroadcastReceiver){
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(BROADCAST_ACTION)){
                // A missing status defaults to -1, which matches neither branch, so such a
                // broadcast changes nothing.
                int mUpgradeBoxStatus = intent.getIntExtra(UPGRADE_BOX_STATUS,-1);
                String mClssName = intent.getStringExtra("class_name_");

                // A failure after a success is ignored, while a success after a failure still wins
                // and hides the button again.
                if(mUpgradeBoxStatus == UPGRADE_BOX_FAILED
                        && !isSuccess){
                    LogUtils.e("UpgradeBoxActivity","-----------UPGRADE_BOX_FAILED--------------");
                    mUpgradlePromptTwo.setText(fromatString(getResources().getString(R.string.prompt_upgradle_failed),
                            mClssName));
                    mIKnowBtn.setVisibility(View.VISIBLE);
                    mUpgradlePromptThree.setText(getResources().getString(R.string.prompt_upgradle_failed_three));

                }else if(mUpgradeBoxStatus == UPGRADE_BOX_SUCCESS){
                    isSuccess = true;
                    mIKnowBtn.setVisibility(View.GONE);
                    mUpgradlePromptTwo.setText("升级成功");
                    mUpgradlePromptThree.setText(fromatString(getResources().getString(R.string.prompt_upgradle_success),
                            mClssName));
                    // The success text stays on screen for two seconds before the success
                    // broadcast is sent and the screen closes.
                    mUpdateHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendSuccessBroadcast();
                        }
                    },2000);
                }
            }
        }
    }


    /**
     * 广播通知升级失败
     */
    public void sendFailedBoradcast(){
        Intent intent = new Intent("course_main_broadcastreceiver_action");
        // The course screen receives "key_no_update" as 3 for failure and as 1 for success.
        intent.putExtra("key_no_update",3);
        sendBroadcast(intent);
        finish();
    }

    /**
     * 广播通知升级成功
     */
    public void sendSuccessBroadcast(){
        Intent intent = new Intent("course_main_broadcastreceiver_action");
        intent.putExtra("key_no_update",1);
        sendBroadcast(intent);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the upgrade screen cannot be dismissed; every other key returns
        // false without reaching the superclass handler.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return false;
    }
}
