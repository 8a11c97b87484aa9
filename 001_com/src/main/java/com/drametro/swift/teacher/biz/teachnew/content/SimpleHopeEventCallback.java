/*
 * Gives every HopeNativeManager.HopeEventCallback method an empty body, so a listener can extend
 * this class and override only the protocol events it handles. Any event it does not override is
 * silently dropped, including file transfers, lesson and step updates, scene changes, warnings,
 * progress and connection changes.
 */
package com.drametro.swift.teacher.biz.teachnew.content;

import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;

/**
 * Hope 协议的空实现
 */
public class SimpleHopeEventCallback implements HopeNativeManager.HopeEventCallback {

    /**
     * The two file callbacks receive different data: onRecvFile2 gets a numeric file id and a
     * name, while onRecvFile also gets a type and a directory name. Nothing here forwards one to
     * the other, so a subclass that accepts files may need to override both.
     */
    @Override
    public void onRecvFile2(short fileID, String fileName, byte[] fileContent) {

    }

    @Override
    public void onRecvFile(short type, String dirName, String fileName, byte[] content) {

    }

    @Override
    public void onHistoryStep(int type, String lessonId, int stepId) {

    }

    @Override
    public void onRecvFileOver() {

    }

    @Override
    public void onRecvCurrentStep(int stepID, int playID) {

    }

    @Override
    public void onRecvCurrentLesson(int courseID, int lessonID, String lessonString) {

    }

    @Override
    public void onRecvLessonCount(int type, int count) {

    }

    @Override
    public void onRecvCurrentLesson2(int type, String lessonId, String content) {

    }

    @Override
    public void onRecvTinyId(String id) {

    }

    @Override
    public void onRecvTeachScene2(int type) {

    }

    @Override
    public void onRecvTeachScene() {

    }

    @Override
    public void onRecvLessonScene() {

    }

    @Override
    public void onRecvTinylessonScene(String type) {

    }

    @Override
    public void onRecvReportdata(String data) {

    }

    @Override
    public void onRecvWarn() {

    }

    @Override
    public void onRecvCancleWarn() {

    }

    @Override
    public void onRecvStepOver() {

    }

    @Override
    public void onRecvVersion(int version) {

    }

    @Override
    public void onRecvProgress(int progress) {

    }

    @Override
    public void onConnect() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onLessonExist(int type, String id, boolean isExist) {

    }

    @Override
    public void onRecvCourseZipVersion(String version) {

    }
}
