/*
 * Downloads a URL to a file on a background thread and reports the result through a Handler, which
 * calls the listener on the thread whose Looper built it. The constructor creates the save
 * directory and download starts the thread. The thread opens a first connection to follow
 * redirects and choose a file name, checks that the name stays inside the save directory, then
 * reconnects to the final URL, asking for the remaining bytes when a ".download" partial file
 * exists. Bytes stream into that partial file, which is renamed to the final name once the length
 * checks out.
 */
package com.drametro.swift.teacher.common.widgets.hope.net.http;

import android.drametro.core.common.utils.LogUtils;
import android.os.Handler;
import android.os.Message;

import com.drametro.hope.common.net.http.HttpDownload;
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

public class HopeHttpDownload {

    public interface Listener {
        void onDownloaded(File file);
        void onDownloadError(Exception e);
    }

    private static final String TAG = HopeHttpDownload.class.getName();
    private static final String METHOD_GET = "GET";
    /**
     * Milliseconds, used as both the connect and the read timeout on each of the two connections.
     */
    private static final int DEFAULT_TIME_OUT = 5000;

    private String mUrl;
    private String mSavePath;
    private String mSaveName;
    /**
     * Created in the constructor with no Looper argument, so the constructing thread must have a
     * Looper and the listener runs on it.
     */
    private Handler mHandler;

    /**
     * A null saveName lets the thread choose the name from the response or the URL.
     */
    public HopeHttpDownload(String url, String savePath, String saveName, Listener listener) {
        mUrl = url;
        mSavePath = savePath;
        mSaveName = saveName;

        mHandler = new HopeHttpDownloadHandler(listener);

        // make sure directory is created.
        File path = new File(mSavePath);
        if (!path.exists()) {
            path.mkdirs();
        }
    }

    /**
     * Returns at once; the outcome arrives later through the listener.
     */
    public void download() {
        new DownloadThread().start();
    }

    private class DownloadThread extends Thread {
        /** Gives the whole download its name, in place of an earlier finished file, and reports it. */
        private void finish(File downloadingFile, File downloadFile) {
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
            downloadingFile.renameTo(downloadFile);

            // The handler casts msg.obj back to File for onDownloaded.
            Message msg = new Message();
            msg.what = HopeHttpDownloadHandler.HANDLE_DOWNLOADED;
            msg.obj = downloadFile;
            mHandler.sendMessage(msg);
        }

