/*
 * Issues notice requests for the teacher client, building a fresh HttpClientProxy and an array of
 * key/value pairs for each call. Delete, detail and sendMessage take notice_id and fold it into
 * the URL with replacePathSchemaTag, then send only auth_token and session_id as pairs. The two
 * send calls post their content as pairs and pass null as the fourth argument of doPostJson.
 * getNoticeList is the only method here that converts numeric paging arguments to strings, and
 * every response reaches the caller through the HAppCallback.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.service.internal.remote.NoticeServcie;

public class NoticeServiceImpl implements NoticeServcie {

	@Override
	public void deleteNotice(Context ctx, String auth_token, String session_id,
			String notice_id, HAppCallback<String> mCallBack) {
		// notice_id never appears in pars; it reaches the server only through the URL that
		// replacePathSchemaTag builds from the delete template.
		String requestUrl = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getNoticeDeleteUrl(), notice_id);
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(requestUrl);
		String[][] pars = new String[][] { { "auth_token", auth_token },
				{ "session_id", session_id } };
		proxy.doDeleteJson(ctx, String.class, pars, null, mCallBack);
	}

	@Override
	public void sendNotice(Context ctx, String auth_token, String session_id,
			String class_ids, String content, HAppCallback<String> mCallBack) {
		// class_ids goes out as a single string, so the caller must join several classes
		// beforehand.
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(AppUrlMaker.getNoticeSendUrl());
		String[][] pars = new String[][] { { "auth_token", auth_token },
				{ "session_id", session_id },
				{ "class_ids", class_ids },
				{ "content", content } };
		proxy.doPostJson(ctx, String.class, pars, null, mCallBack);
	}

	@Override
	public void sendSchoolNotice(Context ctx, String auth_token,
			String session_id, String school_id, String content,
			HAppCallback<String> mCallBack) {
		// Same shape as sendNotice, but it is addressed by school_id and posted to the school send
		// URL.
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(AppUrlMaker.getNoticeSendSchoolUrl());
		String[][] pars = new String[][] { { "auth_token", auth_token },
				{ "session_id", session_id },
				{ "school_id", school_id },
				{ "content", content } };
		proxy.doPostJson(ctx, String.class, pars, null, mCallBack);
		
	}

	@Override
	public void getNoticeDetail(Context ctx, String auth_token,
			String session_id, String notice_id, HAppCallback<String> mCallBack) {
		String requestUrl = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getNoticeDetailUrl(), notice_id);
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(requestUrl);
		String[][] pars = new String[][] { { "auth_token", auth_token },
				{ "session_id", session_id } };
		proxy.doGetJson(ctx, String.class, pars, mCallBack);
		
	}

	@Override
	public void sendMessage(Context ctx, String auth_token,
			String session_id, String notice_id, HAppCallback<String> mCallBack) {
		// Takes notice_id into the URL like the detail call does, but posts instead of getting,
		// using the send-message template.
		String requestUrl = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getSendMessageUrl(), notice_id);
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(requestUrl);
		String[][] pars = new String[][] { { "auth_token", auth_token },
				{ "session_id", session_id } };
		proxy.doPostJson(ctx, String.class, pars, null, mCallBack);
	}

	/**
	 * 获取收件箱列表
	 */
	@Override
	public void getNoticeList(Context ctx, String auth_token,
			String client_type, long last_message_time, int query_forward,
			int size, HAppCallback<String> mCallBack) {
		// Numbers are turned into text here; for example, last_message_time 0, query_forward 1 and
		// size 20 go out as "0", "1" and "20".
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(AppUrlMaker.getNoticeListPullUrl());
		String[][] pars = new String[][] { { "auth_token", auth_token },
				{ "client_type", client_type },
				{ "last_message_time", String.valueOf(last_message_time) },
				{ "query_forward", String.valueOf(query_forward) },
				{ "size", String.valueOf(size) } };
		proxy.doGetJson(ctx, String.class, pars, mCallBack);
	}
	
	
}
