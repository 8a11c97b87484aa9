/*
 * Shares content to QQ or Qzone from a Base64-encoded JSON payload sent by web code. share creates
 * the Tencent SDK instance on first use, shows a progress dialog, and decodes and parses the
 * payload in a background task whose result returns to doShare on the UI thread. doShare writes
 * the Base64 thumbnail to shareIcon.png in the app temp directory, then passes the fields to
 * doQQShare or doQQZoneShare, which build the SDK parameter bundle. The result listener removes
 * that temp file when the SDK reports success, error or cancel.
 */
package com.drametro.swift.teacher.common.qqapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class QQShareEntry {

    private Activity act;
    /**
     * Created in share from the app id and used by doQQShare and doQQZoneShare, so share must have
     * run on this instance before doShare can reach the SDK.
     */
    private Tencent mTencent;
    /**
     * Created once by showProgressDialog and dismissed, but never cleared, by
     * dismissProgressDialog.
     */
    private ProgressDialog mProgressDialog;

    public QQShareEntry(Activity act) {
        mTencent = null;
        this.act = act;
    }

    /**
     * The path must match the one doShare writes to; a missing file is ignored.
     */
    private void deleteQQShareTempImg() {
        String path = AppCtx.getInstance().getDefaultTempPath() + File.separator + "shareIcon.png";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private void showMsg(String error) {
        Toast.makeText(act, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each outcome shows a localized toast and deletes the temp thumbnail, so every finished SDK
     * call removes the file that doShare wrote.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            LogUtils.i("QQShare", "BaseUiListener.onComplete: " + o.toString());
            String shareSuccess = act.getResources().getString(R.string.qq_share_success);
            showMsg(shareSuccess);
            deleteQQShareTempImg();
        }

        @Override
        public void onError(UiError e) {
            LogUtils.i("QQShare", "BaseUiListener.onErrorcode:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
            String shareFailure = act.getResources().getString(R.string.qq_share_failure);
            showMsg(shareFailure);
            deleteQQShareTempImg();
        }

        @Override
        public void onCancel() {
            String shareCancel = act.getResources().getString(R.string.qq_share_cancel);
            showMsg(shareCancel);
            deleteQQShareTempImg();
        }
    }

    /**
     * QQ分享
     *
     */
    public void doShare(QQShareJSObject qqShareObject) {
        // mediaPage becomes the bundle's targetUrl, desc becomes its summary, mediaImageUrl the
        // remote image and the decoded thumbnail the local image.
        QQShareJSObject.MessageEntity messageEntity = qqShareObject.getMessage();
        String mediaPage = messageEntity.getMediaPage();
        String title = messageEntity.getTitle();
        String desc = messageEntity.getDesc();
        String mediaImageUrl = messageEntity.getMediaImageUrl();
        String base64ThumbImage = messageEntity.getThumbImage();
        int bText = qqShareObject.getBText();
        int scene = qqShareObject.getScene();
        String localImagePath = AppCtx.getInstance().getDefaultTempPath() + File.separator + "shareIcon.png";


        // The thumbnail arrives as Base64 and is saved so the SDK can read it by local path; a
        // write failure aborts the share with a data-error toast.
        byte[] thumbData = Base64.decode(base64ThumbImage, Base64.DEFAULT);
        boolean result =
                generateFileByByte(thumbData, AppCtx.getInstance().getDefaultTempPath(),
                        "shareIcon.png");
        if (result) {
            // Scene 0 goes to QQ and 1 to Qzone; any other value sends nothing and leaves the temp
            // file in place.
            if (scene == 0) {
                doQQShare(bText, mediaPage, title, desc, mediaImageUrl, localImagePath);
            } else if (1 == scene) {
                doQQZoneShare(bText, mediaPage, title, desc, mediaImageUrl, localImagePath);
            }
        } else {
            String dataError = act.getResources().getString(R.string.qq_share_data_error);
            showMsg(dataError);
        }
    }

    /**
     * Creates the directory tree if it is absent and overwrites the file; any exception is printed
     * and reported as false rather than thrown.
     */
    public boolean generateFileByByte(byte[] bfile, String filePath, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {//判断文件目录是否存在
                dir.mkdirs();
            }
            File file = new File(filePath + File.separator + fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing bos flushes its buffer into the file and also closes fos, so the second
            // close matters only when bos was never created.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * QQ分享
     *
     * @param targetUrl    点击跳转的链接
     * @param title        分享标题
     * @param summary      摘要
     * @param imageUrl     图片链接
     * @param localImgPath 手机本地的图片地址
     */
    private void doQQShare(int type, String targetUrl, String title, String summary, String imageUrl, String localImgPath) {
        Bundle params = new Bundle();

        // bText from the JS object selects the SDK request type: 0, 1 and 2 map to req_type 1, 5
        // and 2, and any other value sets no req_type.
        if (type == 0) {
            params.putInt("req_type", 1);
        } else if (1 == type) {
            params.putInt("req_type", 5);
        } else if (2 == type) {
            params.putInt("req_type", 2);
            params.putString("audio_url", "");
        }

        // Each optional field is added only when it is non-empty, so an absent JSON value leaves
        // its key out of the bundle.
        if (!TextUtils.isEmpty(targetUrl)) {
            params.putString("targetUrl", targetUrl);
        }

        if (!TextUtils.isEmpty(title)) {
            params.putString("title", title);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            params.putString("imageUrl", imageUrl);
        }

        if (!TextUtils.isEmpty(localImgPath)) {
            params.putString("imageLocalUrl", localImgPath);
        }

        if (!TextUtils.isEmpty(summary)) {
            params.putString("summary", summary);
        }

        params.putInt("cflag", 2);
        params.putString("appName", getAppName());

        // The result arrives later, through a new BaseUiListener.
        mTencent.shareToQQ(act, params, new BaseUiListener());
    }

    /**
     * QQ空间分享
     *
     * @param targetUrl    点击跳转的链接
     * @param title        分享标题
     * @param summary      摘要
     * @param imageUrl     图片链接
     * @param localImgPath 手机本地的图片地址
     */
    private void doQQZoneShare(int type, String targetUrl, String title, String summary, String imageUrl, String localImgPath) {
        Bundle params = new Bundle();
        // The type argument is not read here, so every Qzone request uses req_type 1.
        params.putInt("req_type", 1);
        if (!TextUtils.isEmpty(targetUrl)) {
            params.putString("targetUrl", targetUrl);
        }
        if (!TextUtils.isEmpty(title)) {
            params.putString("title", title);
        }

        // Qzone takes a list of images: the remote URL first, then the local temp path, each only
        // if non-empty.
        ArrayList<String> imageUrlsList = new ArrayList<String>();
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrlsList.add(imageUrl);
        }
        if (!TextUtils.isEmpty(localImgPath)) {
            imageUrlsList.add(localImgPath);
        }
        params.putStringArrayList("imageUrl", imageUrlsList);
        if (!TextUtils.isEmpty(summary)) {
            params.putString("summary", summary);
        }
        params.putString("appName", getAppName());

        mTencent.shareToQzone(act, params, new BaseUiListener());
    }

    /**
     * 获取app名称
     */
    private String getAppName() {
        return act.getResources().getString(R.string.app_name);
    }

    /**
     * An empty app id or payload gets a fixed toast (the string means "network error") before the
     * SDK is touched.
     */
    public void share(final String app_id, final String share_json) {
        if (StringUtils.isEmpty(app_id) || StringUtils.isEmpty(share_json)) {
            showMsg("网络出错");
        } else {
            // The instance is kept for the life of this object, so later shares reuse the first
            // app id.
            if (mTencent == null) {
                mTencent = Tencent.createInstance(app_id, act.getApplicationContext());
            }

            showProgressDialog();
            // 后台解码Base64并解析分享数据
            AsyncTask<Object, Integer, QQShareJSObject> task = new AsyncTask<Object, Integer, QQShareJSObject>() {
                @Override
                protected QQShareJSObject doInBackground(Object[] params) {
                    Gson gson = new Gson();
                    try {
                        // The payload is Base64 over JSON text; malformed Base64 or JSON yields
                        // null, which is reported as a data error.
                        final String json = new String(Base64.decode(share_json, Base64.DEFAULT));
                        return gson.fromJson(json.trim(), QQShareJSObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(QQShareJSObject qqShareObject) {
                    dismissProgressDialog();
                    // A parsed object without a message is rejected, because doShare reads every
                    // field from it.
                    if (qqShareObject == null || qqShareObject.getMessage() == null) {
                        showMsg(act.getResources().getString(R.string.qq_share_data_error));
                        return;
                    }
                    doShare(qqShareObject);
                }
            };
            // executeParallel runs the task on the thread-pool executor rather than the serial
            // default.
            AsyncTaskCompat.executeParallel(task);
        }

    }

    private void showProgressDialog() {
        // The dialog is created and shown only on the first call, and the user can cancel it.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(act, null, "分享中...");
            mProgressDialog.setCancelable(true);
        }
    }

    /**
     * Relies on showProgressDialog having run first, as it does in share.
     */
    private void dismissProgressDialog() {
        mProgressDialog.dismiss();
    }

}
