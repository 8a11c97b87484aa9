/*
 * Dropdown menu of class actions anchored near the top-right of the screen. The constructor
 * inflates the menu layout, configures size, focus, outside touch, a transparent background and an
 * animation style, and exposes the menu entries as public fields so the owning screen can attach
 * its own click handlers. showPopupWindow acts as a toggle: calling it while the menu is shown
 * closes it instead.
 */
package com.drametro.swift.teacher.biz.classmanage.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.drametro.core.common.utils.DensityUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class ClassHomePagePopupWindow extends PopupWindow {
    private View conentView;
    /**
     * Looked up from the inflated view, so each is null if the layout lacks that id; callers set
     * listeners and visibility on them directly.
     */
    public TextView mScanCode;
    public TextView mEnterNewClass;
    public TextView mExitClass;
    public TextView mRelationGardenWeb;
    public TextView mModifyClassName;
    public TextView mExitKindergartenTv;
    public LinearLayout mExitKindergartenLinear;

    private Context mContext;

    public ClassHomePagePopupWindow(Activity context) {
        super(context);

        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popwindow_class_homepage, null);


        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);

        mScanCode = (TextView) conentView.findViewById(R.id.scan_code_enter_class);
        mEnterNewClass = (TextView) conentView.findViewById(R.id.enter_new_class);
        mExitClass = (TextView) conentView.findViewById(R.id.exit_this_class);
        mRelationGardenWeb = (TextView) conentView.findViewById(R.id.relation_garden_website);
        mModifyClassName = (TextView) conentView.findViewById(R.id.change_class_info);
        mExitKindergartenTv = (TextView) conentView.findViewById(R.id.exit_kindergarten_manage);
        mExitKindergartenLinear = (LinearLayout) conentView.findViewById(R.id.exit_kindergarten_linear);


    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Placed relative to the screen's top-right corner, 24 px in from the right edge and
            // 68 dp, converted to pixels for the device, down from the top.
            this.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP,
                    24, DensityUtils.dip2px(mContext, 68));
        } else {
            this.dismiss();
        }
    }

}
