/*
 * Builds each server URL by prefixing a fixed path to the host, which is looked up in system
 * properties on every call, so setting a property changes all URLs built afterwards. Paths that
 * take an id either concatenate it directly from a parameter or leave a "%s" tag for callers to
 * fill with replacePathSchemaTag, which substitutes values from left to right. The debug and
 * socket.io hosts are looked up the same way but are not used by url, so every path method here
 * resolves against the main host.
 */
package android.drametro.core.configuration.net;

/**
 * The server's URLs: host + path. A "%s" in a path is a tag that replacePathSchemaTag fills.
 * <p>
 * The host is a setting: the system property "app.host" (e.g. http://127.0.0.1:8080) where it is
 * set, else the default host below. DEBUG_HOST() reads "app.debug.host", then "app.host"; the
 * socket.io server is "app.ws.host", else the main host.
 */
public final class AppUrlMaker {

    /** System property naming the main host (scheme://host[:port], no trailing "/"). */
    public static final String PROP_HOST = "app.host";
    /** System property naming the debug host. */
    public static final String PROP_DEBUG_HOST = "app.debug.host";
    /** System property naming the socket.io server that pushes messages. */
    public static final String PROP_WS_HOST = "app.ws.host";

    /**
     * Used only when the matching property is unset; DEFAULT_DEBUG_HOST is reached only when
     * neither the debug nor the main property is set.
     */
    private static final String DEFAULT_HOST = "http://api.teacher.example";
    private static final String DEFAULT_DEBUG_HOST = "http://test.api.teacher.example";

    private AppUrlMaker() {
    }

    public static String getMainHosts() {
        // Not cached: each call reads the property again.
        return System.getProperty(PROP_HOST, DEFAULT_HOST);
    }

    public static String DEBUG_HOST() {
        return System.getProperty(PROP_DEBUG_HOST, System.getProperty(PROP_HOST, DEFAULT_DEBUG_HOST));
    }

    /** The socket.io server that pushes messages (the main host unless set apart). */
    public static String getWsSocketMainUrl() {
        // Falls back through getMainHosts, so an unset app.ws.host follows app.host and then
        // DEFAULT_HOST.
        return System.getProperty(PROP_WS_HOST, getMainHosts());
    }

