/*
 * Builds one TextView tab per adapter page inside a LinearLayout that scrolls sideways, and keeps
 * the highlighted tab, the pager's current page and the scroll position in step. setViewPager must
 * run before notifyDataSetChanged or setCurrentItem, because both read mViewPager. A tap reaches
 * the pager through the tab's tag. Page changes come back through onPageSelected, which highlights
 * the tab and then passes the event on to the listener given to setOnPageChangeListener.
 */
package com.drametro.swift.teacher.biz.teach.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles (and its
 * icons where the adapter is an IconPagerAdapter). Tapping a tab shows its page; the tab of the
 * shown page is selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * Text colors of the highlighted tab and of every other tab, applied in setCurrentItem.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#FC4F0B");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    /**
     * Child i of this row is the tab for page i, and its tag holds i; the click listener and
     * setCurrentItem both rely on that match.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * The indicator takes the pager's own listener slot, so a client's listener is kept here and
     * gets each pager event forwarded.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Can point past the last tab after the adapter shrinks; notifyDataSetChanged clamps it.
     */
    private int mSelectedTabIndex;

    /**
     * One listener is shared by all tabs: the tag set in addTab gives the page, and the highlight
     * then follows through onPageSelected.
     */
    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            mViewPager.setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        // The row is as wide as its tabs so it can scroll; setFillViewport stretches it to the
        // view's width when it is narrower.
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing and keeps the tabs as they are.
        if (mViewPager == view) {
            return;
        }
        // Unhooks the old pager so it stops calling back into this indicator.
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        // Tabs are built from the adapter, so a pager without one is refused.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch on every call, never patched.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // Only an IconPagerAdapter gives icons; otherwise 0 is passed, which addTab reads as no
        // icon.
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title, iconAdapter == null ? 0 : iconAdapter.getIconResId(i));
        }
        // Example: tab 4 selected and the adapter now has 3 pages gives 2; with 0 pages this gives
        // -1.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        // Math.max turns the -1 of an empty adapter into 0.
        setCurrentItem(Math.max(mSelectedTabIndex, 0));
        requestLayout();
    }

    private void addTab(int index, CharSequence text, int iconResId) {
        TextView tab = new TextView(getContext());
        tab.setTag(index);
        tab.setGravity(Gravity.CENTER);
        // 16 dp in pixels: at density 2 this is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, 0, pad, 0);
        tab.setText(text);
        tab.setFocusable(true);
        tab.setOnClickListener(mTabClickListener);
        if (iconResId != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        // Width 0 with weight 1 makes the tabs share the row's width equally.
        mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // An item outside the tab range matches no tab below, so no tab is highlighted.
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            if (selected) {
                // Centers the tab: view 720 wide, tab left 900 and width 240 gives 900 - (720 -
                // 240) / 2 = 660.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept; a later call replaces it, and null stops forwarding.
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab is highlighted before the client's listener hears of the page.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
