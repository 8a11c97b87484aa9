/*
 * Plays a video full-screen in a CCVideo widget, using the video id and cover picture passed as
 * intent extras. The activity forwards resume, pause and destroy to the widget. Tapping the
 * rl_play_video view closes the screen with a slide-down exit animation.
 */
package com.drametro.swift.teacher.biz.interaction.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.common.widgets.ccvideo.CCVideo;

public class PlayVideoActivity extends HBaseActivity implements View.OnClickListener {
    private CCVideo mCCVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_play_video);
        mCCVideo = (CCVideo)findViewById(R.id.cc_video);
        findViewById(R.id.rl_play_video).setOnClickListener(this);
        // The video id and cover come from the "intent_video_id_key" and "intent_video_pic_key"
        // extras. The action bar view is passed in as well.
        mCCVideo.setData(getIntent().getStringExtra("intent_video_id_key"),
                getIntent().getStringExtra("intent_video_pic_key"),
                findViewById(R.id.layout_actionbar), true, null, null);
    }

    @Override
    public void onResume() {
        // The widget is notified before the superclass call in onResume, onPause and onDestroy.
        mCCVideo.onActResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mCCVideo.onActPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mCCVideo.onActDestroy();
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_play_video:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this slide-down pair replaces the default exit transition.
        overridePendingTransition(R.anim.translate_activity_none, R.anim.translate_activity_down);
    }
}
