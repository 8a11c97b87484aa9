package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * Takes only the auth token.
 */
public interface ScoreService {

  /**
   * 获取统计值
   */
  void getUserScoreStatistics(Context mContext,
                              String auth_token,
                              HAppCallback<String> callback);
}
