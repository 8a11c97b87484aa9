package android.drametro.core.content;

import android.drametro.core.common.utils.StringUtils;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.Locale;

/**
 * Network image helpers. A server image is asked for in a size class by the query parameter
 * {@value #SIZE_PARAM} (small, middle or large); ORIGIN asks for the original file, without the
 * parameter.
 */
public final class NetworkImgOprator {

    /** Size classes of a server image. */
    public enum ImageSize {
        SMALL, MIDDLE, LARGE, ORIGIN
    }

    static final String SIZE_PARAM = "imgsize";

    private NetworkImgOprator() {
    }

    /**
     * Returns the url that asks for the image in the given size. Any size parameter already on the
     * url is replaced, so applying this twice gives the same url. Urls that are not http(s), such
     * as local paths, come back unchanged.
     */
    public static String refixImageUrlByImageSize(String url, ImageSize size) {
        if (StringUtils.isEmpty(url) || size == null) {
            return url;
        }
        String lower = url.toLowerCase(Locale.US);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return url;
        }
        String base = removeSizeParam(url);
        if (size == ImageSize.ORIGIN) {
            return base;
        }
        return base + (base.indexOf('?') >= 0 ? "&" : "?") + SIZE_PARAM + "=" + size.name().toLowerCase(Locale.US);
    }

    /**
     * Shows the image at url in a Volley view; an empty url clears it to the view's default image.
     */
    public static void setImageUrl(NetworkImageView view, String url, ImageLoader loader) {
        if (view == null) {
            return;
        }
        view.setImageUrl(StringUtils.isEmpty(url) ? null : url, loader);
    }

    private static String removeSizeParam(String url) {
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        StringBuilder kept = new StringBuilder();
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.isEmpty() || pair.startsWith(SIZE_PARAM + "=")) {
                continue;
            }
            kept.append(kept.length() == 0 ? "" : "&").append(pair);
        }
        return kept.length() == 0 ? url.substring(0, q) : url.substring(0, q + 1) + kept;
    }
}
