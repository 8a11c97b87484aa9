/*
 * Creates an AppLeftMenu by inflating its layout, passes in the resume type, calls onResume once,
 * and lets the caller attach a click listener before taking the menu with create. Because the
 * inflated view is cast to AppLeftMenu, the root of R.layout.menu_left must be that class. create
 * returns the same instance every time it is called.
 */
package com.drametro.swift.teacher.common.widgets.slidemenu;

import android.content.Context;
import android.view.LayoutInflater;

import com.drametro.swift.teacher.R;

public class LeftMenuBuilder {

    private static final String TAG = "LeftMenuBuilder#";
    private Context mContext;

    private AppLeftMenu mLeftMenu;

    private E_LeftMenuChild mResumeType;

    private LeftMenuBuilder(Context c) {
        this(c, null);
    }

    private LeftMenuBuilder(Context c, E_LeftMenuChild resumeType) {
        mContext = c;
        mResumeType = resumeType;
        initialize();
    }

    private void initialize() {
        // A null root gives the menu no parent yet; the caller adds it to a container.
        mLeftMenu = (AppLeftMenu) LayoutInflater.from(mContext).inflate(R.layout.menu_left, null);
        mLeftMenu.setmResumeType(mResumeType);
        mLeftMenu.onResume();
    }

    public static LeftMenuBuilder build(Context c, E_LeftMenuChild resumeType) {
        return new LeftMenuBuilder(c, resumeType);
    }

    public LeftMenuBuilder setOnChildClickListener(OnChildClickListener listener) {
        mLeftMenu.setOnChildClickListener(listener);
        return this;
    }

    public AppLeftMenu create() {
        return mLeftMenu;
    }

    @SuppressWarnings("unused")
    public void showVIPFuncs() {

    }

    @SuppressWarnings("unused")
    public interface OnChildClickListener extends AppLeftMenu.OnChildClickListener {
    }
}
