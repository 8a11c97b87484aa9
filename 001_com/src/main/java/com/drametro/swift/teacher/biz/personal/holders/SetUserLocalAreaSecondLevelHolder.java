/*
 * Binds one city row under a chosen province. A tap on a row with sub-levels saves the city id and
 * name to preferences and opens the third-level screen for it. A tap on a row without them sends
 * the row id as the user's area through the profile edit call; only on a success reply does it
 * save area_id and area_name, open MineActivity with MODIFY_USERAREA and finish the Activity given
 * to the constructor. The bound context is cast for navigation, while that constructor Activity is
 * the one finished.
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
import com.drametro.swift.teacher.biz.personal.activities.SetUserLocalSecondLevelActivity;
import com.drametro.swift.teacher.biz.personal.activities.SetUserLocalThreeLevelActivity;
import com.drametro.swift.teacher.biz.setting.bean.LocalNextLevelBean;
import com.drametro.swift.teacher.biz.setting.tools.ThNetUtils;

public class SetUserLocalAreaSecondLevelHolder implements I_MultiTypesViewHolder {

    private TextView hAreaName;
    private TextView hAreaMarked;
    private TypefaceTextView hHasSub;
    /**
     * Activity to finish once an area has been saved; supplied at construction and kept for the
     * holder's life.
     */
    private Activity act;

    public SetUserLocalAreaSecondLevelHolder(Activity activity){
        act = activity;
    }

    @Override
    public void init(View view) {
        // Same fixed 48dp full-width row as the province list.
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
        if(bean.isHas_sub()){
            hHasSub.setVisibility(View.VISIBLE);
        } else {
            hHasSub.setVisibility(View.GONE);

        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isHas_sub()) {
                    // These preferences are written before the next screen opens, so they stay set
                    // even if no district is picked there.
                    AppCtx.getInstance().commitSharedPreferences("city_id", bean.getId());
                    AppCtx.getInstance().commitSharedPreferences("city_name", bean.getName());
                    SetUserLocalThreeLevelActivity.launchActivity(((SetUserLocalSecondLevelActivity) context), bean.getId());
                } else {
                    //不包含下一级； 区；
                    AppCtx.getInstance().getProfileService().eidtMineInfo(context, AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getSessionId(),
                            null, null, bean.getId(), null, null, AppCtx.getInstance().mAccountInfo.getUserId(),
                            null, new HAppCallback<String>() {
                                @Override
                                public void error(Exception e) {
                                    // On a failed request nothing is saved and the screen stays
                                    // open, so the row can be tapped again.
                                    e.printStackTrace();
                                }

                                @Override
                                public void callback(String s) {
                                    // Preferences and navigation happen only when parseJsonNoData
                                    // returns true; otherwise nothing changes and no message is
                                    // shown.
                                    if (ThNetUtils.parseJsonNoData(s)) {
                                        AppCtx.getInstance().commitSharedPreferences("area_id", bean.getId());
                                        AppCtx.getInstance().commitSharedPreferences("area_name", bean.getName());
                                        // The cast requires the context to be
                                        // SetUserLocalSecondLevelActivity. MineActivity is opened
                                        // with MODIFY_USERAREA before this screen finishes.
                                        MineActivity.launchActivityFromSelArea(((SetUserLocalSecondLevelActivity) context), MineActivity.MODIFY_USERAREA);
                                        // Finishes the list's Activity after MineActivity has been
                                        // started.
                                        act.finish();
                                    }
                                }
                            });

                }
            }
        });
    }

}
