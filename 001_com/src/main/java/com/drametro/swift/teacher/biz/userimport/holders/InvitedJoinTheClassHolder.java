/*
 * Binds one message row that invites the teacher to join an existing class. Its refuse and agree
 * buttons each post to the user import service with the app's auth token and session id. init
 * caches the views once; set fills the text and then calls setFoot, which shows either the pending
 * action area or a result label and copies the foot into the item so a rebind keeps it. Both
 * replies are handled the same way. When ThNetUtils.parseJsonNoData accepts the reply, the foot
 * becomes the refused or agreed label. Otherwise a result status of 4 marks the class as dissolved
 * in the view, the item and the stored MessageItem.
 */
package com.drametro.swift.teacher.biz.userimport.holders;

import android.content.Context;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.MessageItem;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.setting.tools.ThNetUtils;
import com.drametro.swift.teacher.biz.userimport.items.InvitedJoinTheClassItem;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitedJoinTheClassHolder implements I_MultiTypesViewHolder {

    private TextView mShowAreaTv;
    private TextView mShowTitleTv;
    private TextView mShowDetailTv;
    private TextView mShowContentTv;
    private LinearLayout refuseLinear;
    private LinearLayout agreeLinear;
    private TextView mShowJoinTimeTv;

    private LinearLayout noPerformLinear;
    private TextView resultTv;


    @Override
    public void init(View root) {
        mShowAreaTv = (TextView) root.findViewById(R.id.invited_invited_join_class_area);
        mShowTitleTv = (TextView) root.findViewById(R.id.invite_join_the_class_name);
        mShowDetailTv = (TextView) root.findViewById(R.id.invited_invited_join_class_detail);
        mShowContentTv = (TextView) root.findViewById(R.id.invited_join_class_content);
        refuseLinear = (LinearLayout) root.findViewById(R.id.invited_join_class_refuse_linear);
        agreeLinear = (LinearLayout) root.findViewById(R.id.invited_join_class_agree_linear);
        mShowJoinTimeTv = (TextView) root.findViewById(R.id.invited_join_class_time);

        noPerformLinear = (LinearLayout) root.findViewById(R.id.message_invited_join_class_noperform_linear);
        resultTv = (TextView) root.findViewById(R.id.message_invited_join_class_result_linear);
    }

    @Override
    public void set(final Context context, View root, I_MultiTypesItem item, int pos, int type) {
        final InvitedJoinTheClassItem join = (InvitedJoinTheClassItem) item;
        mShowContentTv.setText(join.getContent());
        mShowTitleTv.setText(join.getTitle());
        // The detail line joins a fixed prefix, the class detail value and the area info,
        // separated by two spaces.
        mShowDetailTv.setText("班级已有" + join.getClassDetail() + "  " + join.getAreaInfo());
        // The area view is hidden on every bind, so the area text appears only inside the detail
        // line above.
        mShowAreaTv.setVisibility(View.GONE);
        mShowJoinTimeTv.setText(DateUtils.getStandardByLongDate(join.getTime()));

        // Passing the item in makes setFoot copy the same foot back onto it, which keeps the view
        // and the item in step.
        setFoot(join.getFoot(),join);
        refuseLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token and session id are read at click time, so each request uses whatever
                // credentials are current then.
                String authToken = AppCtx.getInstance().getAuthToken();
                String sessionId = AppCtx.getInstance().getSessionId();
                // Both ids are checked before the request is sent; an empty one shows a toast and
                // nothing is posted.
                if (TextUtils.isEmpty(join.getClassId())) {
                    ToastUtils.show(context, "班级ID为空！");
                    return;
                }
                if (TextUtils.isEmpty(join.getRequest_id())) {
                    ToastUtils.show(context, "requestId为空！");
                    return;
                }
                // The role is passed as the fixed string "teacher". The reply arrives in callback;
                // a failure goes to error, which only prints the stack trace and leaves the row
                // unchanged.
                AppCtx.getInstance().getUserImportService().postTeacherRejectClassInvite(context, authToken, sessionId,
                        "teacher", join.getRequest_id(), join.getClassId(), new HAppCallback<String>() {
                            @Override
                            public void error(Exception exception) {
                                exception.printStackTrace();
                            }

                            @Override
                            public void callback(String jsonStr) {
                                LogUtils.e("abc","------------invitedJoinTheClassHolder---------------"+jsonStr);
                                // When parseJsonNoData returns true the refusal counts as done.
                                // This branch writes the refused label to the view and the item
                                // but not to the database.
                                if (ThNetUtils.parseJsonNoData(jsonStr)) {
                                    setFoot("您已拒绝",join);
                                } else {
                                    // A non-empty reply that parseJsonNoData rejects is parsed by
                                    // hand, while an empty reply only shows a failure toast.
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        try {
                                            JSONObject jsonObj = new JSONObject(jsonStr);
                                            JSONObject resultObj = jsonObj.optJSONObject("result");
                                            // A missing result object counts as status 0. Any
                                            // status other than 4 leaves the row as it was, with
                                            // no message. For example, {"result":{"status":4}}
                                            // takes the dissolved branch, and
                                            // {"result":{"status":2}} does nothing.
                                            int status = resultObj != null ? resultObj.optInt("status") : 0;
                                            if (status == 4) {
                                                ToastUtils.show(context, "很抱歉，加入失败，此班级已被解散！！！");
                                                setFoot("班级已解散", join);
                                                DaoSession daoSession  = AppCtx.getInstance().getBaseDaoSession();
                                                // The stored row is updated only when the item has a
                                                // message_id and a stored row exists for it; in that
                                                // case the dissolved label persists across reloads.
                                                if (!StringUtils.isEmpty(join.getMessage_id())){
                                                    MessageItem itemDB = DBManager.queryByPrimaryKey(daoSession, MessageItem.class, join.getMessage_id());
                                                    if (itemDB != null) {
                                                        itemDB.setFoot("班级已解散");
                                                        DBManager.insertOrMerge(daoSession,MessageItem.class,itemDB,join.getMessage_id());
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // JSON that fails to parse is only printed, and the
                                            // row keeps its pending state.
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtils.show(context, "拒绝加入班级失败！！");
                                    }
                                }
                            }
                        });
            }
        });
        agreeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String authToken = AppCtx.getInstance().getAuthToken();
                String sessionId = AppCtx.getInstance().getSessionId();
                // The request has the same shape as the refusal but goes through
                // postTeacherAcceptClassInvite. Its reply is handled the same way, with the agreed
                // label and its own failure toast.
                AppCtx.getInstance().getUserImportService().postTeacherAcceptClassInvite(context, authToken,
                        sessionId, "teacher", join.getRequest_id(), join.getClassId(), new HAppCallback<String>() {
                            @Override
                            public void error(Exception exception) {
                                exception.printStackTrace();
                            }

                            @Override
                            public void callback(String jsonStr) {
                                LogUtils.e("abc","------------invitedJoinTheClassHolder---------------"+jsonStr);
                                if (ThNetUtils.parseJsonNoData(jsonStr)) {
                                    setFoot("您已同意",join);
                                } else {
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        try {
                                            JSONObject jsonObj = new JSONObject(jsonStr);
                                            JSONObject resultObj = jsonObj.optJSONObject("result");
                                            int status = resultObj != null ? resultObj.optInt("status") : 0;
                                            if (status == 4) {
                                                ToastUtils.show(context, "很抱歉，加入失败，此班级已被解散！！！");
                                                setFoot("班级已解散", join);
                                                DaoSession daoSession  = AppCtx.getInstance().getBaseDaoSession();
                                                if (!StringUtils.isEmpty(join.getMessage_id())){
                                                    MessageItem itemDB = DBManager.queryByPrimaryKey(daoSession, MessageItem.class, join.getMessage_id());
                                                    if (itemDB != null) {
                                                        itemDB.setFoot("班级已解散");
                                                        DBManager.insertOrMerge(daoSession,MessageItem.class,itemDB,join.getMessage_id());
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtils.show(context, "加入班级失败！！");
                                    }
                                }
                            }
                        });
            }
        });

    }
    /**
     * An empty foot shows the action area and hides the result label; any other text does the
     * reverse. A null item is allowed and only skips the copy into the item.
     */
    public void setFoot(String footStr,InvitedJoinTheClassItem item){
        boolean hindFoot = StringUtils.isEmpty(footStr);
        noPerformLinear.setVisibility(hindFoot ? View.VISIBLE : View.GONE);
        resultTv.setText(footStr);
        resultTv.setVisibility(!hindFoot ? View.VISIBLE : View.GONE);
        if (item!=null) item.setFoot(footStr);
    }
}
