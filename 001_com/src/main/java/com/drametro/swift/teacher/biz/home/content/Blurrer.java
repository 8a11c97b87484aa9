package com.drametro.swift.teacher.biz.home.content;

import android.drametro.core.common.widgets.blur.BlurAndDimView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Blurs and dims the home screen's content behind the side drawer while the drawer opens: on the
 * first slide the content is drawn once into a small bitmap, blurred and darkened, and shown in
 * the blur view, which fades in with the drawer's slide offset.
 */
public class Blurrer {
    /**
     * The snapshot is taken at 1/SCALE of the content's size; scaling it back up blurs it too.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 3;
    private static final int DIM_COLOR = Color.argb(80, 0, 0, 0);

    private final DrawerLayout mDrawerLayout;
    private final BlurAndDimView mBlurView;
    private Bitmap mBlurred;

    public Blurrer(DrawerLayout drawerLayout, BlurAndDimView blurView) {
        mDrawerLayout = drawerLayout;
        mBlurView = blurView;
    }

    /**
     * Shows the blurred content with an opacity of slideOffset (0..1).
     */
    public void startBlurring(float slideOffset) {
        if (mBlurView == null) {
            return;
        }
        if (mBlurred == null) {
            mBlurred = snapshot();
            if (mBlurred == null) {
                return;
            }
            mBlurView.setBackgroundDrawable(new BitmapDrawable(mBlurView.getResources(), mBlurred));
            mBlurView.setVisibility(View.VISIBLE);
        }
        mBlurView.setAlpha(Math.max(0f, Math.min(slideOffset, 1f)));
    }

    /**
     * Hides the blur and lets the snapshot go; the next slide takes a new one.
     */
    public void destoryBlurring() {
        if (mBlurView != null) {
            mBlurView.setVisibility(View.GONE);
            mBlurView.setBackgroundDrawable(null);
        }
        if (mBlurred != null) {
            mBlurred.recycle();
            mBlurred = null;
        }
    }

    private Bitmap snapshot() {
        View content = mDrawerLayout.getChildCount() > 0 ? mDrawerLayout.getChildAt(0) : null;
        if (content == null || content.getWidth() == 0 || content.getHeight() == 0) {
            return null;
        }
        int width = Math.max(1, content.getWidth() / SCALE);
        int height = Math.max(1, content.getHeight() / SCALE);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        int blurViewVisibility = mBlurView.getVisibility();
        mBlurView.setVisibility(View.INVISIBLE);
        content.draw(canvas);
        mBlurView.setVisibility(blurViewVisibility);
        boxBlur(bitmap, RADIUS);
        new Canvas(bitmap).drawColor(DIM_COLOR);
        return bitmap;
    }

    /**
     * Averages every pixel with its neighbours up to radius away, across and then down.
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        blurPass(pixels, out, w, h, radius, 1, w);
        blurPass(out, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Blurs lines of length len (count of them) in src into dst; step is the distance between two
     * pixels of a line, lineStep between the starts of two lines.
     */
    private static void blurPass(int[] src, int[] dst, int len, int count, int radius, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = src[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[start + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
