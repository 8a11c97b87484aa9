/*
 * Loads local images into ImageViews on the AsyncTask thread pool, scaled toward a given width and
 * height, through a memory cache that every instance shares. loadBitmap tags the view with a key
 * built from the path and size. It answers from the cache at once when it can; otherwise it shows
 * the placeholder and starts a LoadTask. The task decodes the image, stores it under that key and
 * hands it to the view only if the view's tag still holds the same key, so a view that has asked
 * for another image since keeps the newer one.
 */
package android.drametro.core.content;

import android.content.Context;
import android.drametro.core.R;
import android.drametro.core.common.utils.BitmapUtils;
import android.drametro.core.common.utils.StringUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Loads local images (file paths, or file:// and content:// uris) into ImageViews off the main
 * thread, reduced to the requested size. Decoded bitmaps are kept in a memory cache shared by all
 * workers. A view that was given another image in the meantime (a recycled list row) does not get
 * the late result.
 */
public class ImageWorker {

    /**
     * Created lazily by cache(); static, so all ImageWorker instances share one cache.
     */
    private static LruCache<String, Bitmap> sMemoryCache;

    private final Context mContext;

    public ImageWorker(Context context) {
        // Holding the application context keeps a pending task from holding on to an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void loadBitmap(String path, ImageView imageView, Bitmap placeholder, int width, int height) {
        if (imageView == null) {
            return;
        }
        // The size is part of the key, so one file asked for at 100x100 and at 400x400 is cached
        // twice, as "/a.jpg#100x100" and "/a.jpg#400x400".
        String key = path + "#" + width + "x" + height;
        // The tag is set before any early return, so even an empty path makes an older task for
        // this view fail the check in onPostExecute.
        imageView.setTag(R.id.core_image_worker_key, key);
        Bitmap cached = StringUtils.isEmpty(path) ? null : cache().get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageBitmap(placeholder);
        if (StringUtils.isEmpty(path)) {
            return;
        }
        new LoadTask(mContext, imageView, key, path, width, height)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static synchronized LruCache<String, Bitmap> cache() {
        if (sMemoryCache == null) {
            // The budget is an eighth of the heap limit in KB; with a 256 MB limit that is 262144
            // / 8 = 32768 KB.
            int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
            sMemoryCache = new LruCache<String, Bitmap>(maxKb / 8) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counts in KB to match the unit of the budget.
                    return value.getByteCount() / 1024;
                }
            };
        }
        return sMemoryCache;
    }

    private static Uri toUri(String path) {
        if (path.startsWith("file:") || path.startsWith("content:")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    private static class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final Context mContext;
        private final WeakReference<ImageView> mViewRef;
        private final String mKey;
        private final String mPath;
        private final int mWidth;
        private final int mHeight;

        LoadTask(Context context, ImageView view, String key, String path, int width, int height) {
            mContext = context;
            mViewRef = new WeakReference<ImageView>(view);
            mKey = key;
            mPath = path;
            mWidth = width;
            mHeight = height;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = BitmapUtils.compressAndRotateToBitmapThumb(mContext, toUri(mPath), mWidth, mHeight);
            if (bitmap != null) {
                cache().put(mKey, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView view = mViewRef.get();
            // Drops the result when the view has been collected or its tag now names another key.
            if (bitmap != null && view != null && mKey.equals(view.getTag(R.id.core_image_worker_key))) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
