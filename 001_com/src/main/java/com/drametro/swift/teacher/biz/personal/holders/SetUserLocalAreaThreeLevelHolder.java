/*
 * Binds one district row, the last level of the region picker. Every tap, whatever has_sub says,
 * sends the row id as the user's area through the profile edit call. On a success reply it saves
 * area_id and area_name, opens MineActivity with MODIFY_USERAREA and finishes the Activity given
 * to the constructor; on an error or a failed reply nothing is saved or changed.
 */
package com.drametro.swift.teacher.biz.personal.holders;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.content.HAppCallback;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.personal.activities.MineActivity;
import com.drametro.swift.teacher.biz.personal.activities.SetUserLocalThreeLevelActivity;
import com.drametro.swift.teacher.biz.setting.bean.LocalNextLevelBean;
import com.drametro.swift.teacher.biz.setting.tools.ThNetUtils;

public class SetUserLocalAreaThreeLevelHolder implements I_MultiTypesViewHolder {

    private TextView hAreaName;
    private TextView hAreaMarked;
    private TypefaceTextView hHasSub;
    /**
     * Activity to finish after a successful save; supplied at construction.
     */
    private Activity act;

    public SetUserLocalAreaThreeLevelHolder(Activity activity){
        act = activity;
    }

    @Override
    public void init(View view) {
        // Same fixed 48dp full-width row as the other region lists.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(view.getContext(), 48)));
        hAreaName = (TextView) view.findViewById(R.id.set_local_area_name);
        hAreaMarked = (TextView) view.findViewById(R.id.set_local_selected_mark);
        hHasSub = (TypefaceTextView) view.findViewById(R.id.set_local_area_hassub);
    }

    @Override
    public void set(final Context context, View view, I_MultiTypesItem iMultiTypesItem, int position, int typeId) {
        final LocalNextLevelBean bean = (LocalNextLevelBean) iMultiTypesItem;
        hAreaName.setText(bean.getName());
        // Here has_sub only toggles the indicator; the tap below never opens a further level.
        if(bean.isHas_sub()){
            hHasSub.setVisibility(View.VISIBLE);
        } else {
            hHasSub.setVisibility(View.GONE);

        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call and arguments as the city holder's leaf case, so the city and district
                // paths send the area id in the same way.
                AppCtx.getInstance().getProfileService().eidtMineInfo(context, AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getSessionId(),
                        null, null, bean.getId(), null, null, AppCtx.getInstance().mAccountInfo.getUserId(),
                        null, new HAppCallback<String>() {
                            @Override
                            public void error(Exception e) {
                                // The error is only printed; the screen stays open and the row can
                                // be tapped again.
                                e.printStackTrace();
                            }

                            @Override
                            public void callback(String s) {
                                if (ThNetUtils.parseJsonNoData(s)) {
                                    AppCtx.getInstance().commitSharedPreferences("area_id", bean.getId());
                                    AppCtx.getInstance().commitSharedPreferences("area_name", bean.getName());
                                    // The preferences are already written when this cast runs, and
                                    // the context must be a SetUserLocalThreeLevelActivity or it
                                    // throws ClassCastException.
                                    MineActivity.launchActivityFromSelArea(((SetUserLocalThreeLevelActivity) context), MineActivity.MODIFY_USERAREA);
                                    // Finishes the district list after MineActivity has been
                                    // started.
                                    act.finish();
                                }
                            }
                        });



            }
        });
    }

}
