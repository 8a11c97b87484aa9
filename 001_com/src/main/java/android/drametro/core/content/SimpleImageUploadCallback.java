package android.drametro.core.content;

import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.net.http.UploadManager;

/**
 * ImageUploadCallback for uploads whose answers are read from FileResponse.response; a failure is
 * logged here and subclasses add their own handling on top (calling super.error).
 */
public abstract class SimpleImageUploadCallback implements ImageUploadCallback<String, UploadManager.FileResponse> {

    private static final String TAG = "SimpleImageUploadCallback";

    @Override
    public void error(Exception e) {
        LogUtils.e(TAG, "upload failed", e);
    }
}
