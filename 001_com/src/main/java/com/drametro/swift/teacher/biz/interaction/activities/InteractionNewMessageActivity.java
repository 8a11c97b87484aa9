/*
 * Shows a message list screen whose title is set in code and whose back button closes it. launch
 * opens it only for a non-empty class id, which it passes as the "intent_class_id_key" extra.
 */
package com.drametro.swift.teacher.biz.interaction.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.utils.StringUtils;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;

public class InteractionNewMessageActivity extends HBaseActivity implements View.OnClickListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_interaction_new_message);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("消息列表");
        findViewById(R.id.text_btn_back).setOnClickListener(this);
    }

    public static void launch(Activity act, String classId) {
        if(act != null) {
            // An empty class id shows a toast and starts nothing. A null caller does nothing at
            // all.
            if(StringUtils.isEmpty(classId)) {
                Toast.makeText(act, "参数不能为空", Toast.LENGTH_LONG).show();
            } else {
                Intent i = new Intent(act, InteractionNewMessageActivity.class);
                i.putExtra("intent_class_id_key", classId);
                act.startActivity(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_btn_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
