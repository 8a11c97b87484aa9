/*
 * Manages the box picture cache directory returned by AppCtx. It expects a single version entry
 * under the cache root, reads the version from that entry's name or returns the one file inside
 * it, and wipes the cache when it finds more entries than expected. The recursive delete is shared
 * by the lookups, so calling a getter can remove files from disk.
 */
package com.drametro.swift.teacher.biz.teachv1.utils;

import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;

import com.drametro.swift.teacher.app.AppCtx;

import java.io.File;

public class DownloadBoxPictureTool {

    /**
     * 递归删除文件夹中的所有文件
     */
    public void deleteAllFiles(String data) {
        // Does nothing when the path does not exist; otherwise deletes it and everything below it.
        File file = new File(data);
        if (file.exists()) {
            deleteAllFiles(file);
        }
    }

    public void deleteAllFiles(File root) {

        // listFiles returns null for a plain file or an unreadable directory. The loop is then
        // skipped and only the final delete of root runs.
        File files[] = root.listFiles();
        if (files != null) {
            // Children are handled first so each directory is empty by the time its own delete is
            // tried. delete reports failure by returning false, and that result is ignored.
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (f.exists()) { // 判断是否存在
                        // For a plain file this call just deletes it, since its listFiles is null,
                        // so the delete after it finds nothing left.
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        try {
            root.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回缓存目录中唯一的版本文件夹名对应的版本号，没有则返回-1
     */
    public int getBoxImgCacheVersion() {
        int versionResult = -1;
        String parentDir = AppCtx.getInstance().getDefaultBoxPictureCache();
        File file = new File(parentDir);
        // The root should hold exactly one entry named by its integer version; for example, a
        // folder named 12 gives 12.
        if (file.exists() && file.listFiles().length != 0) {
            File[] cacheVersionDirs = file.listFiles();
            // More than one entry wipes the whole cache, root included, and the method returns -1.
            if(cacheVersionDirs.length > 1) {
                //删除parentDir目录中的所有文件
                deleteAllFiles(parentDir);
            } else if(cacheVersionDirs.length ==1) {
                File cacheVersionDir = cacheVersionDirs[0];
                String versionStr = cacheVersionDir.getName();
                if(!StringUtils.isEmpty(versionStr)) {
                    try {
                        // A name that is not a plain integer, such as v12, fails to parse and
                        // leaves -1.
                        versionResult = Integer.parseInt(versionStr);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return versionResult;
    }

    public boolean isBoxImgCacheVersionExists(String boxImgCacheDir) {
        boolean isValid = true;
        File boxImgCacheDirFile = new File(boxImgCacheDir);
        try {
            LogUtils.e("abcdef", "------------------" + boxImgCacheDirFile.exists());
            // True only when the directory holds exactly one entry whose name ends with .zip and
            // whose length is above zero. Any other layout, or an exception, gives false.
            if (boxImgCacheDirFile.exists()
                    && boxImgCacheDirFile.listFiles().length == 1) {
                File[] boxImgCacheVersionDirs = boxImgCacheDirFile.listFiles();
                if (boxImgCacheVersionDirs.length > 1){
                    deleteAllFiles(boxImgCacheDir);
                    isValid = false;
                } else if(boxImgCacheVersionDirs.length ==1) {
                    File boxImgCacheVersionDir = boxImgCacheVersionDirs[0];
                    if (!boxImgCacheVersionDir.exists() || !boxImgCacheVersionDir.getName().endsWith(".zip")
                            || boxImgCacheVersionDir.length() <= 0){
                        return false;
                    }
                } else {
                    isValid = false;
                }
            } else {
                isValid = false;
            }
        } catch (Exception e){
            isValid = false;
        }
        return isValid;
    }



    /**
     * 返回缓存中唯一版本文件夹里的唯一文件，没有则返回null
     */
    public File getBoxResourceFile() {
        File fileResult = null;
        String parentDir = AppCtx.getInstance().getDefaultBoxPictureCache();
        File file = new File(parentDir);
        // Same rule as getBoxImgCacheVersion one level down: one version entry, and inside it
        // exactly one file, which is returned.
        if (file.exists() && file.listFiles().length != 0) {
            File[] cacheVersionDirs = file.listFiles();
            if(cacheVersionDirs.length > 1) {
                //删除parentDir目录中的所有文件
                deleteAllFiles(parentDir);
            } else if(cacheVersionDirs.length ==1){
                File cacheVersionDir = cacheVersionDirs[0];
                File[] cacheVersionDirFiles = cacheVersionDir.listFiles();
                if(cacheVersionDirFiles != null && cacheVersionDirFiles.length != 0){
                    // Several files in the version folder delete that folder and return null. The
                    // next call then sees an empty root and also returns null.
                    if(cacheVersionDirFiles.length == 1){
                        fileResult = cacheVersionDirFiles[0];
                    } else if(cacheVersionDirFiles.length > 1) {
                        //有多个文件则删除该版本文件夹
                        deleteAllFiles(cacheVersionDir.getAbsolutePath());
                    }
                }
            }
        }
        return fileResult;
    }
}
