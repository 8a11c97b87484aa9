package android.drametro.core.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes photos at a reduced size and turns them upright according to their EXIF orientation.
 */
public final class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /** Bounds and JPEG quality of the upload copy made by compressAndRotateToBitmapThumbFile. */
    private static final int UPLOAD_MAX_SIDE = 1280;
    private static final int UPLOAD_QUALITY = 80;

    private BitmapUtils() {
    }

    /**
     * Decodes the image at uri, sub-sampled by a power of two so that it is not much larger than
     * width x height, and rotated upright. Null when it cannot be read.
     */
    public static Bitmap compressAndRotateToBitmapThumb(Context context, Uri uri, int width, int height) {
        if (context == null || uri == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (!decode(resolver, uri, bounds) || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height);
        Bitmap bitmap = decodeBitmap(resolver, uri, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = readRotation(resolver, uri);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Writes a reduced, upright JPEG copy of the image into the cache directory and returns that
     * file. The file is named after the uri, so one image always maps to one copy. When the image
     * cannot be read, the returned file does not exist.
     */
    public static File compressAndRotateToBitmapThumbFile(Context context, Uri uri) {
        File out = new File(FileUtils.getCacheDir(context), "thumb_" + MD5Utils.md5(String.valueOf(uri)) + ".jpg");
        Bitmap bitmap = compressAndRotateToBitmapThumb(context, uri, UPLOAD_MAX_SIDE, UPLOAD_MAX_SIDE);
        if (bitmap == null) {
            out.delete();
            return out;
        }
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, stream);
        } catch (IOException e) {
            LogUtils.e(TAG, "writing " + out + " failed", e);
            out.delete();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // the file is complete or already removed
                }
            }
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Largest power of two that keeps both sides at or above the requested size (a side of 0 or
     * less is not bounded).
     */
    static int sampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 && reqHeight <= 0) {
            return sample;
        }
        while ((reqWidth <= 0 || srcWidth / (sample * 2) >= reqWidth)
                && (reqHeight <= 0 || srcHeight / (sample * 2) >= reqHeight)) {
            sample *= 2;
        }
        return sample;
    }

    private static boolean decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return false;
            }
            BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (IOException | SecurityException e) {
            LogUtils.e(TAG, "cannot read " + uri, e);
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    private static Bitmap decodeBitmap(ContentResolver resolver, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            LogUtils.e(TAG, "cannot decode " + uri, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static int readRotation(ContentResolver resolver, Uri uri) {
        InputStream in = null;
        try {
            ExifInterface exif;
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
                exif = new ExifInterface(uri.getPath());
            } else {
                in = resolver.openInputStream(uri);
                if (in == null) {
                    return 0;
                }
                exif = new ExifInterface(in);
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // read is over either way
            }
        }
    }
}
