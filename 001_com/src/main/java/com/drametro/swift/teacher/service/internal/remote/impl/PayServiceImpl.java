/*
 * Asks the server with one JSON GET whether the pay menu item should be shown, and passes the
 * answer to an AppCallback rather than the HAppCallback used by the other services.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.service.internal.remote.PayService;

public class PayServiceImpl implements PayService {

	@Override
	public void checkIfShowPayMenuItem(Context ctx, String auth_token, AppCallback<String> mCallBack) {
		String requestUrl = AppUrlMaker.getPayMenuCheckUrl();
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(requestUrl);
		// client_type is fixed to "teacher" here instead of coming from the caller.
		String[][] pars = new String[][] { { "auth_token", auth_token }, {"client_type", "teacher"} };
		proxy.doGetJson(ctx, String.class, pars, mCallBack);
	}

}
