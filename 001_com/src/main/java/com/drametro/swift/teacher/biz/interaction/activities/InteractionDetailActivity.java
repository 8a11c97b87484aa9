/*
 * Detail screen for one interaction activity. Its static launchers check the required ids, pack
 * them into intent extras and start the screen. onCreate sets the layout, the title and the back
 * button.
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

public class InteractionDetailActivity extends HBaseActivity implements View.OnClickListener {
    /**
     * Does nothing when act is null, and shows a long toast without launching when activityId or
     * classId is empty. The participation and message ids are added only when non-empty, so a
     * receiver finds them absent rather than empty. fromWhichPage is always added, even when it is
     * null.
     */
    public static void launchForReply(Activity act, String classId, String activityId, String participationId, String messageId, String fromWhichPage) {
        if (act != null) {
            if (StringUtils.isEmpty(activityId) || StringUtils.isEmpty(classId)) {
                Toast.makeText(act, "参数不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(act, InteractionDetailActivity.class);
            intent.putExtra("intent_activity_id_key", activityId);
            intent.putExtra("intent_class_id_key", classId);
            intent.putExtra("intent_from_which_page_key", fromWhichPage);
            if (StringUtils.isNotEmpty(participationId))
                intent.putExtra("intent_participation_id_key", participationId);
            if (StringUtils.isNotEmpty(messageId))
                intent.putExtra("intent_message_id_key", messageId);
            act.startActivity(intent);
        }

    }

    /**
     * Same as launchForReply, but with no participation or message id.
     */
    public static void launch(Activity act, String classId, String activityId, String fromWhichPage) {
        launchForReply(act, classId, activityId, null, null, fromWhichPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_interaction_detail);
        ((TextView)findViewById(R.id.title)).setText("活动详情");
        findViewById(R.id.text_btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_btn_back:
                finish();
                break;
            default:
                break;
        }
    }

}
