/*
 * Shows a default placeholder image in a gesture-enabled image view, as a screen with no title. It
 * is used when the user has no photo and is opened through launch.
 */
package com.drametro.swift.teacher.biz.userimport.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.widgets.photoview.GestureImageView;
import android.os.Bundle;
import android.view.Window;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;

/**
 * 没有头像
 */
public class NoUserPhotoActivity extends HBaseActivity {

    private GestureImageView img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_user_no_photo);
        img = (GestureImageView)findViewById(R.id.user_no_photo_netgestureimg);
        img.setImageResource(R.drawable.default_img);
    }

    /**
     * 跳转去显示 图片view
     */
    public static void launch(Activity act) {
        // Unlike AddNameActivity.launch, there is no null check, so act must be non-null.
        Intent intent = new Intent(act, NoUserPhotoActivity.class);
        act.startActivity(intent);
    }
}
