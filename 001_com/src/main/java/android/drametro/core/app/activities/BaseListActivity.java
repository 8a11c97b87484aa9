package android.drametro.core.app.activities;

import android.drametro.core.R;
import android.drametro.core.common.utils.ToastUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A screen of pages, one list fragment each (from onGenerateListFragment), swiped in a pager under
 * the title bar. An indicator view (tabs) can be shown above the pages; reloadViews rebuilds the
 * pages from onGenerateListFragment.
 */
public abstract class BaseListActivity extends BaseActivity {

    /** Where an indicator view goes. */
    public enum E_IndicatorGravity {
        TOP
    }

    private ViewPager mPager;
    private FrameLayout mTopIndicatorZone;
    private ViewPager.OnPageChangeListener mPageListener;

    @Override
    protected int getLayoutId() {
        return R.layout.core_list_activity;
    }

    @Override
    void onContentCreated() {
        mPager = (ViewPager) findViewById(R.id.core_list_activity_pager);
        mTopIndicatorZone = (FrameLayout) findViewById(R.id.core_list_activity_top_indicator);
        reloadViews();
    }

    /** The pages of the screen, in order. */
    protected abstract Fragment[] onGenerateListFragment();

    @Override
    protected void doCreate() {
    }

    /** Asks onGenerateListFragment again and replaces all pages, keeping the selected index. */
    protected void reloadViews() {
        Fragment[] fragments = onGenerateListFragment();
        final Fragment[] pages = fragments == null ? new Fragment[0] : fragments;
        int current = mPager.getCurrentItem();
        mPager.setOffscreenPageLimit(Math.max(1, pages.length - 1));
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        if (current < pages.length) {
            mPager.setCurrentItem(current, false);
        }
    }

    /** Shows indicator in its zone; a view that is there already stays once. */
    protected void addFragmentIndicator(View indicator, E_IndicatorGravity gravity) {
        if (indicator == null || gravity != E_IndicatorGravity.TOP) {
            return;
        }
        if (indicator.getParent() == mTopIndicatorZone) {
            return;
        }
        if (indicator.getParent() instanceof ViewGroup) {
            ((ViewGroup) indicator.getParent()).removeView(indicator);
        }
        mTopIndicatorZone.addView(indicator);
    }

    /** Replaces the listener told about page changes. */
    protected void setPagerSelectedListener(ViewPager.OnPageChangeListener listener) {
        if (mPageListener != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPageListener = listener;
        if (listener != null) {
            mPager.addOnPageChangeListener(listener);
        }
    }

    /** Shows page (ignored when there is no such page). */
    protected void setSelection(int page) {
        if (mPager.getAdapter() != null && page >= 0 && page < mPager.getAdapter().getCount()) {
            mPager.setCurrentItem(page);
        }
    }

    protected void showToast(String text) {
        ToastUtils.show(mContext, text);
    }
}
