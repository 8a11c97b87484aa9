/*
 * Builds the twelve-entry daily workflow list. It has the same shape as DailyWorkFlowDataLib, but
 * adds an afternoon 教学 and 户外 step, and 离园 starts at 17:15. Parallel tables hold the name, prompt,
 * start and end clock strings, and action ids of each step. FormatTime turns the clock strings
 * into long times, and DailyWorkFlowActionTool expands each action id.
 */
package com.drametro.swift.teacher.biz.dayprogress.items;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.biz.dayprogress.tools.FormatTime;

import java.util.ArrayList;
import java.util.List;

public class DailyWorkFlowDefault {
    private int[] ids = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    private String[] names_def = {"入园", "早餐", "间操", "户外", "教学", "区域", "午餐", "午睡", "教学", "户外", "晚餐", "离园"};
    private String[] prompt_def = {"一大波小朋友正在入园!",
            "陪小朋友吃早餐啦!",
            "跟着音乐的节拍,我们一起做!",
            "带小朋友们运动一下!",
            "用丰富的内容帮助小朋友们成长吧!",
            "活动区活动",
            "小朋友们的午饭时间到啦!",
            "小朋友们正在安静的睡觉呢,趁机做些家长工作吧!",
            "用丰富的内容帮助小朋友们成长吧!",
            "带小朋友们运动一下!",
            "麻麻说,回家之前要吃饱!",
            "小朋友们离园了,这是和家长沟通的好时机哦!"};

    /**
     * Index i across names_def, prompt_def, start_def and dailyWorkFlowActionIds is one step, so
     * adding or removing a step must touch all four tables at the same position.
     */
    private String[][] start_def = {{"7:30", "8:00"}, {"8:00", "8:30"}, {"8:40", "9:00"}, {"9:00", "9:30"}, {"9:50", "10:20"}, {"10:30", "10:50"}, {"11:00", "11:40"}, {"12:00", "14:00"}, {"14:45", "15:15"}, {"15:30", "16:30"}, {"16:40", "17:10"}, {"17:15", "17:30"}};
    //ids根据工作流程控制
    private int[][] dailyWorkFlowActionIds = {{2}, {1}, {1}, {1}, {3}, {4}, {1}, {5, 6}, {3}, {4}, {1}, {2}};


    public List<I_MultiTypesItem> getDailyWorkFlowList() {
        List<I_MultiTypesItem> list = null;
        FormatTime formatTime = new FormatTime();
        // Row 0 feeds the start times and row 1 the end times.
        long[][] time = formatTime.getTimeLong(start_def);
        // A null result from the conversion makes this method return null, not an empty list.
        if (time != null) {
            long[] startTimeLong = time[0], endTimeLong = time[1];
            list = new ArrayList<>();
            for (int i = 0; i < names_def.length; i++) {
                DailyWorkFlowItem item = new DailyWorkFlowItem();
                item.setName(names_def[i]);
                item.setPrompt(prompt_def[i]);
                item.setStart_time(startTimeLong[i]);
                item.setEnd_time(endTimeLong[i]);
                List<DailyWorkFlowAction> itemAction = new ArrayList<>();
                for (int j = 0; j < dailyWorkFlowActionIds[i].length; j++) {
                    // Ids here are one-based; for example, 3 for the afternoon 教学 gives the action
                    // 教学 with code 2.
                    DailyWorkFlowAction action = new DailyWorkFlowActionTool().getDailyWorkFlowAction(dailyWorkFlowActionIds[i][j]);
                    itemAction.add(action);
                }
                item.setActions(itemAction);
                list.add(item);
            }
        }
        return list;
    }

}
