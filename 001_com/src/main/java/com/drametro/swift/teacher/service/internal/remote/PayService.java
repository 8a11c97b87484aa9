package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.AppCallback;

/**
 * Needs no token; only org_id is passed.
 */
public interface PayService {

    /**
     * 是否显示支付菜单项
     */
    void checkIfShowPayMenuItem(Context context, String org_id, AppCallback<String> response);
}
