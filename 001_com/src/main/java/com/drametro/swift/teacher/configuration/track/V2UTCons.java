/*
 * Holds a flat table of public string constants whose names describe screens and actions, grouped
 * by shared value prefixes such as home_, lbar_, login_, course_ and app_setting_. The class has
 * no methods and no mutable state, and callers read the fields directly. Each field is a static
 * final String set from a literal, so Java treats it as a compile-time constant and copies the
 * text into every class that uses it. Editing a value therefore only reaches a caller once that
 * caller is recompiled. Most values are the constant's own name in lower case.
 */
package com.drametro.swift.teacher.configuration.track;

/**
 * Has only public static final String fields and nothing to set up, so any class can read a field
 * as V2UTCons.NAME without an instance. Keep values distinct, because two constants sharing one
 * string can't be told apart once passed along as that string.
 */
public class V2UTCons {

    /**
     * Its homework_publish_ prefix matches none of the home_homework_ values further down, so a
     * search on home_homework_ won't find it.
     */
    public static final String HOMEWORK_PUBLISH_HOMEWORK_EDIT_TOUCH = "homework_publish_homework_edit_touch";

    /**
     * Uses a scan_qrcode_ prefix of its own, apart from HOME_SCAN_TOUCH and
     * INIT_CLASS_OTHER_SCAN_TOUCH, so prefix-based grouping treats it separately.
     */
    public static final String SCAN_QRCODE_PICK_FROM_PHOTO_ALBUM_TOUCH = "scan_qrcode_pick_from_photo_album_touch";
    public static final String APP_ENTER_FOREGROUND = "app_enter_foreground";

    /**
     * Unlike most values here, which end in a verb or outcome such as touch, back, done or send,
     * user_id and platform_type end in a noun. Check these two before treating every value alike.
     */
    public static final String USER_ID = "user_id";
    public static final String PLATFORM_TYPE = "platform_type";



    /**
     * The value is the name in lower case; for example, LOGIN_OPEN_PAGE gives login_open_page.
     */
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_OPEN_PAGE = "login_open_page";

    public static final String LOGIN_MOBILE_INPUT_ACTIVATE = "login_mobile_input_activate";
    public static final String LOGIN_OBTAIN_VCODE_BUTTON_HIGHLIGHT = "login_obtain_vcode_button_highlight";

    /**
     * login_vcode_request and reg_vcode_request differ only in prefix. Swapping the constants
     * still compiles, so check that the prefix matches the screen in use.
     */
    public static final String LOGIN_VCODE_INPUT_ACTIVATE = "login_vcode_input_activate";
    public static final String LOGIN_VCODE_REQUEST = "login_vcode_request";
    public static final String LOGIN_BUTTON_HIGHLIGHT = "login_button_highlight";
    public static final String LOGIN_BUTTON_TOUCH = "login_button_touch";
    /**
     * The reg_ group mirrors the login_ steps for mobile input, vcode request, vcode input and
     * button touch. It adds reg_new_user and reg_back_touch, which have no login_ counterpart.
     */
    public static final String REG_MOBILE_INPUT_ACTIVATE = "reg_mobile_input_activate";
    public static final String REG_VCODE_REQUEST = "reg_vcode_request";
    public static final String REG_VCODE_INPUT_ACTIVATE = "reg_vcode_input_activate";
    public static final String REG_NEW_USER = "reg_new_user";
    public static final String REG_BUTTON_TOUCH = "reg_button_touch";
    public static final String REG_BACK_TOUCH = "reg_back_touch";


    /**
     * Has no screen prefix, so a prefix search never returns it.
     */
    public static final String IMMEDIATELY_BUTTON_TOUCH = "immediately_button_touch";



    /**
     * app_launch is not a prefix of app_first_launch, so a startsWith check on one never matches
     * the other.
     */
    public static final String APP_FIRST_LAUNCH = "app_first_launch";
    public static final String APP_LAUNCH = "app_launch";


    //专属码列表的扫一扫
    public static final String INIT_CLASS_OTHER_SCAN_TOUCH = "init_class_other_scan_touch";
    public static final String INIT_HEAD_PORTRAIT_TOUCH = "init_head_portrait_touch";
    public static final String INIT_ME_NAME_NONE_DIALOG_TOUCH = "init_me_name_none_dialog_touch";
    public static final String INIT_UNNAMED_PROMPT_TOUCH = "init_unnamed_prompt_touch";

