/*
 * Static helpers for external storage and text or byte files: checking the storage mount, deleting
 * a single regular file, reading a whole text file into a string, and writing a string or bytes
 * with optional append. Read failures are rethrown as RuntimeException, while write and close
 * failures are only logged, so callers of the save methods get no error signal.
 */
package com.drametro.swift.teacher.biz.teach.tools;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

public class FileTools {

    /**
     * True only for the fully mounted state; read-only or unmounted storage gives false.
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true, 否则返回false
     */
    public static boolean deleteFile(String filePath) {
        // Null or empty paths are rejected before a File is built.
        if (filePath == null || filePath.length() <= 0) {
            return false;
        }

        return deleteFile(new File(filePath));
    }

    public static boolean deleteFile(File file) {
        // Missing files and directories give false, so this never removes a directory.
        if (file == null || !file.exists() || file.isDirectory()) {
            return false;
        }

        return file.delete();
    }

    /**
     * 以字符为单位读取文件，常用于读文本，数字等类型的文件
     */
    public static String readFile(String filePath, String charsetName) {
        return readFile(new File(filePath), charsetName);
    }

    public static String readFile(File file, String charsetName) {
        // A null or non-regular file yields "" rather than an error, so callers cannot tell an
        // empty file from a missing one.
        StringBuilder fileContent = new StringBuilder("");
        if (file == null || !file.isFile()) {
            return fileContent.toString();
        }

        BufferedReader reader = null;
        try {
            // An unknown charset name raises UnsupportedEncodingException, an IOException, which
            // ends up wrapped in the RuntimeException below.
            InputStreamReader is = new InputStreamReader(new FileInputStream(file), charsetName);
            reader = new BufferedReader(is);
            String line = null;
            boolean firstLine = true;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with "\r\n" and the final line break is dropped; for example,
                // "a\nb\n" reads back as "a\r\nb".
                if (!firstLine) {
                    fileContent.append("\r\n");
                }
                firstLine = false;
                fileContent.append(line);
            }
            // The finally block closes the reader again; a second close of a BufferedReader does
            // nothing.
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }

        return fileContent.toString();
    }

    /**
     * 保存文件
     *
     * @param str      需要保存到文件的字符串
     * @param file     保存的目标文件
     * @param charset  字符的编码，如:UTF-8,GBK
     * @param isAppend 追加模式
     */
    public static void saveStringToFile(String str, File file, String charset, boolean isAppend) {
        // The string is encoded with the given charset, then written by saveBytesToFile.
        saveBytesToFile(EncodingUtils.getBytes(str, charset), file, isAppend);
    }

    /**
     * 保存文件
     *
     * @param file     保存的目标文件
     * @param isAppend 追加模式
     */
    public static void saveBytesToFile(byte[] b, File file, boolean isAppend) {
        // A null target is ignored silently.
        if (file == null) {
            return;
        }

        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            // Missing parent directories are created so that opening the stream does not fail on
            // the path.
            parentFile.mkdirs();
        }

        FileOutputStream out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // isAppend true adds to the end; false truncates any existing content first.
            out = new FileOutputStream(file, isAppend);
            out.write(b);
            out.flush();
        } catch (FileNotFoundException e) {
            // Failures are logged and swallowed; the method still returns normally.
            Log.w("abc", e.getMessage(), e);
        } catch (IOException e) {
            Log.w("abc", e.getMessage(), e);
        } finally {
            close(out);
        }
    }

    /**
     * 关闭流
     *
     * @param closeable    需要关闭的流
     */
    public static void close(Closeable closeable) {
        // Null is allowed and does nothing; a failing close is logged, not thrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException exp) {
                Log.e("abc", "Could not close stream", exp);
            }
        }
    }
}
