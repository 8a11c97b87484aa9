/*
 * Sends chat traffic for the teacher client. sendFile uploads one file through UploadManager, and
 * getHisMsg fetches message history as a JSON GET through HttpClientProxy. Both return nothing and
 * hand the server response to the callback they receive.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.ImageUploadCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.drametro.core.net.http.UploadManager;

import com.drametro.swift.teacher.service.internal.remote.MessageService;

import java.util.LinkedHashMap;

public class MessageServiceImpl implements MessageService {

	@Override
	public void sendFile(Context ctx, String auth_token,
			String client_type, String to_user_id, String group_type,
			String room_id, String file, String file_type, ImageUploadCallback<String, UploadManager.FileResponse> mCallBack) {
		String requestUrl = AppUrlMaker.getMediaCreateUrl();
		// Form fields that go with the file; LinkedHashMap keeps them in the order they are put.
		LinkedHashMap<String, String> pars = new LinkedHashMap<String, String>();
		// Keyed by the file argument with the field map as its value, so each call uploads exactly
		// one file entry with its own fields.
		LinkedHashMap<String, LinkedHashMap<String, String>> data = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		pars.put("auth_token", auth_token);
		pars.put("client_type", client_type);
		pars.put("to_user_id", to_user_id);
		pars.put("group_type", group_type);
		pars.put("room_id", room_id);
		pars.put("file_type", file_type);
		pars.put("auth_token", auth_token);
		data.put(file, pars);
		UploadManager.uploadFile(requestUrl, "file", data, mCallBack);
	}

	@Override
	public void getHisMsg(Context ctx, String auth_token, String client_type,
			String to_user_id, String group_type, String room_id, String last_message_time, String query_forward, String size, HAppCallback<String> mCallBack) {
		String requestUrl = AppUrlMaker.getRecordsQueryUrl();
		HttpClientProxy proxy = new HttpClientProxy(requestUrl);
		// The three paging values arrive as strings and are passed through unchanged, with no
		// defaults filled in here.
		String[][] pars = new String[][] { { "auth_token", auth_token },
				{ "client_type", client_type }, { "to_user_id", to_user_id },
				{ "group_type", group_type }, { "room_id", room_id },
				{ "last_message_time", last_message_time },
				{ "query_forward", query_forward },
				{ "size", size } };
		proxy.doGetJson(ctx, String.class, pars, mCallBack);
	}

}