    /**
     * These four values split into one success value and three failure values. Only the failure
     * side has contact and relogin variants.
     */
    public static final String PRINCIPAL_VALIDATE_SUCCESS_DONE = "principal_validate_success_done";
    public static final String PRINCIPAL_VALIDATE_FAILURE_CONTACT_TOUCH = "principal_validate_failure_contact_touch";
    public static final String PRINCIPAL_VALIDATE_FAILURE_DONE = "principal_validate_failure_done";
    public static final String PRINCIPAL_VALIDATE_FAILURE_RELOGIN_TOUCH = "principal_validate_failure_relogin_touch";

    //main menu
    public static final String HOME_TAKE_PHOTO_TOUCH = "home_take_photo_touch";
    /**
     * Each of these extends the home_take_photo_ prefix with one step word. A home_take_photo_
     * prefix test matches them and HOME_TAKE_PHOTO_TOUCH alike.
     */
    public static final String HOME_TAKE_PHOTO_CAMERA = "home_take_photo_camera";
    public static final String HOME_TAKE_PHOTO_SELECT_ALBUM = "home_take_photo_select_album";
    public static final String HOME_TAKE_PHOTO_PREVIEW = "home_take_photo_preview";
    public static final String HOME_TAKE_PHOTO_NUMBER_PHOTOS = "home_take_photo_number_photos";
    public static final String HOME_TAKE_PHOTO_DONE = "home_take_photo_done";

    /**
     * home_uploading_ has touch, reload and back but no done value. PUBLISH_PHOTO_SUCCESS and
     * UPLOADING_PHOTO_FAILED further down have no home_ prefix.
     */
    public static final String HOME_UPLOADING_TOUCH = "home_uploading_touch";
    public static final String HOME_UPLOADING_RELOAD = "home_uploading_reload";
    public static final String HOME_UPLOADING_BACK = "home_uploading_back";

    public static final String HOME_PUBLISH_PHOTO_TEXT_ACTIVATE = "home_publish_photo_text_activate";
    public static final String HOME_PUBLISH_PHOTO_ADD_TOUCH = "home_publish_photo_add_touch";
    public static final String HOME_PUBLISH_PHOTO_PREVIEW = "home_publish_photo_preview";
    public static final String HOME_PUBLISH_PHOTO_SEND = "home_publish_photo_send";
    public static final String HOME_PUBLISH_PHOTO_CANCEL = "home_publish_photo_cancel";

    /**
     * Morning, day and night are three separate strings rather than one value plus a parameter, so
     * another time slot would need another constant.
     */
    public static final String HOME_SIGNIN_TOUCH = "home_signin_touch";
    public static final String HOME_SIGNIN_MORNING = "home_signin_morning";
    public static final String HOME_SIGNIN_DAY = "home_signin_day";
    public static final String HOME_SIGNIN_NIGHT = "home_signin_night";
    public static final String HOME_SIGNIN_ADD = "home_signin_add";
    public static final String HOME_SIGNIN_SEND = "home_signin_send";

    /**
     * home_homework_shake is the only value in the class containing shake.
     */
    public static final String HOME_HOMEWORK_TOUCH = "home_homework_touch";
    public static final String HOME_HOMEWORK_SHAKE = "home_homework_shake";
    public static final String HOME_HOMEWORK_TEXT_ACTIVATE = "home_homework_text_activate";
    public static final String HOME_HOMEWORK_CANCEL = "home_homework_cancel";
    public static final String HOME_HOMEWORK_DONE = "home_homework_done";

    /**
     * HOME_CHARGE_, HOME_POINTS_ and HOME_EXCHANGE_ each hold exactly two values, touch and back.
     */
    public static final String HOME_CHARGE_TOUCH = "home_charge_touch";
    public static final String HOME_CHARGE_BACK = "home_charge_back";

    /**
     * The confirm value for this page is declared much later as
     * HOME_PERFORMANCE_CHILDREN_LIST_CONFIRM_TOUCH, outside this block.
     */
    public static final String HOME_PERFORMANCE_TOUCH = "home_performance_touch";
    public static final String HOME_PERFORMANCE_TEXT_ACTIVATE = "home_performance_text_activate";
    public static final String HOME_PERFORMANCE_ADD_KID = "home_performance_add_kid";
    public static final String HOME_PERFORMANCE_AWARD = "home_performance_award";
    public static final String HOME_PERFORMANCE_CANCEL = "home_performance_cancel";

    /**
     * home_notify_ pairs send with cancel. The lbar_notify_ values below use a different prefix,
     * so neither prefix test catches the other group.
     */
    public static final String HOME_NOTIFY_TOUCH = "home_notify_touch";
    public static final String HOME_NOTIFY_TEXT_ACTIVATE = "home_notify_text_activate";
    public static final String HOME_NOTIFY_SEND = "home_notify_send";
    public static final String HOME_NOTIFY_CANCEL = "home_notify_cancel";

