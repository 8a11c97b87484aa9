/*
 * Declares the app setting calls: two version checks and the city and district lists.
 */
package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.HAppCallback;

public interface SettingService {

  /**
   * old_version_code is an int, whereas checkUpdate takes its version as a string.
   */
  void checkNewVersion(Context context, int old_version_code, String client_type, String platform,
      AppCallback<String> response);

  void getCityList(Context context, String auth_token, String session_id, HAppCallback<String> response);

  /**
   * Needs no auth token, only version, client_type, platform and channel.
   */
  void checkUpdate(Context context, String version, String client_type, String
      platform, String channel, AppCallback<String> response);

  /**
   * Here token and session_id follow city_id, and the callback is AppCallback rather than the
   * HAppCallback used by getCityList.
   */
  void getDistrictList(Context context, String city_id, String token, String session_id, AppCallback<String> response);
}
