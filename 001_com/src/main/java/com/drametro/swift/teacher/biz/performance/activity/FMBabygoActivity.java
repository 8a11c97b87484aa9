/*
 * Screen that shows the ac_baby_go_list layout, registers itself with the app context, and reports
 * resume and pause to the UT analytics helper. Its only action is the back button, which logs an
 * event and closes the screen.
 */
package com.drametro.swift.teacher.biz.performance.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

public class FMBabygoActivity extends HBaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Adds this activity to the list the app context keeps, before the window is set up.
        AppCtx.getInstance().registActivity(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ac_baby_go_list);

    }

    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
        // Only the back id has an action: it logs the event and then finishes. Any other view id
        // is ignored.
        case R.id.text_btn_back:
            UT.event(FMBabygoActivity.this, "lbar_performance_back", new HashMap<String, String>());
            this.finish();
            break;

        default:
            break;
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Paired with UT.onPause in onPause, so each visible period is reported as a resume
        // followed by a pause.
        UT.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        UT.onPause(this);
    }
}
