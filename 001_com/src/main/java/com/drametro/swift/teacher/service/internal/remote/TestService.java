/*
 * Declares a single call taking a URL, two string arguments and a Class<String>, and answering
 * through AppCallback<String>.
 */
package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.AppCallback;

/**
 * 接口测试模板
 */
public interface TestService {

    void test(Context mContext, Class<String> stringClass, String url, String arg1, String arg2, AppCallback<String> appCallback);
}
