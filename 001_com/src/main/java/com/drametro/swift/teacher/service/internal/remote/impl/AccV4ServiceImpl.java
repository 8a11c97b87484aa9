/*
 * Sends the teacher app's version-4 account and class requests to the server, with one HTTP call
 * per method, and hands the raw response text to the caller's HAppCallback<String>. Each method
 * builds its URL in one of two ways: from an AppUrlMaker getter, or by appending a path under
 * AppUrlMaker.getMainHosts(). It wraps that URL in a new HttpClientProxy and passes its arguments
 * as name/value pairs. Lookups go through doGetJson, and changes go through doPostJson with null
 * as the argument after the pair table. The class holds no fields, so calls share no state and
 * need no set order.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.service.internal.remote.AccV4Service;

public class AccV4ServiceImpl implements AccV4Service {

    @Override
    public void getProfile(Context ctx, String user_id, String auth_token, String client_type, HAppCallback<String> cb){
        // The user id goes into the URL path through getAccProfileV4Url, while the token and
        // client type travel as the two request pairs. Unlike the class methods below, this call
        // sends no session_id.
        HttpClientProxy client = new HttpClientProxy(AppUrlMaker.getAccProfileV4Url(user_id));
        client.doGetJson(ctx, String.class, new String[][] {{ "auth_token", auth_token }, {"client_type", client_type}}, cb);
    }

    @Override
    public void createClassNew(Context context, String auth_token, String session_id, String name, String kindergarten_name, String longitude, String latitude, String gis_tag, HAppCallback<String> callback) {
        // The class is being created, so the URL takes no id and everything describing the class
        // travels in the seven posted pairs. Longitude and latitude are posted as the caller's
        // strings with no conversion.
        HttpClientProxy proxy = new HttpClientProxy(AppUrlMaker.getAccClass_Create_V4Url());
        proxy.doPostJson(context, String.class,
                new String[][] {{"auth_token", auth_token}, {"session_id", session_id}, {"name", name}, {"kindergarten_name", kindergarten_name},
                        {"longitude", longitude}, {"latitude", latitude}, {"gis_tag", gis_tag}}, null, callback);
    }

    @Override
    public void modifyClassInfo(Context context, String auth_token, String session_id, String class_id, String client_type, String name,
                                String kindergarten_name, String longitude, String latitude, String gis_tag, String kindergarten_url, HAppCallback<String> callback) {
        // The class being edited is picked only by class_id in the URL, since no posted pair
        // carries it. The other nine arguments, including client_type and kindergarten_url, are
        // posted as pairs.
        HttpClientProxy proxy = new HttpClientProxy(AppUrlMaker.getAccClass_Modify_V4Url(class_id));
        proxy.doPostJson(context, String.class,
                new String[][] {{"auth_token", auth_token}, {"session_id", session_id}, {"name", name},
                        {"kindergarten_name", kindergarten_name}, {"longitude", longitude}, {"latitude", latitude}, {"gis_tag", gis_tag},
                        {"client_type", client_type}, {"kindergarten_url", kindergarten_url}}, null, callback);
    }

    @Override
    public void deletedStudent(Context context, String auth_token, String session_id, String class_id, String client_type, String kid_id, HAppCallback<String> callback) {
        // This builds the same URL from getAccClass_kid_remove_V4Url and posts the same four pairs
        // as removeKidByTeacher, so for equal arguments the two methods send identical requests.
        HttpClientProxy proxy = new HttpClientProxy(AppUrlMaker.getAccClass_kid_remove_V4Url(class_id));
        proxy.doPostJson(context, String.class, new String[][] {{"auth_token", auth_token}, {"session_id", session_id},
                {"client_type", client_type}, {"kid_id", kid_id}}, null, callback);
    }

    @Override
    public void confirmQuitClass(Context context, String auth_token, String session_id, String class_id, String client_type, HAppCallback<String> callback) {
        HttpClientProxy proxy = new HttpClientProxy(AppUrlMaker.getAccClass_Quit_ConfirmV4Url(class_id));
        // Quitting is confirmed with a POST of the three common pairs; the request step in
        // requestQuitClass uses a GET instead.
        proxy.doPostJson(context, String.class, new String[][] {{"auth_token", auth_token}, {"session_id", session_id}, {"client_type", client_type}}, null, callback);
    }

    @Override
    public void requestJoinClass(Context context, String auth_token, String session_id, String class_id, String client_type, HAppCallback<String> callback) {
        HttpClientProxy proxy = new HttpClientProxy(AppUrlMaker.getAccClass_Join_RequestV4Url(class_id));
        // Joining is requested with a GET, so the three pairs go out through doGetJson.
        // confirmJoinClass below posts the same three pairs to a different URL.
        proxy.doGetJson(context, String.class, new String[][] {{"auth_token", auth_token}, {"session_id", session_id}, {"client_type", client_type}}, callback);
    }

    @Override
    public void confirmJoinClass(Context context, String auth_token, String session_id, String class_id, String client_type, HAppCallback<String> callback) {
        HttpClientProxy proxy = new HttpClientProxy(AppUrlMaker.getAccClass_Join_ConfirmV4Url(class_id));
        proxy.doPostJson(context, String.class, new String[][] {{"auth_token", auth_token}, {"session_id", session_id}, {"client_type", client_type}}, null, callback);
    }

    @Override
    public void createKidByTeacher(Context context, String auth_token, String session_id, String class_id, String client_type, String kid_names, HAppCallback<String> callback) {
        HttpClientProxy proxy = new HttpClientProxy(AppUrlMaker.getAccClass_kid_create_V4Url(class_id));
        // kid_names is posted as a single string exactly as passed; this method does no splitting
        // or checking of the names.
        proxy.doPostJson(context, String.class, new String[][] {{"auth_token", auth_token}, {"session_id", session_id},
                {"client_type", client_type}, {"kid_names", kid_names}}, null, callback);
    }

    @Override
    public void removeKidByTeacher(Context context, String auth_token, String session_id, String class_id, String client_type, String kid_id, HAppCallback<String> callback) {
        HttpClientProxy proxy = new HttpClientProxy(AppUrlMaker.getAccClass_kid_remove_V4Url(class_id));
        proxy.doPostJson(context, String.class, new String[][] {{"auth_token", auth_token}, {"session_id", session_id},
                {"client_type", client_type}, {"kid_id", kid_id}}, null, callback);
    }

    @Override
    public void lookKidParentInfo(Context context, String auth_token, String session_id, String class_id, String client_type, String kid_id, HAppCallback<String> callback) {
        HttpClientProxy proxy = new HttpClientProxy(AppUrlMaker.getAccClass_kid_info_V4Url(class_id));
        // Reading a kid's parent info is a GET: the class id is in the path and the kid id is sent
        // as a pair.
        proxy.doGetJson(context, String.class, new String[][] {{"auth_token", auth_token}, {"session_id", session_id},
                {"client_type", client_type}, {"kid_id", kid_id}}, callback);
    }

    @Override
    public void classHomePage(Context context, String auth_token, String session_id, String class_id, String client_type, HAppCallback<String> callback) {
        // The URL is assembled here rather than by an AppUrlMaker getter. For class_id "42" it
        // becomes the host followed by "/api/v4/classes/42/manage". A null class_id would be
        // concatenated as the text "null".
        String url = AppUrlMaker.getMainHosts() + "/api/v4/classes/" + class_id + "/manage";
        HttpClientProxy proxy = new HttpClientProxy(url);
        proxy.doGetJson(context, String.class, new String[][] {{"auth_token", auth_token}, {"session_id", session_id},
                {"client_type", client_type}}, callback);
    }

    @Override
    public void requestQuitClass(Context context, String auth_token, String session_id, String class_id, String client_type, HAppCallback<String> callback) {
        // Built the same way as in classHomePage, but ending in "/quit/request" and sent as a GET.
        String url = AppUrlMaker.getMainHosts() + "/api/v4/classes/" + class_id + "/quit/request";
        HttpClientProxy proxy = new HttpClientProxy(url);
        proxy.doGetJson(context, String.class, new String[][] {{"auth_token", auth_token}, {"session_id", session_id},
                {"client_type", client_type}}, callback);
    }

    @Override
    public void sendLetterToTeacher(Context context, String auth_token, String session_id, String class_id, String client_type, String email_address, HAppCallback<String> callback) {
        // The email address is posted as given, together with the three common pairs, to the
        // letter_send_to_teacher path of the class.
        String url = AppUrlMaker.getMainHosts() + "/api/v4/classes/" + class_id + "/letter_send_to_teacher";
        HttpClientProxy proxy = new HttpClientProxy(url);
        proxy.doPostJson(context, String.class, new String[][] {{"auth_token", auth_token}, {"session_id", session_id},
                {"client_type", client_type}, {"email_address", email_address}}, null, callback);
    }

    @Override
    public void removeParentByTeacher(Context context, String auth_token, String session_id, String client_type, String class_id, String kid_id, String parent_id, HAppCallback<String> callback) {
        String url = AppUrlMaker.getMainHosts() + "/api/v4/classes/" + class_id + "/remove_parent";
        HttpClientProxy proxy = new HttpClientProxy(url);
        // The class is chosen by the path, while both the kid and the parent to remove are
        // identified by posted pairs.
        proxy.doPostJson(context, String.class, new String[][] {{"auth_token", auth_token}, {"session_id", session_id},
                {"client_type", client_type}, {"kid_id", kid_id}, {"parent_id", parent_id}}, null, callback);
    }

}
