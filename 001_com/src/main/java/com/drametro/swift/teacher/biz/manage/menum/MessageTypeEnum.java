package com.drametro.swift.teacher.biz.manage.menum;

/**
 * 功能：Multiview所需要的枚举类型
 */
public enum MessageTypeEnum
{
    /**
     * 班级信息枚举类型
     */
    CLASSINFO,
    /**
     * 任务Kb
     */
    TASKLIST,
    /**
     * 教师列表
     */
    TEACHERLIST,
    /**
     * 公告
     */
    ANNOUNCEMENT,
    /**
     * 相册展示
     */
    MINEINFO_ALBUM_LIST,
    /**
     * 数据的ProgressBar更新
     */
    ENUM_PROGRESSDATA_FRAGMENT,
    /**
     * 省级分区
     */
    LOCALAREATYPE,
    /**
     * 城市级分区
     */
    LOCALAREASECONDLEVEL,
    /**
     * 街区级分区
     */
    LOCALAREATHREEELVEL,
    /**
     * 上传成功
     */
    TASKLISTHOLDER_SUCESS,
    /**
     * 上传失败
     */
    TASKLISTHOLDER_FAIL,

    /**
     * 任务列表界面上传中
     */
    ENUM_TASKLIST_UPLOADING,

    /**
     * 任务列表界面提交中
     */
    ENUM_TASKLIST_COMMITING,

    /**
     * 任务列表界面未提交
     */
    ENUM_TASKLIST_NOT_COMMITTED,

    /**
     * 任务列表界面提交完成
     */
    ENUM_TASKLIST_SUCCESS,

    /**
     * 任务列表界面提交失败
     */
    ENUM_TASKLIST_FAIL,

    /**
     * 默认
     */
    ENUM_TASKLIST_DEFAULT
}
