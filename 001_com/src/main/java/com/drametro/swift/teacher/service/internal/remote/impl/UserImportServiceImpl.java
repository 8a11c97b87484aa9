/*
 * Sends the server requests for managing classes, one method per endpoint. Each method joins the
 * host from mainURl() with a fixed path, wraps the URL in a new HttpClientProxy and passes it
 * name/value pairs along with the caller's HAppCallback. The reply is asked for as a String. Every
 * method returns void, so the result reaches the caller only through the callback. Methods whose
 * names start with get use doGetJson and all others use doPostJson. connectKindergarten is the one
 * method that takes its URL from AppUrlMaker instead of mainURl(). The class has no fields, so
 * calls share no state and may come in any order.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.text.TextUtils;

import com.drametro.swift.teacher.service.internal.remote.UserImportService;

public class UserImportServiceImpl implements UserImportService {
    /** The host of the app.host setting, read at each call as AppUrlMaker's own addresses are. */
    private static String mainURl() {
        return AppUrlMaker.getMainHosts();
    }


    /**
     * Queries the fixed classes/manage path, sending only the auth_token and session_id pairs.
     */
    @Override
    public void getUserImportClassList(Context context, String auth_token, String session_id, final HAppCallback<String> callback) {
        String url = mainURl() + "/api/v3/classes/manage";
        HttpClientProxy proxy = new HttpClientProxy(url);
        proxy.doGetJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
        }, callback);

    }

    /**
     * Per-class form of the manage path. class_id is joined into the path without encoding, so
     * class_id "42" gives host + "/api/v3/classes/42/manage", and a null class_id becomes the text
     * "null" through string concatenation. client_type and purpose go as extra pairs.
     */
    @Override
    public void getUserImportHomepage(Context context, String auth_token, String session_id, String class_id, String client_type, String purpose, HAppCallback<String> callback) {
        String urlStr = mainURl() + "/api/v3/classes/" + class_id + "/manage";
        HttpClientProxy proxy = new HttpClientProxy(urlStr);
        proxy.doGetJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"client_type", client_type},
                {"purpose", purpose}
        }, callback);

    }

    /**
     * A GET to .../{class_id}/quit/request. postTeacherConfirmExitClass posts to .../quit/confirm
     * for a class, but nothing in this class ties the two calls together or orders them.
     */
    @Override
    public void getTeacherRequestExitClass(Context context, String auth_token, String session_id, String class_id, HAppCallback<String> callback) {
        String urlStr = mainURl() + "/api/v3/classes/" + class_id + "/quit/request";
        HttpClientProxy proxy = new HttpClientProxy(urlStr);
        proxy.doGetJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id}
        }, callback);
    }

    /**
     * Like every post in this class, it passes null as the argument before the callback, so the
     * pairs are all the request data this method supplies.
     */
    @Override
    public void postTeacherConfirmExitClass(Context context, String auth_token, String session_id, String class_id, HAppCallback<String> callback) {
        String urlStr = mainURl() + "/api/v3/classes/" + class_id + "/quit/confirm";
        HttpClientProxy proxy = new HttpClientProxy(urlStr);
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id}
        }, null, callback);
    }

    /**
     * Location and keyword strings are sent exactly as given. This endpoint uses the key gis_tag,
     * while the create, edit and by_invite posts send the same kind of value under gisTag, so each
     * key must stay as its own endpoint has it.
     */
    @Override
    public void getTeacherSearchClassList(Context context, String auth_token, String session_id, String longitude,
                                          String latitude, String gis_tag, String keyword, final HAppCallback<String> callback) {
        String urlStr = mainURl() + "/api/v3/classes/search";
        HttpClientProxy proxy = new HttpClientProxy(urlStr);
        proxy.doGetJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"longitude", longitude},
                {"latitude", latitude},
                {"gis_tag", gis_tag},
                {"keyword", keyword},
        }, callback);

    }

    /**
     * Path is classes/{class_id}/search, the per-class counterpart of the plain search path used
     * by getTeacherSearchClassList.
     */
    @Override
    public void getSearchClassDetailInfo(Context context, String auth_token, String session_id, String client_type, String class_id,
                                         final HAppCallback<String> callback) {
        String urlStr = mainURl() + "/api/v3/classes/" + class_id + "/search";
        HttpClientProxy proxy = new HttpClientProxy(urlStr);
        proxy.doGetJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"client_type", client_type},
        }, callback);
    }

    /**
     * Posts request_id and client_type to .../{class_id}/reject. postTeacherAcceptClassInvite
     * sends the same pairs in the same order.
     */
    @Override
    public void postTeacherRejectClassInvite(Context context, String auth_token, String session_id, String client_type,
                                             String request_id, String class_id, HAppCallback<String> callback) {
        String urlStr = mainURl() + "/api/v3/classes/" + class_id + "/reject";
        HttpClientProxy proxy = new HttpClientProxy(urlStr);
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"request_id", request_id},
                {"client_type", client_type}
        }, null, callback);
    }

    /**
     * Differs from the reject call only in the final path segment, accept. client_type is sent
     * here but not by the agree and refuse posts.
     */
    @Override
    public void postTeacherAcceptClassInvite(Context context, String auth_token, String session_id, String client_type,
                                             String request_id, String class_id, final HAppCallback<String> callback) {
        String urlStr = mainURl() + "/api/v3/classes/" + class_id + "/accept";
        HttpClientProxy proxy = new HttpClientProxy(urlStr);
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"request_id", request_id},
                {"client_type", client_type},
        }, null, callback);

    }

    /**
     * Agree and refuse send request_id and no client_type, besides the session values, and post to
     * .../agree and .../refuse respectively.
     */
    @Override
    public void postTeacherAgreeOtherJoinClass(Context context, String auth_token, String session_id, String request_id, String class_id,
                                               final HAppCallback<String> callback) {
        String urlStr = mainURl() + "/api/v3/classes/" + class_id + "/agree";
        HttpClientProxy proxy = new HttpClientProxy(urlStr);
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"request_id", request_id},
        }, null, callback);
    }

    /**
     * Mirror of postTeacherAgreeOtherJoinClass with the path segment refuse.
     */
    @Override
    public void postTeacherRefuseOtherJoinClass(Context context, String auth_token, String session_id, String request_id, String class_id,
                                                HAppCallback<String> callback) {
        String urlStr = mainURl() + "/api/v3/classes/" + class_id + "/refuse";
        HttpClientProxy proxy = new HttpClientProxy(urlStr);
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"request_id", request_id},
        }, null, callback);
    }

    /**
     * Uses the fixed path classes/create with no class id in it. The Java parameter gis_tag goes
     * out under the key gisTag.
     */
    @Override
    public void postUserImportCreateClass(Context context, String auth_token, String session_id, String name,
                                          String description, String longitude, String latitude, String gis_tag,
                                          final HAppCallback<String> callback) {
        String url = mainURl() + "/api/v3/classes/create";
        HttpClientProxy proxy = new HttpClientProxy(url);
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"name", name},
                {"description", description},
                {"longitude", longitude},
                {"latitude", latitude},
                {"gisTag", gis_tag},
        }, null, callback);
    }

    /**
     * The class is named in the path, and the parent only as the parent_id pair.
     */
    @Override
    public void postRemoveParentFromClass(Context context, String auth_token, String session_id, String class_id, String parent_id, HAppCallback<String> callback) {
        String urlStr = mainURl() + "/api/v3/classes/" + class_id + "/remove_parent";
        HttpClientProxy proxy = new HttpClientProxy(urlStr);
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"parent_id", parent_id},
        }, null, callback);
    }

    /**
     * Posts name, description and location to .../{class_id}/edit_profile after logging the
     * class_id and the new values. The two branches build the same URL and differ only in the
     * session_id pair.
     */
    @Override
    public void postUserImportModifyClassInfo(final Context context, final String auth_token, final String session_id, final String class_id,
                                              final String name, final String description, String longitude, String latitude, String gis_tag,
                                              final HAppCallback<String> callback) {
        final String urlStr = mainURl() + "/api/v3/classes/" + class_id + "/edit_profile";
        LogUtils.e("abc", class_id + " , " + name + " , " + description + " , " + longitude + " , " + latitude + " , " + gis_tag);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the session_id pair out
        // entirely. Any other value, even whitespace, is sent.
        if (TextUtils.isEmpty(session_id)) {
            HttpClientProxy proxy = new HttpClientProxy(urlStr);
            proxy.doPostJson(context, String.class, new String[][]{
                    {"auth_token", auth_token},
                    {"name", name},
                    {"description", description},
                    {"longitude", longitude},
                    {"latitude", latitude},
                    {"gisTag", gis_tag},
            }, null, callback);

        } else {
            HttpClientProxy proxy = new HttpClientProxy(urlStr);
            proxy.doPostJson(context, String.class, new String[][]{
                    {"auth_token", auth_token},
                    {"session_id", session_id},
                    {"name", name},
                    {"description", description},
                    {"longitude", longitude},
                    {"latitude", latitude},
                    {"gisTag", gis_tag},
            }, null, callback);
        }
    }

    /**
     * user_phone_nos and user_names each travel as one string. Nothing here splits, joins or
     * checks them, so any list they hold is formatted by the caller.
     */
    @Override
    public void postUserImportInviteOtherJoinClass(Context context, String auth_token, String session_id, String class_id,
                                                   String target_type, String user_phone_nos, String user_names, HAppCallback<String> callback) {
        String urlStr = mainURl() + "/api/v3/classes/" + class_id + "/invite";
        HttpClientProxy proxy = new HttpClientProxy(urlStr);
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"target_type", target_type},
                {"user_phone_nos", user_phone_nos},
                {"user_names", user_names},
        }, null, callback);
    }

    /**
     * Unlike the other calls, it targets the v2 users path with user_id, not a class id, in the
     * path. user_name is the only pair beside the session values.
     */
    @Override
    public void postFirstName(Context context, String auth_token, String session_id, String user_name, String user_id,
                              HAppCallback<String> callback) {
        String url = mainURl() + "/api/v2/users/" + user_id + "/first_time";
        HttpClientProxy proxy = new HttpClientProxy(url);
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"user_name", user_name},
        }, null, callback);
    }

    /**
     * Posts to .../{class_id}/apply with client_type as the only extra pair.
     */
    @Override
    public void applyJoinClass(Context context, String auth_token, String session_id, String client_type, String class_id, HAppCallback<String> callback) {
        String url = mainURl() + "/api/v3/classes/" + class_id + "/apply";
        HttpClientProxy proxy = new HttpClientProxy(url);
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"client_type", client_type},
        }, null, callback);

    }

    /**
     * Sends the same name, description, location and gisTag pairs as postUserImportCreateClass
     * plus request_id, posting to classes/create/by_invite.
     */
    @Override
    public void parentInviteTeacherCreateClass(Context context, String auth_token, String session_id, String request_id,
                                               String name, String description, String longitude, String latitude,
                                               String gisTag, HAppCallback<String> callback) {
        String url = mainURl() + "/api/v3/classes/create/by_invite";
        HttpClientProxy proxy = new HttpClientProxy(url);
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"request_id", request_id},
                {"name", name},
                {"description", description},
                {"longitude", longitude},
                {"latitude", latitude},
                {"gisTag", gisTag},
        }, null, callback);
    }

    /**
     * AppUrlMaker supplies this URL and replacePathSchemaTag places classId in it. Its host and
     * path therefore follow AppUrlMaker, not mainURl().
     */
    @Override
    public void connectKindergarten(Context context, String auth_token, String session_id, String kindergarten_url, String classId, HAppCallback<String> callback) {
        String url = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.postConnectKindergartenUrl(), classId);
        HttpClientProxy proxy = new HttpClientProxy(url);
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"kindergarten_url", kindergarten_url},
        }, null, callback);
    }

    /**
     * Fixed path classes/invitation_letter with only the session values; no class id is involved.
     */
    @Override
    public void getInvitations(Context context, String auth_token, String session_id, HAppCallback<String> callback) {
        String url = mainURl() + "/api/v3/classes/invitation_letter";
        HttpClientProxy proxy = new HttpClientProxy(url);
        proxy.doGetJson(context, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
        }, callback);
    }


}
