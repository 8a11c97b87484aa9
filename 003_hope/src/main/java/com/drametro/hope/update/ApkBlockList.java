/*
 * Decides whether a package should be removed, using one lazily built list of allowed names. The
 * list combines a fixed default set with an optional JSON array in hope_config/whitelist.json on
 * external storage. The list is built once, on the first instance() call, so edits to the file
 * take effect only in a new process. ApkCheckRunnable asks isBlockApk about each package and
 * uninstalls the ones it flags.
 */
package com.drametro.hope.update;

import android.os.Environment;

import com.drametro.hope.common.utils.Track;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class ApkBlockList {
    
    private static final String TAG = ApkBlockList.class.getSimpleName();

    /**
     * Defaults come first, then entries from the file. Duplicates are kept, which does not change
     * the result of contains.
     */
    private List<String> mPackageWhiteList;

    private static ApkBlockList sApkBlockList = null;
    private ApkBlockList() {
    }
    
    /**
     * Synchronized so that the receiver's threads and the service scan, racing on first use, build
     * the list only once; other callers wait until init has finished.
     */
    public static synchronized ApkBlockList instance() {
        if (sApkBlockList == null) {
            sApkBlockList = new ApkBlockList();
            sApkBlockList.init();
        }
        return sApkBlockList;
    }
    
    /**
     * An empty name is always blocked. A name starting with "com.drametro." is never blocked,
     * whatever the list holds. Any other name is blocked unless it is listed. Example:
     * "com.android.music" passes, while "org.sample.app" is blocked. A null name throws here, so
     * callers must filter nulls first.
     */
    public boolean isBlockApk(String packageName) {
        boolean result = false;
        if (packageName.length() <= 0) {
            result = true;
        } else if (!packageName.startsWith("com.drametro.")) {
            if (mPackageWhiteList.size() > 0) {
                if (!mPackageWhiteList.contains(packageName)) {
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }
    
    private void init() {
        mPackageWhiteList = new ArrayList<>();
        mPackageWhiteList.addAll(defaultWhiteList());
        mPackageWhiteList.addAll(readWhiteListFromJsonFile());
    }
    
    
    /**
     * A missing file is expected and yields an empty list. On a read or parse error, the entries
     * already added are returned and the rest are dropped.
     */
    private List<String> readWhiteListFromJsonFile() {
        List<String> whiteList = new ArrayList<>();
        File sdCardDirFile = Environment.getExternalStorageDirectory();
        File filePath = new File(sdCardDirFile.getAbsolutePath() + "/hope_config/");
        // mkdir creates only the last folder level, and its result is not checked; if the folder
        // is still missing, the read falls into the file-not-found path.
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        String fileName = filePath + "/whitelist.json";
        InputStream inputStream;
        
        try {
            inputStream = new FileInputStream(new File(fileName));
            // The whole file is read into one buffer sized from available() and decoded as UTF-8.
            // It must hold a JSON array of package names, e.g. ["org.sample.app"].
            int inputSize = inputStream.available();
            byte[] buffer = new byte[inputSize];
            inputStream.read(buffer);
            inputStream.close();
            String result = new String(buffer, "UTF8");
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0;i < jsonArray.length();i++) {
                whiteList.add(jsonArray.getString(i));
            }
        } catch (FileNotFoundException e) {
            Track.i(TAG, "no white list file!");
        } catch (IOException e) {
            Track.e(TAG, e.getLocalizedMessage());
        } catch (Exception e) {
            Track.e(TAG, e.getLocalizedMessage());
        }
        return whiteList;
    }
    
    private List<String> defaultWhiteList() {
        String[] list = {"com.android.defcontainer",
            "com.android.inputmethod.latin",
            "com.android.dreams.web",
            "com.softwinner.TvdVideo",
            "com.drametro.hope.update_3",
            "com.android.bluetooth",
            "com.android.inputdevices",
            "com.softwinner.miracastReceiver",
            "com.android.browser",
            "com.android.music",
            "com.hpplay.happyplay.aw",
            "com.android.onetimeinitializer",
            "com.android.providers.downloads.ui",
            "com.android.providers.userdictionary",
            "com.android.documentsui",
            "com.android.sharedstoragebackup",
            "com.example.Upgrade",
            "com.android.provision",
            "com.android.pacprocessor",
            "com.android.providers.media",
            "com.android.certinstaller",
            "com.softwinner.settingsassist",
            "com.android.printspooler",
            "com.drametro.hope",
            "android",
            "com.android.settings",
            "com.moons.detection",
            "com.android.externalstorage",
            "com.android.dreams.basic",
            "com.android.gallery3d",
            "com.android.systemui",
            "com.softwinner.dragonbox",
            "com.android.keychain",
            "com.example.android.usbbt",
            "com.softwinner.TvdFileManager",
            "com.android.packageinstaller",
            "com.estrongs.android.pop",
            "com.sohu.inputmethod.sogouoem",
            "com.android.backupconfirm",
            "com.android.providers.settings",
            "com.android.keyguard",
            "com.android.shell",
            "com.android.providers.downloads",
            "com.lanbelix.dragonsn",
            "com.softwinner.agingdragonbox",
            "com.android.musicfx"};

        // Arrays.asList returns a fixed-size view; init copies it into its own ArrayList, so that
        // fixed size never matters.
        return Arrays.asList(list);
    }
}
