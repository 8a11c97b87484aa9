/*
 * Groups a list of drafts into one typed list row, taking its time and group id from the first
 * draft and carrying an upload state that can be changed later.
 */
package com.drametro.swift.teacher.biz.setting.model;

import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.db.Draft;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

import java.util.List;

public class TaskListItem implements IListTypesItem {

    public int num;
    public long task_time;

    public long groupId;

    public int uploadState;

    public List<Draft> items;

    public TaskListItem(List<Draft> drafts, int uploadState) {
        // Only the first draft is read, so the list must hold at least one element; an empty list
        // makes get(0) throw.
        Draft tempDraft = drafts.get(0);
        task_time = BDTUtils.makeSafe(tempDraft.getCtimestamp());
        groupId = tempDraft.getGroupId();
        this.uploadState = uploadState;
        this.items = drafts;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public List<Draft> getItems() {
        return items;
    }

    @Override
    public int getMultiType() {
        // The row type is the enum position of TASKLIST, so reordering that enum changes the type
        // this row reports.
        return MessageTypeEnum.TASKLIST.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_task_list;
    }
}
