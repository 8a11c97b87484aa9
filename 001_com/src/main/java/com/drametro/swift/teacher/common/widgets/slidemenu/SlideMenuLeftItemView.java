/*
 * A single row of the left menu that inflates its own layout, fills its label, icon, icon color
 * and dot from XML attributes, and handles touches itself. A non-checkable row acts as a plain
 * clickable view; a checkable row keeps mIsChecked, shown by a pressed icon and a pressed
 * background color. setItemChecked changes that state and calls the OnMenuItemCheckedListener only
 * when the row becomes checked, while setItemCheckedState changes the flag and look without any
 * callback. The row also shows a badge count capped at 99 and an optional dot.
 */
package com.drametro.swift.teacher.common.widgets.slidemenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class SlideMenuLeftItemView extends RelativeLayout {

    private TypefaceTextView mLabelIconTextView;

    private TextView mLabelTextView, mTagTextView;

    private ColorStateList mLabelIconColor, mBackgroundColor;

    @SuppressWarnings("FieldCanBeLocal")
    private String mLabelString, mLabelIconString;

    @SuppressWarnings("FieldCanBeLocal")
    private int mLabelIconColorId;

    private int mPosition;

    /**
     * mIsCheckable and mFirstShowDot come from XML and stay fixed; mIsChecked is the only one that
     * changes, through setItemCheckedState.
     */
    private boolean mIsChecked, mIsCheckable, mFirstShowDot;

    private OnMenuItemCheckedListener mMenuItemCheckedListener;

    private ImageView mDot;

    @SuppressWarnings("unused")
    public SlideMenuLeftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index, so indexes 0 to 4 must match the order of the attributes
        // in the SlideMenuLeftItemView styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideMenuLeftItemView);

        mLabelIconColor = typedArray.getColorStateList(1);
        mBackgroundColor = getResources().getColorStateList(R.color.selector_color_menu_left_item_common_background);

        mLabelString = StringUtils.makeSafe(typedArray.getString(0));
        mLabelIconString = StringUtils.makeSafe(typedArray.getString(2));

        mFirstShowDot = typedArray.getBoolean(3, false);

        mIsCheckable = typedArray.getBoolean(4, false);

        // Every value is copied into fields first, because the TypedArray must not be used after
        // recycle.
        typedArray.recycle();
        initialize();
    }

    private void initialize() {
        iniflating();
        findViews();
        setViews();
    }

    private void iniflating() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_menu_basic_left, this, true);
    }

    private void findViews() {
        mLabelTextView = (TextView) findViewById(R.id.label_slide_menu_left_item);
        mLabelIconTextView = (TypefaceTextView) findViewById(R.id.icon_slide_menu_left_item);
        mTagTextView = (TextView) findViewById(R.id.tag_slide_menu_left_item);
        mDot = (ImageView) findViewById(R.id.dot);
    }

    private void setViews() {
        mLabelIconTextView.setTextColor(mLabelIconColor);
        mLabelIconTextView.setText(mLabelIconString);
        mLabelTextView.setText(mLabelString);
        // The dot's first visibility comes from the XML boolean and defaults to hidden.
        setDotVisibility(mFirstShowDot);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A checkable row leaves its pressed background in place on release, because the check
            // that follows either keeps it or sets it again.
            if (mIsCheckable) setItemCheckByGesture();
            else {
                setBackgroundColor(Color.TRANSPARENT);
                performClick();
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Background feedback starts on press; whether it stays is decided on release or
            // cancel.
            setBackgroundColor(getResources().getColor(R.color.color_slide_menu_left_item_common_bg_pressed));
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // This is the same as "not a checked, checkable row": only a checked, checkable row
            // keeps its pressed color when a gesture is cancelled.
            if ((mIsCheckable && !mIsChecked) || !mIsCheckable) {
                setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // Consuming every event keeps the later events of the gesture, including ACTION_UP, coming
        // to this row; moves are ignored.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setItemChecked(boolean isChecked) {
        // The listener runs only when the state actually changed and the new state is checked, so
        // unchecking never reports back.
        if (setCheckedInner(isChecked)) {
            if (isChecked && mMenuItemCheckedListener != null) mMenuItemCheckedListener.onCheck(true);
        }
    }

    private boolean setCheckedInner(boolean isChecked) {
        // Returning false for an unchanged state is what stops a repeated setItemChecked(true)
        // from calling the listener twice.
        if (isChecked == mIsChecked) return false;

        setItemCheckedState(isChecked);
        return true;
    }

    /**
     * 设置子item进入选中效果状态. 不修改记录的item全局选中状态
     * @param isChecked 是否设置进入选中效果状态
     */
    public void setItemCheckedState(boolean isChecked) {
        // Changes only this row's flag and look; the selection that AppLeftMenu records is left as
        // it is.
        mIsChecked = isChecked;
        mLabelIconTextView.setPressed(mIsChecked);
        setBackgroundColor(mIsChecked ? getResources().getColor(R.color.color_slide_menu_left_item_common_bg_pressed) : Color.TRANSPARENT);
    }

    public void setOnMenuItemCheckedListener(OnMenuItemCheckedListener menuItemCheckedListener) {
        mMenuItemCheckedListener = menuItemCheckedListener;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unused")
    public void setTagNums(int tagNums) {
        // Zero or negative counts hide the badge, though the text is still set.
        mTagTextView.setVisibility(tagNums > 0 ? VISIBLE : INVISIBLE);
        // Counts above 99 show as 99, so 150 shows as "99".
        int tempTagNums = tagNums > 99 ? 99 : tagNums;
        mTagTextView.setText("" + tempTagNums);
    }

    private void setItemCheckByGesture() {
        // Tapping an already checked row does not uncheck it; it only reports onCheck(false). An
        // unchecked row becomes checked and reports onCheck(true) through setItemChecked.
        if (mIsChecked && mMenuItemCheckedListener != null) mMenuItemCheckedListener.onCheck(false);
        else setItemChecked(true);
    }

    public void showDot() {
        setDotVisibility(true);
    }

    public void hideDot() {
        setDotVisibility(false);
    }

    private void setDotVisibility(boolean dotVisibility) {
        // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift when
        // the dot toggles.
        mDot.setVisibility(dotVisibility ? VISIBLE : INVISIBLE);
    }

    interface OnMenuItemCheckedListener {
        void onCheck(boolean isForth);
    }
}
