/*
 * Declares the child performance calls, each scoped by period_id: reading the children, reading
 * details for a from_date, and sending a flower.
 */
package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/** 
 * 孩子表现
 */
public interface PerformanceService {

    void getChild(Context context, String auth_token, String period_id, HAppCallback<String> response);

    void getDetails(Context context, String auth_token, String period_id, String from_date, HAppCallback<String> response);

    /**
     * kid_ids is one string, so all the chosen children travel in a single value.
     */
    void sendFlower(Context context, String auth_token, String period_id, String comment, String kid_ids,
                    String content, HAppCallback<String> response);
}
