/*
 * Shows one notice passed in the launching Intent and lets its sender withdraw it. onCreate reads
 * the FMNotice and fills the fields that never change, then showNotice draws either the withdrawn
 * look or the content with the withdraw button. A tap on withdraw goes through a confirm dialog to
 * withdraw(), which asks the notice service to delete the notice. On success it flips the shared
 * mNotice, stores it in the cache and reruns showNotice. finish() hands mNotice back as the result
 * whether or not it changed.
 */
package com.drametro.swift.teacher.biz.notice.activities;

import android.content.Intent;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.HAppCallback;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.notice.module.Result;
import com.drametro.swift.teacher.biz.setting.dialog.ExitAlertDialog;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.CachedFlowUtils;
import com.drametro.swift.teacher.db.flow.flowModels.notice.FMNotice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * One notice of the notice flow (the FMNotice under "intent_key_data"): its class, time, content
 * and read count. The teacher who sent it can withdraw it; the notice goes back to the list under
 * the same key, so that the list shows it withdrawn.
 */
public class NoticeDetailActivity extends HBaseActivity implements View.OnClickListener {
    public static final String INTENT_KEY_DATA = "intent_key_data";

    private FMNotice mNotice;
    private TextView mContent;
    private View mWithdraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCtx.getInstance().registActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_notice_detail);

        // Without a notice there is nothing to show, and finish() then sets no result because
        // mNotice stays null, so the caller gets the default cancelled result.
        mNotice = (FMNotice) getIntent().getSerializableExtra(INTENT_KEY_DATA);
        if (mNotice == null) {
            finish();
            return;
        }

        findViewById(R.id.text_btn_back).setOnClickListener(this);
        mContent = (TextView) findViewById(R.id.notice_detail_content);
        mWithdraw = findViewById(R.id.notice_detail_withdraw);
        mWithdraw.setOnClickListener(this);

        ((TextView) findViewById(R.id.notice_detail_class_name)).setText(mNotice.getClass_name());
        ((TextView) findViewById(R.id.notice_detail_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(mNotice.getTimestamp())));
        ((TextView) findViewById(R.id.notice_detail_read_count)).setText(
                String.format(getString(R.string.notice_list_item_read_number), mNotice.getRead_counts()));
        // Kept apart from onCreate so the same drawing can run again after a successful withdraw.
        showNotice();
    }

    private void showNotice() {
        // The else branch never resets the colour, gravity or button, which is enough here because
        // the only change this screen makes is from not deleted to deleted.
        if (mNotice.isDeleted()) {
            mContent.setText("此通知已被老师撤回。");
            mContent.setTextColor(Color.parseColor("#999999"));
            mContent.setGravity(Gravity.CENTER);
            mWithdraw.setVisibility(View.GONE);
        } else {
            mContent.setText(mNotice.getContent());
            // only the teacher who sent it can withdraw it
            boolean mine = StringUtils.makeSafe(AppCtx.getInstance().mAccountInfo.getUserId()).equals(mNotice.getOwner_id());
            mWithdraw.setVisibility(mine ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_btn_back) {
            UT.event(this, "lbar_notify_details_back", new HashMap<String, String>());
            finish();
        } else if (id == R.id.notice_detail_withdraw) {
            confirmWithdraw();
        }
    }

    private void confirmWithdraw() {
        // The dialog serves as a yes/no confirm, and each callback dismisses it before acting.
        final ExitAlertDialog dialog = new ExitAlertDialog(this, Html.fromHtml("确定要撤回这条通知吗?"));
        dialog.setExitInter(new ExitAlertDialog.exitAlertDialogInterface() {
            @Override
            public void sureInter() {
                dialog.dismiss();
                withdraw();
            }

            @Override
            public void cancleInter() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes the notice on the server; status 0 or 201..298 is success, after which the cached
     * notice is marked withdrawn too.
     */
    private void withdraw() {
        UT.event(this, "lbar_notify_details_withdraw", new HashMap<String, String>());
        // The request carries the token and session id from AppCtx, and the answer comes back as a
        // raw string that Result parses.
        AppCtx.getInstance().getNoticeService().deleteNotice(this, AppCtx.getInstance().getAuthToken(),
                AppCtx.getInstance().getSessionId(), mNotice.getNotice_id(), new HAppCallback<String>() {
                    @Override
                    public void callback(String result) {
                        int status = Result.getResultStatus(result);
                        // For example, statuses 0 and 250 count as success, while 200, 299 and 404
                        // all take the failure toast.
                        if (status == 0 || (status > 200 && status < 299)) {
                            // The order is mark, cache, redraw; the same mutated object is what
                            // finish() returns to the caller.
                            mNotice.setIsDeleted(true);
                            // Writes the changed notice into the cached flow under its notice id,
                            // so a reload of the list also sees it withdrawn.
                            CachedFlowUtils.updateIfExist(mNotice, mNotice.getNotice_id());
                            showNotice();
                            ToastUtils.show(NoticeDetailActivity.this, "通知已撤回");
                        } else {
                            ToastUtils.show(NoticeDetailActivity.this, "撤回失败，请稍候重试");
                        }
                    }

                    @Override
                    public void error(Exception exception) {
                        ToastUtils.show(NoticeDetailActivity.this, "撤回失败，请稍候重试");
                    }
                });
    }

    @Override
    public void finish() {
        // The notice is put back under the key it arrived with, so the caller reads both with the
        // same constant.
        if (mNotice != null) {
            Intent data = new Intent();
            data.putExtra(INTENT_KEY_DATA, mNotice);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page tracking is paired with UT.onPause below.
        UT.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UT.onPause(this);
    }
}
