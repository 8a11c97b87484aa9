/*
 * Shows a three-page course library: a ViewPager of subject, micro-lesson and resource pages under
 * a SlidingTabLayout, where the selected tab's label gets a highlight color. onCreate reads the
 * class id and box info from the arguments built by getBundle. When the adapter creates a page, it
 * gets its own Bundle with those two values. initView must run before setViews, because setViews
 * uses both widgets. The adapter, colorizer and page listener are installed only while the pager
 * has no adapter yet.
 */
package com.drametro.swift.teacher.biz.teachnew.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachv1.fragments.MicroTabFragment;
import com.drametro.swift.teacher.biz.teachv1.fragments.ResourceTabFragment;
import com.drametro.swift.teacher.biz.teachv1.fragments.SubjectTabFragment;
import com.drametro.swift.teacher.common.widgets.slidemenu.SlidingTabLayout;

public class CoursesLibFragment extends Fragment
{
    private SlidingTabLayout stlTab;
    private ViewPager vpCourseLib;

    /**
     * Text color of the selected tab label; mOriginTabColor is used for every other label.
     */
    private int mTabMainColor = Color.parseColor("#ff6a46");
    private int mOriginTabColor = Color.parseColor("#333333");

    private String mClassId;
    private String mBoxInfo;
    public static final String INTENT_KEY_CLASS_ID = "argument_key_class_id";
    public static final String INTENT_KEY_BOX_INFO = "argument_key_box_info";

    /**
     * The keys written here are the same ones getIntentValues reads back and the adapter copies
     * into each page's arguments.
     */
    public static Bundle getBundle(String classId, String boxinfo) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_CLASS_ID, classId);
        bundle.putString(INTENT_KEY_BOX_INFO, boxinfo);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntentValues reads the bundle without a null check, so the fragment must be given
        // arguments, for example from getBundle.
        getIntentValues(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ac_course_lib_page, null);
        initView(view);
        setViews();
        return view;
    }

    private void initView(View view) {
        stlTab = (SlidingTabLayout) view.findViewById(R.id.stlTab);
        // The custom tab layout has to contain R.id.tab_label, because changeLabelColor looks
        // labels up by that id.
        stlTab.setCustomTabView(R.layout.tab_teach_new_home_page, R.id.tab_label);
        vpCourseLib = (ViewPager) view.findViewById(R.id.vpCourseLib);
    }

    private void setViews() {
        // The adapter check keeps a second onCreateView from installing another adapter and
        // another set of listeners.
        if (vpCourseLib.getAdapter() == null) {
            vpCourseLib.setAdapter(new CursePagerAdapter(getChildFragmentManager()));
            stlTab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return Color.parseColor("#ff6a46");
                }
            });
            stlTab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
            {
                @Override
                public void onPageSelected(int position) {
                    // Label colors follow every page change, whether it comes from a swipe or a
                    // tab tap routed through the tab layout.
                    changeLabelColor(position);
                }
            });
            stlTab.setDistributeEvenly(true);
            stlTab.setViewPager(vpCourseLib);
            // onPageSelected does not fire for the pager's starting page, so the first label is
            // highlighted by hand.
            changeLabelColor(0);
        }
    }

    /**
     * change label color by position
     * @param position
     */
    private void changeLabelColor(int position) {
        // Every tab view in the strip is visited, and only the one whose index equals position
        // gets the main color. For example, position 2 highlights the third label and resets the
        // first two to the original color.
        ViewGroup strip = stlTab.getTabStrip();
        if (strip != null) {
            for (int i = 0; i < strip.getChildCount(); i++) {
                View titleView = strip.getChildAt(i).findViewById(R.id.tab_label);
                // Tab views without a TextView under tab_label are skipped rather than cast.
                if (titleView != null && TextView.class.isInstance(titleView)) {
                    ((TextView) titleView).setTextColor(position == i ? mTabMainColor : mOriginTabColor);
                }
            }
        }
    }

    private void getIntentValues(Bundle bundle) {
        mClassId = bundle.getString(INTENT_KEY_CLASS_ID);
        mBoxInfo = bundle.getString(INTENT_KEY_BOX_INFO);
    }

    /**
     * getCount is 3, so only positions 0 to 2 are requested: 0 gives the subject page, 1 the
     * micro-lesson page, and 2 the resource page through the else branch.
     */
    private class CursePagerAdapter extends FragmentPagerAdapter {
        public CursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;
            if (position == 0) {
                f = new SubjectTabFragment();   // 主课tab
            } else if (position == 1) {
                f = new MicroTabFragment();     //微课tab
            } else {
                f = new ResourceTabFragment();  //资源
            }

            // The class id and box info are copied when the page is created. FragmentPagerAdapter
            // keeps created pages in the child manager, so later changes to these fields are not
            // passed to pages that already exist.
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_KEY_CLASS_ID, mClassId);
            bundle.putString(INTENT_KEY_BOX_INFO, mBoxInfo);
            f.setArguments(bundle);

            return f;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position order as getItem, so each tab label matches its
            // page.
            String title;
            if (position == 0) {
                title = "主课";
            } else if (position == 1) {
                title = "微课";
            } else {
                title = "资源";
            }

            return title;
        }
    }
}
