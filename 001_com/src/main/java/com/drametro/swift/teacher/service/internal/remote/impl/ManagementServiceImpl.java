/*
 * Sends school and class management requests: editing and reading school and class details,
 * listing and removing teachers, students and classes, and adding teachers, students and classes.
 * Most methods take a URL template from AppUrlMaker, fill in a school, period or teacher id with
 * replacePathSchemaTag, and send auth_token and session_id plus the fields for that action. Reads
 * use doGetJson. Changes use doPostJson, except class deletion, which uses doDeleteJson. Each call
 * makes its own HttpClientProxy, and the class holds no state.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.service.internal.remote.ManagementService;

public class ManagementServiceImpl implements ManagementService {

    @Override
    public void modifySchoolInfo(Context ctx, String auth_token, String session_id, String name, String address, String master_user_id, String school_id, HAppCallback<String> cb) {
        // The school is selected only through the filled-in URL. The posted fields are name,
        // address and master_user_id.
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementSchoolInfoModifyUrl(), school_id);
        HttpClientProxy client = new HttpClientProxy(url);
        client.doPostJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id},
                {"name", name}, {"address", address}, {"master_user_id", master_user_id}}, null, cb);
    }

    @Override
    public void getSchoolInfo(Context ctx, String auth_token, String session_id, String school_id, HAppCallback<String> cb) {
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementSchoolInfoGetUrl(), school_id);
        HttpClientProxy client = new HttpClientProxy(url);
        // school_id is sent twice: once filled into the path and again as a request pair.
        client.doGetJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}, {"school_id", school_id}}, cb);
    }

    @Override
    public void modifyClassInfo(Context ctx, String auth_token, String session_id, String period_id, String period_name, String master_teacher_id, HAppCallback<String> cb) {
        // Class data here is keyed by period_id. It fills the URL and is also posted alongside
        // period_name and master_teacher_id.
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementClassInfoModifyUrl(), period_id);
        HttpClientProxy client = new HttpClientProxy(url);
        client.doPostJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id},
                {"period_id", period_id}, {"period_name", period_name}, {"master_teacher_id", master_teacher_id}}, null, cb);
    }

    @Override
    public void getClassInfo(Context ctx, String auth_token, String session_id, String period_id, HAppCallback<String> cb) {
        // The class details are read from the URL built by getManagementClassTeacherListGetUrl,
        // with period_id filled in.
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementClassTeacherListGetUrl(), period_id);
        HttpClientProxy client = new HttpClientProxy(url);
        client.doGetJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}}, cb);
    }

    @Override
    public void getSchoolTeacherList(Context ctx, String auth_token, String session_id, String school_id, HAppCallback<String> cb) {
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementSchoolTeacherListGetUrl(), school_id);
        HttpClientProxy client = new HttpClientProxy(url);
        client.doGetJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}}, cb);
    }

    @Override
    public void deletedSchoolTeacher(Context ctx, String auth_token, String session_id, String school_id, String teacher_id, HAppCallback<String> cb) {
        // The school is chosen by the URL, while the teacher to delete travels as a posted pair.
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementSchoolManagerDoDeleteTeacherUrl(), school_id);
        HttpClientProxy client = new HttpClientProxy(url);
        client.doPostJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}, {"teacher_id", teacher_id}}, null, cb);
    }

    @Override
    public void getSchoolAllClassList(Context ctx, String auth_token, String session_id, String school_id, HAppCallback<String> cb) {
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementClassListGetUrl(), school_id);
        HttpClientProxy client = new HttpClientProxy(url);
        client.doGetJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}}, cb);
    }

    @Override
    public void deletedClass(Context ctx, String auth_token, String session_id, String period_id, HAppCallback<String> cb) {
        // Three values go to replacePathSchemaTag here: period_id, auth_token and session_id. The
        // DELETE itself then sends an empty pair table, with null as the next argument.
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementClassDeleteUrl(), period_id, auth_token, session_id);
        HttpClientProxy client = new HttpClientProxy(url);
        client.doDeleteJson(ctx, String.class, new String[][]{}, null, cb);
    }

    @Override
    public void removeTeacherFromClass(Context ctx, String auth_token, String session_id, String period_id, String teacher_id, HAppCallback<String> cb) {
        // Removing a teacher from a class is a POST rather than a DELETE, with teacher_id posted.
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementClassTeacherDeleteUrl(), period_id);
        HttpClientProxy client = new HttpClientProxy(url);
        client.doPostJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}, {"teacher_id", teacher_id}}, null, cb);
    }

    @Override
    public void addStudentToClass(Context ctx, String auth_token, String session_id, String period_id, String kid_name, String parent_mobile, String client_type, HAppCallback<String> cb) {
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementClassStudentAddUrl(), period_id);
        HttpClientProxy client = new HttpClientProxy(url);
        // This adds a kid by name together with a parent's mobile number. Unlike the other methods
        // in this class, client_type is taken as an argument and posted.
        client.doPostJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}, {"kid_name", kid_name}, {"parent_mobile", parent_mobile}, {"client_type", client_type}}, null, cb);
    }

    @Override
    public void deletedStudentFromClass(Context ctx, String auth_token, String session_id, String period_id, String kid_id, HAppCallback<String> cb) {
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementClassStudentDeleteUrl(), period_id);
        HttpClientProxy client = new HttpClientProxy(url);
        // The class is chosen by period_id in the path, and the kid to remove by the posted
        // kid_id.
        client.doPostJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}, {"kid_id", kid_id}}, null, cb);
    }

    @Override
    public void getStudentList(Context ctx, String auth_token, String session_id, String period_id, HAppCallback<String> cb) {
        // The template comes from a getter named with Path rather than Url, but it is filled with
        // period_id in the same way.
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementClassStudentListGetPath(), period_id);
        HttpClientProxy client = new HttpClientProxy(url);
        client.doGetJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}}, cb);
    }

    @Override
    public void addTeacherToClass(Context ctx, String auth_token, String session_id, String period_id, String teacher_id, HAppCallback<String> cb) {
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementClassTeacherAddUrl(), period_id);
        HttpClientProxy client = new HttpClientProxy(url);
        client.doPostJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}, {"teacher_id", teacher_id}}, null, cb);
    }

    @Override
    public void addTeacherToSchool(Context ctx, String auth_token, String session_id, String school_id, String teacher_mobile, String teacher_name, HAppCallback<String> cb) {
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementSchoolTeacherAddUrl(), school_id);
        HttpClientProxy client = new HttpClientProxy(url);
        // addTeacherToSchool and addMoreTeacherToSchool post the same four pairs and differ only
        // in the template they fill.
        client.doPostJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}, {"teacher_mobile", teacher_mobile}, {"teacher_name", teacher_name}}, null, cb);
    }

    @Override
    public void addClassToSchool(Context ctx, String auth_token, String session_id, String school_id, String period_name, String master_teacher_id, String teacher_ids, HAppCallback<String> cb) {
        // This is the only method here that fills no template: the URL is used as returned, and
        // the school is chosen by the posted school_id.
        String url = AppUrlMaker.getManagementSchoolManagerDoClassAddUrl();
        HttpClientProxy client = new HttpClientProxy(url);
        // teacher_ids is posted as one string exactly as passed, next to the single
        // master_teacher_id.
        client.doPostJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}, {"period_name", period_name}, {"master_teacher_id", master_teacher_id}, {"school_id", school_id}, {"teacher_ids", teacher_ids}}, null, cb);
    }

    @Override
    public void addMoreTeacherToSchool(Context ctx, String auth_token, String session_id, String school_id, String teacher_mobile, String teacher_name, HAppCallback<String> cb) {
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementSchoolManagerDoTeachersAddUrl(), school_id);
        HttpClientProxy client = new HttpClientProxy(url);
        client.doPostJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}, {"teacher_mobile", teacher_mobile}, {"teacher_name", teacher_name}}, null, cb);
    }

    @Override
    public void getClassByHeadMaster(Context ctx, String auth_token, String session_id, String master_teacher_id, HAppCallback<String> cb) {
        // This template is filled with master_teacher_id rather than with a school or class id.
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementHeadmasterPageUrl(), master_teacher_id);
        HttpClientProxy client = new HttpClientProxy(url);
        client.doGetJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}}, cb);
    }
}
