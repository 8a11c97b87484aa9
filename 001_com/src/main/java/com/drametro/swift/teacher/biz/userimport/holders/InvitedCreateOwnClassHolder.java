/*
 * Binds one message row that invites the teacher to create a class of their own. init caches the
 * row's views once, and set fills them from an InvitedCreateOwnClassItem and wires two buttons.
 * The item's foot string decides, through setResult, whether the pending action area or a result
 * label shows. Ignoring writes the ignored label to the view, the in-memory item and the stored
 * MessageItem, so the state survives a rebind or reload. Creating only opens
 * CreateClassActivityNew and leaves the foot as it is.
 */
package com.drametro.swift.teacher.biz.userimport.holders;

import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.MessageItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.classmanage.activities.CreateClassActivityNew;
import com.drametro.swift.teacher.biz.userimport.items.InvitedCreateOwnClassItem;

public class InvitedCreateOwnClassHolder implements I_MultiTypesViewHolder {

    private TextView mShowTitleTv;
    private TextView mShowContentTv;
    private TextView mShowTimeTv;

    private LinearLayout ignoreLinear;
    private LinearLayout createLinear;
    private LinearLayout noPerformLinear;
    private  TextView resultTv;


    @Override
    public void init(View root) {
        // init must run before set, because set and setResult write to these fields without
        // checking them.
        mShowTitleTv = (TextView) root.findViewById(R.id.invited_create_own_class_name);
        mShowTimeTv = (TextView) root.findViewById(R.id.invited_create_own_class_time);
        mShowContentTv = (TextView) root.findViewById(R.id.invited_create_own_class_content);
        ignoreLinear = (LinearLayout)root.findViewById(R.id.invited_create_own_class_ignore_linear);
        createLinear = (LinearLayout) root.findViewById(R.id.invited_create_own_class_create_linear);
        noPerformLinear = (LinearLayout)root.findViewById(R.id.invited_create_own_class_noperform_linear);
        resultTv = (TextView) root.findViewById(R.id.invited_create_own_class_result_linear);


    }

    @Override
    public void set(final Context context, View root, I_MultiTypesItem item, int pos, int type) {
        final InvitedCreateOwnClassItem ownClassItem = (InvitedCreateOwnClassItem) item;
        mShowTitleTv.setText(ownClassItem.getTitle());
        mShowContentTv.setText(ownClassItem.getContent());
        mShowTimeTv.setText(DateUtils.getStandardByLongDate(ownClassItem.getTime()));
        String result = ownClassItem.getFoot();
        // This runs on every bind, so a recycled row shows the state of the item now bound rather
        // than the previous one.
        setResult(result);
        ignoreLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult("已忽略");
                // The item is updated as well as the view, so scrolling the row away and back
                // still shows the ignored label without reading the database.
                ownClassItem.setFoot("已忽略");
                DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
                // The stored row is fetched by the item's id and then saved back with its own
                // message_id as the key.
                MessageItem messageItem = DBManager.queryByPrimaryKey(daoSession,MessageItem.class,ownClassItem.getId());
                messageItem.setFoot("已忽略");
                DBManager.insertOrMerge(daoSession, MessageItem.class,messageItem, messageItem.getMessage_id());
            }
        });
        createLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CreateClassActivityNew.class));
            }
        });
    }

    private  void  setResult(String footStr){
        // An empty foot means no action has been taken yet. For example, a foot of "" shows the
        // action area and hides the result label, while the ignored label does the reverse.
        boolean hindFoot = StringUtils.isEmpty(footStr);
        noPerformLinear.setVisibility(hindFoot ? View.VISIBLE :View.GONE);
        resultTv.setVisibility(!hindFoot ? View.VISIBLE : View.GONE);
        resultTv.setText(footStr);
    }

}
