/*
 * Collects the server endpoint addresses used by the management screens. Each one is built by
 * appending a versioned API path to one base address. Every entry is a compile-time constant, so
 * javac inlines the strings into the classes that use them. Changing the base address or a path
 * therefore takes effect only after those classes are recompiled. The paths cover classes,
 * teachers, students, profiles, school info, area lists, app settings and school-wide notices.
 */
package com.drametro.swift.teacher.biz.manage.constant;

/**
 * Some names resolve to the same string. MODIFY_CLASS_INFO and MANAGER_MODIFY_CLASSINFO both end
 * in period/edit/. UPLOAD_PHOTO and MODIFY_PERSONAL_INFO_PHOTO both end in profile/edit/avatar/.
 * OBTAIN_ALLCOUNTRY_PROVINCE and OBTAIN_PROVINCE_CITYLIST both end in area/city_list/. Editing one
 * name of a pair leaves the other on the old path. Every path ends in a slash, so callers that
 * append an id or query should not add another.
 */
public class ContastUrl {
    /**
     * 主路径
     */
    public final static String	MAIN_URL					= "http://192.168.0.10:6543";
    /**
     * 班主任获取班级列表
     */
    public final static String	HEADMASTER_MANAGEMENT_CLASSES 					= MAIN_URL + "/v1/api/period/list/by_teacher/";
    /**
     * 获取该班所有的老师
     */
    public final static String	OBTAIN_ALLTEACHER_LIST 					= MAIN_URL + "/v1/api/school/teacher/list/";
    /**
     * 增加其他教师到班级
     */
    public final static String	ADD_OTHERTEACHER_TO_CLASS 					= MAIN_URL + "/v1/api/add_teacher_to_period/";
    /**
     * 删除班级中其他老师
     */
    public final static String	DELETED_TEACHER_FROM_CLASS 					= MAIN_URL + "/v1/api/remove_teacher_from_period/";


    /**
     * 增加学生到班级
     */
    public final static String	ADD_STUDENT_TO_CLASS 					= MAIN_URL + "/v1/api/add_kid_to_period/";
    /**
     * 删除班级中学生
     */
    public final static String	DELETED_STUDENT_FROM_CLASS 					= MAIN_URL + "/v1/api/remove_kid_from_period/";

    /**
     * 获取班级信息
     */
    public final static String	OBTAIN_CLASS_OTHERTEACHER_LIST 					= MAIN_URL + "/v1/api/period_info_and_teacher_list/";

    /**
     * 获取该班级所有的学生
     */
    public final static String	OBTAIN_THISCLASS_ALLSTUDENT 					= MAIN_URL + "/v1/api/period_info_and_students/";

    /**
     * 修改班级信息
     */
    public final static String	MODIFY_CLASS_INFO 					= MAIN_URL + "/v1/api/period/edit/";


    /**
     * 园长获取所有的班级列表
     */
    public final static String	OBTAIN_ALLCLASS_LIST 					= MAIN_URL + "/v1/api/school_and_period/";

    /**
     * 园长修改个人信息
     */
    public final static String	MODIFY_PERSONAL_INFO					= MAIN_URL + "/v1/api/profile/edit/";
    /**
     * 园长修改个人头像
     */
    public final static String	UPLOAD_PHOTO					= MAIN_URL + "/v1/api/profile/edit/avatar/";
    /**
     * 设置获取老师或者是家长个人资料
     */
    public final static String	PERSONAL_SET				= MAIN_URL + "/v1/api/profile/";

    /**
     * 设置获取老师或者是家长个人资料换头像 修改头像信息
     */
    public final static String	MODIFY_PERSONAL_INFO_PHOTO		= MAIN_URL + "/v1/api/profile/edit/avatar/";


    /**
     * 设置获取老师或者是家长个人资料——专门用来查在哪家学校在哪个班级
     */
    public final static String	PERSONAL_TEACHERORPARENT				= MAIN_URL + "/v1/api/profile/lookfor/";

    /**
     * 获取该学校的具体信息
     */
    public final static String	OBTAIN_SCHOOLINFO				= MAIN_URL + "/v1/api/school/info/";

    /**
     * 修改该学校的具体信息
     */
    public final static String	MODIFY_SCHOOL_INFO				= MAIN_URL + "/v1/api/school/info/edit/";

    /**
     * 获取全国省份列表
     */
    public final static String	OBTAIN_ALLCOUNTRY_PROVINCE				= MAIN_URL + "/v1/api/setting/area/city_list/";


    /**
     * 获取这个省的城市
     */
    public final static String	OBTAIN_PROVINCE_CITYLIST				= MAIN_URL + "/v1/api/setting/area/city_list/";


    /**
     * 获取这个城市下面的区域
     */
    public final static String	OBTAIN_CITY_AREAS				= MAIN_URL + "/v1/api/setting/area/district_list/";

    /**
     * 增加班级
     */
    public final static String	MANAGER_ADDCLASS_TO_SCHOOL				= MAIN_URL + "/v1/api/period/add/";

    /**
     * 通过手机号增加老师
     */
    public final static String	MANAGER_ADDTEACHER_TO_SCHOOL				= MAIN_URL + "/v1/api/school/teacher/add/by_mobile/";

    /**
     *增加新学校老师
     */
    public final static String	MANAGER_ADDMORE_TEACHER_TO_SCHOOL				= MAIN_URL + "/v1/api/school/teacher/add/";

    /**
     *删除老师
     */
    public final static String	MANAGER_DELETED_TEACHER				= MAIN_URL + "/v1/api/school/teacher/remove/";

    /**
     * 删除班级
     */
    public final static String	MANAGER_DELETED_CLASS				= MAIN_URL + "/v1/api/period/remove/";

    /**
     * 修改班级信息
     */
    public final static String	MANAGER_MODIFY_CLASSINFO				= MAIN_URL + "/v1/api/period/edit/";


    /**
     *APP更新的地址
     */
    public final static String	SETTING_UPDATE				= MAIN_URL + "/v1/api/settings_check_update/";

    /**
     *政策及服务协议
     */
    public final static String	SETTING_SERVICEAGREEMENT				= MAIN_URL + "/v1/api/settings_term/";

    /**
     *园长对全校发送信息
     */
    public final static String	SEND_WHOLESCHOOL				= MAIN_URL + "/v1/api/notice/school/send/";

}
