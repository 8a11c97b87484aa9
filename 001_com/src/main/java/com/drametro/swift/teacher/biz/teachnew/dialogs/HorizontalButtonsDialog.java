/*
 * Lays out a MultipleButtonsDialog's model buttons side by side in one row, with thin grey
 * dividers between neighbouring buttons. The base class's dynamicConfigEvent decides what each
 * button does, and concrete subclasses still have to supply the click handlers.
 */
package com.drametro.swift.teacher.biz.teachnew.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.util.DensityUtil;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachv1.models.CheckDialogModel;
import com.drametro.swift.teacher.biz.teachv1.models.DynamicButtonModel;

import java.util.List;

public abstract class HorizontalButtonsDialog extends MultipleButtonsDialog {
    public HorizontalButtonsDialog(Context context, CheckDialogModel checkDialogModel) {
        super(context, checkDialogModel);
    }

    @Override
    public void initButtonViews() {
        mMultipleButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        //按钮列表
        List<DynamicButtonModel> dynamicButtonModelList = mCheckDialogModel.getButtonModelList();
        // A null list leaves the row empty, and an empty list does the same because the loop never
        // runs.
        if (null == dynamicButtonModelList) {
            return;
        }
        for (int i = 0; i < dynamicButtonModelList.size(); i++) {
            final DynamicButtonModel model = dynamicButtonModelList.get(i);
            TextView dynamicTv = new TextView(getContext());
            dynamicTv.setText(model.getName());
            // Zero width with weight 1 makes the buttons split the row equally, so three buttons
            // each take a third whatever their label length. The height is fixed at 40dp.
            dynamicTv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 0), DensityUtil.dip2px(getContext(), 40), 1));
            dynamicTv.setTextColor(getContext().getResources().getColor(R.color.color_title_bar_bg_new));
            dynamicTv.setGravity(Gravity.CENTER);
            dynamicConfigEvent(dynamicTv, model);
            mMultipleButtonsLayout.addView(dynamicTv);
            //分割线
            if (i + 1 < dynamicButtonModelList.size()) {
                View split = new View(getContext());
                split.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                split.setBackgroundColor(Color.parseColor("#cccccc"));
                mMultipleButtonsLayout.addView(split);
            }
        }
    }
}
