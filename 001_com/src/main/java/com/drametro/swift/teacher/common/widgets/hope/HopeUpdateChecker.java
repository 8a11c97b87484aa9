/*
 * Asks a web service for the newest versions of two APKs and a zip of box images, and downloads
 * whichever the local copy does not already match. checkAndDownload issues three independent
 * Volley GET requests. Each response handler needs result.status of 0 and an entry under a fixed
 * GUID key in data, then passes that entry's version and codebase URL to a compare-and-download
 * step. APKs are compared by the version code read from the single APK in their directory, while
 * the image cache is compared by the presence of a directory named after the version. Downloads
 * are fire-and-forget, with outcomes only logged.
 */
package com.drametro.swift.teacher.common.widgets.hope;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teachv1.utils.DownloadBoxPictureTool;
import com.drametro.swift.teacher.common.widgets.hope.net.http.HopeHttpDownload;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeSocketDelegate;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeApi;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeTrack;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class HopeUpdateChecker {
    private static final String TAG = "HopeUpdaterManager#";
    private static HopeSocketDelegate delegate;

    /**
     * 1.判断web端是否有最新版本，如果有；
     * 2. 判断软件目录是否有；
     * 3.没有--下载；
     * 4.有， 判断是否需要更新还是/不需要的话忽略；
     * 5.需要 下载覆盖。
     */
    public static void checkAndDownload(Context ctx) {
        // Fails fast on a null context before any request is queued, since the requests and the
        // APK version reads both use it.
        if (ctx == null) {
            throw new NullPointerException(TAG + "checkAndDownload :: ctx is null");
        }

        // The three checks are only queued here, in this order; their responses arrive
        // asynchronously and are handled independently, so one failing does not stop the others.
        checkNewLauncher(ctx);
        checkNewUpdater(ctx);
        checkNewBoxImageCache(ctx);
    }

    private static void checkNewLauncher(final Context context) {
        HopeTrack.e(TAG, "checkNewLauncher---" + HopeApi.UPDATE_URL_HOPE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, HopeApi.UPDATE_URL_HOPE,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        HopeTrack.e(TAG, "checkNewLauncher---" + response.toString());

                        JSONObject resultObj = response.optJSONObject("result");
                        if (resultObj != null) {
                            // optInt yields 0 when status is absent, so a missing status is
                            // treated like success; only a nonzero value stops the check.
                            int status = resultObj.optInt("status");
                            if (0 == status) {
                                JSONObject dataObj = response.optJSONObject("data");
                                // A missing data object, or no entry for this GUID, ends the check
                                // silently with nothing downloaded.
                                JSONObject guidObj = dataObj == null ? null : dataObj.optJSONObject("855650E5-CE96-4C42-86C3-292BD17644D9");
                                if (guidObj == null) {
                                    return;
                                }
                                // A missing version becomes 0 and a missing codebase becomes an
                                // empty string, so with version 0 an existing APK whose readable
                                // code is 0 or more is kept.
                                int version = guidObj.optInt("version", 0);
                                String codeBase = guidObj.optString("codebase");

                                downloadIfNeedy(version, codeBase, AppCtx.getInstance().getDefaultUpdateBoxLauncherPath(), "855650E5-CE96-4C42-86C3-292BD17644D9", context);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                HopeTrack.e(TAG, e.getMessage(), e);
            }
        });
        new HopeApi(context).request(request);
    }

    private static void checkNewUpdater(final Context context) {
        HopeTrack.e(TAG, "checkNewUpdater---" + HopeApi.UPDATE_URL_UPDATER);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, HopeApi.UPDATE_URL_UPDATER,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        HopeTrack.e(TAG, "checkNewUpdater---" + response.toString());

                        JSONObject resultObj = response.optJSONObject("result");
                        if (resultObj != null) {
                            int status = resultObj.optInt("status");
                            if (0 == status) {
                                JSONObject dataObj = response.optJSONObject("data");
                                // Same parsing as the launcher check, but for a different GUID,
                                // and the result is saved into the server update directory.
                                JSONObject guidObj = dataObj == null ? null : dataObj.optJSONObject("2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4");
                                if (guidObj == null) {
                                    return;
                                }
                                int version = guidObj.optInt("version", 0);
                                String codeBase = guidObj.optString("codebase");

                                downloadIfNeedy(version, codeBase, AppCtx.getInstance().getDefaultUpdateBoxServerPath(), "2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4", context);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                HopeTrack.e(TAG, e.getMessage(), e);
            }
        });
        new HopeApi(context).request(request);
    }

    private static void checkNewBoxImageCache(final Context context) {
        HopeTrack.e(TAG, "checkNewLauncher---" + HopeApi.UPDATE_URL_BOX_IMAGE_CACHE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, HopeApi.UPDATE_URL_BOX_IMAGE_CACHE,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        HopeTrack.e(TAG, "checkNewLauncher---" + response.toString());

                        JSONObject resultObj = response.optJSONObject("result");
                        if (resultObj != null) {
                            int status = resultObj.optInt("status");
                            if (0 == status) {
                                JSONObject dataObj = response.optJSONObject("data");
                                JSONObject guidObj = dataObj == null ? null : dataObj.optJSONObject("7AFA242F-EDA3-4806-BE9F-69E2060FA6FF");
                                if (guidObj == null) {
                                    return;
                                }
                                // Here the version only names a cache subdirectory and is never
                                // compared numerically, so any change of the number, up or down,
                                // triggers a fresh download.
                                int boxImgCacheVersionCode = guidObj.optInt("version", 0);
                                String codeBase = guidObj.optString("codebase");
                                downloadBoxCacheIfNeed(boxImgCacheVersionCode, codeBase, AppCtx.getInstance().getDefaultBoxPictureCache(), context, "7AFA242F-EDA3-4806-BE9F-69E2060FA6FF");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                HopeTrack.e(TAG, e.getMessage(), e);
            }
        });
        new HopeApi(context).request(request);
    }

    /**
     * Starts a download of url into savePath under fileName; the caller never learns the outcome,
     * which reaches only the log through the listener.
     */
    private static void download( String url, String savePath, String fileName) {
        HopeTrack.i(TAG, url);

        HopeHttpDownload download = new HopeHttpDownload(url, savePath, fileName,
                new HopeHttpDownload.Listener() {
                    @Override
                    public void onDownloaded(final File file) {
                        HopeTrack.i(TAG, "download finish: " + file.getName());
                    }

                    @Override
                    public void onDownloadError(final Exception e) {
                        HopeTrack.e(TAG, e.getMessage(), e);
                    }
                });

        HopeTrack.i(TAG, "Start download the file:" + url);
        download.download();
    }

    /**
     * 下载盒子图片最新版本缓存
     */
    private static void downloadBoxCacheIfNeed(int boxImgCacheVersionCode, String codeBase, String path, Context context, String guid) {
        // The cache for version N lives in path/N; for example, version 3 is expected under
        // path/3.
        File file = new File(path + File.separator + boxImgCacheVersionCode);

        // The cache counts as current only when this is a directory holding exactly one entry that
        // the tool accepts. A missing directory, an empty one, or one with several entries all
        // lead to a re-download.
        if (file.isDirectory() && file.listFiles().length == 1) {
            //判断文件是否存在
            boolean boxCacheZipIsExist = new DownloadBoxPictureTool().isBoxImgCacheVersionExists(file.getAbsolutePath());

            if (!boxCacheZipIsExist) {
                downloadBoxImgCacheZip(path, codeBase, guid,file.getAbsolutePath());
            }
        } else {
            downloadBoxImgCacheZip(path, codeBase, guid,file.getAbsolutePath());
        }

    }

    /**
     * 下载硬件图片压缩包
     */
    private static void downloadBoxImgCacheZip(String path, String codeBase, String guid, String savedPath) {
        //删除以前的文件
        File dirFile = new File(path);
        // Wipes everything under path, including older version directories, before fetching, so
        // only the newest cache remains; deleteAllFiles also removes path itself.
        if (dirFile.exists() && dirFile.listFiles().length != 0) {
            deleteAllFiles(dirFile.getAbsoluteFile());
        }
        // The zip is saved as the GUID plus .zip inside the version directory path/N.
        download(codeBase, savedPath, guid + ".zip");
    }


    /**
     * 更新软件
     */
    private static void downloadIfNeedy(int serverVersionCode, String codeBase, String path, String name, Context context) {
        // This call may delete APKs as a side effect: with more than one present it removes them
        // all and returns null, so the download below runs.
        File apkFile = getApkFileByPath(path);
        if (apkFile != null && apkFile.exists()) {

            try {
                int code = HopeUtils.getVersionCode(context, apkFile);

                // A code of -1 ends the check without downloading, so the existing APK stays in
                // place.
                if (code != -1) {
                    System.out.println(TAG + " :: [" + apkFile.getName() + "] last & current version code are [" + code + ", " + serverVersionCode + "]");
                    // Downloads only when the server is strictly newer; for example, local 5 with
                    // server 6 downloads, while local 6 with server 6 or 5 returns.
                    if (code >= serverVersionCode) {
                        return;
                    }
                } else {
                    return;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Reached when there is no single APK, when it could not be opened, or when it is older
        // than the server version.
        download(codeBase, path, name);
    }

    /**
     * Returns the only file ending in .apk in path. With none, or a path that cannot be listed, it
     * returns null; with two or more it deletes them all and returns null so a clean copy is
     * fetched.
     */
    public static File getApkFileByPath(String path) {
        File file = null;
        File dir = new File(path);
        File[] files = dir.listFiles(new ApkFilter());

        if (files != null && files.length != 0) {
            // 多个 apk 时全部删除，重新下载
            if (files.length > 1) {
                for (File temp : files) {
                    temp.delete();
                }
            } else {
                file = files[0];
            }
        }
        return file;
    }

    /**
     * 删除所有的文件（包含文件夹和文件夹下面的文件夹）
     */
    public static void deleteAllFiles(File file) {
        // listFiles returns null for a plain file or a missing path, so recursion stops there and
        // only the delete at the end runs.
        File files[] = file.listFiles();
        if (files != null){
            for (File f : files) {
                //文件夹先递归删除其中内容
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try
                    {
                        f.delete();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else {
                    if (f.exists()) {
                        // For a plain file this recursive call deletes the file itself, so the
                        // delete that follows finds nothing left.
                        deleteAllFiles(f);
                        try{
                            f.delete();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        try {
            // The root passed in is removed too, after its contents are gone, because File.delete
            // does not remove a non-empty directory.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static class ApkFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            // The match is case-sensitive and checks the name only, so a directory whose name ends
            // in .apk also passes.
            if (file.getName().endsWith(".apk")) {
                return true;
            }
            return false;
        }
    }

}
