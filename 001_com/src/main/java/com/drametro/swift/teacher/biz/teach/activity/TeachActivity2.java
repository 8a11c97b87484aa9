/*
 * Shows a lesson's steps as a scrolling list and turns key presses and touch gestures into integer
 * commands broadcast on the "action_hope_service" action. It also listens on that same action for
 * commands that load a lesson, highlight the current step, update progress or close the screen.
 * Steps are flattened from a Lesson's stages in order, taken either from the launch intent or from
 * a later lesson broadcast. Each step's index in that list is what the hint text, the adapter
 * highlight and the scroll use. Lifecycle hooks announce create, resume and stop through TeachCtx.
 * The receiver is registered in onResume and unregistered in onPause, so commands are handled only
 * while the screen is in the foreground.
 */
package com.drametro.swift.teacher.biz.teach.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.setting.dialog.ExitAlertDialog;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.adapter.TeachListAdapter2;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.biz.teach.ltutils.LtUtils;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.module.Stage;
import com.drametro.swift.teacher.biz.teach.module.Step;
import com.drametro.swift.teacher.biz.teach.tools.FileTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 授课界面2
 */
public class TeachActivity2 extends LtBaseActivity {
    private static final String TAG = TeachActivity2.class.getSimpleName();
    private static final String EXTRA_LESSON = "extra_xml_name";
    private static final int BACK_KEY_GAP = 1000;
    /**
     * Milliseconds between touch down and touch up beyond which the release is sent as a long
     * touch instead of a swipe or click.
     */
    private static final int LONG_TOUCH_TIME = 1000;

    private ListView mListView;
    private TeachListAdapter2 mAdapter;
    /**
     * Flattened steps of the current lesson. The receiver clears and refills this same list object
     * rather than replacing it.
     */
    private List<Step> mStepList;
    private FileTools fileTools = new FileTools();
    /**
     * Time and coordinates recorded on ACTION_DOWN and compared against the ACTION_UP event in
     * baseTouchEvent.
     */
    private long mLastTouchDownTime;
    private float mTouchDownX;
    private float mTouchDownY;

    private BroadcastReceiver mReceiver;
    private TextView mStepCountInfoTextview;
    private TextView mStepOperaterHintTextview;
    private TextView mTitleTextview;
    private long mLastBackKeyPressedTime = 0;
    private ExitAlertDialog mExitDialog;
    private TextView mCloseButton;
    private TextView mHelpButton;
    private ImageView mHelpKnowButton;
    private View mHelpView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        broadCreate();
        // Created here but registered only in onResume.
        mReceiver = new MyBroadcastReceiver();
        initView();
        // Must run after initView, because it sets the adapter on the list view that initView
        // looks up.
        getIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        broadResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_hope_service");
        // From API 33 a runtime receiver must declare whether other apps may reach it;
        // RECEIVER_NOT_EXPORTED accepts only this app's broadcasts.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each resume registers the receiver exactly
        // once.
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

    private void getIntentData() {
        // When the intent carries no lesson, which is the case with the no-lesson launchActivity
        // overload, the list stays empty and no adapter is set. The lesson then arrives later as
        // BROAD_CURRENT_LESSON.
        mStepList = new ArrayList<Step>();
        Intent intent = getIntent();
        Lesson lesson = intent.getParcelableExtra(EXTRA_LESSON);
        if (lesson != null) {
            List<Stage> stages = lesson.getStages();
            for (Stage stage : stages) {
                List<Step> steps = stage.getSteps();
                for (Step step : steps) {
                    mStepList.add(step);
                }
            }

            mAdapter = new TeachListAdapter2(this);
            mAdapter.setSteps(mStepList, 0);
            mListView.setAdapter(mAdapter);
        }

    }

