/*
 * Fetches the user's score statistics with one JSON GET that carries only auth_token, and passes
 * the response to the HAppCallback.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.service.internal.remote.ScoreService;

public class ScoreServiceImpl implements ScoreService {

	@Override
	public void getUserScoreStatistics(Context ctx, String auth_token,
			HAppCallback<String> mCallBack) {
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(AppUrlMaker.getScoreStatisticsUrl());
		// The token is the only identifying value sent; no session or user id goes with it.
		String[][] pars = new String[][] { { "auth_token", auth_token } };
	
		proxy.doGetJson(ctx, String.class, pars, mCallBack);
	}

}
