package com.drametro.hope.launcher.lessonupdate;

import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.ltutils.LtLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Remembers, on the card, the MD5 of the last source list and the serial number of the box for
 * which the card's whole lesson list was last reported to the server. A new list or another box
 * means the whole list is reported again. Values change in memory and reach the card on flush.
 */
public class LessonListCheck {

    private static final String TAG = LessonListCheck.class.getSimpleName();
    private static final String FILE_NAME = ".drametro/lesson_list_check.properties";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_SN = "sn";

    private static LessonListCheck sInstance;

    private final Properties mValues = new Properties();
    private final String mBasePath;

    private LessonListCheck(String basePath) {
        mBasePath = basePath;
        File file = getFile();
        if (file != null && file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    mValues.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                LtLog.e(TAG, "read " + file + ": " + e.getMessage());
            }
        }
    }

    /**
     * The values of the card now in use; another card gets its own.
     */
    public static synchronized LessonListCheck instance() {
        String basePath = TeachCtx.getBasePath();
        if (sInstance == null || !String.valueOf(basePath).equals(String.valueOf(sInstance.mBasePath))) {
            sInstance = new LessonListCheck(basePath);
        }
        return sInstance;
    }

    private File getFile() {
        return mBasePath == null ? null : new File(mBasePath, FILE_NAME);
    }

    /**
     * "" until a list has been reported.
     */
    public String getMD5() {
        return mValues.getProperty(KEY_MD5, "");
    }

    public void setMD5(String md5) {
        mValues.setProperty(KEY_MD5, md5);
    }

    /**
     * "" until a list has been reported.
     */
    public String getSN() {
        return mValues.getProperty(KEY_SN, "");
    }

    public void setSN(String sn) {
        mValues.setProperty(KEY_SN, sn);
    }

    public void flush() {
        File file = getFile();
        if (file == null) {
            LtLog.e(TAG, "flush: no card");
            return;
        }
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                mValues.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LtLog.e(TAG, "write " + file + ": " + e.getMessage());
        }
    }
}
