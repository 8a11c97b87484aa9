/*
 * Menu entry view that takes its label, icon text, icon color and initial dot state from XML
 * attributes and shows them in an inflated row layout. The constructor first reads the styled
 * attributes into fields, then inflates, looks up the child views and applies those fields. The
 * reads must therefore come before setViews. After construction, setTagNums updates the count
 * badge, and showDot and hideDot toggle the dot.
 */
package com.drametro.swift.teacher.biz.home.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

/**
 * Description:    左侧面板里的菜单项
 */
public class HomeLeftSliderItemView extends RelativeLayout {
    private TextView mTagTextView;
    private TextView mLabelTextView;

    private TypefaceTextView mLabelIconTextView;
    private ColorStateList mLabelIconColor;
    private ColorStateList mBackgroundColor;

    private ImageView mDot;

    private String mLabelString;
    private String mLabelIconString;
    private boolean mFirstShowDot;

    /**
     * Only the attribute-set constructor exists, so this view can only be built where an
     * AttributeSet is available, usually during layout inflation.
     */
    public HomeLeftSliderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0 to 3 are positions in the SlideMenuLeftItemView styleable array. Reordering
        // that declaration changes which value each read returns.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideMenuLeftItemView);
        mLabelIconColor = typedArray.getColorStateList(1);
        mBackgroundColor = getResources().getColorStateList(R.color.selector_color_menu_left_item_common_background);
        mLabelString = StringUtils.makeSafe(
                typedArray.getString(0)
        );
        mLabelIconString = StringUtils.makeSafe(
                typedArray.getString(2)
        );
        // When the attribute is not set, the dot starts hidden.
        mFirstShowDot = typedArray.getBoolean(3, false);

        // The array is recycled after the last read and must not be used afterwards.
        typedArray.recycle();

        initialize();
    }

    private void initialize() {
        iniflating();
        findViews();
        setViews();
    }

    private void iniflating() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.item_menu_basic_left, this, true);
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
        setDotVisibility(mFirstShowDot);
    }

    public void setTagNums(int num) {
        // A count of zero or less hides the badge with INVISIBLE, which keeps its space, and the
        // text is still set.
        mTagTextView.setVisibility(num <= 0 ? INVISIBLE : VISIBLE);
        // Counts above 99 are capped. For example, 150 shows "99", 42 shows "42", and 0 is written
        // as "0" on an invisible badge.
        if (num > 99) {
            num = 99;
        }
        mTagTextView.setText(String.valueOf(num));
    }

    public void showDot() {
        setDotVisibility(true);
    }

    public void hideDot() {
        setDotVisibility(false);
    }

    private void setDotVisibility(boolean visibility) {
        // INVISIBLE keeps the dot's space, so showing or hiding it does not shift the rest of the
        // row.
        mDot.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }
}
