/*
 * Computes MD5 digests of a string or a file and renders each as 32 lowercase hex characters. Both
 * entry points return null instead of throwing when the input is missing or hashing fails, and
 * they log the cause through Track.
 */
package com.drametro.hope.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final String TAG = MD5.class.getName();

    private final static char[] hexDigits = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    
    /**
     * Each byte becomes two characters, high nibble first. Example: byte 0xA5 (-91) widens to
     * 0xFFFFFFA5; >>> 4 gives 0x0FFFFFFA, and & 0xf keeps 0xA, giving 'a', then '5'. Without the
     * mask, the sign bits would index past the table.
     */
    private static String toHexString(byte[] source) {
        char str[] = new char[source.length * 2];
        int k = 0;
        for (byte byte0 : source) {
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str);
    }

    public static String md5(String message) {
        String strDigest = null;
        // Both null and empty strings yield null, not the digest of empty input. getBytes() uses
        // the platform default charset, so non-ASCII text can hash differently where that default
        // differs.
        if (message != null && message.length() != 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] source = message.getBytes();
                messageDigest.update(source);
                byte[] digest = messageDigest.digest();
                strDigest = toHexString(digest);
            } catch (NoSuchAlgorithmException e) {
                Track.e(TAG, e.getMessage(), e);
            }
        }
        return strDigest;
    }
    
    public static String md5(File file) {
        String strDigest = null;
        if (file != null && file.exists()) {
            InputStream inputStream = null;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                inputStream = new FileInputStream(file);
                // Reads in 8096-byte chunks, so a large file is hashed without loading it whole.
                // Only the bytes actually read in each pass go into the digest.
                byte[] buffer = new byte[8096];
                int readableSize = 0;
                while ((readableSize = inputStream.read(buffer)) > 0) {
                    messageDigest.update(buffer, 0, readableSize);
                }
                byte[] digest = messageDigest.digest();
                strDigest = toHexString(digest);
            } catch (NoSuchAlgorithmException e) {
                Track.e(TAG, e.getMessage(), e);
            } catch (FileNotFoundException e) {
                Track.e(TAG, e.getMessage(), e);
            } catch (IOException e) {
                Track.e(TAG, e.getMessage(), e);
            } finally {
                // The stream is closed on every path, including failures. A close error is only
                // logged, and a digest already computed is still returned.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Track.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
        
        
        return strDigest;
    }
    

}
