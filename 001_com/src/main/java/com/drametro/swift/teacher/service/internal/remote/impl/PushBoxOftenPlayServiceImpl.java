/*
 * Reports completed lessons to the server in two formats that share one upload URL. pushBoxData
 * posts with version "v3", and pushBoxDataV4 posts with version "v4" plus a client_time pair.
 * Apart from those two pairs, the posted fields are the same. Both send accomplish_courses as a
 * single string and report through the HAppCallback.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.service.internal.remote.PushBoxOftenPlayService;

public class PushBoxOftenPlayServiceImpl implements PushBoxOftenPlayService {

	@Override
	public void pushBoxData(Context context, String auth_token,
			String session_id, String client_type, String accomplish_courses,
			HAppCallback<String> mCallBack) {
		HttpClientProxy<String> httpClientProxy = new HttpClientProxy<String>(AppUrlMaker.getV4TvBoxUploadLessonTimeUrl());
		String[][] pars = new String[][] {
				{ "version", "v3" },
				{ "auth_token", auth_token },
				{ "session_id", session_id },
				{ "client_type", client_type } ,
				{ "accomplish_courses", accomplish_courses }};
		
		httpClientProxy.doPostJson(context, String.class, pars, null, mCallBack);
	}

	@Override
	public void pushBoxDataV4(Context context, String auth_token,
			String session_id, String client_type, String client_time,
			String accomplish_courses, HAppCallback<String> mCallBack) {
		HttpClientProxy<String> httpClientProxy = new HttpClientProxy<String>(AppUrlMaker.getV4TvBoxUploadLessonTimeUrl());
		String[][] pars = new String[][] {
				{ "version", "v4" },
				{ "auth_token", auth_token },
				{ "session_id", session_id },
				{ "client_type", client_type } ,
				{ "client_time", client_time } ,
				{ "accomplish_courses", accomplish_courses } };
		httpClientProxy.doPostJson(context, String.class, pars, null, mCallBack);
	}

}
