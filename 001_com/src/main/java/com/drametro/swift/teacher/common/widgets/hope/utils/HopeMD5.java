/*
 * Computes MD5 digests as 32-character lowercase hex strings, either of a string's bytes or of a
 * file's contents read in chunks. Both methods share toHexString. Both log failures through
 * HopeTrack and return null instead of throwing.
 */
package com.drametro.swift.teacher.common.widgets.hope.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HopeMD5 {

    private static final String TAG = HopeMD5.class.getName();

    private final static char[] hexDigits = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte yields two chars, high nibble first: byte 0x3C gives "3c". For a negative byte
     * such as 0xF0 the int widening fills the top bits with 1s, and >>> 4 gives 0x0FFFFFFF. The &
     * 0xF then keeps only 0xF, so the output is "f0".
     */
    private static String toHexString(byte[] b) {
        char str[] = new char[b.length * 2];
        int j = 0;
        for (byte byte0 : b) {
            str[j++] = hexDigits[byte0 >>> 4 & 0xF];
            str[j++] = hexDigits[byte0 & 0xF];
        }
        return new String(str);
    }

    public static String md5(String resString) {
        // A null or empty string returns null, not the digest of zero bytes.
        if (resString == null || resString.length() == 0) {
            return null;
        }
        String strdes = null;
        // getBytes() uses the platform default charset, so non-ASCII text can hash differently on
        // devices whose default differs.
        byte[] bt = resString.getBytes();
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(bt);
            byte[] md = mdInst.digest();
            strdes = toHexString(md);
        } catch (NoSuchAlgorithmException e) {
            HopeTrack.e(TAG, e.getMessage(), e);
        }
        return strdes;
    }

    /**
     * Returns null for a null or missing file and on any read error. The stream is closed in
     * finally even when reading fails.
     */
    public static String md5(File file) {
        String hash = null;
        if (file != null && file.exists()) {
            InputStream fis = null;
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(file);
                byte[] buffer = new byte[8096];
                int length;
                // read returns -1 at end of stream, which ends the loop; with a non-empty buffer
                // it does not return 0.
                while ((length = fis.read(buffer)) > 0) {
                    md5.update(buffer, 0, length);
                }
                byte[] bytes = md5.digest();
                hash = toHexString(bytes);
            } catch (NoSuchAlgorithmException e) {
                HopeTrack.e(TAG, e.getMessage(), e);
            } catch (FileNotFoundException e) {
                HopeTrack.e(TAG, e.getMessage(), e);
            } catch (IOException e) {
                HopeTrack.e(TAG, e.getMessage(), e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        HopeTrack.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
        return hash;
    }
}
