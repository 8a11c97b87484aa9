/*
 * Holds one homework-book list row that is backed by either a database card or parsed homework
 * data. Each constructor fills only its own field, so the other getter returns null. The row
 * always reports view type 0 and the homework-book layout.
 */
package com.drametro.swift.teacher.biz.homework.item;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.db.TeacherHomeworkCard;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.homework.jsondata.TeacherHomeworkData;

public class HomeworkBookViewItem implements I_MultiTypesItem {
    private TeacherHomeworkCard mCard;
    private TeacherHomeworkData mData;

    /**
     * Builds a row from a database card; getData() will return null.
     */
    public HomeworkBookViewItem(TeacherHomeworkCard card) {
        mCard = card;
    }

    /**
     * Builds a row from parsed data; getCard() will return null.
     */
    public HomeworkBookViewItem(TeacherHomeworkData data) {
        mData = data;
    }

    public TeacherHomeworkData getData() {
        return mData;
    }

    public TeacherHomeworkCard getCard() {
        return mCard;
    }

    @Override
    public int getMultiType() {
        return 0;
    }

    @Override
    public int getLayouts() {
        return R.layout.item_homeworkbook;
    }
}
