/*
 * Reports the soft keyboard opening or closing to a single listener by comparing the layout's new
 * height with its old one in onSizeChanged. A drop in height is reported as shown and a rise as
 * hidden. Nothing is reported until setOnKeyboardStateChangedListener has been called.
 */
package com.drametro.swift.teacher.biz.classmanage.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that tells when the soft keyboard opens or closes, from the change of its own
 * height (the window resizes for the keyboard).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    private IOnKeyboardStateChangedListener mListener;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, so that first sizing is never reported. Changes where the
        // width also moves are skipped, so only height changes at a constant width count.
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // Example: a height going from 1200 to 700 reports SHOW, 700 to 1200 reports HIDE, and an
        // equal height reports nothing.
        if (h < oldh) {
            mListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
        } else if (h > oldh) {
            mListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
        }
    }
}