    /**
     * Fills the "%s" tags of url (or of any text) with values, in order. Tags without a value stay;
     * a null value fills as "".
     */
    public static String replacePathSchemaTag(String url, String... values) {
        // Null values leave the URL unchanged, tags included.
        if (url == null || values == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        // Example: "/a/%s/b/%s" with ("7") gives "/a/7/b/%s"; with ("7", "8", "9") the third value
        // finds no tag and the loop stops.
        for (String value : values) {
            int at = url.indexOf("%s", from);
            if (at < 0) {
                break;
            }
            // Values are inserted as given, with no URL encoding, so a value containing "&" or "/"
            // changes the path or query.
            sb.append(url, from, at).append(value == null ? "" : value);
            // The search continues in url after the filled tag, not in the output, so a value that
            // itself contains "%s" is never filled again.
            from = at + 2;
        }
        return sb.append(url.substring(from)).toString();
    }

    private static String url(String path) {
        // No separator is added: paths start with "/", so a host ending in "/" would give "//".
        return getMainHosts() + path;
    }

    // ------------------------------ passport (core services)

    public static String getLoginCodeUrl() {
        // Each passport path is fixed and needs no filling; the returned string can be requested
        // directly.
        return url("/api/v4/passport/login/code");
    }

    public static String getLoginUrl() {
        return url("/api/v4/passport/login");
    }

    public static String getRegisterCodeUrl() {
        return url("/api/v4/passport/register/code");
    }

    public static String getRegisterUrl() {
        return url("/api/v4/passport/register");
    }

    public static String getPushTokenUrl() {
        return url("/api/v4/passport/push_token");
    }

    public static String getPushTokenCancelUrl() {
        return url("/api/v4/passport/push_token/cancel");
    }

    /**
     * The four mobile-change paths are separate endpoints: safe_code, verify_safe, new_code and
     * verify_new.
     */
    public static String getChangeMobileSafeCodeUrl() {
        return url("/api/v4/passport/mobile/safe_code");
    }

    public static String getChangeMobileVerifySafeUrl() {
        return url("/api/v4/passport/mobile/verify_safe");
    }

    public static String getChangeMobileNewCodeUrl() {
        return url("/api/v4/passport/mobile/new_code");
    }

    public static String getChangeMobileVerifyNewUrl() {
        return url("/api/v4/passport/mobile/verify_new");
    }

    public static String getSecureFirstCodeUrl() {
        return url("/api/v4/passport/secure/first_code");
    }

    public static String getSecureFirstSetUrl() {
        return url("/api/v4/passport/secure/first_set");
    }

    public static String getSecureVerifyOldUrl() {
        return url("/api/v4/passport/secure/verify_old");
    }

    public static String getSecureNewCodeUrl() {
        return url("/api/v4/passport/secure/new_code");
    }

    public static String getSecureNewSetUrl() {
        return url("/api/v4/passport/secure/new_set");
    }

    // ------------------------------ account and classes

    public static String getAccProfileV4Url(String user_id) {
        // The id is concatenated as is; a null id becomes the text "null" in the path.
        return url("/api/v4/users/" + user_id + "/profile");
    }

    /** Tag: user id. */
    public static String getManagementMineInfoUrl() {
        // Example: replacePathSchemaTag(getManagementMineInfoUrl(), "42") gives the host plus
        // "/api/v4/users/42/info".
        return url("/api/v4/users/%s/info");
    }

    /** Tag: user id. */
    public static String modifyManagementMineInfoUrl() {
        // Uses the same user-id tag layout as getManagementMineInfoUrl; only the last path segment
        // differs.
        return url("/api/v4/users/%s/modify");
    }

    public static String getAccClass_Create_V4Url() {
        return url("/api/v4/classes/create");
    }

    public static String getAccClass_Modify_V4Url(String class_id) {
        // Unlike the tagged methods, these class-id paths take the id directly, so the result
        // needs no further filling.
        return url("/api/v4/classes/" + class_id + "/modify");
    }

    public static String getAccClass_Join_RequestV4Url(String class_id) {
        return url("/api/v4/classes/" + class_id + "/join/request");
    }

    public static String getAccClass_Join_ConfirmV4Url(String class_id) {
        return url("/api/v4/classes/" + class_id + "/join/confirm");
    }

    public static String getAccClass_Quit_ConfirmV4Url(String class_id) {
        return url("/api/v4/classes/" + class_id + "/quit/confirm");
    }

    public static String getAccClass_kid_create_V4Url(String class_id) {
        return url("/api/v4/classes/" + class_id + "/kids/create");
    }

    public static String getAccClass_kid_info_V4Url(String class_id) {
        return url("/api/v4/classes/" + class_id + "/kids/info");
    }

    public static String getAccClass_kid_remove_V4Url(String class_id) {
        return url("/api/v4/classes/" + class_id + "/kids/remove");
    }

    /** Tag: class id. */
    public static String postConnectKindergartenUrl() {
        // Lives under the classes prefix, not the management one, though it is tagged like the
        // management paths.
        return url("/api/v4/classes/%s/kindergarten");
    }

    // ------------------------------ management (school and class administration)

    /** Tag: school id. */
    public static String getManagementSchoolInfoGetUrl() {
        return url("/api/v4/management/schools/%s/info");
    }

    /** Tag: school id. */
    public static String getManagementSchoolInfoModifyUrl() {
        return url("/api/v4/management/schools/%s/modify");
    }

    /** Tag: school id. */
    public static String getManagementSchoolTeacherListGetUrl() {
        // Example: filled with school id "5", this gives the host plus
        // "/api/v4/management/schools/5/teachers".
        return url("/api/v4/management/schools/%s/teachers");
    }

    /** Tag: school id. */
    public static String getManagementSchoolTeacherAddUrl() {
        return url("/api/v4/management/schools/%s/teachers/add");
    }

    /** Tag: school id. */
    public static String getManagementSchoolManagerDoTeachersAddUrl() {
        return url("/api/v4/management/schools/%s/teachers/add_many");
    }

    /** Tag: school id. */
    public static String getManagementSchoolManagerDoDeleteTeacherUrl() {
        return url("/api/v4/management/schools/%s/teachers/delete");
    }

    /** Tag: school id. */
    public static String getManagementClassListGetUrl() {
        return url("/api/v4/management/schools/%s/classes");
    }

    public static String getManagementSchoolManagerDoClassAddUrl() {
        // Takes no tag: unlike the other management class paths, this one has no class in the
        // path.
        return url("/api/v4/management/classes/add");
    }

    /** Tags: class (period) id, auth token, session id. */
    public static String getManagementClassDeleteUrl() {
        // The three values must be passed in the order class id, token, session id; filling only
        // the first leaves literal "%s" text in the query.
        return url("/api/v4/management/classes/%s/delete?auth_token=%s&session_id=%s");
    }

    /** Tag: class (period) id. */
    public static String getManagementClassInfoModifyUrl() {
        // Class (period) paths put the id in the same segment as the delete path, but carry no
        // query string.
        return url("/api/v4/management/classes/%s/modify");
    }

    /** Tag: class (period) id. */
    public static String getManagementClassTeacherListGetUrl() {
        return url("/api/v4/management/classes/%s/teachers");
    }

    /** Tag: class (period) id. */
    public static String getManagementClassTeacherAddUrl() {
        return url("/api/v4/management/classes/%s/teachers/add");
    }

    /** Tag: class (period) id. */
    public static String getManagementClassTeacherDeleteUrl() {
        return url("/api/v4/management/classes/%s/teachers/delete");
    }

    /** Tag: class (period) id. */
    public static String getManagementClassStudentListGetPath() {
        // Despite the Path suffix, this returns a full URL with the host, like the Url methods.
        return url("/api/v4/management/classes/%s/students");
    }

    /** Tag: class (period) id. */
    public static String getManagementClassStudentAddUrl() {
        return url("/api/v4/management/classes/%s/students/add");
    }

    /** Tag: class (period) id. */
    public static String getManagementClassStudentDeleteUrl() {
        return url("/api/v4/management/classes/%s/students/delete");
    }

    /** Tag: teacher id. */
    public static String getManagementHeadmasterPageUrl() {
        // Keyed by teacher id, though the segment is named headmasters.
        return url("/api/v4/management/headmasters/%s");
    }

    // ------------------------------ albums and files

    public static String getAlbumListPullUrl() {
        return url("/api/v4/albums/list");
    }

    /** The album list of the older album screens. */
    public static String getPhotoAlbumListUrl() {
        return url("/api/v4/albums/photo_list");
    }

    public static String getAlbumCreateTeacherUrl() {
        return url("/api/v4/albums/create");
    }

    public static String getAlbumDeleteUrl(String album_id) {
        // Uses the same direct concatenation as the class-id methods, so a null id gives "null".
        return url("/api/v4/albums/" + album_id + "/delete");
    }

    public static String getUploadAddFileUrl() {
        return url("/api/v4/files/upload");
    }

    // ------------------------------ homework

    public static String getHomeworkListPullUrl() {
        return url("/api/v4/homeworks/list");
    }

    /** Tag: homework id. */
    public static String getHomeworkDetailUrl() {
        // Fill with replacePathSchemaTag before use; sent as is, the literal "%s" stays in the
        // path.
        return url("/api/v4/homeworks/%s/detail");
    }

    public static String getHomeworkTeacherPublishUrl() {
        return url("/api/v4/homeworks/publish");
    }

    public static String getHomeworkTeacherShakePublishUrl() {
        return url("/api/v4/homeworks/shake_publish");
    }

    public static String getHomeworkParentSubmitUrl() {
        return url("/api/v4/homeworks/submit");
    }

    // ------------------------------ notices and messages

    public static String getNoticeListPullUrl() {
        return url("/api/v4/notices/list");
    }

    public static String getNoticeSendUrl() {
        return url("/api/v4/notices/send");
    }

    public static String getNoticeSendSchoolUrl() {
        return url("/api/v4/notices/send_school");
    }

    /** Tag: notice id. */
    public static String getNoticeDetailUrl() {
        // The detail, delete and message notice paths share one notice-id tag in the same
        // position.
        return url("/api/v4/notices/%s/detail");
    }

    /** Tag: notice id. */
    public static String getNoticeDeleteUrl() {
        return url("/api/v4/notices/%s/delete");
    }

    /** Tag: notice id. */
    public static String getSendMessageUrl() {
        return url("/api/v4/notices/%s/message");
    }

    public static String getMediaCreateUrl() {
        return url("/api/v4/messages/media/create");
    }

    public static String getRecordsQueryUrl() {
        return url("/api/v4/messages/records");
    }

    public static String getSocketMessageUrl() {
        // Built on the main host, not on getWsSocketMainUrl, even when app.ws.host is set.
        return url("/api/v4/socket/messages");
    }

    // ------------------------------ roll call

    public static String getRollCallTeacherListPullUrl() {
        return url("/api/v4/checkins/list");
    }

    public static String postRollCallStatus() {
        // Returns a URL, like the get-prefixed methods; the post prefix does not change what is
        // built.
        return url("/api/v4/checkins/status");
    }

    public static String postRollCallCreate() {
        return url("/api/v4/checkins/create");
    }

    public static String getRollCallSetUrl() {
        return url("/api/v4/checkins/setting");
    }

    public static String postRollCallSetNoon() {
        return url("/api/v4/checkins/setting/noon");
    }

    public static String postRollCallSetTime() {
        return url("/api/v4/checkins/setting/time");
    }

    public static String getRollCallEveryKidTime() {
        return url("/api/v4/checkins/kids");
    }

    // ------------------------------ performance, scores, box

    public static String getTeacherCreateUrl() {
        return url("/api/v4/behaviors/create");
    }

    public static String getBehaviorDetailListUrl() {
        return url("/api/v4/behaviors/detail");
    }

    public static String getRecommendStudentsUrl() {
        return url("/api/v4/behaviors/recommend_students");
    }

    public static String getScoreStatisticsUrl() {
        return url("/api/v4/scores/statistics");
    }

    public static String getV4TvBoxUploadLessonTimeUrl() {
        return url("/api/v4/tvbox/lesson_time");
    }

    // ------------------------------ settings and configuration

    public static String getConfigurationCityListUrl() {
        return url("/api/v4/configuration/cities");
    }

    public static String getConfigurationDistrictListUrl() {
        return url("/api/v4/configuration/districts");
    }

    public static String getSettingProtocolUrl() {
        return url("/api/v4/settings/protocol");
    }

    public static String getSettingUpdateUrl() {
        return url("/api/v4/settings/update");
    }

    public static String getPayMenuCheckUrl() {
        // Built on the main host like the rest; it has no tag, so it can be requested as returned.
        return url("/api/v4/payment/menu_check");
    }
}
