/*
 * Gathers shared constants: two external storage folders, dialog style codes, and integer codes
 * that tell a screen which field is being edited or which screen started a request. It also holds
 * text length limits and string keys that name settings and first-visit flags. Some codes share a
 * number, so a receiver can tell them apart only by context. MODIFY_STUDENT_NAME and
 * MODIFY_USERPHOTO_FROM_PZ are both 7, and FROM_REMINDTEACHERACTIVITY and MODIFY_CLASSNAME are
 * both 4.
 */
package com.drametro.swift.teacher.biz.manage.constant;

import android.os.Environment;

import java.io.File;

/**
 * 功能：常量定义 类型名字 : ContastValue
 */
public class ContastValue
{
    /**
     * Evaluated once when the class is first loaded, so the path reflects the external storage
     * directory at that moment. File.separator supplies the platform separator between the root
     * and the folder name.
     */
    public final static String APK_SAVE_PATH = Environment.getExternalStorageDirectory() + File.separator + "apk_drametro";

    /**
     * Built the same way as APK_SAVE_PATH, as a folder directly under the external storage root.
     */
    public final static String CACHENAME = Environment.getExternalStorageDirectory() + File.separator + "baobeijia";

    /**
     * Codes 0, 1 and 2 tell an exit prompt apart from dialogs with one or two buttons.
     */
    public final static int ALERT_DIALOG_EXIT = 0;

    public final static int ALERT_DIALOG_SINGLEBTN = 1;

    public final static int ALERT_DIALOG_TWOBTN = 2;

    /**
     * 修改个人信息——修改性别
     */
    public final static int MODIFY_SEX_FROM_MINEACTIVITY = 1;

    /**
     * 修改宝贝个人资料——修改宝贝名字
     */
    public final static int MODIFY_STUDENT_NAME = 7;

    /**
     * 宝贝最大只能输入的字数
     */
    public final static int BABY_NAME_WORD_LIMIT = 10;

    /**
     * 个人签名字数限制
     */
    public final static int PERSONALIZED_SIGNATURE_WORD_LIMIT = 40;

    /**
     * 修改宝贝个人资料——修改彩间 强行
     */
    public final static int MODIFY_CAIJIAN_FROM_PZ = 8;

    /**
     * 修改个人信息——修改昵称
     */
    public final static int MODIFY_NICKNAME_FROM_MINEACTIVITY = 5;

    /**
     * 用户昵称 字数限制
     */
    public static final int USER_NAME_WORD_LIMIT = 10;

    /**
     * 修改个人信息——修改个性签名
     */
    public final static int MODIF_SIGN_FROM_MINEACTIVITY = 6;

    /**
     * 新增教师来源于班级界面
     */
    public final static int FROM_ADDTEACHERACTIVITY = 3;

    /**
     * 修改个人信息——修改头像strategy
     */
    public final static int MODIFY_USERPHOTO_FROM_PZ = 7;

    /**
     * 从相机获取照片
     */
    public final static int MODIFY_USERPHOTO_FROM_ALBUM_JIEQU = 0;

    /**
     * 从相册选择照片保存
     */
    public final static int MODIFY_USERPHOTO_FROM_ALBUM_SAVEPHOTO = 1;

    /**
     * 新增班级来源于班级管理界面
     */
    public final static int FROM_ADDCLASSACTIVITY = 0;

    /**
     * 新增孩子来源于孩子管理页面
     */
    public final static int FROM_ADDCHILDACTIVITY = 1;

    /**
     * 新增教师来源于教师管理
     */
    public final static int FROM_MANAGETEACHERACTIVITY = 2;

    /**
     * 新增提醒老师帮荣
     */
    public final static int FROM_REMINDTEACHERACTIVITY = 4;

    /**
     * 编辑班级名字
     */
    public final static int MODIFY_CLASSNAME = 4;

    /**
     * 批改成功公告
     */
    public static final int ANNOUNCEMENT_UPLOAD = 1;

    /**
     * 开始下载的公告
     */
    public static final int ANNOUNCEMENT_STOPDOWNLOAD = 0;

    /**
     * 可以使用流量播放状态
     */
    public static final String ROUND_PLAY = "ROUND_PLAY";

    /**
     * 不可以使用流量播放状态
     */
    public static final String ONLY_WIFI_PUSH = "ONLY_WIFI_PUSH";

    /**
     * 起床签到时间
     */
    public static final String STORE_MORNING_TIME = "STORE_MORNING_TIME";

    /**
     * 离园检测时间
     */
    public static final String STORE_LCHECK_TIME = "STORE_LCHECK_TIME";

    /**
     * 是否显示选择时间跟已选时间不一样弹出
     */
    public static final String DISAGREE_SHOW_SELECTED_DIALOG = "DISAGREE_SHOW_SELECTED_DIALOG";

    /**
     * 晚间时间
     */
    public static final String STORE_EVENING_TIME = "STORE_EVENING_TIME";

    /**
     * 离园检测是否打开状态
     */
    public static final String CALLTHEROLL_IS_LCHECK_OPEN = "CALLTHEROLL_IS_LCHECK_OPEN";

    /**
     * 离园检测是否关闭状态
     */
    public static final String CALLTHEROLL_IS_LCHECK_CLOSE = "CALLTHEROLL_IS_LCHECK_CLOSE";

    /**
     * 课程表第一次进来显示效果
     */
    public static final String COURSE_LIST_LITTLE_PROMPT_KEY = "course_list_little_prompt_key";

    /**
     * 点名页面，是否第一次进来
     */
    public static final String ROLLCALL_ISFRIST_ENTER_KEY = "rollcall_isfrist_enter_key";

    /**
     * 默认的更新天数
     */
    public static final int defaultMinUpdateDay = 0;

    /**
     * 去下载App的地址
     */
    public static final String DOWNLOAD_APK_URL = "http://www.appvendor.example/downloads?b=appvendor&app=parent&ref=web";

}
