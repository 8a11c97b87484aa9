/*
 * Draws rows of adapter text around a middle row and turns them by touch. Touch events go to a
 * GestureDetector: a drag passes its distance straight to doScroll, while a fling starts
 * mScroller, and computeScroll passes its movement on each frame as the change since mLastScrollY.
 * doScroll keeps mScrollOffset within about half a row by moving mCurrentItem once a whole row has
 * passed. When the motion ends, justify animates the rest of mScrollOffset back to zero.
 */
package com.drametro.swift.teacher.biz.setting.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * A wheel of items from a WheelAdapter, one above the other, that the user turns by dragging or
 * flinging; the item that rests in the middle row is the current item. A cyclic wheel goes round
 * from the last item to the first; the label is drawn after the middle item.
 */
public class WheelView extends View {
    /**
     * Text size of the items, in pixels; shared by all wheels.
     */
    public static int TEXT_SIZE = 40;

    /**
     * The measured height holds five rows; onDraw draws three rows on each side of the middle so
     * rows sliding in at the edges are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int COLOR_VALUE = Color.parseColor("#333333");
    private static final int COLOR_ITEMS = Color.parseColor("#999999");
    private static final int COLOR_LINES = Color.parseColor("#DDDDDD");

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private String mLabel;

    /**
     * How far the items are moved down from their resting rows, in pixels (-half a row..half a
     * row while turning).
     */
    private float mScrollOffset;
    /**
     * The scroller's Y at the last frame, so only the step since then goes to doScroll; reset to 0
     * whenever a fling or snap starts from Y 0.
     */
    private int mLastScrollY;
    /**
     * True while the snap animation runs, so that its end stops the motion instead of starting
     * another snap.
     */
    private boolean mJustifying;

    private final Paint mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mItemPaint.setColor(COLOR_ITEMS);
        mItemPaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setColor(COLOR_VALUE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(COLOR_LINES);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                mJustifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old minus the new finger position, so it is negated: dragging
                // down gives a positive delta and moves the items down.
                doScroll(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                mJustifying = false;
                int max = Integer.MAX_VALUE / 2;
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mScrollOffset = 0;
        setCurrentItem(mCurrentItem);
        requestLayout();
        invalidate();
    }

    /**
     * Moves the wheel to index (wrapped round on a cyclic wheel, else kept within the items).
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            mCurrentItem = 0;
        } else if (mCyclic) {
            // Example with 12 items: -1 gives ((-1 % 12) + 12) % 12 = 11, and 25 gives 1.
            mCurrentItem = ((index % count) + count) % count;
        } else {
            mCurrentItem = Math.max(0, Math.min(index, count - 1));
        }
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // With TEXT_SIZE 40 a row is (int) 72.0 = 72 pixels.
        return (int) (TEXT_SIZE * 1.8f);
    }

    /**
     * The text of the item index rows away from the middle, or null above the first or below the
     * last item of a wheel that isn't cyclic.
     */
    private String itemAt(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (mCyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        return mAdapter.getItem(index);
    }

    /**
     * Turns the wheel by delta pixels (down when positive): rows that pass the middle change the
     * current item; a wheel that isn't cyclic stops at its ends.
     */
    private void doScroll(float delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        // Example with 72-pixel rows and offset 0: a delta of 50 gives offset 50 and rows =
        // round(0.69) = 1, so the item above becomes current and the offset drops to 50 - 72 =
        // -22.
        mScrollOffset += delta;
        int rows = Math.round(mScrollOffset / itemHeight);
        int newItem = mCurrentItem - rows;
        // At an end the rows are cut back to reach the end item and the offset is set to exactly
        // that many rows, so the subtraction below leaves 0 and the wheel stops there; a fling
        // stops too. Example: at item 0, offset 50 gives newItem -1, clamped to 0, rows 0, offset
        // 0.
        if (!mCyclic && (newItem < 0 || newItem >= count)) {
            newItem = Math.max(0, Math.min(newItem, count - 1));
            rows = mCurrentItem - newItem;
            mScrollOffset = rows * itemHeight;
            mScroller.forceFinished(true);
        }
        mScrollOffset -= rows * itemHeight;
        if (newItem != mCurrentItem) {
            setCurrentItem(newItem);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Snaps only when no fling runs; a fling snaps when computeScroll sees it finish.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            justify();
        }
        return true;
    }

    /**
     * Lets the wheel come to rest with the nearest item in the middle row.
     */
    private void justify() {
        if (Math.abs(mScrollOffset) < 1f) {
            mScrollOffset = 0;
            invalidate();
            return;
        }
        mJustifying = true;
        mLastScrollY = 0;
        // Scrolls by minus the offset over 200 ms; an offset of -22, for example, scrolls 22
        // pixels down and brings it back to about 0.
        mScroller.startScroll(0, 0, 0, -Math.round(mScrollOffset), 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; each call hands the scroller's move since the
        // previous frame to doScroll.
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            doScroll(y - mLastScrollY);
            mLastScrollY = y;
            if (mScroller.isFinished()) {
                if (mJustifying) {
                    mJustifying = false;
                    mScrollOffset = 0;
                    invalidate();
                } else {
                    justify();
                }
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mItemPaint.setTextSize(TEXT_SIZE);
        mValuePaint.setTextSize(TEXT_SIZE);
        float textWidth = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            String item = mAdapter.getItem(i);
            if (item != null) {
                textWidth = Math.max(textWidth, mValuePaint.measureText(item));
            }
        }
        if (mLabel != null) {
            // The label is drawn right of the centred value, so its width and a half-text-size gap
            // are reserved on both sides to keep the value in the middle.
            textWidth += 2 * (mValuePaint.measureText(mLabel) + TEXT_SIZE / 2f);
        }
        int width = (int) textWidth + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mItemPaint.setTextSize(TEXT_SIZE);
        mValuePaint.setTextSize(TEXT_SIZE);
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics fm = mValuePaint.getFontMetrics();
        // ascent is negative, so this shift puts the middle of the text, not its baseline, on a
        // row's y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        canvas.drawRect(0, centerY - itemHeight / 2f - 1, getWidth(), centerY - itemHeight / 2f + 1, mLinePaint);
        canvas.drawRect(0, centerY + itemHeight / 2f - 1, getWidth(), centerY + itemHeight / 2f + 1, mLinePaint);

        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = itemAt(mCurrentItem + i);
            if (text == null) {
                continue;
            }
            // Row i sits i rows from the middle, moved by the turning offset.
            float y = centerY + i * itemHeight + mScrollOffset;
            float distance = Math.abs(y - centerY) / itemHeight;
            if (distance < 0.5f) {
                canvas.drawText(text, centerX, y + baselineShift, mValuePaint);
            } else {
                // Other rows fade with distance: alpha = 255 * max(0.2, 1 - distance / 3.5), so
                // one row away gives 182 and three rows away is held at 51.
                mItemPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / (half + 0.5f))));
                canvas.drawText(text, centerX, y + baselineShift, mItemPaint);
            }
        }

        if (mLabel != null && getItemsCount() > 0) {
            String value = itemAt(mCurrentItem);
            float valueWidth = value == null ? 0 : mValuePaint.measureText(value);
            // The value paint also draws the middle row, so its alignment is set back after the
            // label.
            mValuePaint.setTextAlign(Paint.Align.LEFT);
            // The label stays at the middle row's height and is not moved by the offset.
            canvas.drawText(mLabel, centerX + valueWidth / 2f + TEXT_SIZE / 4f, centerY + baselineShift, mValuePaint);
            mValuePaint.setTextAlign(Paint.Align.CENTER);
        }
    }
}
