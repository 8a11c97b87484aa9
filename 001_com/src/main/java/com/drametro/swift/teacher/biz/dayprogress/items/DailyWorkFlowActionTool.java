/*
 * Turns a one-based action id into a DailyWorkFlowAction by reading the names and actions arrays
 * at id - 1.
 */
package com.drametro.swift.teacher.biz.dayprogress.items;

/**
 * Using for generating action by id;
 * 一日流程动作列表
 */
public class DailyWorkFlowActionTool {
    enum ACTION {
        ACTION_PUBLISH_PHOTO,    //动态
        ACTION_ROLLCALL,    //考勤点名
        ACTION_TEACHING,    //教学
        ACTION_BOX_TEACHING,    //教学(微课程)
        ACTION_HOMEWORK,    //作业
        ACTION_NOTICE    //通知
    }

    /**
     * The codes are the enum ordinals, so reordering ACTION changes the stored values.
     */
    int[] actions = new int[]{ACTION.ACTION_PUBLISH_PHOTO.ordinal(),
            ACTION.ACTION_ROLLCALL.ordinal(),
            ACTION.ACTION_TEACHING.ordinal(),
            ACTION.ACTION_BOX_TEACHING.ordinal(),
            ACTION.ACTION_HOMEWORK.ordinal(),
            ACTION.ACTION_NOTICE.ordinal()};
    int[] ids = new int[]{1, 2, 3, 4, 5, 6};
    String[] names = new String[]{"时光流", "点名", "教学", "教学(微课程)", "作业", "通知"};

    public DailyWorkFlowAction getDailyWorkFlowAction(int id) {
        DailyWorkFlowAction item = new DailyWorkFlowAction();
        // For id 5: name 作业, stored id 4, action ACTION_HOMEWORK ordinal 4. Valid ids are 1..6;
        // any other id throws ArrayIndexOutOfBoundsException.
        item.setName(names[id - 1]);
        item.setId(id - 1);
        item.setAction(actions[id - 1]);
        return item;
    }
}
