/*
 * Wraps three behaviour requests. getChild queries the recommend-students URL for a period,
 * sendFlower posts a record for chosen students, and getDetails queries the detail list from a
 * given date. Each call builds a new HttpClientProxy for its URL, passes key/value pairs and
 * reports through the HAppCallback. The first two also write verbose log lines after issuing the
 * request.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.util.Log;

import com.drametro.swift.teacher.service.internal.remote.PerformanceService;

public class PerformanceImpl implements PerformanceService {

	@Override
	public void getChild(Context ctx, String auth_token, String period_id,
			HAppCallback<String> mCallBack) {
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(AppUrlMaker.getRecommendStudentsUrl());
		String[][] pars = new String[][] { { "auth_token", auth_token }, {"period_id",period_id}
				};
		proxy.doGetJson(ctx, String.class, pars, mCallBack);
		// These log lines record only the URL and the period; they do not include the response,
		// which goes to the callback.
		Log.v("TAG", AppUrlMaker.getRecommendStudentsUrl());
		Log.v("TAG", "period_id"+period_id);
	}

	@Override
	public void sendFlower(Context ctx, String auth_token, String period_id,
			String comment, String student_ids,String content, HAppCallback<String> mCallBack) {
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(AppUrlMaker.getTeacherCreateUrl());
		String[][] pars = new String[][] { { "auth_token", auth_token }, {"period_id",period_id},{"comment",comment},{"student_ids",student_ids}, };
		// content travels as the fourth argument of doPostJson, separate from the pairs, while
		// student_ids is sent as one string inside the pairs.
		proxy.doPostJson(ctx, String.class, pars,content, mCallBack);
		Log.v("TAG", "getTeacherCreateUrl"+AppUrlMaker.getTeacherCreateUrl());
		Log.v("TAG", "period_id"+period_id);
	}

	@Override
	public void getDetails(Context mContext, String auth_token,
			String period_id,String from_date, HAppCallback<String> mCallBack) {
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(AppUrlMaker.getBehaviorDetailListUrl());
		// from_date is passed through as given; no format is enforced here.
		String[][] pars = new String[][] { { "auth_token", auth_token }, {"period_id",period_id}, {"from_date",from_date}
				};
		proxy.doGetJson(mContext, String.class, pars, mCallBack);
	}

}
