/*
 * Handles roll call for the teacher client: reading and changing per-period settings, checking
 * status, submitting check-in data, reading per-child times and paging the teacher's roll call
 * list. Each method creates a new HttpClientProxy for a URL from AppUrlMaker, builds key/value
 * pairs and hands the response to the HAppCallback. Most calls carry auth_token, session_id and
 * period_id. postROllCallCreate sends checkin_data instead of period_id, and
 * requestRollCallListPull sends neither session_id nor period_id. Whether a call is a GET or a
 * POST is set per method, not by its name.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.service.internal.remote.RollCallService;

public class RollCallServiceImpl implements RollCallService {

    @Override
    public void getRollCallSetInfo(Context context, String auth_token, String session_id
            , String period_id, HAppCallback<String> mCallBack) {
        // A read-only lookup of one period's settings, sent as a GET.
        HttpClientProxy<String> httpClientProxy = new HttpClientProxy<String>(AppUrlMaker.getRollCallSetUrl());

        String[][] params = new String[][]{{"auth_token", auth_token},{"session_id",session_id}
                ,{"period_id", period_id}};
        httpClientProxy.doGetJson(context,String.class,params,mCallBack);

    }

    @Override
    public void postRollCallSetModifyTime(Context context, String auth_token, String session_id
            , String period_id, String time,String type, HAppCallback<String> mCallBack) {
        // time and type travel as strings exactly as given; this layer does not check their format
        // or allowed values.
        HttpClientProxy<String> httpClientProxy = new HttpClientProxy<String>(AppUrlMaker.postRollCallSetTime());

        String[][] params = new String[][]{{"auth_token", auth_token},{"session_id", session_id},
                {"period_id", period_id},{"time", time},{"type", type}};
        httpClientProxy.doPostJson(context, String.class, params, null, mCallBack);
    }

    @Override
    public void postRollCallSetUpdateNoon(Context context, String auth_token, String session_id
            , String period_id, int has_noon, HAppCallback<String> mCallBack) {
        HttpClientProxy<String> httpClientProxy = new HttpClientProxy<String>(AppUrlMaker.postRollCallSetNoon());

        String[][] params = new String[][]{{"auth_token", auth_token},{"session_id",session_id}
                ,{"period_id", period_id},{"has_noon", has_noon+""}};
        httpClientProxy.doPostJson(context,String.class,params,null,mCallBack);
    }

    @Override
    public void postRollCallStatus(Context context, String auth_token, String session_id
            , String period_id, HAppCallback<String> mCallBack) {
        // Although the method and the URL getter both start with post, the request is issued with
        // doGetJson.
        HttpClientProxy<String> httpClientProxy = new HttpClientProxy<String>(AppUrlMaker.postRollCallStatus());

        String[][] params = new String[][]{{"auth_token", auth_token},{"session_id",session_id}
        	,{"period_id",period_id}};
        httpClientProxy.doGetJson(context, String.class, params, mCallBack);
    }

    @Override
    public void postROllCallCreate(Context context, String auth_token, String session_id,
                                   String checkin_data, HAppCallback<String> mCallBack) {
        // checkin_data is written to the log at error level before the request is built, and is
        // then sent as a single unparsed pair.
        LogUtils.e("abc", "checkin_data : " + checkin_data);
        HttpClientProxy<String> httpClientProxy = new HttpClientProxy<String>(AppUrlMaker.postRollCallCreate());

        String[][] params = new String[][]{{"auth_token", auth_token},{"session_id",session_id},
                {"checkin_data",checkin_data}};
        httpClientProxy.doPostJson(context, String.class, params, null, mCallBack);
    }

    @Override
    public void getKidRollCallTime(Context context, String auth_token, String session_id,
                                   String period_id, String from_date, HAppCallback<String> mCallBack) {

        // Uses the same pairs as the settings lookup plus from_date, which is forwarded unchanged.
        HttpClientProxy<String> httpClientProxy = new HttpClientProxy<String>(AppUrlMaker.getRollCallEveryKidTime());

        String[][] params = new String[][]{{"auth_token", auth_token},{"session_id",session_id},
                {"period_id",period_id},{"from_date",from_date}};

        httpClientProxy.doGetJson(context, String.class, params, mCallBack);
    }

    @Override
    public void requestRollCallListPull(Context ctx, String auth_token,
                                        String last_from_date, int query_forward, int size,
                                        HAppCallback<String> mCallBack) {
        // Paging is keyed on last_from_date rather than a timestamp. The int arguments are
        // converted with String.valueOf, so query_forward 0 and size 15 go out as "0" and "15".
        HttpClientProxy<String> proxy = new HttpClientProxy<String>(AppUrlMaker.getRollCallTeacherListPullUrl());
        String[][] pars = new String[][] { {"auth_token", auth_token},
                                           {"last_from_date", last_from_date}, { "query_forward", String.valueOf(query_forward)},
                                           {"size", String.valueOf(size)},};
        proxy.doGetJson(ctx, String.class, pars, mCallBack);
    }
}
