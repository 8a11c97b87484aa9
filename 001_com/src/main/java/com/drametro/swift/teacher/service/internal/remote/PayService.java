package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.AppCallback;

/**
 * Only the auth token is passed.
 */
public interface PayService {

    /**
     * 是否显示支付菜单项
     */
    void checkIfShowPayMenuItem(Context context, String auth_token, AppCallback<String> response);
}
