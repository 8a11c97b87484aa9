/*
 * Shows the growth-plan web page for a class type and reports back to the activity that launched
 * it. launch builds the page address, adds the class type and session token, and starts the
 * activity for a result. The toolbar back button, the system back key and a page close request of
 * type "kidPlan" all go through openKidPlan. That method records a "true" preference under the
 * class type, returns RESULT_OK and finishes.
 */
package com.drametro.swift.teacher.biz.interaction.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.os.Bundle;
import android.view.View;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HWebViewActivity;

/**
 * 打开成长方案页面
 */
public class GrowPlanActivity extends HWebViewActivity {
    private static String INTENT_KEY_CLASS_TYPE = "intent_key_class_type";
    private String mClassType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the app context when it is created.
        AppCtx.getInstance().registActivity(this);
        mClassType = getIntent().getStringExtra(INTENT_KEY_CLASS_TYPE);
        getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKidPlan();
            }
        });
    }

    @Override
    protected void close(String type) {
        // Close requests of any other type are ignored, so the page stays open.
        if ("kidPlan".equals(type)) {
            openKidPlan();
        }
    }

    public static void launch(Activity activity, String classType, int requestCode) {
        Intent intent = new Intent(activity, GrowPlanActivity.class);
        intent.putExtra("url", getKidPlanUrlPath(classType));
        intent.putExtra(INTENT_KEY_CLASS_TYPE, classType);
        activity.startActivityForResult(intent, requestCode);
    }

    private static String getKidPlanUrlPath(String classType) {
        // With classType "2" this gives host +
        // "/h5/teacher/growth_plan?class_type=2&show_btn=1&auth_token=" + token. Neither value is
        // URL-encoded.
        return AppUrlMaker.getMainHosts() + "/h5/teacher/growth_plan?class_type=" + classType + "&show_btn=1&auth_token=" + AppCtx.getInstance().getAuthToken();
    }

    private void openKidPlan() {
        // The class type itself is the preference key, so each class type keeps its own flag.
        AppCtx.getInstance().commitSharedPreferences(mClassType, "true");
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        openKidPlan();
    }
}
