/*
 * Builds a full-screen popup around a given view and toggles it between shown and dismissed at the
 * top of the screen.
 */
package com.drametro.swift.teacher.biz.manage.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drametro.swift.teacher.R;

/**
 * 功能：班级弹出工具
 * 类型名字 : PopupTool
 */
public class PopupTool {

    public  PopupWindow initPopup(View view, Context mContext){
        // The popup is focusable and touchable outside, and it is given a background drawable.
        // Together these let a touch outside it or a back press dismiss it.
        PopupWindow mPopUpWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mPopUpWindow.setOutsideTouchable(true);
        mPopUpWindow.setFocusable(true);
        mPopUpWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_pop_menu_bg));
        return mPopUpWindow;
    }

    public void openPopUPWindow(View v, PopupWindow mPopUpWindow)
    {
        // A second call closes what the first call opened. v only supplies the window the popup
        // attaches to.
        if (mPopUpWindow.isShowing())
        {
            mPopUpWindow.dismiss();
        } else
        {
            mPopUpWindow.showAtLocation(v, Gravity.TOP, 0, 0);
        }
    }
}