        @Override
        public void run() {
            try {
                URL url = new URL(mUrl);
                LogUtils.e(TAG, "--------------downloadThread---------0");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(DEFAULT_TIME_OUT);
                conn.setReadTimeout(DEFAULT_TIME_OUT);
                conn.connect();
                // follows redirects so the final URL is known
                conn.getResponseCode();
                // Now the address after redirects; it drives the URL name fallback and the second
                // connection.
                url = conn.getURL();

                LogUtils.e(TAG, "--------------downloadThread---------1");

                // Name fallback order: the given name, then the filename parameter of the
                // Content-Disposition header, then the last path segment of the final URL, then
                // the same for the original URL.
                if (mSaveName == null || mSaveName.length() == 0) {
                    mSaveName = HttpDownload.fileNameOf(conn.getHeaderField("Content-Disposition"));
                }

                if (mSaveName == null || mSaveName.length() == 0) {
                    // Example: a final URL ending in /files/a.apk gives "a.apk"; one ending in '/'
                    // gives "", which falls to the next step.
                    mSaveName = url.toString().substring(url.toString().lastIndexOf('/') + 1);
                }

                if (mSaveName == null || mSaveName.length() == 0) {
                    mSaveName = mUrl.substring(mUrl.lastIndexOf('/') + 1);
                }

                // Data stays under name + ".download" until complete, so the final name only ever
                // holds a whole file.
                File downloadingFile = new File(mSavePath + "/" + mSaveName + ".download");
                File downloadFile = new File(mSavePath + "/" + mSaveName);

                File saveDir = new File(mSavePath + "/");
                // Canonical paths resolve names such as "../x" that would land outside mSavePath;
                // such a name ends in an IOException reported as a download error.
                if (!isInside(saveDir, downloadFile) || !isInside(saveDir, downloadingFile)) {
                    throw new IOException("Invalid file name: " + mSaveName);
                }

                LogUtils.e(TAG, "--------------downloadThread---------2");

                // The first connection only resolved the address and the name; a fresh one is
                // needed so the Range header can be added before it connects.
                conn.disconnect();
                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod(METHOD_GET);
                conn.setConnectTimeout(DEFAULT_TIME_OUT);
                conn.setReadTimeout(DEFAULT_TIME_OUT);

                // resume a partial download
                if (downloadingFile.exists()) {
                    long downloadedLength = downloadingFile.length();
                    // Example: 4096 bytes already on disk sends "Range: bytes=4096-".
                    String start = "bytes=" + downloadedLength + "-";
                    conn.addRequestProperty("Range", start);
                }

                int responseCode = conn.getResponseCode();
                if (responseCode == 416) {
                    // The partial file may already hold every byte of the resource.
                    String range = conn.getHeaderField("Content-Range");
                    // Example: a 10000-byte partial file and a Content-Range ending in "/10000"
                    // finish without reading anything. Any other 416 falls through, and
                    // getInputStream throws for the error status, which is reported as a download
                    // error.
                    if (range != null && range.endsWith("/" + downloadingFile.length())) {
                        conn.disconnect();
                        finish(downloadingFile, downloadFile);
                        return;
                    }
                }

                InputStream in = null;
                OutputStream out = null;
                int contentLen;
                // Counts only the bytes read in this session.
                int recvedLen = 0;
                try {
                    in = conn.getInputStream();
                    // With a Range header the length counts only the remaining bytes, matching
                    // recvedLen, which counts this session's bytes only. Example: a 10000-byte file
                    // with 4096 on disk expects 5904. An unknown length reads -1.
                    contentLen = conn.getContentLength();
                    // Append mode, used only for a 206 reply, puts resumed bytes after the
                    // existing partial data.
                    out = new FileOutputStream(downloadingFile,
                            responseCode == HttpURLConnection.HTTP_PARTIAL);

                    // 10 KB chunks, each flushed at once, so an interrupted download leaves what
                    // arrived on disk for the next resume.
                    byte[] b = new byte[10240];
                    int readLen;
                    while ((readLen = in.read(b)) > 0) {

                        LogUtils.e(TAG, "--------------downloadThread---------3");

                        recvedLen += readLen;
                        out.write(b, 0, readLen);
                        out.flush();
                    }
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    conn.disconnect();
                    if (out != null) {
                        out.close();
                    }
                }

                LogUtils.e(TAG, "--------------downloadThread---------14");

                // Only an exact length match, or no length (-1) and a stream that ended normally,
                // renames. Otherwise the ".download" file stays for the next resume.
                if (contentLen == -1 || contentLen == recvedLen) {
                    finish(downloadingFile, downloadFile);
                } else {
                    // The error carries a new Exception naming the URL, since no exception was
                    // thrown.
                    Message msg = new Message();
                    msg.what = HopeHttpDownloadHandler.HANDLE_DOWNLOAD_ERROR;
                    msg.obj = new Exception("Some error occurred during downloading: " + mUrl);
                    mHandler.sendMessage(msg);
                }
            } catch (MalformedURLException e) {
                HopeTrack.e(TAG, e.getMessage(), e);

                Message msg = new Message();
                msg.what = HopeHttpDownloadHandler.HANDLE_DOWNLOAD_ERROR;
                msg.obj = e;
                mHandler.sendMessage(msg);
            } catch (ProtocolException e) {
                HopeTrack.e(TAG, e.getMessage(), e);

                Message msg = new Message();
                msg.what = HopeHttpDownloadHandler.HANDLE_DOWNLOAD_ERROR;
                msg.obj = e;
                mHandler.sendMessage(msg);
            } catch (IOException e) {
                HopeTrack.e(TAG, e.getMessage(), e);

                Message msg = new Message();
                msg.what = HopeHttpDownloadHandler.HANDLE_DOWNLOAD_ERROR;
                msg.obj = e;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The trailing separator stops a sibling such as "/data/dl2" from passing as inside
     * "/data/dl".
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Sample use with a null save name, so the name comes from the response headers or the URL.
     */
    public static void main(String[] args) {
        String url = "https://www.website.com/download/abc.apk";
        HopeHttpDownload download = new HopeHttpDownload(url, "d:\\", null, new Listener() {
            @Override
            public void onDownloaded(File file) {
                System.out.println("download finish.");
            }

            @Override
            public void onDownloadError(Exception e) {
                System.out.println("download error.");
            }
        });

        download.download();
    }

}
