package com.drametro.hope.launcher.lessonupdate;

import com.drametro.hope.common.net.http.HttpDownload;
import com.drametro.hope.launcher.ltutils.LtLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the files of one lesson into its folder, one after the other: lesson.xml, the
 * teacher's and the parents' pictures and lesson.obb. A file whose url is empty is skipped. Each
 * finished file is reported by partOver, the end of all by taskFinish, and the first failure by
 * downloadInterrupt, after which nothing more is fetched. Downloads resume from a ".download"
 * file left by an earlier try. start must be called on a thread with a Looper, which is where the
 * callback runs.
 */
public class DownloadTask {

    private static final String TAG = DownloadTask.class.getSimpleName();

    public static final int FILE_XML = 1;
    public static final int FILE_T_IMAGE = 2;
    public static final int FILE_P_IMAGE = 3;
    public static final int FILE_OBB = 4;

    public interface DownloadTaskCallback {
        void downloadInterrupt(SourceList sourcelist);

        /**
         * One file is complete; filetype is FILE_XML, FILE_T_IMAGE, FILE_P_IMAGE or FILE_OBB.
         */
        void partOver(SourceList sourcelist, String filename, int filetype);

        void taskFinish(SourceList source);
    }

    private final DownloadTaskCallback mCallback;

    public DownloadTask(DownloadTaskCallback callback) {
        mCallback = callback;
    }

    private static class Part {
        final String url;
        final String name;
        final int type;

        Part(String url, String name, int type) {
            this.url = url;
            this.name = name;
            this.type = type;
        }
    }

    public void start(SourceList source, String dir) {
        List<Part> parts = new ArrayList<Part>();
        addPart(parts, source.lesson_url, "lesson.xml", FILE_XML);
        addPart(parts, source.teacher_pic_url, "t_image" + extensionOf(source.teacher_pic_url), FILE_T_IMAGE);
        addPart(parts, source.parent_pic_url, "p_image" + extensionOf(source.parent_pic_url), FILE_P_IMAGE);
        addPart(parts, source.resource_url, "lesson.obb", FILE_OBB);
        next(source, dir, parts, 0);
    }

    private static void addPart(List<Part> parts, String url, String name, int type) {
        if (url != null && url.length() > 0) {
            parts.add(new Part(url, name, type));
        }
    }

    /**
     * ".png" for ".../cover.png?x=1"; ".jpg" when the url's last segment has no extension.
     */
    private static String extensionOf(String url) {
        if (url == null) {
            return ".jpg";
        }
        String path = url.replaceAll("[?#].*$", "");
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        return dot > 0 ? last.substring(dot) : ".jpg";
    }

    private void next(final SourceList source, final String dir, final List<Part> parts, final int index) {
        if (index >= parts.size()) {
            mCallback.taskFinish(source);
            return;
        }
        final Part part = parts.get(index);
        LtLog.i(TAG, "download " + part.url + " to " + dir + "/" + part.name);
        new HttpDownload(part.url, dir, part.name, new HttpDownload.Listener() {
            @Override
            public void onDownloaded(File file) {
                mCallback.partOver(source, file.getAbsolutePath(), part.type);
                next(source, dir, parts, index + 1);
            }

            @Override
            public void onDownloadError(Exception e) {
                LtLog.e(TAG, "download failed " + part.url + ": " + e.getMessage());
                mCallback.downloadInterrupt(source);
            }
        }).download();
    }
}
