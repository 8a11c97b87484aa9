package com.drametro.swift.teacher.biz.interaction.popwindow;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.common.utils.DensityUtils;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

/**
 * The menu of the family activities page: cheer a child on, open the family growth plan.
 */
public class InteractionPopupWindow extends PopupWindow {
    /**
     * Public so that the screen attaches its click handlers to each menu item.
     */
    public TextView mBabyComeon;
    public TextView mFamilyGrowPlan;

    private Context mContext;

    public InteractionPopupWindow(Activity context) {
        super(context);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_interaction, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // a background is needed for outside taps to dismiss the window
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimationPreview);

        mBabyComeon = (TextView) contentView.findViewById(R.id.baby_comeon);
        mFamilyGrowPlan = (TextView) contentView.findViewById(R.id.family_grow_plan);
    }

    /**
     * Shows the menu at the window's top right corner, or dismisses it when it is showing.
     */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 24, DensityUtils.dip2px(mContext, 68));
        } else {
            dismiss();
        }
    }
}
