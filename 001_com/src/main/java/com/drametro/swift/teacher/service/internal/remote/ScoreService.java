package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * Takes only org_id, without any token.
 */
public interface ScoreService {

  /**
   * 获取统计值
   */
  void getUserScoreStatistics(Context mContext,
                              String org_id,
                              HAppCallback<String> callback);
}
