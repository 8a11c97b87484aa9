/*
 * Sends a GET to whatever URL the caller gives, with arg1 and arg2 as pairs and the result type
 * chosen by clazz.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.service.internal.remote.TestService;

public class TestServiceImpl implements TestService {

	@Override
	public void test(Context ctx, Class<String> clazz, String url, String arg1,
			String arg2, AppCallback<String> mCallBack) {
		// There is no AppUrlMaker lookup here; the URL is used exactly as passed.
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(url);
		String[][] pars = new String[][] { { "arg1", arg1 }, { "arg2", arg2 } };
		proxy.doGetJson(ctx, clazz, pars, mCallBack);
		
	}

}
