/*
 * Reads the info file whole into memory, parses it as JSON and keeps its md5 for getMd5. init may
 * be called again to reload; it clears the old value first, so a missing or broken file leaves
 * null rather than a stale md5.
 */
package com.drametro.hope.launcher.ltutils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * What the card's hope_box_courses.info says about hope_box_courses.zip, the courses package that
 * the phone fetches: a JSON object whose "md5" is the package's version. Without a readable info
 * file the md5 is null.
 */
public class CourseZipInfo {

    private static final String TAG = CourseZipInfo.class.getSimpleName();
    private static final String KEY_MD5 = "md5";

    /**
     * Volatile so that a value set by init on one thread is seen by getMd5 on another.
     */
    private volatile String mMd5;

    public void init(String infoPath) {
        mMd5 = null;
        File file = new File(infoPath);
        if (!file.isFile()) {
            LtLog.i(TAG, "no courses info: " + infoPath);
            return;
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try {
                int read = 0;
                // One read may return fewer bytes than asked, so this loops until the buffer is
                // full or the stream ends.
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
            // A missing "md5" key gives null, the same as having no file.
            mMd5 = new JSONObject(new String(bytes, StandardCharsets.UTF_8)).optString(KEY_MD5, null);
        } catch (IOException e) {
            LtLog.e(TAG, "read " + infoPath + ": " + e.getMessage());
        } catch (JSONException e) {
            LtLog.e(TAG, "parse " + infoPath + ": " + e.getMessage());
        }
    }

    public String getMd5() {
        return mMd5;
    }
}
