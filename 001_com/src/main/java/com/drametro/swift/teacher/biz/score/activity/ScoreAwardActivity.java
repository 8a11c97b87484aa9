/*
 * Prize exchange screen. It holds a score text view, an exchange button that only shows a centered
 * notice toast, and an earn-score button that opens ScoreActivity. The views are looked up and
 * wired in initView, which doCreate calls. Countly start and stop are forwarded only when Countly
 * is initialized.
 */
package com.drametro.swift.teacher.biz.score.activity;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.activities.BaseActivity;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;

import ly.count.android.sdk.Countly;

public class ScoreAwardActivity extends BaseActivity {

    private TextView mScoreTextView;
    private Button mAwardButton;
    private Button mEarnScore;

    @Override
    protected void onStart() {
        super.onStart();
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStop();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_score_award;
    }

    @Override
    protected boolean buildTitle(TitleBar mTitleBar) {
        mTitleBar.setTitleText("换奖品");
        mTitleBar.enableBackFinish(this);
        return true;
    }

    @Override
    protected void doCreate() {
        initView();
    }

    private void initView(){
        mScoreTextView = (TextView) findViewById(R.id.score_textview);
        mAwardButton = (Button) findViewById(R.id.award_button);
        mAwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the application context. The default toast view is fetched so padding
                // can be added on every side, then the toast is centered with zero offsets before
                // it is shown.
                Toast toast = Toast.makeText(getApplicationContext(), "体验版暂未开通兑换功能\n请等待正式版上线后兑换", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setPadding(75, 75, 75, 75);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        });
        // The earn-score button leads to the task list where points are collected.
        mEarnScore = (Button) findViewById(R.id.earn_score_button);
        mEarnScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mActivity is inherited from BaseActivity. This opens ScoreActivity on top of
                // this screen, so back returns here.
                ScoreActivity.launchActivity(mActivity);
            }
        });
    }
    /**
     * Static entry point that starts the exchange screen with an explicit intent and no extras.
     */
    public static void launchActivity(Activity act){
        Intent intent = new Intent(act,ScoreAwardActivity.class);
        act.startActivity(intent);
    }
}
