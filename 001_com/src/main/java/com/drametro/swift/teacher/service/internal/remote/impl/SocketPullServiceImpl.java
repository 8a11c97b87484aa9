/*
 * Pulls socket messages by id with one JSON POST whose pairs are auth_token, client_type and
 * message_ids, and hands the response to the HAppCallback.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.service.internal.remote.SocketPullService;

public class SocketPullServiceImpl implements SocketPullService {

	@Override
	public void pullSocketMessage(Context ctx, String auth_token,
			String client_type, String message_ids,
			HAppCallback<String> mCallBack) {
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(AppUrlMaker.getSocketMessageUrl());
		// message_ids is one string, so the caller must join several ids before this call.
		String[][] pars = new String[][] { { "auth_token", auth_token },
				{ "client_type", client_type }, { "message_ids", message_ids },
				};
		proxy.doPostJson(ctx, String.class, pars, null, mCallBack);
	}

}