    public static final String HOME_POINTS_TOUCH = "home_points_touch";
    public static final String HOME_POINTS_BACK = "home_points_back";

    public static final String HOME_EXCHANGE_TOUCH = "home_exchange_touch";
    public static final String HOME_EXCHANGE_BACK = "home_exchange_back";

    /**
     * This value starts with home_course_touch, so startsWith("home_course_touch") matches both it
     * and HOME_COURSE_TOUCH. Compare whole strings to tell them apart.
     */
    public static final String HOME_COURSE_TOUCH_NO_CONNECTION = "home_course_touch_no_connection";
    public static final String HOME_COURSE_TOUCH = "home_course_touch";
    /**
     * home_course_lesson is a prefix of every home_course_lesson_ value below, so only an equals
     * check isolates it.
     */
    public static final String HOME_COURSE_LESSON = "home_course_lesson";
    /**
     * The main and micro variants run in parallel: start, plan and plan_start each exist once for
     * main and once for micro.
     */
    public static final String HOME_COURSE_LESSON_MAIN_START = "home_course_lesson_main_start";
    public static final String HOME_COURSE_LESSON_MICRO_START = "home_course_lesson_micro_start";
    public static final String HOME_COURSE_LESSON_MAIN_PLAN = "home_course_lesson_main_plan";
    public static final String HOME_COURSE_LESSON_MICRO_PLAN = "home_course_lesson_micro_plan";

    public static final String HOME_COURSE_LESSON_MAIN_PLAN_START = "home_course_lesson_main_plan_start";
    public static final String HOME_COURSE_LESSON_MICRO_PLAN_START = "home_course_lesson_micro_plan_start";
    public static final String HOME_COURSE_LESSON_DARG = "home_course_lesson_darg";
    /**
     * home_course_resource prefixes the drag, start, select, introduction and introduction_start
     * values. home_course_resource_introduction is in turn a prefix of its _start value.
     */
    public static final String HOME_COURSE_RESOURCE = "home_course_resource";
    public static final String HOME_COURSE_RESOURCE_DRAG = "home_course_resource_drag";
    public static final String HOME_COURSE_RESOURCE_START = "home_course_resource_start";
    public static final String HOME_COURSE_SCAN = "home_course_scan";
    public static final String HOME_COURSE_LESSON_DETAIL = "home_course_lesson_detail";
    public static final String HOME_COURSE_RESOURCE_SELECT = "home_course_resource_select";
    public static final String HOME_COURSE_RESOURCE_INTRODUCTION = "home_course_resource_introduction";
    public static final String HOME_COURSE_RESOURCE_INTRODUCTION_START = "home_course_resource_introduction_start";
    /**
     * home_course_recommendation likewise prefixes the two values that follow it.
     */
    public static final String HOME_COURSE_RECOMMENDATION = "home_course_recommendation";
    public static final String HOME_COURSE_RECOMMENDATION_LESSON_DETAIL = "home_course_recommendation_lesson_detail";
    public static final String HOME_COURSE_RECOMMENDATION_RESOURCE_USE = "home_course_recommendation_resource_use";
    public static final String HOME_COURSE_BOX_TOUCH = "home_course_box_touch";

    /**
     * Shares the home_course_ prefix with HOME_COURSE_BOX_TOUCH, while HOME_COURSE_BOX_UNBUNDLING
     * on the next line shares home_course_box_ with it.
     */
    public static final String HOME_COURSE_SERVICE_CALL = "home_course_service_call";
    public static final String HOME_COURSE_BOX_UNBUNDLING = "home_course_box_unbundling";
    public static final String HOME_COURSE_BACK = "home_course_back";

    /**
     * home_class_homepage_ is the largest group, and its suffixes stack. For example, kid_profile
     * prefixes kid_profile_call, kid_profile_delete and kid_profile_delete_done, so a startsWith
     * test on a shorter value also catches the longer ones.
     */
    public static final String HOME_CLASS_HOMEPAGE_TOUCH = "home_class_homepage_touch";
    public static final String HOME_CLASS_HOMEPAGE_BACK = "home_class_homepage_back";
    public static final String HOME_CLASS_HOMEPAGE_KINDERGARTEN_WEBSITE = "home_class_homepage_kindergarten_website";
    public static final String HOME_CLASS_HOMEPAGE_TEACHER_PROFILE = "home_class_homepage_teacher_profile";
    public static final String HOME_CLASS_HOMEPAGE_TEACHER_CALL = "home_class_homepage_teacher_call";
    public static final String HOME_CLASS_HOMEPAGE_KID_PROFILE = "home_class_homepage_kid_profile";
    public static final String HOME_CLASS_HOMEPAGE_KID_PROFILE_CALL = "home_class_homepage_kid_profile_call";
    public static final String HOME_CLASS_HOMEPAGE_KID_PROFILE_DELETE = "home_class_homepage_kid_profile_delete";
    public static final String HOME_CLASS_HOMEPAGE_KID_PROFILE_DELETE_DONE = "home_class_homepage_kid_profile_delete_done";

