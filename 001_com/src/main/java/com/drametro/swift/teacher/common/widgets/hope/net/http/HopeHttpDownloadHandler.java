/*
 * Carries download results from the worker thread to the listener on this handler's Looper thread:
 * what picks the callback and obj holds the File or Exception.
 */
package com.drametro.swift.teacher.common.widgets.hope.net.http;

import android.drametro.core.common.utils.LogUtils;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class HopeHttpDownloadHandler extends Handler {
    public static final int HANDLE_DOWNLOADED = 1;
    public static final int HANDLE_DOWNLOAD_ERROR = 2;

    private HopeHttpDownload.Listener listener;

    public HopeHttpDownloadHandler(HopeHttpDownload.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.e("abcdef","------------"+msg.what);
        // Codes other than the two constants are ignored, and the listener must not be null.
        switch (msg.what) {
            case HANDLE_DOWNLOADED:
                listener.onDownloaded((File) msg.obj);
                break;
            case HANDLE_DOWNLOAD_ERROR:
                listener.onDownloadError((Exception) msg.obj);
                break;
            default:
                break;
        }
    }
}
