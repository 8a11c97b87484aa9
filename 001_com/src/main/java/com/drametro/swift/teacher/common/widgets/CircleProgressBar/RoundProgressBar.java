/*
 * Draws a grey full ring, an orange arc over it for the share done, and the percentage text, all
 * centred in the padded area and sized from its smaller side. setProgress clamps the value and
 * schedules a redraw; onDraw works out every size at draw time, so the view follows whatever size
 * the layout gives it.
 */
package com.drametro.swift.teacher.common.widgets.CircleProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress (0..100) grows, with the percentage in
 * its middle.
 */
public class RoundProgressBar extends View {
    /**
     * Full scale: progress 100 sweeps 360 degrees.
     */
    private static final int MAX = 100;
    private static final int COLOR_RING = Color.parseColor("#E5E5E5");
    private static final int COLOR_PROGRESS = Color.parseColor("#FC4F0B");
    private static final int COLOR_TEXT = Color.parseColor("#333333");

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(COLOR_RING);
        // 6 dp wide, the same as the arc, so the arc covers the ring exactly.
        mRingPaint.setStrokeWidth(6 * density);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(COLOR_PROGRESS);
        mProgressPaint.setStrokeWidth(6 * density);
        // Rounded ends on the arc only.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(COLOR_TEXT);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * progress out of 100; values outside 0..100 are kept within it.
     */
    public void setProgress(int progress) {
        // Example: 130 is stored as 100, and -5 as 0.
        mProgress = Math.max(0, Math.min(progress, MAX));
        // postInvalidate works from any thread, so progress can be set from a background task.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        // The smaller padded side, so the ring fits a view that is not square.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Example: a 200 px side with a 12 px stroke gives radius 88; half the stroke falls on
        // each side of the radius, so the ring spans 82 to 94 and stays inside.
        float radius = size / 2f - stroke;
        // A view too small for the stroke draws nothing at all.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Read once, so the arc and the text show the same value.
        int progress = mProgress;
        // -90 starts the arc at the top; 25 sweeps 360 * 25 / 100 = 90 degrees clockwise.
        canvas.drawArc(mOval, -90, 360f * progress / MAX, false, mProgressPaint);
        // Text grows with the ring: radius 88 gives size 44.
        mTextPaint.setTextSize(radius / 2f);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // and centers the text on cy.
        canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }
}