    /**
     * kid_delete and kid_delete_done never match kid_profile_delete or kid_profile_delete_done by
     * prefix, because profile_ sits between kid_ and delete.
     */
    public static final String HOME_CLASS_HOMEPAGE_KID_DELETE = "home_class_homepage_kid_delete";
    public static final String HOME_CLASS_HOMEPAGE_KID_DELETE_DONE = "home_class_homepage_kid_delete_done";
    public static final String HOME_CLASS_HOMEPAGE_ADD_BUTTON = "home_class_homepage_add_button";
    public static final String HOME_CLASS_HOMEPAGE_ADD_NAME_INPUT = "home_class_homepage_add_name_input";
    public static final String HOME_CLASS_HOMEPAGE_PARENT_LETTER_TOUCH = "home_class_homepage_parent_letter_touch";
    public static final String HOME_CLASS_HOMEPAGE_PARENT_LETTER_PREVIEW = "home_class_homepage_parent_letter_preview";
    public static final String HOME_CLASS_HOMEPAGE_PARENT_LETTER_QQEMAIL = "home_class_homepage_parent_letter_qqemail";
    public static final String HOME_CLASS_HOMEPAGE_PARENT_LETTER_BACK = "home_class_homepage_parent_letter_back";
    /**
     * The link, join, edit, exit and creat values each put a word before _touch, so none of them
     * starts with home_class_homepage_menu_touch. All of them do start with
     * home_class_homepage_menu_.
     */
    public static final String HOME_CLASS_HOMEPAGE_MENU_TOUCH = "home_class_homepage_menu_touch";
    public static final String HOME_CLASS_HOMEPAGE_MENU_LINK_TOUCH = "home_class_homepage_menu_link_touch";
    public static final String HOME_CLASS_HOMEPAGE_MENU_JOIN_TOUCH = "home_class_homepage_menu_join_touch";
    public static final String HOME_CLASS_HOMEPAGE_MENU_EDIT_TOUCH = "home_class_homepage_menu_edit_touch";
    public static final String HOME_CLASS_HOMEPAGE_MENU_EXIT_TOUCH = "home_class_homepage_menu_exit_touch";
    public static final String HOME_CLASS_HOMEPAGE_MENU_CREAT_TOUCH = "home_class_homepage_menu_creat_touch";
    /**
     * This value differs from HOME_CLASS_QRCODE_TOUCH only by the homepage_ word. The later
     * CLASS_QRCODE_ values drop home_ as well, and all are distinct strings.
     */
    public static final String HOME_CLASS_HOMEPAGE_QRCODE_TOUCH = "home_class_homepage_qrcode_touch";

    public static final String HOME_CLASS_LIST_DRAG = "home_class_list_drag";
    public static final String HOME_CLASS_QRCODE_TOUCH = "home_class_qrcode_touch";


    public static final String HOME_ME_TOUCH = "home_me_touch";
    public static final String HOME_ME_CHANGE_PROFILE_PHOTO = "home_me_change_profile_photo";

    public static final String HOME_PRINCIPAL_TOUCH = "home_principal_touch";

    /**
     * The three announcement values nest under home_message_, so a home_message_ prefix test
     * catches them along with home_message_touch and home_message_back.
     */
    public static final String HOME_MESSAGE_TOUCH = "home_message_touch";
    public static final String HOME_MESSAGE_ANNOUNCEMENT_TAB_TOUCH = "home_message_announcement_tab_touch";
    public static final String HOME_MESSAGE_ANNOUNCEMENT_LIST_DRAG = "home_message_announcement_list_drag";
    public static final String HOME_MESSAGE_ANNOUNCEMENT_DETAIL_TOUCH = "home_message_announcement_detail_touch";
    public static final String HOME_MESSAGE_BACK = "home_message_back";

    /**
     * home_scan_class_add_done starts with home_scan_, not home_class_, so searches on home_class_
     * miss it.
     */
    public static final String HOME_SCAN_TOUCH = "home_scan_touch";
    public static final String HOME_SCAN_BACK = "home_scan_back";
    public static final String HOME_SCAN_CLASS_ADD_DONE = "home_scan_class_add_done";

    /**
     * Starts with home_, not lbar_, so the lbar_ prefix groups below don't include it.
     */
    public static final String HOME_LBAR_BUTTON_TOUCH = "home_lbar_button_touch";

