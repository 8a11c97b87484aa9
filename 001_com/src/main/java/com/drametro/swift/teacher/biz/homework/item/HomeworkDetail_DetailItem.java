/*
 * Wraps one parent detail record as a row in the homework-detail list. Its view type is the
 * ordinal of Type_Detail, so the detail fragment's adapter can tell it apart from homework rows
 * and inflate the detail layout.
 */
package com.drametro.swift.teacher.biz.homework.item;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.homework.fragment.HomeworkDetailFragment;
import com.drametro.swift.teacher.biz.homework.jsondata.HomeworkDetailJsonData;

public class HomeworkDetail_DetailItem implements I_MultiTypesItem {
    private final static String TAG = HomeworkDetail_DetailItem.class.getSimpleName();
    private HomeworkDetailJsonData mData;

    public HomeworkDetailJsonData getJsonData() {
        return mData;
    }

    public HomeworkDetail_DetailItem(HomeworkDetailJsonData detailData) {
        mData = detailData;
    }

    @Override
    public int getMultiType() {
        // Reordering the fragment's ViewType constants changes this ordinal, so the adapter
        // mapping must stay consistent with it.
        return HomeworkDetailFragment.ViewType.Type_Detail.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_homeworkdetail_detail;
    }
}
