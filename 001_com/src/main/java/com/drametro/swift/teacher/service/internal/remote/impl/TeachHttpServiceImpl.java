/*
 * Talks to the course and box service used for teaching. Six private getters build fixed URLs by
 * joining the TEST_SERVICE base with a path constant. getCheckBeforeTeachUrl instead picks its
 * base at call time, from saved preferences or app properties. Each public method creates an
 * HttpClientProxy from one of these URLs, sends key/value pairs as a GET or a POST and reports
 * through the AppCallback. Most calls send sesson_id and auth_token under those exact keys;
 * checkBeforeTeach sends auth_token and class_id only.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.configuration.app.AppProperties;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.text.TextUtils;

import com.drametro.swift.teacher.service.internal.remote.TeachHttpService;

public class TeachHttpServiceImpl implements TeachHttpService {
    /**
     * Base for every fixed endpoint in this class; changing it moves every call except
     * checkBeforeTeach.
     */
    private static final String TEST_SERVICE = "http://203.0.113.10:6543";//测试环境
    private static final String SELECT_COURSE_PATH = "/api/v1/SelectCourse";
    private static final String COURSE_LIST_PATH = "/api/v1/getCourseInfoListByTeacher";
    private static final String BOX_ONLINE_PATH = "/api/v1/isBoxOnline";
    private static final String COURSELISTINFO = "/api/v1/getLessonDownloadStatusInBox";
    private static final String SAVE_SCANEDBOX = "/api/v1/saveScanedBox";
    private static final String BOXSTATUS = "/api/v1/getBoxListAndStatus";
    /**
     * This is the only path appended to a base chosen at runtime rather than to TEST_SERVICE.
     */
    private static final String CHECK_BEFORE_TEACH = "/api/v4/course/box/check_before_teaching";

    /**
     * 老师课程列表接口
     */
    private String getCourseListUrl() {
        return TEST_SERVICE + COURSE_LIST_PATH;
    }

    /**
     * 分课接口
     */
    private String getSelectCourseUrl() {
        return TEST_SERVICE + SELECT_COURSE_PATH;
    }

    /**
     * 检测box是否在线
     */
    private String getBoxOnlineUrl() {
        return TEST_SERVICE + BOX_ONLINE_PATH;
    }

    /**
     * 课程在box中的下载状态接口
     */
    private String getCourseInfoListUrl() {
        return TEST_SERVICE + COURSELISTINFO;
    }
    /**
     * 保存扫描到的BOX接口
     */
    private String getSaveScanedbox() {
        return TEST_SERVICE + SAVE_SCANEDBOX;
    }

    /**
     * 获取box列表和box状态
     */
    private String getBoxListAndStatus() {
        return TEST_SERVICE + BOXSTATUS;
    }

    // 优先使用本地保存的测试主地址，否则使用配置的主地址
    private String getCheckBeforeTeachUrl() {
        // A non-empty saved value wins. TextUtils.isEmpty treats both null and "" as missing, and
        // in that case the URL_MAIN property is used.
        String testUrl = BaseAppCtx.getBaseInstance()
                .getSharedPrefencesValue("key_test_main_url_new");
        if(TextUtils.isEmpty(testUrl)) {
            testUrl = AppProperties.getInstance().getString("URL_MAIN", "");
        }

        // With a saved or configured base, the URL is that base followed by the check path. If
        // both sources are empty, the default "" leaves only the bare path.
        return testUrl + CHECK_BEFORE_TEACH;
    }

    @Override
    public void getCourseList(Context ctx, String sesson_id , String auth_token, AppCallback<String> mCallBack) {
        HttpClientProxy<String> proxy = new HttpClientProxy<String>(getCourseListUrl());
        String[][] pars = new String[][] { {"sesson_id",sesson_id},{"auth_token",auth_token} };
        proxy.doGetJson(ctx, String.class, pars, mCallBack);
    }

    @Override
    public void getTinyCourseList(Context ctx, String sesson_id, String auth_token, AppCallback<String> mCallBack) {
        // Uses the same course list URL as getCourseList and only adds the fixed pair lesson_type
        // "micro_course".
        HttpClientProxy<String> proxy = new HttpClientProxy<String>(getCourseListUrl());
        String[][] pars = new String[][] { {"sesson_id",sesson_id},{"auth_token",auth_token},
                {"lesson_type", "micro_course"} };
        proxy.doGetJson(ctx, String.class, pars, mCallBack);
    }

    @Override
    public void selectCourse(Context ctx, String sesson_id,String auth_token, String course_id, String lesson_ids, String box_name,AppCallback<String> mCallBack) {
        HttpClientProxy<String> proxy = new HttpClientProxy<String>(getSelectCourseUrl());
        // lesson_ids and box_name are forwarded as single strings, so the caller must join several
        // lessons beforehand.
        String[][] pars = new String[][] { {"sesson_id",sesson_id },{"auth_token",auth_token},
                {"course_id",course_id},{"lesson_ids",lesson_ids},{"box_name",box_name} };
       proxy.doPostJson(ctx, String.class, pars, null,mCallBack);
    }

    @Override
    public void boxOnline(Context ctx, String sesson_id, String auth_token, String box_name, AppCallback<String> mCallBack) {
        // Checks one box by name with a GET, and the answer comes back only through the callback.
        HttpClientProxy<String> proxy = new HttpClientProxy<String>(getBoxOnlineUrl());
        String[][] pars = new String[][] { {"sesson_id",sesson_id},{"auth_token",auth_token},
                {"box_name",box_name} };
        proxy.doGetJson(ctx,String.class,pars,mCallBack);
    }

    /**
     * 保存扫描到的box
     */
    @Override
    public void saveBoxScaned(Context ctx, String sesson_id, String auth_token, String box_name, AppCallback mCallBack) {
        HttpClientProxy<String> proxy = new HttpClientProxy<String>(getSaveScanedbox());
        String[][] pars = new String[][] { {"sesson_id",sesson_id},{"auth_token",auth_token},
                {"box_name",box_name} };
        // Sends the same three pairs as boxOnline, but as a POST to the save URL.
        proxy.doPostJson(ctx, String.class, pars, null,mCallBack);
    }

    @Override
    public void getBoxListAndStatus(Context ctx, String sesson_id, String auth_token, AppCallback mCallBack) {
        // Sends only sesson_id and auth_token; no box name is needed for the list.
        HttpClientProxy<String> proxy = new HttpClientProxy<String>(getBoxListAndStatus());
        String[][] pars = new String[][] { {"sesson_id",sesson_id},{"auth_token",auth_token} };
        proxy.doGetJson(ctx, String.class, pars, mCallBack);
    }

    @Override
    public void getDownLoadStatus(Context ctx, String sesson_id,String auth_token, String lesson_ids, AppCallback mCallBack) {
        // Asks for the download status of the lessons in lesson_ids, using the COURSELISTINFO
        // path.
        HttpClientProxy<String> proxy = new HttpClientProxy<String>(getCourseInfoListUrl());
        String[][] pars = new String[][] { {"sesson_id",sesson_id},{"auth_token",auth_token},
                {"lesson_ids",lesson_ids} };
        proxy.doGetJson(ctx, String.class, pars,mCallBack);
    }

    @Override
    public void checkBeforeTeach(Context ctx, String authToken, String classId, AppCallback mCallBack) {
        // The URL is resolved again on every call, so a changed preference takes effect on the
        // next request.
        HttpClientProxy<String> proxy = new HttpClientProxy<String>(getCheckBeforeTeachUrl());
        String[][] pars = new String[][] { {"auth_token", authToken},{"class_id",classId} };
        proxy.doPostJson(ctx, String.class, pars,null, mCallBack);
    }
}
