/*
 * Reads and updates the teacher's profile. getMineInfo and eidtMineInfo each resolve their URL by
 * passing user_id to replacePathSchemaTag, then send auth_token and session_id, the first as a GET
 * and the second as a POST carrying the editable fields. Responses go to the HAppCallback.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.service.internal.remote.ProfileService;

import java.io.File;

public class ProfileServiceImpl implements ProfileService {

	@Override
	public void getMineInfo(Context ctx, String auth_token, String session_id,
			String user_id, HAppCallback<String> mCallBack) {
        // user_id only fills the URL template; it is not one of the query pairs.
        String requestUrl = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.getManagementMineInfoUrl(), user_id);
        HttpClientProxy<String> proxy = new HttpClientProxy<String>(requestUrl);
        String[][] pars = new String[][] { { "auth_token", auth_token },
                { "session_id", session_id }};
        proxy.doGetJson(ctx, String.class, pars, mCallBack);
		
	}

	@Override
	public void eidtMineInfo(Context ctx, String auth_token, String session_id,
			String signature, String nick_name, String area_city_id,
			String avatar_url, String storehouse_id, String user_id,
			String gender, HAppCallback<String> mCallBack) {
        // Unlike the read call, this one puts user_id both into the URL and into the posted pairs.
        String requestUrl = AppUrlMaker.replacePathSchemaTag(AppUrlMaker.modifyManagementMineInfoUrl(), user_id);
        HttpClientProxy<String> proxy = new HttpClientProxy<String>(requestUrl);
        String[][] pars = new String[][] { { "auth_token", auth_token },
                { "session_id", session_id }, {"signature",signature},
                { "user_name",nick_name}, {"area_city_id", area_city_id},
                { "avatar_url",avatar_url}, {"storehouse_id",storehouse_id},
                {"user_id",user_id}, {"gender",gender}};
        proxy.doPostJson(ctx, String.class, pars, null, mCallBack);
	}

	@Override
	public void editMinePhoto(Context ctx, String auth_token,
			String session_id, File file_content, HAppCallback<String> mCallBack) {
		
	}

}
