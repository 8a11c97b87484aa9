package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.HAppCallback;

public interface SettingService {

  /**
   * Sends an int version code, whereas checkUpdate sends a version name string.
   */
  void checkNewVersion(Context context, int old_version_code, String platform, String channel,
      AppCallback<String> response);

  void getCityList(Context context, String org_id, String token, HAppCallback<String> response);

  /**
   * Needs neither org_id nor token, only platform and channel.
   */
  void checkUpdate(Context context, String platform, String channel, String
      ver_name, String params, AppCallback<String> response);

  void getDistrictList(Context context, String org_id, String token, String params, AppCallback<String> response);
}