    /**
     * RBAR_SETTINGS_WIFI_SWITCH and HOME_SETTINGS_WIFI_SWITCH end alike but differ in prefix.
     * APP_SETTING_WIFI_UPLOAD_SWITCH_TOUCH is a third string, so code matching one of them matches
     * only that one.
     */
    public static final String RBAR_SETTINGS_WIFI_SWITCH = "rbar_settings_wifi_switch";
    public static final String HOME_SETTINGS_TOUCH = "home_settings_touch";
    public static final String HOME_SETTINGS_WIFI_SWITCH = "home_settings_wifi_switch";
    public static final String HOME_SETTINGS_EXIT = "home_settings_exit";
    public static final String HOME_SETTINGS_BACK = "home_settings_back";

    public static final String HOME_ADS_BANNER_TOUCH = "home_ads_banner_touch";
    public static final String HOME_ADS_BANNER_CHANGE = "home_ads_banner_change";
    public static final String HOME_ADS_BANNER_BACK = "home_ads_banner_back";

    /**
     * Both signin settings values start with home_signin_, so a home_signin_ prefix test catches
     * them together with the morning, day, night, add and send values.
     */
    public static final String HOME_SIGNIN_SETTINGS_TOUCH = "home_signin_settings_touch";
    public static final String HOME_SIGNIN_SETTINGS_NOON_CHECK_TOUCH = "home_signin_settings_noon_check_touch";
    /**
     * Sits among home_ values but has no home_ prefix.
     */
    public static final String BIG_PICTURE_SAVE_TO_PHONE = "big_picture_save_to_phone";
    public static final String HOME_HELP_CENTER_TOUCH = "home_help_center_touch";
    public static final String HOME_HELP_CENTER_BACK = "home_help_center_back";

    /**
     * app_setting_ here is singular, like the later logout, phone_number and security_number
     * values. The home_ group uses home_settings_ in the plural.
     */
    public static final String APP_SETTING_WIFI_UPLOAD_SWITCH_TOUCH = "app_setting_wifi_upload_switch_touch";
    public static final String UPLOAD_PHOTO_TASK_DELETE_TOUCH = "upload_photo_task_delete_touch";
    public static final String UPLOAD_PHOTO_TASK_DELETE_CONFIRM_TOUCH = "upload_photo_task_delete_confirm_touch";
    /**
     * This value and the next end in success and failed rather than touch.
     */
    public static final String PUBLISH_PHOTO_SUCCESS = "publish_photo_success";
    public static final String UPLOADING_PHOTO_FAILED = "uploading_photo_failed";

    /**
     * Each lbar_ section (notify, homework, checklist, photo_stream and performance) has a _touch
     * and a _back value. All but checklist have _list_drag; checklist uses lbar_checklist_drag
     * without list.
     */
    public static final String LBAR_NOTIFY_AVATAR_TOUCH = "lbar_notify_avatar_touch";
    public static final String LBAR_NOTIFY_LIST_DRAG = "lbar_notify_list_drag";
    public static final String LBAR_NOTIFY_TOUCH = "lbar_notify_touch";
    /**
     * notify, homework and checklist share the details_touch ending, while performance uses
     * card_touch and photo_stream uses zoom_in instead.
     */
    public static final String LBAR_NOTIFY_DETAILS_TOUCH = "lbar_notify_details_touch";
    public static final String LBAR_NOTIFY_RECALL = "lbar_notify_recall";
    public static final String LBAR_NOTIFY_SMS_SEND = "lbar_notify_sms_send";
    public static final String LBAR_NOTIFY_BACK = "lbar_notify_back";
    public static final String LBAR_HOMEWORK_TOUCH = "lbar_homework_touch";
    public static final String LBAR_HOMEWORK_LIST_DRAG = "lbar_homework_list_drag";
    public static final String LBAR_HOMEWORK_DETAILS_TOUCH = "lbar_homework_details_touch";
    public static final String LBAR_HOMEWORK_IMAGE_TOUCH = "lbar_homework_image_touch";
    public static final String LBAR_HOMEWORK_BACK = "lbar_homework_back";
    public static final String LBAR_CHECKLIST_TOUCH = "lbar_checklist_touch";
    public static final String LBAR_CHECKLIST_DRAG = "lbar_checklist_drag";
    public static final String LBAR_CHECKLIST_DETAILS_TOUCH = "lbar_checklist_details_touch";
    public static final String LBAR_CHECKLIST_BACK = "lbar_checklist_back";
    public static final String LBAR_PHOTO_STREAM_TOUCH = "lbar_photo_stream_touch";
    public static final String LBAR_PHOTO_STREAM_ZOOM_IN = "lbar_photo_stream_zoom_in";
    public static final String LBAR_PHOTO_STREAM_LIST_DRAG = "lbar_photo_stream_list_drag";
    public static final String LBAR_PHOTO_STREAM_BACK = "lbar_photo_stream_back";
    public static final String LBAR_PERFORMANCE_TOUCH = "lbar_performance_touch";
    public static final String LBAR_PERFORMANCE_LIST_DRAG = "lbar_performance_list_drag";
    public static final String LBAR_PERFORMANCE_CARD_TOUCH = "lbar_performance_card_touch";
    public static final String LBAR_PERFORMANCE_BACK = "lbar_performance_back";

