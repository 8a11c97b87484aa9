/*
 * Turns touches into pinch zoom, drag, fling and double-tap reset on an image, which is drawn
 * through one matrix built from a scale and a translation. Touch events go first to a
 * ScaleGestureDetector, whose scale steps call zoomBy. Otherwise they go to a GestureDetector,
 * whose scrolls call moveBy and whose flings start a GestureAnimation stepped by a reposted
 * Runnable. Every path updates mScale and mTranslateX/Y, then applyTransform clamps the
 * translation, rebuilds mTransform and invalidates, and onDraw applies the matrix. A new touch, a
 * reset or detaching from the window cancels the running animation.
 */
package com.drametro.swift.teacher.common.widgets.drawee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image that the user can zoom with two fingers (1x to 4x), move about while zoomed
 * (flinging keeps it gliding, slowing down) and set back with a double tap. A
 * GestureDraweeListener hears the zoom, the position and single taps.
 */
public class GestureDrawee extends SimpleDraweeView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    /**
     * Used both as the post delay and as the time passed to each animation update.
     */
    private static final long FRAME_MS = 16;

    /**
     * Rebuilt only in applyTransform as scale then translate, so a view point is image point *
     * mScale + translation.
     */
    private final Matrix mTransform = new Matrix();
    private float mScale = 1f;
    private float mTranslateX;
    private float mTranslateY;
    private GestureDraweeListener mGestureListener;
    private GestureAnimation mAnimation;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    /**
     * Runs one animation frame and reposts itself while update returns true, otherwise drops the
     * animation; stopAnimation removes it from the queue, so at most one step is pending.
     */
    private final Runnable mAnimationStep = new Runnable() {
        @Override
        public void run() {
            if (mAnimation != null && mAnimation.update(GestureDrawee.this, FRAME_MS)) {
                postDelayed(this, FRAME_MS);
            } else {
                mAnimation = null;
            }
        }
    };

    public GestureDrawee(Context context) {
        super(context);
        init(context);
    }

    public GestureDrawee(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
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
                // A new touch halts any glide, and returning true makes the detector keep
                // receiving the rest of this gesture.
                stopAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are old minus new position, hence the sign flip so the image
                // follows the finger.
                moveBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // At 1x applyTransform pins the translation to 0, so there is nothing to glide and
                // the fling is left unhandled.
                if (mScale <= MIN_SCALE) {
                    return false;
                }
                FlingPhotoImageAnimation fling = new FlingPhotoImageAnimation();
                fling.setVelocityX(velocityX);
                fling.setVelocityY(velocityY);
                fling.setListener(new FlingAnimationListener() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onMove(float deltaX, float deltaY) {
                        moveBy(deltaX, deltaY);
                    }
                });
                startAnimation(fling);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onTouch(e.getX(), e.getY());
                }
                // Confirmed single taps arrive only after the double-tap timeout, so a double tap
                // never also reports a touch here.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                reset();
                return true;
            }
        });
    }

    public void setGestureDraweeListener(GestureDraweeListener listener) {
        mGestureListener = listener;
    }

    private void startAnimation(GestureAnimation animation) {
        // Cancels the previous step first so two animations never move the image at once.
        stopAnimation();
        mAnimation = animation;
        postDelayed(mAnimationStep, FRAME_MS);
    }

    private void stopAnimation() {
        removeCallbacks(mAnimationStep);
        mAnimation = null;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps to 1..4 and uses the ratio actually applied, so at the limits the translation
        // does not drift. Example: mScale 1, factor 2, focus x 100, mTranslateX 0 gives applied 2
        // and mTranslateX 100 - 100 * 2 = -100, keeping image point 100 under x 100.
        float newScale = Math.max(MIN_SCALE, Math.min(mScale * factor, MAX_SCALE));
        float applied = newScale / mScale;
        // the point under the fingers stays where it is
        mTranslateX = focusX - (focusX - mTranslateX) * applied;
        mTranslateY = focusY - (focusY - mTranslateY) * applied;
        mScale = newScale;
        applyTransform();
        if (mGestureListener != null) {
            mGestureListener.onScale(mScale);
        }
    }

    private void moveBy(float dx, float dy) {
        mTranslateX += dx;
        mTranslateY += dy;
        applyTransform();
        if (mGestureListener != null) {
            mGestureListener.onPosition(mTranslateX, mTranslateY);
        }
    }

    /**
     * Back to the whole image, unzoomed.
     */
    public void reset() {
        stopAnimation();
        mScale = 1f;
        mTranslateX = 0;
        mTranslateY = 0;
        applyTransform();
    }

    /**
     * Keeps the zoomed image covering the view (no empty edge shows) and redraws.
     */
    private void applyTransform() {
        // The translation must lie in [size - size * scale, 0]: width 400 at scale 2 gives x in
        // -400..0, while at scale 1, or before layout when the width is 0, it is held at 0.
        float minX = getWidth() - getWidth() * mScale;
        float minY = getHeight() - getHeight() * mScale;
        mTranslateX = Math.max(minX, Math.min(mTranslateX, 0));
        mTranslateY = Math.max(minY, Math.min(mTranslateY, 0));
        mTransform.setScale(mScale, mScale);
        mTransform.postTranslate(mTranslateX, mTranslateY);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mScaleDetector.onTouchEvent(event);
        // Gesture detection is skipped during a pinch so the fingers' movement does not also
        // scroll or fling the image.
        if (!mScaleDetector.isInProgress()) {
            handled = mGestureDetector.onTouchEvent(event) || handled;
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is restored after the parent draws, so the transform does not carry into
        // later drawing on the same canvas.
        int saveCount = canvas.save();
        canvas.concat(mTransform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending frame so no step runs on a detached view.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
