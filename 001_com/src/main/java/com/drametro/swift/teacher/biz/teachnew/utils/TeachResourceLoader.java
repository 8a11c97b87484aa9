/*
 * Downloads a batch of resource files in the background with HttpURLConnection and reports
 * progress through Handler messages. One shared instance holds the running AsyncTask, and each
 * loadFile call cancels the previous batch before starting a new one. An entity whose target file
 * exists is skipped. Otherwise it is streamed into a .download file and renamed into place when
 * the byte count checks out. getImgUrlFromUrl is a separate helper that extracts the last URL path
 * segment.
 */
package com.drametro.swift.teacher.biz.teachnew.utils;

import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.os.AsyncTaskCompat;

import com.drametro.swift.teacher.common.widgets.hope.utils.HopeTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

public class TeachResourceLoader {
    private final static String TAG = "TeachResourceLoader#";

    /**
     * The batch started by the latest loadFile call, kept so the next call can cancel it.
     */
    private AsyncTask task;
    private static final String METHOD_GET = "GET";
    /**
     * Connect and read timeout, in milliseconds, for each resource request.
     */
    private static final int DEFAULT_TIME_OUT = 5000;

    private static TeachResourceLoader sInstance;

    /**
     * Creates the instance on the first call. All callers share it and therefore share the task
     * field.
     */
    public static TeachResourceLoader getInstantce() {
        if (sInstance == null) {
            sInstance = new TeachResourceLoader();
        }
        return sInstance;
    }

    private TeachResourceLoader() {

    }

    public void stop() {

    }

    public interface LoadListener {
        void onPreLoading();

        void onFinishLoading();
    }

    /**
     * One file to fetch: url is the source, and the file is stored as name inside directory path.
     */
    public static class Entity {
        public String url;
        public String path;
        public String name;
    }

    public static String getImgUrlFromUrl(String imgUrl) {
        String imgName ="";
        String strs[] = imgUrl.split("/");
        if(!CheckUtils.isEmptyArray(strs)){
            imgName = strs[strs.length-1];
        }
        return imgName;
    }

    // Handler messages: 0 = loading succeeded, -1 = loading failed, 3 = all entities processed
    public void loadFile(final List<Entity> mEntities, final Handler mHandler) {
        // cancel(true) sets the cancelled flag and interrupts the old thread. The old loop checks
        // isCancelled only between entities, so its current file may still finish.
        if (task != null) {
            task.cancel(true);
            task = null;
        }

        task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                boolean failed = false;
                for (int i = 0; i < mEntities.size(); i++) {
                    // A cancelled batch returns here without sending the final 3 message.
                    if (isCancelled()) {
                        return null;
                    }
                    Entity entity = mEntities.get(i);
                    File storeFile = new File(entity.path, entity.name);
                    // A file that is already present is skipped. If it is the last entity, 0 is
                    // still reported, or -1 if an earlier entity failed.
                    if (storeFile.exists()) {//如果文件已存在 不重新下载
                        if (i == mEntities.size() - 1) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = failed ? -1 : 0;
                            msg.sendToTarget();
                        }
                        continue;
                    }

                    try {
                        URL url = new URL(entity.url);
                        LogUtils.e(TAG, "--------------downloadThread---------0");
                        // Data is appended to name + ".download" and renamed to name only after
                        // the length check. So an existing target file comes from a finished
                        // transfer, which the skip above relies on. Any earlier partial .download
                        // file is deleted first, so each attempt starts from byte 0.
                        File downloadingFile = new File(entity.path + "/" + entity.name + ".download");
                        File realFile = new File(entity.path + "/" + entity.name);
                        if (downloadingFile.exists()){
                            downloadingFile.delete();
                        }
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod(METHOD_GET);
                        connection.setConnectTimeout(DEFAULT_TIME_OUT);
                        connection.setReadTimeout(DEFAULT_TIME_OUT);
                        connection.connect();

                        if (downloadingFile.exists()) {
                            long downloadedLength = downloadingFile.length();
                            String requestRange = "bytes=" + downloadedLength + "-";
                            connection.addRequestProperty("Range", requestRange);
                        }

                        // Bytes are copied in 10 KB chunks, flushed after each write and counted
                        // in recvLen for the completeness check below. The nested finally closes
                        // the output stream even if closing the input throws.
                        InputStream is = connection.getInputStream();
                        int contentLen = connection.getContentLength();
                        OutputStream outputStream = null;
                        int recvLen = 0;
                        try {
                            outputStream = new FileOutputStream(downloadingFile, true);
                            byte[] data = new byte[1024 * 10];
                            int readLen;
                            while ((readLen = is.read(data)) > 0) {
                                LogUtils.e(TAG, "--------------downloadThread---------3");
                                recvLen += readLen;
                                outputStream.write(data, 0, readLen);
                                outputStream.flush();
                            }
                        } finally {
                            try {
                                is.close();
                            } finally {
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            }
                        }
                        LogUtils.e(TAG, "--------------downloadThread---------14");
                        // getContentLength returns -1 when the server sends no length; such a
                        // download counts as complete once its stream ends normally.
                        if (contentLen == -1 || contentLen == recvLen) {
                            downloadingFile.renameTo(realFile);
                            realFile.renameTo(storeFile);

                            if (i == mEntities.size() - 1) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = failed ? -1 : 0;
                                msg.sendToTarget();
                            }
                        } else {

                            // A length mismatch reports -1 for any entity. Exceptions report -1
                            // when they happen on the last entity; any failure on an earlier
                            // entity turns the last entity's 0 into -1.
                            failed = true;
                            Message msg = mHandler.obtainMessage();
                            msg.what = -1;
                            msg.sendToTarget();
                        }
                    } catch (MalformedURLException e) {
                        HopeTrack.e(TAG, e.getMessage(), e);
                        failed = true;
                        if (i == mEntities.size() - 1) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = -1;
                            msg.sendToTarget();
                        }
                    } catch (ProtocolException e) {
                        HopeTrack.e(TAG, e.getMessage(), e);
                        failed = true;
                        if (i == mEntities.size() - 1) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = -1;
                            msg.sendToTarget();
                        }
                    } catch (IOException e) {
                        HopeTrack.e(TAG, e.getMessage(), e);
                        failed = true;
                        if (i == mEntities.size() - 1) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = -1;
                            msg.sendToTarget();
                        }
                    }
                }
                // Sent after the loop ends, so a listener sees the last entity's 0 or -1 (plus a
                // -1 for each length mismatch) before 3. An empty list sends only 3.
                mHandler.sendEmptyMessage(3);
                return null;
            }
        };

        // executeParallel runs the task on AsyncTask's thread pool instead of the serial executor,
        // so it does not queue behind other AsyncTasks.
        AsyncTaskCompat.executeParallel(task);
    }

}
