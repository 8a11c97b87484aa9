package com.drametro.swift.teacher.content;

import android.drametro.core.content.AppCallback;

/**
 * Sends a request unless the same url with the same parameters is still running.
 */
public interface IBlockingRequestor {

    enum Method {
        GET, POST
    }

    void blockingGet(String url, String[][] parameters, AppCallback<String> callback,
                     boolean cancelable, boolean showErrorToast);

    void blockingPost(String url, String[][] parameters, AppCallback<String> callback,
                      boolean cancelable, boolean showErrorToast);
}
