/*
 * Shows the photo stream screen, whose list comes from the layout, with a back button that logs an
 * event and closes the screen; the resume and pause hooks pass the screen's visibility on to UT.
 */
package com.drametro.swift.teacher.biz.album.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

/**
 * The photo stream: hosts FlowAlbumFragment, declared in ac_flow_album_list. Opened from the
 * side menu and from an album push.
 */
public class FlowAlbumActivity extends HBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCtx.getInstance().registActivity(this);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_flow_album_list);
        findViewById(R.id.text_btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_btn_back) {
            // The event is sent with no extra parameters, before finish closes the screen.
            UT.event(this, "lbar_photo_stream_back", new HashMap<String, String>());
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UT.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UT.onPause(this);
    }
}
