package com.drametro.swift.teacher.common.widgets.scrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar under a row of equal tabs that marks the current tab and slides along with the pager
 * (setOffset from its onPageScrolled).
 */
public class ScllorTabView extends View {
    private static final int COLOR_BAR = Color.parseColor("#FC4F0B");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTabNum = 1;
    private int mCurrentNum;
    private float mOffset;

    public ScllorTabView(Context context) {
        this(context, null);
    }

    public ScllorTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScllorTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(COLOR_BAR);
    }

    public void setTabNum(int tabNum) {
        mTabNum = Math.max(1, tabNum);
        invalidate();
    }

    public void setCurrentNum(int currentNum) {
        mCurrentNum = currentNum;
        mOffset = 0;
        invalidate();
    }

    /**
     * The pager shows page position moved by positionOffset (0..1) towards the next page.
     */
    public void setOffset(int position, float positionOffset) {
        mCurrentNum = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float tabWidth = (float) getWidth() / mTabNum;
        float left = (mCurrentNum + mOffset) * tabWidth;
        canvas.drawRect(left, 0, left + tabWidth, getHeight(), mPaint);
    }
}
