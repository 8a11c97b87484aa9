/*
 * Builds the full request URLs for the teacher app's server API, one static method per endpoint,
 * grouped by feature. Each method hands a fixed path, sometimes with an id spliced in, to url,
 * which prefixes the main host read from AppUrlMaker at call time. Nothing is cached, so every
 * call reflects the current host setting.
 */
package com.drametro.swift.teacher.configuration.net;

import android.drametro.core.configuration.net.AppUrlMaker;

/**
 * The teacher app's own server URLs: the main host (AppUrlMaker.getMainHosts(), a setting) + path.
 */
public final class URLS {

    /**
     * Only static methods; no instances.
     */
    private URLS() {
    }

    /**
     * Host and path are joined by plain concatenation, each path beginning with a slash, and the
     * host is read anew on every call.
     */
    private static String url(String path) {
        return AppUrlMaker.getMainHosts() + path;
    }

    // ------------------------------ home

    public static String getHomenewFamilyActivityMessageCountUrl() {
        return url("/api/v4/interaction/message_count");
    }

    public static String getPrincipalMsg() {
        return url("/api/v4/kindergarten/principal_message");
    }

    public static String getCourseBoxStateUrl() {
        return url("/api/v4/course/box_state");
    }

    public static String getCheckNewVersionUrl() {
        return url("/api/v4/settings/version");
    }

    // ------------------------------ kindergarten

    public static String getIsCanRelationUrl() {
        return url("/api/v4/kindergarten/relation/check");
    }

    public static String getCreateRelationUrl() {
        return url("/api/v4/kindergarten/relation/create");
    }

    public static String getRemoveRelation() {
        return url("/api/v4/kindergarten/relation/remove");
    }

    public static String getCheckIdentity() {
        return url("/api/v4/kindergarten/identity");
    }

    public static String getSchoolUrl() {
        return url("/api/v4/kindergarten/school");
    }

    // ------------------------------ classes, kids, box

    public static String getClassQrcodeShareUrl() {
        return url("/api/v4/classes/qrcode_share");
    }

    public static String renameBaby(String kid_id) {
        // The id is inserted as given, without URL encoding: kid_id "42" yields host +
        // /api/v4/kids/42/rename, and a null id becomes the text null through Java string
        // concatenation.
        return url("/api/v4/kids/" + kid_id + "/rename");
    }

    public static String getHasRegisterBoxUrl(String class_id) {
        // The id spliced in here is a class id, placed in the box path.
        return url("/api/v4/box/" + class_id + "/info");
    }

    public static String getCheckBeforeBindUrl() {
        return url("/api/v4/box/check_before_bind");
    }

    public static String getBindBoxUrl() {
        return url("/api/v4/box/bind");
    }

    public static String getUnregisterBoxUrl() {
        return url("/api/v4/box/unbind");
    }

    public static String getBindAlipayUrl(String user_id) {
        // Same pattern, with a user id between users and alipay.
        return url("/api/v4/users/" + user_id + "/alipay");
    }

    // ------------------------------ homework, performance

    public static String getShakeHomeworkUrl() {
        return url("/api/v4/homeworks/shake");
    }

    public static String getSendHomeworkUrl() {
        return url("/api/v4/homeworks/send");
    }

    public static String getFMBabyGoUrl() {
        return url("/api/v4/behaviors/list");
    }

    // ------------------------------ interaction (family activities)

    public static String getClassMsgCount() {
        return url("/api/v4/interaction/class_message_count");
    }

    public static String getInteractionMessageSummary() {
        return url("/api/v4/interaction/message_summary");
    }

    public static String getInteractionTopics() {
        return url("/api/v4/interaction/topics");
    }

    public static String getInteractionTopicCalendar(String topic_id) {
        // The topic id sits between topics and calendar.
        return url("/api/v4/interaction/topics/" + topic_id + "/calendar");
    }

    public static String getInteractionTopicActivity(String activity_id) {
        // Ends with the activity id itself, with no further segment.
        return url("/api/v4/interaction/activities/" + activity_id);
    }

    public static String getStudyActivitiesNewMessageUrl() {
        return url("/api/v4/study/messages");
    }

    public static String getStudyActivitiesUrl(String activity_id) {
        return url("/api/v4/study/activities/" + activity_id);
    }

    public static String getStudyActivitiesMoreUrl(String activity_id) {
        // Same activity id as getStudyActivitiesUrl, with /participations added.
        return url("/api/v4/study/activities/" + activity_id + "/participations");
    }

    public static String getStudyActivitiesParticipationCommendUrl(String participation_id) {
        // This and the next URL share the participation path, the cancel one adding /cancel after
        // /commend.
        return url("/api/v4/study/participations/" + participation_id + "/commend");
    }

    public static String getStudyActivitiesParticipationCommendCancelUrl(String participation_id) {
        return url("/api/v4/study/participations/" + participation_id + "/commend/cancel");
    }

    // ------------------------------ courses

    public static String getCourseRecUrl() {
        return url("/api/v4/course/recommend");
    }

    public static String getCourseListUrl() {
        return url("/api/v4/course/list");
    }

    public static String getCourseDetailListUrl(String course_id) {
        // The course id sits between course and lessons.
        return url("/api/v4/course/" + course_id + "/lessons");
    }

    public static String getMouthSourceUrl() {
        // The path is month_resources, separate from the plain resources path below.
        return url("/api/v4/course/month_resources");
    }

    public static String getLessonResourceListUrl() {
        return url("/api/v4/course/resources");
    }

    public static String getTypeListUrl() {
        return url("/api/v4/course/resource_types");
    }
}
