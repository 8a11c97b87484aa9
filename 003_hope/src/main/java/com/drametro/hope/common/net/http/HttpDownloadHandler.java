/*
 * Hands download results to the listener on the thread that owns this handler: code 1 passes the
 * saved File to onDownloaded, code 2 passes the Exception to onDownloadError, and any other code
 * is ignored.
 */
package com.drametro.hope.common.net.http;

import android.os.Handler;
import android.os.Message;

import java.io.File;

public class HttpDownloadHandler extends Handler {

    public static final int HANDLE_DOWNLOADED = 1;
    public static final int HANDLE_DOWNLOAD_ERROR = 2;

    private HttpDownload.Listener listener;

    /**
     * The listener is held as given and is not null-checked, so a message arriving with a null
     * listener would fail in handleMessage.
     */
    public HttpDownloadHandler(HttpDownload.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_DOWNLOADED:
                listener.onDownloaded((File)msg.obj);
                break;
            case HANDLE_DOWNLOAD_ERROR:
                listener.onDownloadError((Exception) msg.obj);
                break;
            default:
                break;
        }
    }
}