    private void sendVolumeUp() {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_VOLUMEUP);
        sendBroadcast(intent);
    }

    private void sendVolumeDown() {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_VOLUMEDOWN);
        sendBroadcast(intent);
    }

    /**
     * General form of the two volume senders: any command code goes out as "extra_cmd" on the
     * service action.
     */
    private void sendCmd(int cmd) {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", cmd);
        sendBroadcast(intent);
    }

    private void setTextInfo(int index) {
        Step step = mStepList.get(index);
        SpannableString ss;
        String operaterHint = "";
        // The last step gets the "over" hint. Any other step whose action is "board" gets the
        // image hint, and the rest get the "next" hint. With 5 steps, index 4 selects the "over"
        // hint. Index must be within the list.
        if (index != mStepList.size() - 1) {
            if (!step.getAction().equals("board")) {
                ss = new SpannableString(getString(R.string.symbol_step_to_next_hint));
                operaterHint = getString(R.string.string_step_to_next_hint);
            } else {
                ss = new SpannableString(getString(R.string.symbol_image_step_hint));
                operaterHint = getString(R.string.string_image_step_hint);
            }
        } else {
            ss = new SpannableString(getString(R.string.symbol_step_over_hint));
            operaterHint = getString(R.string.string_step_over_hint);
        }

        // 放大第一个符号的字号
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(40);
        // The span covers only character 0, so only the leading symbol is enlarged. The plain hint
        // text is appended after it with a space.
        ss.setSpan(ass, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStepOperaterHintTextview.setText(ss);
        mStepOperaterHintTextview.append(" " + operaterHint);
        // Shown one-based: index 2 in a 5-step list is formatted with 3 and 5.
        mStepCountInfoTextview.setText(String.format(
                getString(R.string.string_step_count), index + 1,
                mStepList.size()));
    }

    private void exit() {
        Intent intent = new Intent("action_hope_service");
        // Listeners are told the session is ending before the screen closes.
        intent.putExtra("extra_cmd", TeachCtx.BROAD_EXIT);
        sendBroadcast(intent);
        finish();
    }

    /**
     * 处理物理按键，比如volume up和down
     */
    @Override
    public boolean baseKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN events are acted on, and the matching ACTION_UP of each key is ignored.
        // Back opens the confirmation dialog rather than closing directly.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mExitDialog.show();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            sendVolumeUp();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            sendVolumeDown();
        }
        return false;
    }

    /**
     * 把长按和滑动手势转换成命令发送出去
     */
    @Override
    public boolean baseTouchEvent(MotionEvent event) {
        // The gesture is classified only on ACTION_UP, checked in a fixed order: duration first,
        // then vertical movement beyond 150 px, then horizontal beyond 100 px, else a click. For
        // example, down at (200,500) and up 300 ms later at (260,300) gives dy -200, so BROAD_NEXT
        // is sent even though dx is 60.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchDownY = event.getY();
            mTouchDownX = event.getX();
            mLastTouchDownTime = System.currentTimeMillis();
        }

        // 抬起
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - mLastTouchDownTime > LONG_TOUCH_TIME) {
                sendCmd(TeachCtx.BROAD_LONGTOUCH);
            } else if (event.getY() - mTouchDownY > 150.0F) {
                sendCmd(TeachCtx.BROAD_LAST);
            } else if (event.getY() - mTouchDownY < -150.0F) {
                sendCmd(TeachCtx.BROAD_NEXT);
            } else if (event.getX() - mTouchDownX > 100.0F) {
                sendCmd(TeachCtx.BROAD_LEFT);
            } else if (event.getX() - mTouchDownX < -100.0F) {
                sendCmd(TeachCtx.BROAD_RIGHT);
            } else {
                sendCmd(TeachCtx.BROAD_CLICK);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }

        return true;
    }

    public static void launchActivity(Context context, Lesson lesson) {
        Intent intent = new Intent(context, TeachActivity2.class);
        intent.putExtra(EXTRA_LESSON, lesson);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with no lesson, so the list is filled only when a BROAD_CURRENT_LESSON
     * command arrives.
     */
    public static void launchActivity(Context ctx) {
        Intent intent = new Intent(ctx, TeachActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    private void broadStop() {
        // Each lifecycle broadcast passes this class as the fourth argument, so receivers can tell
        // which screen changed state.
        TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_STOP, null, getClass(), null);
    }

    private void broadResume() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_RESUME, null, getClass(), null);
    }

    private void broadCreate() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_CREATE, null, getClass(), null);
    }

    private void initView() {
        setContentView(R.layout.ac_teach2);
        // Both the back key and the close button show this dialog. Confirming cancels it and then
        // runs exit, which broadcasts BROAD_EXIT and finishes.
        mExitDialog = new ExitAlertDialog(this, new SpannableString(getString(R.string.string_teach_exit)));
        mExitDialog.setExitInter(new ExitAlertDialog.exitAlertDialogInterface() {
            @Override
            public void sureInter() {
                mExitDialog.cancel();
                TeachActivity2.this.exit();
            }

            @Override
            public void cancleInter() {
                mExitDialog.cancel();
            }
        });
        mListView = (ListView) findViewById(R.id.teach_listview);
        View footer = LayoutInflater.from(this).inflate(R.layout.item_teach_footer, null);
        View header = LayoutInflater.from(this).inflate(R.layout.item_teach_header, null);
        // Header and footer are added here, before any adapter is set in getIntentData or by the
        // receiver.
        mListView.addFooterView(footer);
        mListView.addHeaderView(header);
        mStepCountInfoTextview = (TextView) findViewById(R.id.step_count_info_textview);
        mTitleTextview = (TextView) findViewById(R.id.title_textview);
        mStepOperaterHintTextview = (TextView) findViewById(R.id.step_operater_hint_textview);
        mCloseButton = (TextView) findViewById(R.id.close_symbol);
        mHelpButton = (TextView) findViewById(R.id.help_symbol);
        mHelpView = findViewById(R.id.help_view);
        mHelpKnowButton = (ImageView) findViewById(R.id.know_button);
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDialog.show();

            }
        });
        // The help overlay is shown by the help button and hidden again by the "know" button.
        mHelpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHelpView.setVisibility(View.VISIBLE);
            }
        });
        mHelpKnowButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mHelpView.setVisibility(View.GONE);

            }
        });
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing commands read as 0. Which of the two extras is used depends on the command:
            // progress reads an Integer from the Serializable, while current step and current
            // lesson read the Parcelable.
            int cmd = intent.getIntExtra("extra_cmd", 0);
            Parcelable parcelable = intent
                    .getParcelableExtra("Parcelable_extra_data");
            Serializable serializable = intent
                    .getSerializableExtra("Serializable_extra_data");
            LtLog.i(TAG, "TeachActivity onReceive:" + cmd);
            int position;
            switch (cmd) {
            case TeachCtx.BROAD_PROGRESS:
                updateProgress((Integer) serializable);
                break;
            case 20:
                finish();
                break;
            case 101:
                // Empties the step list without creating or changing the adapter.
                mStepList.clear();
                break;
            case TeachCtx.BROAD_CURRENT_STEP:
                Step step = (Step) parcelable;
                int stepid = step.getId();
                int stageid = step.getStageId();
                // A step is identified by the pair of step id and stage id, matched against the
                // flattened list.
                position = getStepPosition(stepid, stageid);
                if (position >= 0) {
                    mAdapter.setCurrentStep(position);
                    mListView.smoothScrollToPositionFromTop(position,
                            (int) (100 * getResources().getDisplayMetrics().density + 0.5f), 100);
                    setTextInfo(position);
                    LtLog.i(TAG, "1smooth to postion:" + position);
                } else {
                    LtLog.e(TAG, "error current_step id:" + stepid
                            + "stageid:" + stageid);
                }
                break;
            case TeachCtx.BROAD_CURRENT_LESSON:
                Lesson lesson = (Lesson) parcelable;
                // Refills mStepList in place, then builds a fresh adapter over it. The title comes
                // from the lesson name.
                addStep(lesson);
                mAdapter = new TeachListAdapter2(TeachActivity2.this);
                mAdapter.setSteps(mStepList, 0);
                mListView.setAdapter(mAdapter);
                mTitleTextview.setText(lesson.getName());
                LtLog.i(TAG, "1new adapter");

            }

        }

        /**
         * Clears and refills the shared step list, keeping stage order and step order within each
         * stage. A null lesson leaves the list untouched.
         */
        private void addStep(Lesson lesson) {
            if (lesson == null) {
                return;
            }
            mStepList.clear();
            List<Stage> stages = lesson.getStages();
            for (Stage stage : stages) {
                List<Step> steps = stage.getSteps();
                for (Step step : steps) {
                    mStepList.add(step);
                }
            }
        }

    }

    /**
     * Linear search that returns the first index whose step id and stage id both match. It returns
     * -1 and logs when nothing matches or the list is null.
     */
    private int getStepPosition(int stepid, int stageid) {
        Step step;
        if (mStepList != null) {
            for (int i = 0; i < mStepList.size(); i++) {
                step = mStepList.get(i);
                if (step.getId() == stepid && step.getStageId() == stageid) {
                    return i;
                }
            }
        }
        LtLog.e(TAG, "getStepposition error: steplist:" + mStepList);
        return -1;
    }

    private void updateProgress(int progress) {
        // Progress updates that arrive before any adapter exists are dropped.
        if (mAdapter != null) {
            mAdapter.updateProgress(progress);
        }

    }
}
