/*
 * Wraps one Toast whose content view is inflated from the score hint layout and centered with a
 * vertical offset; the constructor builds it once and show() displays it.
 */
package com.drametro.swift.teacher.biz.score;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.drametro.swift.teacher.R;

public class ScoreToast {

    private Toast mToast;

    public ScoreToast(Activity activity) {
        mToast = new Toast(activity);
        final View toastView = activity.getLayoutInflater().inflate(R.layout.dialog_score_hint, null);
        mToast.setView(toastView);
        mToast.setGravity(Gravity.CENTER,0,-150);
    }

    public void show(){
        mToast.show();
    }
}
