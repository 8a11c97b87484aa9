/*
 * Stacks a MultipleButtonsDialog's model buttons in a single column, each row full width, with 1px
 * grey rules between rows. The base class's dynamicConfigEvent wires each button's click.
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

public abstract class VerticalButtonsDialog extends MultipleButtonsDialog {

    public VerticalButtonsDialog(Context context, CheckDialogModel checkDialogModel) {
        super(context, checkDialogModel);
    }

    @Override
    public void initButtonViews() {
        // The orientation is set in code so that the shared dialog_multiple_buttons layout serves
        // this column form as well as the row form.
        mMultipleButtonsLayout.setOrientation(LinearLayout.VERTICAL);
        //按钮列表
        List<DynamicButtonModel> dynamicButtonModelList = mCheckDialogModel.getButtonModelList();
        // A null button list leaves the column empty, and an empty list adds nothing either.
        if (null == dynamicButtonModelList) {
            return;
        }
        for (int i = 0; i < dynamicButtonModelList.size(); i++) {
            final DynamicButtonModel model = dynamicButtonModelList.get(i);
            TextView dynamicTv = new TextView(getContext());
            dynamicTv.setText(model.getName());
            // Each row is full width and 35dp tall, and weight 1 shares any spare height in the
            // column equally among the rows.
            dynamicTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 35), 1));
            dynamicTv.setTextColor(getContext().getResources().getColor(R.color.color_title_bar_bg_new));
            dynamicTv.setGravity(Gravity.CENTER);
            dynamicConfigEvent(dynamicTv, model);
            mMultipleButtonsLayout.addView(dynamicTv);
            //分割线
            if (i + 1 < dynamicButtonModelList.size()) {
                View split = new View(getContext());
                split.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                split.setBackgroundColor(Color.parseColor("#cccccc"));
                mMultipleButtonsLayout.addView(split);
            }
        }
    }
}