    //水平滑动填写成绩评价页面埋点
    public static final String HOME_PERFORMANCE_CHILDREN_LIST_CONFIRM_TOUCH = "home_performance_children_list_confirm_touch";
    // 统计分析埋点
    public static final String CLASS_MAIN_PAGE_BIND_BOX_TOUCH = "class_main_page_bind_box_touch";
    /**
     * The bind and unbind values differ only by un, so contains("bind_box") matches both.
     */
    public static final String CLASS_MAIN_PAGE_UNBIND_BOX_TOUCH = "class_main_page_unbind_box_touch";
    /**
     * init_class_main_creat_touch and init_class_creat_touch are distinct, and neither is a prefix
     * of the other.
     */
    public static final String INIT_CLASS_MAIN_CREAT_TOUCH= "init_class_main_creat_touch";
    public static final String INIT_CLASS_CREAT_TOUCH= "init_class_creat_touch";

    /**
     * The other course_schedule_ values put their extra word before _touch, so
     * course_schedule_touch is not their prefix, though course_schedule_ is.
     */
    public static final String COURSE_SCHEDULE_TOUCH= "course_schedule_touch";
    public static final String COURSE_SCHEDULE_DAYCHANGE_TOUCH= "course_schedule_daychange_touch";
    public static final String COURSE_SCHEDULE_WEEKCHANGE_TOUCH= "course_schedule_weekchange_touch";
    /**
     * opentouch and closetouch join the verb to touch without an underscore, so splitting these
     * values on underscores yields opentouch and closetouch as single tokens.
     */
    public static final String COURSE_SCHEDULE_TIPS_OPENTOUCH= "course_schedule_tips_opentouch";
    public static final String COURSE_SCHEDULE_TIPS_CLOSETOUCH= "course_schedule_tips_closetouch";
    public static final String COURSE_SCHEDULE_LESSONBEGIN_TOUCH= "course_schedule_lessonbegin_touch";
    public static final String COURSE_SCHEDULE_PAGEBEGIN_TOUCH= "course_schedule_pagebegin_touch";
    public static final String COURSE_SCHEDULE_VIEWLESSON_TOUCH= "course_schedule_viewlesson_touch";
    /**
     * The three teaching_entry_ values share that prefix, and lesson_teach and lesson_script
     * further share teaching_entry_lesson_.
     */
    public static final String TEACHING_ENTRY_COURSE_SCHEDULE= "teaching_entry_course_schedule";
    public static final String TEACHING_ENTRY_LESSON_TEACH= "teaching_entry_lesson_teach";
    public static final String TEACHING_ENTRY_LESSON_SCRIPT = "teaching_entry_lesson_script";
    public static final String COURSE_SCHEDULE_BACK= "course_schedule_back";
    /**
     * These two switch values sit alongside COURSE_SCHEDULE_DAYCHANGE_TOUCH and
     * COURSE_SCHEDULE_WEEKCHANGE_TOUCH but are separate strings under another prefix.
     */
    public static final String TEACHING_COURSE_TABLE_WEEK_SWITCH= "teaching_course_table_week_switch";
    public static final String TEACHING_COURSE_TABLE_DAY_SWITCH= "teaching_course_table_day_switch";
    public static final String TEACHING_ONLY_VIEW_TEACH_PLAN_TOUCH = "teaching_only_view_teach_plan_touch";

    //课程库
    public static final String COURSE_LIBRARY_TOUCH= "course_library_touch";
    /**
     * course_library_ mirrors course_schedule_: pagebegin, lessonbegin and viewlesson each exist
     * under both prefixes.
     */
    public static final String COURSE_LIBRARY_PAGEBEGIN_TOUCH= "course_library_pagebegin_touch";
    public static final String COURSE_LIBRARY_LESSONBEGIN_TOUCH= "course_library_lessonbegin_touch";
    public static final String COURSE_LIBRARY_VIEWLESSON_TOUCH= "course_library_viewlesson_touch";
    public static final String COURSE_PLAN_TOUCH= "course_plan_touch";
    /**
     * This value, TEACHING_VIEW_PLAN_TOUCH and TEACHING_ONLY_VIEW_TEACH_PLAN_TOUCH all start with
     * teaching_ and end in plan_touch, so only a full comparison separates them.
     */
    public static final String TEACHING_COURSE_LIBRARY_VIEW_TEACH_PLAN_TOUCH= "teaching_course_library_view_teach_plan_touch";
    public static final String TEACHING_VIEW_PLAN_TOUCH= "teaching_view_plan_touch";
    public static final String TEACHING_COURSE_LIBRARY_TOUCH= "teaching_course_library_touch";
    /**
     * Has neither a screen prefix nor a touch suffix.
     */
    public static final String  ADD_TO_TASKLIST= "add_to_tasklist";

