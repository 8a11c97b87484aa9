/*
 * Model for the loading-more footer: holds padding values, three display texts and a load state
 * that the footer holder reads when binding.
 */
package com.drametro.swift.teacher.common.widgets.typesListView.models;

import com.drametro.swift.teacher.R;

public class ListLoadingFooterItem implements IListTypesItem {


    public int mTopMargin;
    public int mBottomMargin;

    public String mTextLoadingPre;
    public String mTextLoadingError;
    public String mTextLoadingFinish;

    public  final int type;

    public boolean mIsAuto;

    public enum State {
        IDEL,
        LOADING,
        ERROR,
        CLOSE
    }

    /**
     * New footers start IDEL until setState changes them.
     */
    private State state = State.IDEL;//default

    public ListLoadingFooterItem(int type) {
        this.type = type;
    }

    private void setTexts(String loadingPre, String loadingError, String loadingFinish) {
        this.mTextLoadingPre = loadingPre;
        this.mTextLoadingError = loadingError;
        this.mTextLoadingFinish = loadingFinish;
    }

    /**
     * Preset for automatic loading; setTextsAntiAuto is the tap-to-load preset, differing only in
     * the first two texts.
     */
    public void setTextsAuto() {
        setTexts("正在加载更多", "加载失败，点击重试", "已全部显示");
    }

    public void setTextsAntiAuto() {
        setTexts("点击加载更多", "加载失败，请稍后重试", "已全部显示");
    }

    @Override
    public int getMultiType() {
        return type;
    }

    @Override
    public int getLayouts() {
        // Every footer inflates the same layout, whatever its type.
        return R.layout.item_teacher_list_loading_more_indicator;
    }

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

}
