/*
 * Task row model holding a title, a time value, an id and a MessageTypeEnum flag, exposed both as
 * public fields and through accessors. It reports itself as a TASKLIST multi-type item drawn with
 * the itme_tasklist layout.
 */
package com.drametro.swift.teacher.biz.setting.bean;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;

public class TaskListModel  implements I_MultiTypesItem{
    public String task_title;
    public long task_time;
    public String task_id;
    public MessageTypeEnum flag;

    /**
     * The id is not a constructor argument, so it stays null until setTask_id is called.
     */
    public TaskListModel(String task_title, long task_time,MessageTypeEnum flag) {
        this.task_title = task_title;
        this.task_time = task_time;
        this.flag = flag;
    }

    public String getTask_title() {
        return task_title;
    }
    public long getTask_time() {
        return task_time;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public void setTask_time(long task_time) {
        this.task_time = task_time;
    }

    public MessageTypeEnum getFlag() {
        return flag;
    }

    public void setFlag(MessageTypeEnum flag) {
        this.flag = flag;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    @Override
    public int getMultiType() {
        // Always returns TASKLIST's ordinal whatever flag holds, so flag never changes the
        // reported type. The value shifts if enum constants are reordered.
        return MessageTypeEnum.TASKLIST.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.itme_tasklist;
    }
}
