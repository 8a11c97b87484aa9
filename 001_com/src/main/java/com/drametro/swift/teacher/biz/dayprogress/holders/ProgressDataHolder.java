/*
 * Binds one daily workflow entry to its name and prompt text views and makes the row clickable. A
 * click copies the entry into the same-named database row type from the core db package, tagged
 * with the current account's user id, and inserts it through the app's base DAO session. The
 * entry's actions are flattened into one comma-separated string of action codes.
 */
package com.drametro.swift.teacher.biz.dayprogress.holders;

import android.content.Context;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.db.DBManager;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.dayprogress.items.DailyWorkFlowItem;

/*
* 一日流程列表项的显示, 点击后将该流程存入数据库
* */
public class ProgressDataHolder implements I_MultiTypesViewHolder {
    private TextView mProgressName;
    private TextView mProgressPrompt;

    @Override
    public void init(View view) {
        mProgressName = (TextView) view.findViewById(R.id.show_progress_name);
        mProgressPrompt = (TextView) view.findViewById(R.id.show_progress_prompt);
    }

    @Override
    public void set(Context context, View view, I_MultiTypesItem multiItem, int position, int viewType) {
        // The fragment hands this holder only entries of the DailyWorkFlowItem view type. A null
        // item leaves the row unbound.
        DailyWorkFlowItem item = (DailyWorkFlowItem) multiItem;
        if (item != null) {
            mProgressName.setText(item.getName());
            mProgressPrompt.setText(item.getPrompt());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fully qualified because this db class shares its simple name with the list
                    // item type imported above.
                    android.drametro.core.db.DailyWorkFlowItem dailyWorkFlowItem = new android.drametro.core.db.DailyWorkFlowItem();
                    dailyWorkFlowItem.setUser_id(AppCtx.getInstance().mAccountInfo.getUserId());
                    dailyWorkFlowItem.setWorkflow_name(item.getName());
                    dailyWorkFlowItem.setWorkflow_start(item.getStart_time());
                    dailyWorkFlowItem.setWorkflow_end(item.getEnd_time());
                    dailyWorkFlowItem.setWorkflow_prompt(item.getPrompt());
                    String action = "";
                    // Joins the action codes with commas and no trailing separator; for 午睡, with
                    // action ids 5 and 6, this gives "4,5". An empty action list yields "".
                    for (int i = 0; i < item.getActions().size(); i++) {
                        if (i == item.getActions().size()-1) {
                            action += item.getActions().get(i).getAction();
                        } else {
                            action += item.getActions().get(i).getAction() + ",";
                        }
                    }
                    dailyWorkFlowItem.setWorkflow_action(action);
                    // Each click builds a new row object and passes it to insert.
                    DBManager.insert(AppCtx.getInstance().getBaseDaoSession(), dailyWorkFlowItem);

                }
            });
        }
    }
}
