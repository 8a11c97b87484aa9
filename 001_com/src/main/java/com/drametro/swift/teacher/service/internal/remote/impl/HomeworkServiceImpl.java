/*
 * Sends teacher homework requests: publishing to classes, fetching homework through the shake
 * endpoint, reading one homework's detail, and paging the homework list. URLs come from
 * AppUrlMaker. Two of the requests add the client type read from the AppCtx singleton instead of
 * taking it as an argument.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.service.internal.remote.HomeworkService;

public class HomeworkServiceImpl implements HomeworkService {


    @Override
    public void publishHomework(Context ctx, String auth_token, String session_id, String class_ids, String content, HAppCallback<String> cb) {
        HttpClientProxy client = new HttpClientProxy(AppUrlMaker.getHomeworkTeacherPublishUrl());
        // Unlike the other posts in these services, the argument after the pair table here is
        // content itself rather than null.
        client.doPostJson(ctx, String.class,
                new String[][]{{"auth_token", auth_token}, {"session_id", session_id}, {"class_ids", class_ids}, {"content", content}}, content, cb);
    }


    @Override
    public void getHomeworkByShake(Context ctx, String auth_token, String session_id, HAppCallback<String> cb) {
        // This takes no id and no paging arguments; only the token and session pairs are sent.
        String url =AppUrlMaker.getHomeworkTeacherShakePublishUrl();
        HttpClientProxy client = new HttpClientProxy(url);
        client.doGetJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}}, cb);

    }

    @Override
    public void getHomeworkDetail(Context ctx, String auth_token, String session_id, String homework_id, int size, long time, HAppCallback<String> cb) {
        String url = AppUrlMaker.getHomeworkDetailUrl();
        // The detail URL is a template, and replacePathSchemaTag fills it with homework_id before
        // the proxy is built.
        url = AppUrlMaker.replacePathSchemaTag(url, homework_id);
        HttpClientProxy client = new HttpClientProxy(url);
        // size and time become text by concatenation with an empty string, so size 20 and time
        // 1500 are sent as "20" and "1500".
        client.doGetJson(ctx, String.class, new String[][]{{"auth_token", auth_token}, {"session_id", session_id}, {"client_type", AppCtx.getInstance().getClientType()}, {"size", "" + size}, {"timestamp", "" + time}}, cb);
    }

    @Override
    public void requestHomeworkListFromPull(Context ctx,
                                            String authToken,
                                            int size,
                                            long timestamp,
                                            String direction,
                                            String anchor_timestamp,
                                            HAppCallback<String> cb) {
        HttpClientProxy client = new HttpClientProxy(AppUrlMaker.getHomeworkListPullUrl());
        // Paging is driven by the direction, size and timestamp pairs. No session_id is sent in
        // this request.
        client.doGetJson(ctx, String.class, new String[][]{
                {"auth_token", authToken},
                {"client_type", AppCtx.getInstance().getClientType()},
                {"direction", direction},
                {"size", String.valueOf(size)},
                {"timestamp", String.valueOf(timestamp)}
        }, cb);
    }


}