    //good
    public static final String TEACHING_GOOD_TEACHER_KNOWN_EXPAND_TOUCH= "teaching_good_teacher_known_expand_touch";
    /**
     * Expand and shrink share everything but the word before _touch.
     */
    public static final String TEACHING_GOOD_TEACHER_KNOWN_SHRINK_TOUCH= "teaching_good_teacher_known_shrink_touch";
    /**
     * Contains bind but not bind_box, so contains("bind_box") matches the class_main_page box
     * values and not this one.
     */
    public static final String COURSE_BIND_CONFIRM_TOUCH= "course_bind_confirm_touch";

    public static final String APP_SETTING_LOGOUT_SECOND_CONFIRM_TOUCH = "app_setting_logout_second_confirm_touch";

    //个人资料模块
    public static final String PERSON_AREA_CHOOSE_SUCCESS = "person_area_choose_success";
    /**
     * The account_edit, name_edit and confirm values share person_bind_alipay_.
     * person_alipay_account_entrance_touch has no bind_, so it falls outside that prefix.
     */
    public static final String PERSON_BIND_ALIPAY_ACCOUNT_EDIT_TOUCH = "person_bind_alipay_account_edit_touch";
    public static final String PERSON_HEAD_PORTRAIT_UPLOAD_TOUCH = "person_head_portrait_upload_touch";
    public static final String PERSON_NAME_CONFIRM_TOUCH = "person_name_confirm_touch";
    public static final String PERSON_SEX_CHOOSE_TOUCH = "person_sex_choose_touch";
    public static final String PERSON_SIGNATURE_CONFIRM_TOUCH = "person_signature_confirm_touch";
    public static final String PERSON_BIND_ALIPAY_NAME_EDIT_TOUCH = "person_bind_alipay_name_edit_touch";
    public static final String PERSON_BIND_ALIPAY_CONFIRM_TOUCH = "person_bind_alipay_confirm_touch";
    public static final String PERSON_ALIPAY_ACCOUNT_ENTRANCE_TOUCH = "person_alipay_account_entrance_touch";
    /**
     * The phone_number values come in two stages, first and second. Only second has a vcode_edit
     * value.
     */
    public static final String APP_SETTING_PHONE_NUMBER_ENTRANCE_TOUCH = "app_setting_phone_number_entrance_touch";
    public static final String APP_SETTING_PHONE_NUMBER_BACK_TOUCH = "app_setting_phone_number_back_touch";
    public static final String APP_SETTING_PHONE_NUMBER_FIRST_PHONE_EDIT_TOUCH = "app_setting_phone_number_first_phone_edit_touch";
    public static final String APP_SETTING_PHONE_NUMBER_FIRST_OBTAIN_VCODE_TOUCH = "app_setting_phone_number_first_obtain_vcode_touch";
    public static final String APP_SETTING_PHONE_NUMBER_FIRST_CONFIRM_TOUCH = "app_setting_phone_number_first_confirm_touch";
    public static final String APP_SETTING_PHONE_NUMBER_SECOND_PHONE_EDIT_TOUCH = "app_setting_phone_number_second_phone_edit_touch";
    public static final String APP_SETTING_PHONE_NUMBER_SECOND_OBTAIN_VCODE_TOUCH = "app_setting_phone_number_second_obtain_vcode_touch";
    public static final String APP_SETTING_PHONE_NUMBER_SECOND_VCODE_EDIT_TOUCH = "app_setting_phone_number_second_vcode_edit_touch";
    public static final String APP_SETTING_PHONE_NUMBER_SECOND_CONFIRM_TOUCH = "app_setting_phone_number_second_confirm_touch";

