/*
 * Frame layout that pairs a GestureDrawee filling the frame with a small centered ProgressBar,
 * which starts hidden. The image can come from a resource, a bitmap, a network URL loaded at
 * original size through ImageOprator, or a local file. A local file is decoded into a size-capped,
 * rotated thumbnail on the calling thread.
 */
package com.drametro.swift.teacher.common.widgets.drawee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.drametro.core.common.utils.BitmapUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.ImageWorker;
import android.drametro.core.content.NetworkImgOprator;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.content.ImageOprator;

import java.io.File;

public class NetGestureDrawee extends FrameLayout {
    /**
     * Upper bounds for the requested thumbnail size.
     */
    private static final int MAX_WIDTH = 1080;
    private static final int MAX_HEIGHT = 1920;
    
    GestureDrawee mGestureImageView;
    ProgressBar mDefaultView;

    private Bitmap mDefaultBitmap;

    public NetGestureDrawee(Context context) {
        this(context, null);
    }

    /**
     * This constructor creates the image and progress children.
     */
    public NetGestureDrawee(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Decoded once for each instance and set as the Drawee placeholder, which shows until an
        // image is loaded.
        mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_mark);
        
        // The progress bar is 20 dp square, converted to pixels for the screen density.
        FrameLayout.LayoutParams paramsProgressBar = 
                new FrameLayout.LayoutParams(DensityUtils.dip2px(getContext(), 20.0F), 
                        DensityUtils.dip2px(getContext(), 20.0F));
        FrameLayout.LayoutParams paramsImageView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        mDefaultView = new ProgressBar(context);
        paramsProgressBar.gravity = Gravity.CENTER;
        mGestureImageView = new GestureDrawee(context);
        mGestureImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mGestureImageView.setBackgroundColor(Color.CYAN);
        
        // The hierarchy built here replaces the view's own hierarchy, so the placeholder is
        // center-cropped like the image.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        builder.setPlaceholderImage(new BitmapDrawable(getResources(), mDefaultBitmap), ScalingUtils.ScaleType.CENTER_CROP);
        GenericDraweeHierarchy hierarchy = builder.build();
        mGestureImageView.setHierarchy(hierarchy);
        mDefaultView.setVisibility(View.GONE);
        addView(mGestureImageView, paramsImageView);
        addView(mDefaultView, paramsProgressBar);
    }

    public void setImageResource(int id){
        mGestureImageView.setImageResource(id);
    }
    
    public void setImageBitmap(Bitmap src){
        mGestureImageView.setImageBitmap(src);
    }

    public void setImageUrl(String imageUrl, int defaultId, int widthDp, int heightDp) {
        // An empty URL returns without touching the view, so any earlier image stays in place.
        if (!StringUtils.isEmpty(imageUrl)) {
            String url_refix = NetworkImgOprator.refixImageUrlByImageSize(imageUrl,
                    NetworkImgOprator.ImageSize.ORIGIN);
            ImageOprator.setSimpleDraweeViewURI(
                    mGestureImageView, url_refix,
                    NetworkImgOprator.ImageSize.ORIGIN);
        }

    }
    
    public void setImageBitmap(ImageWorker imageWorker, final String imgPath, int widthDp, int heightDp){
        // The whole load is skipped when CheckUtils.isNull flags the worker or the path.
        if (!CheckUtils.isNull(imageWorker, imgPath)) {
            // Oversized requests are cut to the caps, so 1500 by 2400 becomes 1080 by 1920.
            if (widthDp > MAX_WIDTH) {
                widthDp = MAX_WIDTH;
            }
            if (heightDp > MAX_HEIGHT) {
                heightDp = MAX_HEIGHT;
            }

            Bitmap bmp = BitmapUtils.compressAndRotateToBitmapThumb(
                    getContext(), Uri.fromFile(new File(imgPath)), widthDp, heightDp);
            // A failed decode returns null and leaves the current image shown.
            if (bmp != null) {
                mGestureImageView.setImageBitmap(bmp);
            }
        }
    }

}
