/*
 * Binds one message row in which someone applies to join one of the teacher's classes. Its refuse
 * and agree buttons post the request_id and class_id to the user import service. init caches the
 * views; set records the item it binds in mBoundItem, fills the text and calls setFoot to show the
 * pending area or a result label. Each reply's result status decides the outcome: 0 marks the row
 * refused or agreed, and 3 means the request was already handled and also stores that label in the
 * MessageItem table. An empty reply or any other status puts the row back to pending, and other
 * failures only show a toast. Because replies arrive later, setFoot checks mBoundItem so a reply
 * for an item no longer shown here updates only that item.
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
import com.drametro.swift.teacher.biz.userimport.items.OtherApplyJoinYourClassItem;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherApplyJoinYourClassHolder implements I_MultiTypesViewHolder {

    private TextView mShowTitleTv;
    private TextView mShowContentTv;
    private TextView mShowTimeTv;

    private LinearLayout refuseLinear;
    private LinearLayout agreeLinear;
    private LinearLayout notPerformLinear;
    private TextView resultTv;
    /**
     * This is the item last passed to set. Replies compare against it to learn whether this holder
     * still shows their item.
     */
    private OtherApplyJoinYourClassItem mBoundItem;


    @Override
    public void init(View root) {
        mShowTitleTv = (TextView) root.findViewById(R.id.other_apply_join_your_class_applyer);
        mShowTimeTv = (TextView) root.findViewById(R.id.other_apply_join_your_class_time);
        mShowContentTv = (TextView) root.findViewById(R.id.other_apply_join_your_class_content);
        refuseLinear = (LinearLayout) root.findViewById(R.id.other_apply_join_your_class_refuse_linear);
        agreeLinear = (LinearLayout) root.findViewById(R.id.other_apply_join_your_class_agree_linear);
        notPerformLinear = (LinearLayout)root.findViewById(R.id.other_apply_join_your_class_first);
        resultTv = (TextView)root.findViewById(R.id.other_apply_join_your_class_result);
    }

    @Override
    public void set(final Context context, View root, I_MultiTypesItem item, int pos, int type) {
        final OtherApplyJoinYourClassItem ownClass = (OtherApplyJoinYourClassItem) item;
        // This must be assigned before the setFoot call below. Otherwise setFoot would treat the
        // new item as stale and leave the views showing the previous row's state.
        mBoundItem = ownClass;
        mShowTitleTv.setText(ownClass.getTitle());
        mShowContentTv.setText(ownClass.getContent());
        mShowTimeTv.setText(DateUtils.getStandardByLongDate(ownClass.getTime()));

        setFoot(ownClass.getFoot(),ownClass);
        refuseLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String authToken = AppCtx.getInstance().getAuthToken();
                String sessionId = AppCtx.getInstance().getSessionId();
                // The ids are sent exactly as the item holds them. A transport failure goes to
                // error, which shows a failure toast and leaves the row unchanged.
                AppCtx.getInstance().getUserImportService().postTeacherRefuseOtherJoinClass(context, authToken,
                        sessionId, ownClass.getRequest_id(), ownClass.getClass_id(), new HAppCallback<String>() {
                            @Override
                            public void error(Exception exception) {
                                exception.printStackTrace();
                                ToastUtils.show(context, "拒绝进入失败！");
                            }

                            @Override
                            public void callback(String jsonStr) {
                                // An empty reply clears the foot, which puts the row back in its
                                // pending state, and shows the failure toast.
                                if (TextUtils.isEmpty(jsonStr)){
                                    setFoot("",ownClass);
                                    ToastUtils.show(context, "拒绝进入失败！");
                                }else {
                                    LogUtils.e("abc","-----------otherApplyJoinYourClassHolder----------"+jsonStr);
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonStr);
                                        JSONObject resultObj =  jsonObject.optJSONObject("result");
                                        // For example, {"result":{"status":0}} shows the refused
                                        // label, and {"result":{"status":3,"msg":"X"}} shows X
                                        // followed by the handled suffix and saves it.
                                        // {"result":{"status":5,"msg":"Y"}} toasts Y and resets
                                        // the row to pending, and a reply with no result object
                                        // only shows a toast.
                                        if (resultObj == null){
                                            ToastUtils.show(context, "拒绝进入失败！");
                                        }else if (resultObj.optInt("status") == 0){
                                            setFoot("您已拒绝",ownClass);
                                        }else if (resultObj.optInt("status") == 3){
                                            ToastUtils.show(context,resultObj.optString("msg") + "对该消息已做了操作！");
                                            setFoot(resultObj.optString("msg") + "已操作",ownClass);
                                            // The handled label is written to the stored row only
                                            // when the item has a message_id and that row exists;
                                            // a reload then shows the label instead of the
                                            // buttons.
                                            DaoSession daoSession  = AppCtx.getInstance().getBaseDaoSession();
                                           if (!StringUtils.isEmpty(ownClass.getMessage_id())){
                                                MessageItem itemDB = DBManager.queryByPrimaryKey(daoSession, MessageItem.class, ownClass.getMessage_id());
                                               if (itemDB != null) {
                                                   itemDB.setFoot(resultObj.optString("msg") + "已操作");
                                                   DBManager.insertOrMerge(daoSession,MessageItem.class,itemDB,ownClass.getMessage_id());
                                               }
                                            }
                                        }else{
                                            ToastUtils.show(context,resultObj.optString("msg"));
                                            setFoot("",ownClass);
                                        }
                                    } catch (JSONException e) {
                                        // Unparseable JSON shows the failure toast and keeps the
                                        // current foot.
                                        e.printStackTrace();
                                        ToastUtils.show(context, "拒绝进入失败！");
                                    }
                                }

                            }
                        });

            }
        });
        agreeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String authToken = AppCtx.getInstance().getAuthToken();
                String sessionId = AppCtx.getInstance().getSessionId();
           // Agreeing needs both ids; if either is empty, a toast names it and no request is sent.
           if (StringUtils.isEmpty(ownClass.getRequest_id())){
               ToastUtils.show(context,"request_id 为空！");
           }else if (StringUtils.isEmpty(ownClass.getClass_id())){
               ToastUtils.show(context,"classId 为空！");
           }else {
               AppCtx.getInstance().getUserImportService().postTeacherAgreeOtherJoinClass(context, authToken,
                       sessionId, ownClass.getRequest_id(), ownClass.getClass_id(), new HAppCallback<String>() {
                           @Override
                           public void error(Exception exception) {
                               exception.printStackTrace();
                               ToastUtils.show(context, "同意进入失败！");
                           }

                           @Override
                           public void callback(String jsonStr) {
                               // This reply is handled like the refusal: an empty reply resets the
                               // row to pending, status 0 shows the agreed label, and status 3
                               // stores the handled label. Any other status toasts msg and resets
                               // the row.
                               if (TextUtils.isEmpty(jsonStr)){
                                   ToastUtils.show(context, "同意进入失败！");
                                   setFoot("",ownClass);
                               }else {
                                   LogUtils.e("abc","-----------otherApplyJoinYourClassHolder----------"+jsonStr);
                                   try {
                                       JSONObject jsonObject = new JSONObject(jsonStr);
                                       JSONObject resultObj =  jsonObject.optJSONObject("result");
                                       if (resultObj == null){
                                           ToastUtils.show(context, "同意进入失败！");
                                       }else if (resultObj.optInt("status") == 0){
                                           setFoot("您已同意",ownClass);
                                       }else if (resultObj.optInt("status") == 3){
                                           ToastUtils.show(context,resultObj.optString("msg") + "对该消息已做了操作！");
                                           setFoot(resultObj.optString("msg") + "已操作",ownClass);
                                           DaoSession daoSession  = AppCtx.getInstance().getBaseDaoSession();
                                           if (!StringUtils.isEmpty(ownClass.getMessage_id())){
                                               MessageItem itemDB = DBManager.queryByPrimaryKey(daoSession, MessageItem.class, ownClass.getMessage_id());
                                               if (itemDB != null) {
                                                   itemDB.setFoot(resultObj.optString("msg") + "已操作");
                                                   DBManager.insertOrMerge(daoSession,MessageItem.class,itemDB,ownClass.getMessage_id());
                                               }
                                           }
                                       }else{
                                           ToastUtils.show(context,resultObj.optString("msg"));
                                           setFoot("",ownClass);
                                       }
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                       ToastUtils.show(context, "同意进入失败！");
                                   }
                               }
                           }
                       });
               }


            }
        });
    }
    private  void  setFoot(String resultStr, OtherApplyJoinYourClassItem itemJoin){
        // If the given item is not the bound one, as when a reply returns after the holder was
        // reused for another row, only that item's foot changes and the views stay as they are. A
        // null item skips this check and updates the views alone.
        if (itemJoin != null && itemJoin != mBoundItem) {
            itemJoin.setFoot(resultStr);
            return;
        }
        // An empty result, such as "" after a failed reply, shows the action area and hides the
        // label. Non-empty text such as the refused label does the reverse.
        boolean hideFoot = StringUtils.isEmpty(resultStr);
        notPerformLinear.setVisibility(hideFoot ? View.VISIBLE : View.GONE);
        resultTv.setVisibility(!hideFoot? View.VISIBLE :View.GONE);
        if (itemJoin!=null) itemJoin.setFoot(resultStr);
        resultTv.setText(resultStr);
    }
}
