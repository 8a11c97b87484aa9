package com.drametro.swift.teacher.biz.classmanage.popwindow;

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
 * The menu of a child's page: remove the child from the class, rename the child.
 */
public class BabyInfoPagePopupWindow extends PopupWindow {
    /**
     * Public so that the screen attaches its click handlers to each menu item.
     */
    public TextView mRemoveBaby;
    public TextView mModifyBabyName;

    private Context mContext;

    public BabyInfoPagePopupWindow(Activity context) {
        super(context);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_baby_info_page, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // a background is needed for outside taps to dismiss the window
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimationPreview);

        mRemoveBaby = (TextView) contentView.findViewById(R.id.remove_baby);
        mModifyBabyName = (TextView) contentView.findViewById(R.id.modify_baby_name);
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
