/*
 * Shows a popup for one notice, opened with the message_id and period_name extras and sized to the
 * screen width. Send only shows a success toast and posts a notice-detail-finished notification.
 * Delete opens a confirm dialog; confirming asks the notice service to delete the message and, on
 * success, flags the matching local NoticeCard rows as deleted. Cancel and any other id close the
 * popup.
 */
package com.drametro.swift.teacher.biz.notice.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.drametro.core.common.utils.DeviceUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.NoticeCard;
import android.drametro.core.db.NoticeCardDao;
import android.drametro.core.notification.internal.NotifyInternal;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.notice.module.Result;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class NoticeDetailPopupActivity extends HBaseActivity implements View.OnClickListener {

    private static final String TAG = NoticeDetailPopupActivity.class.getSimpleName();
    private Context mContext;

    private String mMessageId;
    private String mPeriodName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Either extra may be missing. Without a period name, Delete does nothing, and without an
        // id the local update is skipped.
        mMessageId = getIntent().getStringExtra("message_id");
        mPeriodName = getIntent().getStringExtra("period_name");
        LogUtils.d(TAG, "popup mNotice id" + mMessageId + "\tPeriod_name" + mPeriodName);
        setContentView(R.layout.notice_detail_popup_layout);
        // The window is set to the full screen width and only as tall as its content, instead of
        // its default size.
        getWindow().setLayout(DeviceUtils.getScreenWidth(this), LinearLayout.LayoutParams.WRAP_CONTENT);
        btnSend = (Button)this.findViewById(R.id.notice_detail_pop_btn_send);
        btnDelete = (Button)this.findViewById(R.id.notice_detail_pop_btn_delete);
        btnCancel = (Button)this.findViewById(R.id.notice_detail_pop_btn_cancel);

        btnSend.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private Button btnSend;
    private Button btnDelete;
    private Button btnCancel;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.notice_detail_pop_btn_send:
                // No request is made here. The toast and the notification are all that Send does.
                ToastUtils.show(mContext, "发送成功");
                NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_NOTICE_DETAIL_FINISHED);
                finish();
                break;
            case R.id.notice_detail_pop_btn_delete:
                // Delete only acts when a period name was passed, since the dialog text is built
                // from it.
                if (!TextUtils.isEmpty(mPeriodName)) {
                    AlertDialog.Builder deleteDialog;
                    // API 11 and above get the Holo light theme, and older versions use the
                    // default builder.
                    if (Build.VERSION.SDK_INT >= 11) {
                        deleteDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                    } else {
                        deleteDialog = new AlertDialog.Builder(mContext);
                    }
                    View dialogView = LayoutInflater.from(mContext).inflate(R.layout.notice_list_delete_dialog_layout, null);
                    TextView textView = (TextView) dialogView.findViewById(R.id.notice_list_delete_dialog_tv);
                    if (!TextUtils.isEmpty(mPeriodName)) {
                        String text = getResources().getString(R.string.notice_list_item_delete_message);
                        // The period name fills the placeholder in the string resource.
                        String finalText = String.format(text, mPeriodName);
                        textView.setText(finalText);
                    }
                    deleteDialog.setView(dialogView);
                    deleteDialog.setNegativeButton(R.string.cancel, null);
                    deleteDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This listener is set only on the positive button, so this branch
                            // runs on every confirm.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // The request is sent and the activity finishes right away, so the
                                // callback runs after the popup has closed. The callback only
                                // touches the database and the log.
                                AppCtx.getInstance().getNoticeService().deleteNotice(NoticeDetailPopupActivity.this, AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getSessionId(), mMessageId, new HAppCallback<String>() {
                                    @Override
                                    public void callback(String result) {
                                        LogUtils.d(TAG, "delete notice return result=" + result);
                                        int status = Result.getResultStatus(result);
                                        LogUtils.e(TAG, "delete notice ==" + status);

                                        // Status 0 and any status from 201 to 298 count as
                                        // success. For 501, 502 and all other statuses the result
                                        // is only logged, and the local rows stay unchanged.
                                        if (status == 0) {
                                            deleteNoticeDb(mMessageId);
                                        } else if (status > 200 && status < 299) {
                                            // 删除团讯成功
                                            deleteNoticeDb(mMessageId);
                                        } else if (status == 502) {
                                            LogUtils.d(TAG, "数据库查询不到数据");
                                        } else if (status == 501) {
                                            LogUtils.d(TAG, "服务端错误");
                                        } else {
                                            LogUtils.d(TAG, "delete error");
                                        }
                                    }

                                    @Override
                                    public void error(Exception exception) {
                                        LogUtils.e(TAG, "error", exception);
                                    }
                                });
                                finish();
                            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });
                    AlertDialog alertDialog = deleteDialog.create();
                    // Tapping outside does not dismiss the dialog, so only its buttons close it.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }

                break;
            case R.id.notice_detail_pop_btn_cancel:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    private void deleteNoticeDb(String messageId){
        // Rows are marked rather than removed. Every NoticeCard whose Message_id equals the id
        // gets has_been_deleted set and is written back one at a time.
        if(!TextUtils.isEmpty(messageId)){
            WhereCondition whereCondition = NoticeCardDao.Properties.Message_id.eq(messageId);
            List<NoticeCard> list = DBManager.queryWithWhere(AppCtx.getInstance().getBaseDaoSession(), NoticeCard.class, whereCondition);
            for (NoticeCard item : list){
                item.setHas_been_deleted(true);
                DBManager.update(AppCtx.getInstance().getBaseDaoSession(), item);
            }
        }
    }



}
