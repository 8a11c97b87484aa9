/*
 * Wraps one homework entry as a row in the homework-detail list, backed by either a stored
 * FMHomework card or parsed TeacherHomeworkData. Its view type is the Type_Homework ordinal, which
 * sets it apart from the detail rows in the same list.
 */
package com.drametro.swift.teacher.biz.homework.item;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.homework.fragment.HomeworkDetailFragment;
import com.drametro.swift.teacher.biz.homework.jsondata.TeacherHomeworkData;
import com.drametro.swift.teacher.db.flow.flowModels.homework.FMHomework;

public class HomeworkDetail_HomeworkItem implements I_MultiTypesItem {
    private FMHomework mCard;
    private TeacherHomeworkData mData;

    /**
     * Card-backed row; getJsonData() returns null for it.
     */
    public HomeworkDetail_HomeworkItem(FMHomework card) {

        mCard = card;
    }

    /**
     * Data-backed row; getCard() returns null for it.
     */
    public HomeworkDetail_HomeworkItem(TeacherHomeworkData data) {
        mData = data;
    }

    public TeacherHomeworkData getJsonData() {
        return mData;
    }

    public FMHomework getCard() {
        return mCard;
    }

    @Override
    public int getMultiType() {
        return HomeworkDetailFragment.ViewType.Type_Homework.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_homeworkdetail_homework;
    }
}
