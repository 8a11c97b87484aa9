package com.drametro.swift.teacher.biz.teach.viewpagerindicator;

/**
 * Indexes passed to getIconResId run from 0 to getCount() - 1.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
