/*
 * Binds one province row of the region picker: its name, a mark when it is the saved province, and
 * an indicator when it has sub-levels. Tapping any row opens the second-level screen for that
 * province id, whether or not the row has sub-levels.
 */
package com.drametro.swift.teacher.biz.personal.holders;

import android.content.Context;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.personal.activities.SetUserLocalAreaActivity;
import com.drametro.swift.teacher.biz.personal.activities.SetUserLocalSecondLevelActivity;
import com.drametro.swift.teacher.biz.setting.bean.LocalAreaBean;

public class SetUserLocalAreaHolder implements I_MultiTypesViewHolder {

    private TextView hAreaName;
    private TextView hAreaMarked;
    private TypefaceTextView hHasSub;


    @Override
    public void init(View view) {
        // Each row is forced to full width and 48dp high, converted to pixels for the device
        // density; AbsListView parameters mean the row sits in a list.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(view.getContext(), 48)));
        hAreaName = (TextView) view.findViewById(R.id.set_local_area_name);
        hAreaMarked = (TextView) view.findViewById(R.id.set_local_selected_mark);
        hHasSub = (TypefaceTextView) view.findViewById(R.id.set_local_area_hassub);
    }

    @Override
    public void set(final Context context, View view, I_MultiTypesItem iMultiTypesItem, int position, int typeId) {
        final LocalAreaBean bean = (LocalAreaBean) iMultiTypesItem;
        LogUtils.e("abc", "----------------------localName------------" + bean.getName());
        hAreaName.setText(bean.getName());
        // Both branches set visibility so that a recycled view rebound from a selected row does
        // not keep its mark; GONE also frees the space the mark took.
        if (bean.isHas_selected()) {
            hAreaMarked.setVisibility(View.VISIBLE);
        } else {
            hAreaMarked.setVisibility(View.GONE);

        }
        if (bean.isHave_sub()) {
            hHasSub.setVisibility(View.VISIBLE);
        } else {
            hHasSub.setVisibility(View.GONE);

        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a SetUserLocalAreaActivity or the cast throws; navigation
                // happens even when have_sub is false.
                SetUserLocalSecondLevelActivity.launchActivity(((SetUserLocalAreaActivity) context), bean.getId());

            }
        });
    }
}
