package com.drametro.swift.teacher.content;

import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.NetworkImgOprator;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Shows images in Fresco's SimpleDraweeView: a server image in the size asked for, or a local file.
 */
public class ImageOprator {

    /**
     * An http(s) url gets the size suffix of NetworkImgOprator; a url with another scheme (file,
     * content, res, asset) is shown as it is; anything else is taken as a local file path. An empty
     * value clears the view, which then shows its placeholder.
     */
    public static void setSimpleDraweeViewURI(SimpleDraweeView view, String urlOrPath,
                                              NetworkImgOprator.ImageSize size) {
        if (view == null) {
            return;
        }
        if (StringUtils.isEmpty(urlOrPath)) {
            view.setImageURI((Uri) null);
            return;
        }
        view.setImageURI(toUri(urlOrPath, size));
    }

    public static String refixImageUrlByImageSize(String url, NetworkImgOprator.ImageSize size) {
        return NetworkImgOprator.refixImageUrlByImageSize(url, size);
    }

    static Uri toUri(String urlOrPath, NetworkImgOprator.ImageSize size) {
        String lower = urlOrPath.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return Uri.parse(refixImageUrlByImageSize(urlOrPath, size));
        }
        if (lower.startsWith("file://") || lower.startsWith("content://")
                || lower.startsWith("res://") || lower.startsWith("asset://")) {
            return Uri.parse(urlOrPath);
        }
        return Uri.fromFile(new File(urlOrPath));
    }
}
