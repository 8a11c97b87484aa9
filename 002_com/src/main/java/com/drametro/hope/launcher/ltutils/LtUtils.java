package com.drametro.hope.launcher.ltutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Helpers of the launcher: reading protocol fields, the pairing QR code, lesson times, paths and
 * the app's own version.
 */
public class LtUtils {

    private static final String TAG = LtUtils.class.getSimpleName();

    private static final String RANDOM_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Reads four bytes at offset as a big-endian int, the byte order of the protocol (and of
     * ByteBuffer). For example 00 00 01 02 gives 258.
     */
    public static int bytesToInt(byte[] bytes, int offset) {
        return ByteBuffer.wrap(bytes, offset, 4).getInt();
    }

    /**
     * Reads two bytes at offset as a big-endian short.
     */
    public static short bytesToShort(byte[] bytes, int offset) {
        return ByteBuffer.wrap(bytes, offset, 2).getShort();
    }

    /**
     * Decodes len bytes at offset as UTF-8, the encoding the protocol writes strings in.
     */
    public static String bytesToString(byte[] bytes, int offset, int len) {
        return new String(bytes, offset, len, StandardCharsets.UTF_8);
    }

    /**
     * len random digits and capital letters.
     */
    public static String createRandomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * A black on white QR code of content, width by height pixels. Null or empty content, or
     * content the encoder refuses, gives null.
     */
    public static Bitmap encodeBarcode(String content, int width, int height) {
        if (content == null || content.length() == 0) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            LtLog.e(TAG, "encodeBarcode: " + e.getMessage());
            return null;
        }
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. For example 83000 gives "01:23".
     */
    public static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * A lesson time "hh:mm:ss", "mm:ss" or "ss", each optionally with a fraction of a second, as
     * milliseconds. For example "00:01:23.5" gives 83500. Null, empty or unreadable text gives 0.
     */
    public static int unFormatTime(String time) {
        if (time == null || time.trim().length() == 0) {
            return 0;
        }
        try {
            double seconds = 0;
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Double.parseDouble(part.trim());
            }
            return (int) Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            LtLog.e(TAG, "unFormatTime: " + time);
            return 0;
        }
    }

    /**
     * A time of day "HH:mm" as milliseconds after midnight. For example "08:30" gives 30600000.
     */
    public static long unFormatHourTime(String time) {
        String[] parts = time.trim().split(":");
        long hours = Long.parseLong(parts[0].trim());
        long minutes = parts.length > 1 ? Long.parseLong(parts[1].trim()) : 0;
        return (hours * 60 + minutes) * 60 * 1000;
    }

    /**
     * The folder part of a path: "/a/b/c.obb" gives "/a/b". A path without "/" gives "".
     */
    public static String getFilePath(String path) {
        int pos = path.lastIndexOf('/');
        return pos < 0 ? "" : path.substring(0, pos);
    }

    /**
     * This app's versionCode, or -1 if the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * This app's versionName, or "" if the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Creates the folder and any missing parents.
     */
    public static void mkdir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
