/*
 * Manages the unpacked resource folder at Constants.HOPE_BOX_RESOURCE_PATH. It reads the folder's
 * version from version.json. To replace the content from a zip, it renames the folder to a sibling
 * ending in .backup and unzips into a fresh folder. It then deletes the backup on success, or
 * restores it after an IOException.
 */
package com.drametro.hope.update;

import com.drametro.hope.common.utils.Constants;
import com.drametro.hope.common.utils.Track;
import com.drametro.hope.common.utils.Zip;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendResourceTool {
    
    private static final String TAG = ExtendResourceTool.class.getName();

    /**
     * Lines are joined without line breaks before parsing, which JSON tolerates. The method
     * returns -1 for a missing folder or file, a read error, invalid JSON, or a "version_code"
     * that is missing or cannot be read as an int.
     */
    public static int getVersionCode() {
        final File dirFile = new File(Constants.HOPE_BOX_RESOURCE_PATH);
        if (dirFile.exists()) {
            final File jsonFile = new File(dirFile, "version.json");
            if (jsonFile.exists()) {
                try (BufferedReader br = new BufferedReader(new FileReader(jsonFile))) {
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                    }
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    return jsonObject.getInt("version_code");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * The old folder is moved aside before unzipping, so the zip lands in an empty folder and old
     * files do not linger among new ones. Only an IOException triggers the rollback; any other
     * exception leaves the backup in place and propagates to the caller.
     */
    public static void updateExtendResource(final String extendResourceZipFilePath) {
        Track.i(TAG, "updateExtendResource:" + extendResourceZipFilePath);
        try {
            backupExtendResource();
            final File descDir = new File(Constants.HOPE_BOX_RESOURCE_PATH);
            if (!descDir.exists()) {
                descDir.mkdirs();
            }
            Zip.unzip(new File(extendResourceZipFilePath), descDir);
            // Reached only after unzip returns without throwing.
            removeBackupExtendResource();
        } catch (IOException e) {
            e.printStackTrace();
            rollbackBackupExtendResource();
        }
    }

    private static void backupExtendResource() {
        final File descDir = new File(Constants.HOPE_BOX_RESOURCE_PATH);
        if (descDir.exists()) {
            // Example: with the default setting, "/mnt/sdcard/hope_resource" becomes
            // "/mnt/sdcard/hope_resource.backup". The result of renameTo is not checked, and the
            // log line is written either way.
            descDir.renameTo(new File(Constants.HOPE_BOX_RESOURCE_PATH + ".backup"));
            Track.i(TAG, "backupExtendResource:" + descDir.getAbsolutePath());
        }
    }

    private static void rollbackBackupExtendResource() {
        final File backupDirFile = new File(Constants.HOPE_BOX_RESOURCE_PATH + ".backup");
        if (backupDirFile.exists()) {
            deleteDirectory(Constants.HOPE_BOX_RESOURCE_PATH); // the half-filled folder goes, so the backup can take its place
            backupDirFile.renameTo(new File(Constants.HOPE_BOX_RESOURCE_PATH));
            Track.i(TAG, "rollbackBackupExtendResource:" + backupDirFile.getAbsolutePath());
        }
    }

    private static void removeBackupExtendResource() {
        // false means the backup folder was missing or one of its entries could not be removed;
        // nothing retries the deletion.
        Boolean flag = deleteDirectory(Constants.HOPE_BOX_RESOURCE_PATH + ".backup");
        if (!flag) {
            Track.i(TAG, "removeBackupExtendResource failed!");
        } else {
            Track.i(TAG, "removeBackupExtendResource success!");
        }
    }

    /**
     * true means the path was an existing regular file and delete was called; the result of delete
     * itself is not used.
     */
    private static boolean deleteFile(String sPath) {
        Boolean flag = false;
        File file = new File(sPath);
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /**
     * Deletes depth first: files through deleteFile, subfolders by recursion, then the folder
     * itself once it is empty. It stops at the first entry that fails and returns false, leaving
     * the remaining entries in place. The appended separator, e.g. "/a/b" becoming "/a/b/", is
     * dropped again by File's normalization.
     */
    private static boolean deleteDirectory(String sPath) {
        Boolean flag = false;
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        } else {
            flag = true;
        }
        File[] files = dirFile.listFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }
}