    /**
     * security_number repeats the phone_number steps in a single stage: entrance, back,
     * alter_edit, obtain_vcode, vcode_edit and confirm.
     */
    public static final String APP_SETTING_SECURITY_NUMBER_ENTRANCE_TOUCH = "app_setting_security_number_entrance_touch";
    public static final String APP_SETTING_SECURITY_NUMBER_BACK_TOUCH = "app_setting_security_number_back_touch";
    public static final String APP_SETTING_SECURITY_NUMBER_ALTER_EDIT_TOUCH = "app_setting_security_number_alter_edit_touch";
    public static final String APP_SETTING_SECURITY_NUMBER_OBTAIN_VCODE_TOUCH = "app_setting_security_number_obtain_vcode_touch";
    public static final String APP_SETTING_SECURITY_NUMBER_VCODE_EDIT_TOUCH = "app_setting_security_number_vcode_edit_touch";
    public static final String APP_SETTING_SECURITY_NUMBER_CONFIRM_TOUCH = "app_setting_security_number_confirm_touch";

    // config 埋点
    public static final String BOX_LAUNCHER_AND_UPDATER_VERSION = "hopebox_versions";
    // 班级册
    public static final String CLASS_HOMEPAGE_MENU_EXIT_KINDERGARTEN_TOUCH = "class_homepage_menu_exit_kindergarten_touch";

    /**
     * Distinct from home_exchange_touch and home_exchange_back, and neither prefix matches the
     * other.
     */
    public static final String INTEGRAL_EXCHANGE_ENTRANCE_TOUCH = "integral_exchange_entrance_touch";

    // 家园共育两个tab页
    public static final String HOME_FAMILY_ACTIVITY_TOUCH = "home_family_activity_touch";
    /**
     * Starts with home_, while the nine family activity values after it start with
     * family_activity_, so no single prefix test covers the whole group.
     */
    public static final String FAMILY_ACTIVITY_LIST_CARD_TOUCH = "family_activity_list_card_touch";
    /**
     * below_day and above_message, and left_switch and right_switch, come as pairs that differ in
     * single words.
     */
    public static final String FAMILY_ACTIVITY_THEME_BELOW_DAY_TOUCH = "family_activity_theme_below_day_touch";
    public static final String FAMILY_ACTIVITY_THEME_LEFT_SWITCH_TOUCH = "family_activity_theme_left_switch_touch";
    public static final String FAMILY_ACTIVITY_THEME_RIGHT_SWITCH_TOUCH = "family_activity_theme_right_switch_touch";
    public static final String FAMILY_ACTIVITY_THEME_ABOVE_MESSAGE_TOUCH = "family_activity_theme_above_message_touch";
    public static final String FAMILY_ACTIVITY_MESSAGE_LIST_CARD_TOUCH = "family_activity_message_list_card_touch";
    public static final String FAMILY_ACTIVITY_BABY_CHEER_MENU_TOUCH = "family_activity_baby_cheer_menu_touch";
    public static final String FAMILY_ACTIVITY_GROWTH_PLAN_MENU_TOUCH = "family_activity_growth_plan_menu_touch";
    public static final String FAMILY_ACTIVITY_DETAIL_LIST_CARD_TOUCH = "family_activity_detail_list_card_touch";
    /**
     * Extends detail_list_card_ but ends differently from detail_list_card_touch, so neither value
     * is a prefix of the other.
     */
    public static final String FAMILY_ACTIVITY_DETAIL_LIST_CARD_PRAISE_TOUCH = "family_activity_detail_list_card_praise_touch";
    /**
     * The extra space after public changes nothing in Java. class_homepage_teacher_remove_done has
     * no home_ prefix, so it stays outside the home_class_homepage_ group.
     */
    public  static final String CLASS_HOMEPAGE_TEACHER_REMOVE_DONE = "class_homepage_teacher_remove_done";
    /**
     * The wx and qq values share class_qrcode_ with class_qrcode_share_touch, which is not a
     * prefix of either.
     */
    public  static final String CLASS_QRCODE_WX_SHARE_TOUCH = "class_qrcode_wx_share_touch";
    public  static final String CLASS_QRCODE_QQ_SHARE_TOUCH = "class_qrcode_qq_share_touch";
    public  static final String CLASS_QRCODE_SHARE_TOUCH = "class_qrcode_share_touch";
    /**
     * The two alter_name values share class_main_page_baby_detail_alter_name_, but
     * alter_name_touch is not a prefix of alter_name_confirm_touch.
     */
    public  static final String CLASS_MAIN_PAGE_BABY_DETAIL_TITLE_MENU_TOUCH = "class_main_page_baby_detail_title_menu_touch";
    public  static final String CLASS_MAIN_PAGE_BABY_DETAIL_ALTER_NAME_TOUCH = "class_main_page_baby_detail_alter_name_touch";
    public  static final String CLASS_MAIN_PAGE_BABY_DETAIL_ALTER_NAME_CONFIRM_TOUCH = "class_main_page_baby_detail_alter_name_confirm_touch";
}
