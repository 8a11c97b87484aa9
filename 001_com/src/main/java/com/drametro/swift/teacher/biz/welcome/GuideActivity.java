/*
 * Shows a three-page welcome guide in a ViewPager and then sends the user on to login or
 * auto-login. onCreate finds the pager, inflates the three pages into a shared list, builds an
 * adapter over that list, and changes the window palette colour whenever the selected page
 * changes. Every exit button calls performStartActivity. That method turns the guide flag off,
 * which keeps WelcomeActivity from opening the guide again. With no saved auth token it goes to
 * login; with a token it starts auto-login.
 */
package com.drametro.swift.teacher.biz.welcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.drametro.core.common.utils.StringUtils;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.passport.activities.LoginActivity;
import com.drametro.swift.teacher.biz.passport.content.PassportHandler;
import com.drametro.swift.teacher.common.utils.PaletteUtils;

import java.util.ArrayList;

public class GuideActivity extends HBaseActivity {

    private ViewPager mGuideVp;


    /**
     * Created in initPagerAdapter; it serves views straight from list.
     */
    PagerAdapter adapter;

    /**
     * Page order in this list sets the page positions: index 0 to 2 are guide pages one to three.
     */
    final ArrayList<View> list = new ArrayList<View>();

    /**
     * The corner rectangle near the bottom right of the screen, measured in pixels from the
     * display size in initPagerAdapter.
     */
    private RectF mGuildStartTouchRect;

    /**
     * A centred band near the bottom of the screen, also measured in pixels in initPagerAdapter.
     */
    private RectF mGuildEndTouchRect;

    /**
     * The title feature must be requested before setContentView. initData must also fill list
     * before setAdapter, because the adapter reads list.size() as soon as it is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_guide);

        initViews();
        initData();
        initPagerAdapter();

        mGuideVp.setAdapter(adapter);
        mGuideVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setPettleByPos(position);
            }
        });

        // The listener fires only on page changes, not for the first page shown, so page 0's
        // colour is applied here by hand.
        setPettleByPos(0);
    }

    /**
     * Picks a background colour by page: one for position 0, one for 1, and a third for every
     * other position, which covers page 2.
     */
    private void setPettleByPos(int position) {
        int color;
        if (position == 0) {
            color = Color.parseColor("#fcf2e9");
        } else if (position == 1) {
            color = Color.parseColor("#ebfdff");
        } else {
            color = Color.parseColor("#efffef");
        }
        PaletteUtils.palette(this, color);
    }

    private void initPagerAdapter() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int scr_width = dm.widthPixels;
        int scr_height = dm.heightPixels;
        // For a 1080x1920 display this gives left 918, top about 1804.8, right 1080 and bottom
        // 1920. The end rectangle for the same display spans about 302.4 to 777.6 across and 1632
        // to 1776 down.
        mGuildStartTouchRect = new RectF(scr_width * 0.85f, scr_height * 0.94f, scr_width, scr_height);
        mGuildEndTouchRect = new RectF(scr_width * 0.28f, scr_height * 0.85f, scr_width * 0.72f, scr_height * 0.925f);

        adapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page View itself as its key, so a plain identity
                // check matches a key to its view.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return list.size();
            }

            // Removes the view from the pager but keeps it in list, so the same view is added back
            // when the page returns.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(list.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(list.get(position));
                return list.get(position);
            }
        };
    }

    /**
     * Pages are inflated with no parent, so the pager attaches them later. Pages one and two have
     * a skip image and page three a go button, and all three lead to performStartActivity.
     */
    private void initData() {
        LayoutInflater mLi = LayoutInflater.from(GuideActivity.this);
        View view1 = mLi.inflate(R.layout.item_vp_guide_one_new, null);
        View view2 = mLi.inflate(R.layout.item_vp_guide_two_new, null);
        View view3 = mLi.inflate(R.layout.item_vp_guide_three_new, null);

        view1.findViewById(R.id.imageSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performStartActivity();
            }
        });
        view2.findViewById(R.id.imageSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performStartActivity();
            }
        });
        view3.findViewById(R.id.buttonGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performStartActivity();
            }
        });

        list.add(view1);
        list.add(view2);
        list.add(view3);


    }

    private void initViews() {
        mGuideVp = (ViewPager) findViewById(R.id.guide_vp);
    }


    /**
     * Finishes the caller, so pressing back from the guide does not return to it.
     */
    public static void launchActivity(Activity act) {
        Intent intent = new Intent(act, GuideActivity.class);
        act.startActivity(intent);
        act.finish();
    }

    /**
     * Clearing the guide flag first means the guide is shown only until one of its exits is used.
     * On the token path this activity is not finished here.
     */
    private void performStartActivity() {
        AppCtx.getInstance().mSettingConfig.setEnableWelcomeGuide(false);
        String token = AppCtx.getInstance().getAuthToken();
        if (StringUtils.isEmpty(token)) {
            LoginActivity.launch(this);
            finish();
        } else {
            PassportHandler.performAutoLogin(this);
        }
    }
}
