/*
 * Sends local files to one URL as multipart/form-data POSTs, one request per file, on a single
 * background thread. uploadFile copies the list and queues one task. That task sends each file in
 * turn through post, which writes the form fields and then the file's bytes, and reads the body of
 * a 2xx answer. Each file that ends with a body or an IOException gets one main-thread callback,
 * and a failed file does not stop the files after it. The executor is shared and has one thread,
 * so uploads from separate calls run one after another.
 */
package android.drametro.core.net.http;

import android.drametro.core.content.ImageUploadCallback;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Uploads files one by one as multipart/form-data POSTs: each request carries the file's own form
 * fields and the file under the given field name. The uploads run off the main thread, in the order
 * given; for each file the callback gets, on the main thread, either onProgress with the server's
 * answer or error.
 */
public final class UploadManager {

    /**
     * Used for both connecting and reading, so a server that stalls at either stage fails the file
     * after 30 seconds.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * One thread serves every call, so uploads are serialised and never run in parallel.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "UploadManager");
            // A daemon thread, so a pending upload does not keep the VM from exiting.
            t.setDaemon(true);
            return t;
        }
    });

    private UploadManager() {
    }

    /** One file to upload and the form fields sent with it. */
    public static class FileUploadEntity {
        final String path;
        /**
         * Keeps the map that was passed in; it is not copied.
         */
        final Map<String, String> fields;

        public FileUploadEntity(String path, LinkedHashMap<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    /** The server's answer to one uploaded file. */
    public static class FileResponse {
        /** The answer's body (the JSON envelope). */
        public final String response;

        FileResponse(String response) {
            this.response = response;
        }
    }

    /** Uploads each file path (key) with its form fields (value). */
    public static void uploadFile(String url, String fileField,
                                  LinkedHashMap<String, LinkedHashMap<String, String>> pathToFields,
                                  ImageUploadCallback<String, FileResponse> callback) {
        List<FileUploadEntity> entities = new ArrayList<FileUploadEntity>();
        // LinkedHashMap iterates in insertion order, so files go out in the order their paths were
        // put in, and each path can appear only once.
        for (Map.Entry<String, LinkedHashMap<String, String>> e : pathToFields.entrySet()) {
            entities.add(new FileUploadEntity(e.getKey(), e.getValue()));
        }
        uploadFile(url, fileField, entities, callback);
    }

    public static void uploadFile(final String url, final String fileField, List<FileUploadEntity> entities,
                                  final ImageUploadCallback<String, FileResponse> callback) {
        // Copying the list lets the caller change it after this call returns without affecting the
        // running loop. The entities themselves are shared, not copied.
        final List<FileUploadEntity> todo = new ArrayList<FileUploadEntity>(entities);
        // Callbacks are posted to the main looper, so they run on the main thread whichever thread
        // called uploadFile.
        final Handler main = new Handler(Looper.getMainLooper());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (FileUploadEntity entity : todo) {
                    try {
                        // Blocks the worker until this file's request finishes or fails, so the
                        // next file starts only after this one's answer arrives.
                        final FileResponse response = new FileResponse(post(url, fileField, entity));
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(response);
                            }
                        });
                    } catch (final IOException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.error(e);
                            }
                        });
                    }
                }
            }
        });
    }

    /** One multipart POST; returns the answer's body, or throws where there is no 2xx answer. */
    private static String post(String url, String fileField, FileUploadEntity entity) throws IOException {
        // A null path, or one that is not a regular file, fails before any connection opens and
        // reaches the callback's error as a FileNotFoundException.
        File file = entity.path == null ? null : new File(entity.path);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(entity.path));
        }
        // The boundary must not occur inside any part. A time-based value makes a clash with
        // ordinary field values unlikely.
        String boundary = "----UploadManager" + System.nanoTime();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Chunk length 0 means the default chunk size. The body is streamed instead of
            // buffered to learn its length, so large files need not fit in memory.
            conn.setChunkedStreamingMode(0);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (entity.fields != null) {
                for (Map.Entry<String, String> field : entity.fields.entrySet()) {
                    // Fields with a null key or value are skipped rather than sent as the text
                    // "null".
                    if (field.getKey() == null || field.getValue() == null) {
                        continue;
                    }
                    // For field a=1 and boundary B, this writes "--B\r\nContent-Disposition:
                    // form-data; name="a"\r\n\r\n", then 1, then CRLF.
                    out.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n")
                            .getBytes("UTF-8"));
                    out.write(field.getValue().getBytes("UTF-8"));
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The file part comes after all fields. It carries the file's own name but always the
            // generic octet-stream type.
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            // The leading CRLF ends the file's bytes, and the boundary with a trailing "--" closes
            // the multipart body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();

            // getResponseCode completes the request if needed and waits for the status line.
            int code = conn.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException naming the code and the URL, so
            // the caller sees it through error.
            if (code < 200 || code >= 300) {
                throw new IOException("upload answered HTTP " + code + ": " + url);
            }
            return read(conn.getInputStream());
        } finally {
            // Runs whether post returns or throws, and releases the connection.
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8 * 1024];
            int n;
            // Reads until end of stream, keeping the whole body in memory, and then decodes it as
            // UTF-8.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
