package com.drametro.hope.common.net.http;

import android.os.Handler;
import android.os.Message;

import com.drametro.hope.common.utils.Track;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Downloads one URL into a folder on a background thread. Data goes to "<name>.download" first and
 * is renamed to "<name>" only when complete, so a leftover ".download" file is resumed on the next
 * run.
 */
public class HttpDownload {

    private static final String TAG = HttpDownload.class.getName();

    public interface Listener {
        abstract void onDownloaded(File file);
        abstract void onDownloadError(Exception e);
    }

    private static final String METHOD_GET = "GET";
    private static final int DEFAULT_TIME_OUT = 5000;

    private Handler mHandler;

    private String mUrl;
    private String mSavePath;
    private String mSaveName;

    /**
     * Constructor of HttpDownload
     * @param url - String - Download Url
     * @param savePath - String - The path which save file
     * @param saveName - String - The name of file (Can be null)
     */
    public HttpDownload(String url, String savePath, String saveName, Listener listener) {
        mUrl = url;
        mSavePath = savePath;
        mSaveName = saveName;

        // The handler's constructor calls Handler(), which binds to the calling thread's Looper.
        // Construct this object on a Looper thread, and listener callbacks run on that thread.
        mHandler = new HttpDownloadHandler(listener);

        File folder = new File(mSavePath);
        // mkdirs may fail silently; the isDirectory check below catches that, and also a path that
        // names an existing file.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (!folder.isDirectory()) {
            throw new IllegalArgumentException("The path is not a directory: " + mSavePath);
        }
    }

    /**
     * To start the download process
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

            Message msg = new Message();
            msg.what = HttpDownloadHandler.HANDLE_DOWNLOADED;
            msg.obj = downloadFile;
            mHandler.sendMessage(msg);
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            HttpURLConnection fileConn = null;
            InputStream in = null;
            OutputStream out = null;

            try {
                URL url = new URL(mUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(DEFAULT_TIME_OUT);
                conn.setReadTimeout(DEFAULT_TIME_OUT);
                // This first connection is used only to follow redirects and read headers.
                // getResponseCode forces the request, so getURL afterwards returns the final
                // address.
                conn.connect();
                conn.getResponseCode();
                url = conn.getURL();

                //Get the save name of the downloading file
                if (mSaveName == null || mSaveName.length() == 0) {
                    mSaveName = fileNameOf(conn.getHeaderField("Content-Disposition"));
                }
                if (mSaveName == null || mSaveName.length() == 0) {
                    mSaveName = url.toString().substring(url.toString().lastIndexOf('/') + 1);
                }
                if (mSaveName == null || mSaveName.length() == 0 ) {
                    mSaveName = mUrl.substring(mUrl.lastIndexOf('/') + 1);
                }

                //Set the file object
                File downloadingFile = new File(mSavePath + "/" + mSaveName + ".download");
                File downloadFile = new File(mSavePath + "/" + mSaveName);

                conn.disconnect();

                fileConn = (HttpURLConnection) url.openConnection();
                // 设置请求方式
                fileConn.setRequestMethod(METHOD_GET);
                fileConn.setConnectTimeout(DEFAULT_TIME_OUT);
                fileConn.setReadTimeout(DEFAULT_TIME_OUT);

                // Resumes from what is already on disk. With 40960 bytes saved, the header is
                // "bytes=40960-".
                if (downloadingFile.exists()) {
                    long downloadedLength = downloadingFile.length();
                    String start = "bytes=" + downloadedLength + "-";
                    fileConn.addRequestProperty("Range", start);
                }

                // A 416 whose total matches the partial file means every byte is already on disk.
                if (fileConn.getResponseCode() == 416 && String.valueOf(fileConn.getHeaderField("Content-Range"))
                        .endsWith("/" + downloadingFile.length())) {
                    finish(downloadingFile, downloadFile);
                    return;
                }

                //Get input stream
                in = fileConn.getInputStream();
                // Returns -1 when the server sends no length. On a resumed request it is the
                // length of the remaining part only.
                int contentLen = fileConn.getContentLength();

                // Create File output stream; a full (non-206) reply replaces any partial data
                boolean append = fileConn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                out = new FileOutputStream(downloadingFile, append);

                // Read the content to the file
                byte[] b = new byte[1024*10];
                int recvedLen = 0;
                int readLen = 0;
                while ((readLen = in.read(b)) > 0) {
                    recvedLen += readLen;
                    out.write(b, 0, readLen);
                    out.flush();
                }
                //Close opened steam
                in.close();
                out.close();

                // Success needs the bytes read in this run to equal the reported length, or the
                // server to report no length (-1) and the stream to end normally.
                if (contentLen == -1 || contentLen == recvedLen) {
                    finish(downloadingFile, downloadFile);
                } else {
                    Message msg = new Message();
                    msg.what = HttpDownloadHandler.HANDLE_DOWNLOAD_ERROR;
                    msg.obj = new Exception("Some error occurred during downloading: " + mUrl);
                    mHandler.sendMessage(msg);
                }
            } catch (MalformedURLException e) {
                Track.e(TAG, e.getMessage(), e);

                Message msg = new Message();
                msg.what = HttpDownloadHandler.HANDLE_DOWNLOAD_ERROR;
                msg.obj = e;
                mHandler.sendMessage(msg);
            } catch (ProtocolException e) {
                Track.e(TAG, e.getMessage(), e);

                Message msg = new Message();
                msg.what = HttpDownloadHandler.HANDLE_DOWNLOAD_ERROR;
                msg.obj = e;
                mHandler.sendMessage(msg);
            } catch (IOException e) {
                Track.e(TAG, e.getMessage(), e);

                Message msg = new Message();
                msg.what = HttpDownloadHandler.HANDLE_DOWNLOAD_ERROR;
                msg.obj = e;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                Track.e(TAG, e.getMessage(), e);

                Message msg = new Message();
                msg.what = HttpDownloadHandler.HANDLE_DOWNLOAD_ERROR;
                msg.obj = e;
                mHandler.sendMessage(msg);
            } finally {
                closeQuietly(in);
                closeQuietly(out);
                if (fileConn != null) {
                    fileConn.disconnect();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Track.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Takes the filename parameter of a Content-Disposition value (attachment; filename="x.apk") and keeps
     * only its last name component so the file stays inside the save path
     */
    public static String fileNameOf(String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"?([^\";]+)").matcher(String.valueOf(name));
        // No header or no filename parameter gives null, so the caller moves on to the URL-based names.
        if (!m.find()) {
            return null;
        }
        String fileName = new File(m.group(1).trim()).getName();
        // "." and ".." would name the folder itself or its parent, so they are rejected like an
        // empty name.
        if (".".equals(fileName) || "..".equals(fileName)) {
            return null;
        }
        return fileName;
    }

    /**
     * Manual entry point: downloads one file into a fixed folder, deriving the name from the
     * response.
     */
    public static void main(String [] args){

        String url = "https://www.website.com/download/abc.apk";

        HttpDownload download = new HttpDownload(url, "d:\\", null, new Listener() {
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
