/*
 * Shows a drawable through two matrices: a base matrix that fits the image into the padded view
 * area, and a zoom matrix that holds the user's pinch, double-tap and drag changes in view
 * coordinates. Touch events go to a ScaleGestureDetector, and to a GestureDetector only while no
 * pinch is running. Both detectors only change the zoom matrix and then call apply. apply first
 * clamps the zoom matrix with keepInBounds, then draws with the base matrix followed by the zoom
 * matrix. A new image or a size change calls reset, which recomputes the fit and drops the zoom.
 */
package android.drametro.core.common.widgets.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for viewing a photo: the image is fitted into the view, can be zoomed with two
 * fingers (up to {@value #MAX_SCALE} times) or a double tap, and dragged while zoomed. It never
 * leaves gaps beside an image larger than the view.
 */
public class GestureImageView extends ImageView {

    static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * The base fit, the user zoom, and their product; the product is rebuilt from the other two on
     * every apply.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch rectangle reused by keepInBounds on every apply.
     */
    private final RectF mRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Without the MATRIX scale type ImageView ignores setImageMatrix, so no zoom would ever
        // show.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() > 1f) {
                    // dx and dy are how far the finger moved since the last event, with the sign
                    // reversed, so moving by their negatives makes the image follow the finger;
                    // apply then stops it at the edges.
                    mZoomMatrix.postTranslate(-dx, -dy);
                    apply();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // At 1x the factor is 2 / 1 = 2, which zooms to 2x about the tap; at 3x it is 1 /
                // 3, which goes back to the fit.
                zoomBy((scale > 1f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap is ruled out, so the first tap of a double tap does
                // not click.
                return performClick();
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        reset();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        reset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // the base constructor sets a source image before the matrices exist
        if (mZoomMatrix != null) {
            reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        // While a pinch runs, the finger movement must not also pan the image.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // while zoomed the drag belongs to the photo, not to a pager around it
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // Always claims the event, so the later events of the gesture keep arriving here.
        return true;
    }

    /** Zoom relative to the fitted image: 1 when not zoomed. */
    float getScale() {
        // Reading MSCALE_X alone works because the zoom matrix only ever gets uniform scales and
        // translations.
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = getScale() * factor;
        // Example: at 3x a pinch factor of 1.5 aims at 4.5, so the factor becomes 4 / 3 and the
        // zoom stops at 4; a target below 1 lands exactly on 1.
        if (target < 1f) {
            factor = 1f / getScale();
        } else if (target > MAX_SCALE) {
            factor = MAX_SCALE / getScale();
        }
        // Scaling about the focus keeps the point under the fingers in place.
        mZoomMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    /** Fits the image into the view, centred, and drops any zoom. */
    private void reset() {
        mZoomMatrix.reset();
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no image, or no laid-out size, the base matrix stays identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER scales uniformly so the whole image fits: a 2000x1000 image in a 1000x1000
            // area becomes 1000x500, moved down by 250.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        // Clamping must come first, because it changes the zoom matrix that is about to be
        // combined.
        keepInBounds();
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /** Centres an image smaller than the view and closes gaps beside a larger one. */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mZoomMatrix);
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(mRect);
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // The correction goes into the zoom matrix, so it persists across later gestures.
        mZoomMatrix.postTranslate(shift(mRect.left, mRect.right, vw), shift(mRect.top, mRect.bottom, vh));
    }

    /**
     * Returns the move along one axis. An image that fits is centred: start 50, end 850, size 1000
     * gives 100 - 50 = 50. A larger image starting at 20 moves by -20, and one starting below 0
     * and ending at 900 moves by +100.
     */
    private static float shift(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }
}
