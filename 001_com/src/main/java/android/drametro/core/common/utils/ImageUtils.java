package android.drametro.core.common.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes images to local files.
 */
public final class ImageUtils {

    private static final String TAG = "ImageUtils";

    private ImageUtils() {
    }

    /**
     * Saves the bitmap as a JPEG named name in dir (created if needed). True when the file was
     * written.
     */
    public static boolean writeBitmap(String dir, String name, Bitmap bitmap, int quality) {
        if (bitmap == null || StringUtils.isEmpty(dir) || StringUtils.isEmpty(name)) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "writeBitmap failed: " + dir + "/" + name, e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Writes the bytes to the file a file:// Uri points at, replacing its content.
     */
    public static void writeBitmapToFile(Uri uri, byte[] data) {
        if (uri == null || data == null || uri.getPath() == null) {
            return;
        }
        File file = new File(uri.getPath());
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            LogUtils.e(TAG, "writeBitmapToFile failed: " + uri, e);
        } finally {
            close(out);
        }
    }

    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing left to do with the stream
            }
        }
    }
}
