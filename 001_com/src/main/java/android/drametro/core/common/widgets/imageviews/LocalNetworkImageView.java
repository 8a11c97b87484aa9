package android.drametro.core.common.widgets.imageviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley NetworkImageView that also shows local images. A plain NetworkImageView without a url
 * wipes its image on every layout pass, so images set with setImageBitmap / setImageResource would
 * not stay; here they do, as long as no network url is set. A file path or file:// url given to
 * setImageUrl is decoded from disk instead of being requested.
 */
public class LocalNetworkImageView extends NetworkImageView {

    private static final String FILE_SCHEME = "file://";

    /** The network url being shown, null while the view shows a local image. */
    private String mNetworkUrl;

    public LocalNetworkImageView(Context context) {
        super(context);
    }

    public LocalNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        String path = localPath(url);
        if (path == null) {
            mNetworkUrl = url;
            super.setImageUrl(url, imageLoader);
            return;
        }
        mNetworkUrl = null;
        // drops the request of any network image this view was loading before
        super.setImageUrl(null, imageLoader);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // NetworkImageView loads (or, without a url, clears) its image here
        if (mNetworkUrl != null) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    private static String localPath(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith(FILE_SCHEME)) {
            return url.substring(FILE_SCHEME.length());
        }
        return url.startsWith("/") ? url : null;
    }
}
