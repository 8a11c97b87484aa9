/*
 * Collects configuration requests: two update checks, plus city and district lookups. checkUpdate
 * and checkNewVersion send no auth_token. checkNewVersion takes its URL from URLS, while the other
 * three use AppUrlMaker. Each call builds a new HttpClientProxy, sends a JSON GET and reports
 * through the given callback.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.service.internal.remote.SettingService;

public class SettingServiceImpl implements SettingService {
    @Override
    public void checkUpdate(Context context, String version, String client_type, String platform, String channel, AppCallback<String> mCallBack) {
        String requestUrl = AppUrlMaker.getSettingUpdateUrl();
        HttpClientProxy<String> proxy = new HttpClientProxy<String>(requestUrl);
        // Each value is a string the caller prepares; version here is text, unlike the int
        // version_code used by checkNewVersion.
        String[][] pars = new String[][]{{"version", version},
                {"client_type", client_type},
                {"platform", platform},
                {"channel", channel}};
        proxy.doGetJson(context, String.class, pars, mCallBack);
    }

	@Override
	public void getCityList(Context ctx, String auth_token, String session_id,
			HAppCallback<String> mCallBack) {
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(AppUrlMaker.getConfigurationCityListUrl());
		// The city list request carries auth_token as its only pair.
		String[][] pars = new String[][] { { "auth_token", auth_token } };
		proxy.doGetJson(ctx, String.class, pars, mCallBack);
		
	}

	@Override
	public void getDistrictList(Context ctx, String city_id,String auth_token, String session_id,
			AppCallback<String> mCallBack) {
		LogUtils.e("abc", "--------------districtList----------"+city_id);
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(AppUrlMaker.getConfigurationDistrictListUrl());
		// city_id is put ahead of auth_token and is the only other pair in this request.
		String[][] pars = new String[][] { {"city_id",city_id},{ "auth_token", auth_token } };
		proxy.doGetJson(ctx, String.class, pars, mCallBack);
	}
	
	/**
	 * 检查升级
	 */
	@Override
	public void checkNewVersion(Context ctx, int version_code,
			String client_type, String platform,
			AppCallback<String> mCallBack) {
		
		// version_code is converted with String.valueOf, so 42 goes out as "42".
		String[][] pars = new String[][] {		{ "version_code", String.valueOf(version_code) },
												{ "client_type", client_type },
												{ "platform", platform } };
		
		HttpClientProxy<String> proxy = new HttpClientProxy<String>(URLS.getCheckNewVersionUrl());
		proxy.doGetJson(ctx, String.class, pars, mCallBack);
	}
}
