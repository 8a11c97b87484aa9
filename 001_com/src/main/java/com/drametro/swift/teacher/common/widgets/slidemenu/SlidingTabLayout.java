/*
 * Builds a horizontally scrolling row of tab views from a ViewPager's adapter and keeps it in step
 * with the pager. setViewPager fills the inner TabStrip with one view per page and installs a
 * PageListener on the pager. That listener feeds the page position and offset to the strip, which
 * draws the bar between the current and next tab. It also scrolls the row so the current tab sits
 * at its left edge, sets the selected state, then forwards each event to the listener given to
 * setOnPageChangeListener. setCustomTabView and setDistributeEvenly are read only while tabs are
 * built, so they must precede setViewPager.
 */
package com.drametro.swift.teacher.common.widgets.slidemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs above a ViewPager, one per page titled with the adapter's page title, with a bar
 * under the tab of the page in view that follows the pager as it scrolls. Tabs are inflated from
 * the layout given to setCustomTabView (the title goes into its text view), or are plain text
 * views; tapping one shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colour of the bar under the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int DEFAULT_INDICATOR_COLOR = Color.parseColor("#FC4F0B");

    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the scroll view's width, which lets
        // weighted tabs share the full width.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // The colorizer is read on every strip draw, so it can change at any time; invalidate
        // redraws the bar with it.
        mTabStrip.mColorizer = tabColorizer;
        mTabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Receives the pager's page events after this layout has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The pager's own listener slot is taken by PageListener, so other code listens through
        // this.
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Tabs are inflated from layoutResId; the page title goes into its view textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // The pager must already have its adapter, since populateTabStrip reads its count and
        // titles; a null pager only clears the tabs.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            // setOnPageChangeListener replaces whatever single listener the pager had before.
            viewPager.setOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    /**
     * The strip that holds the tab views, child i being the tab of page i.
     */
    public ViewGroup getTabStrip() {
        return mTabStrip;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        final OnClickListener tabClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time, so one listener serves every tab.
                int index = mTabStrip.indexOfChild(v);
                if (index >= 0) {
                    mViewPager.setCurrentItem(index);
                }
            }
        };
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView = null;
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                // findViewById gives null when the id is not in the layout; the next check then
                // falls back to the root if it is a TextView, else the tab gets no title.
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            } else {
                tabView = createDefaultTabView(getContext());
            }
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }
            if (mDistributeEvenly) {
                // A width of 0 with weight 1 gives every tab an equal share of the strip. Default
                // tabs have no layout params yet, hence the fallback.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                }
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            if (tabTitleView != null) {
                CharSequence title = adapter.getPageTitle(i);
                // A null page title shows as empty text.
                tabTitleView.setText(title == null ? "" : title);
            }
            tabView.setOnClickListener(tabClickListener);
            mTabStrip.addView(tabView);
            // Only the initial page's tab is marked here; onPageSelected keeps the state
            // afterwards.
            if (i == mViewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        // 16dp in pixels, e.g. density 2 gives 32px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Once attached, the row is scrolled to the tab of the current page.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Keeps the tab of the page in view (shifted by offset pixels) at the left of the visible row.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = mTabStrip.getChildCount();
        // Out-of-range indices, for example before tabs exist, leave the scroll alone.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Example: tab left 300 and offset 50 scrolls to x 350; HorizontalScrollView clamps
            // the value to its content range.
            scrollTo(selectedChild.getLeft() + positionOffset, 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state from onPageScrollStateChanged, read by onPageSelected.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = mTabStrip.getChildAt(position);
            // position is the left page during a scroll and positionOffset its fraction of the way
            // to the next, so 0.5 of a 200px tab adds 100px.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During a scroll onPageScrolled already moves the bar and row; only in the idle state
            // does selection set them directly.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                // Every tab but the new page's loses the selected state.
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The tabs in a row, with the bar drawn under the selected tab (moving part way to the next
     * one while the pager scrolls).
     */
    private static class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorThickness;
        private TabColorizer mColorizer;
        private int mSelectedPosition;
        /**
         * Fraction 0..1 of the way from the mSelectedPosition tab toward the next one.
         */
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw unless this is cleared, and the bar is drawn there.
            setWillNotDraw(false);
            // 3dp bar height in pixels.
            mIndicatorThickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        private int colorAt(int position) {
            return mColorizer != null ? mColorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int childCount = getChildCount();
            // With no tabs, or a stored position past the end, no bar is drawn.
            if (childCount == 0 || mSelectedPosition >= childCount) {
                return;
            }
            View selectedTitle = getChildAt(mSelectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = colorAt(mSelectedPosition);
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                View nextTitle = getChildAt(mSelectedPosition + 1);
                // Edges move linearly toward the next tab: offset 0.25, left 0 and next left 200
                // gives left 50.
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right);
                if (colorAt(mSelectedPosition + 1) != color) {
                    // The next tab's colour is weighted by the offset, so the colour shifts along
                    // with the bar.
                    color = blend(colorAt(mSelectedPosition + 1), color, mSelectionOffset);
                }
            }
            mIndicatorPaint.setColor(color);
            int height = getHeight();
            canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);
        }

        /**
         * ratio is color1's weight; each channel is a weighted sum truncated to int and alpha is
         * dropped, so the result is opaque. Example: red 255 and 0 at ratio 0.25 gives 63.
         */
        private static int blend(int color1, int color2, float ratio) {
            float inverse = 1f - ratio;
            float r = Color.red(color1) * ratio + Color.red(color2) * inverse;
            float g = Color.green(color1) * ratio + Color.green(color2) * inverse;
            float b = Color.blue(color1) * ratio + Color.blue(color2) * inverse;
            return Color.rgb((int) r, (int) g, (int) b);
        }
    }
}
