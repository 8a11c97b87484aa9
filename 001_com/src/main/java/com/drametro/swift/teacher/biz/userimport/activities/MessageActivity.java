/*
 * Reminder screen with two pager tabs, messages and announcements, built on BaseListActivity.
 * onGenerateListFragment fixes the page order that the TAB_INDEX constants refer to. doCreate
 * reads the extras, inflates a header with two labels and a sliding indicator, and picks the
 * starting tab. Label taps and page swipes both go through seletedMessage and selectedAccountment,
 * which select the page and recolour the labels, while swipe offsets move the indicator. Countly
 * session tracking follows onStart and onStop, but only once the SDK is initialized. The back
 * action depends on whereFrom.
 */
package com.drametro.swift.teacher.biz.userimport.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.drametro.core.app.activities.BaseListActivity;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.announcement.activity.AnnounceDetailActivity;
import com.drametro.swift.teacher.biz.announcement.fragments.AnnouncementFragment;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.userimport.fragments.MessageFragment;
import com.drametro.swift.teacher.common.widgets.scrollview.ScllorTabView;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

import ly.count.android.sdk.Countly;

/**
 * 提醒页：消息与公告两个标签
 */
public class MessageActivity extends BaseListActivity {

    /**
     * Values of the whereFrom extra.
     */
    public static int FROM_WARN_ACTIVITY = 0;
    /**
     * This is the only whereFrom value the code checks; any other value, including the -1 default
     * when the extra is missing, behaves like FROM_WARN_ACTIVITY.
     */
    public static int FROM_ANNOUNCEMENT_DIALOG = 1;

    /**
     * These indexes must match the fragment order returned by onGenerateListFragment: 0 is
     * messages and 1 is announcements.
     */
    public static final int TAB_INDEX_TAB_1 = 0;
    public static final int TAB_INDEX_TAB_2 = 1;
    public String webUrl;
    private View view;
    private TextView messageTv;
    private TextView accountmentTv;
    private int whereFrom = -1;
    private ScllorTabView tabView;


    @Override
    protected void onStart() {
        super.onStart();
        // Skipping the call when Countly is not initialized lets this screen run even if analytics
        // was never set up.
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStop();
        }
    }

    @Override
    protected Fragment[] onGenerateListFragment() {
        // The array order defines the page indexes used by setSelection and onPageSelected.
        return new Fragment[]{new MessageFragment(),new AnnouncementFragment()};
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("提醒");
        titleBar.setLeftIconFontText(R.string.string_icon_font_title_bar_left_back);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(mActivity, "home_message_back", new HashMap<String, String>());
                // When opened from the announcement dialog, back goes to the home screen.
                // CLEAR_TOP with SINGLE_TOP brings an existing HomeNewActivity forward and drops
                // the activities above it instead of stacking a new copy. From anywhere else back
                // simply finishes.
                if (whereFrom == FROM_ANNOUNCEMENT_DIALOG) {
                    Intent intent = new Intent(mActivity, HomeNewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }

            }
        });
        return true;
    }

    @Override
    protected void doCreate() {
        super.doCreate();
        // Has to run before the whereFrom check below, which would otherwise always see the -1
        // initial value.
        getIntentValue();
        // The header is inflated only while view is still null, so a repeated doCreate reuses the
        // same labels and indicator.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.ac_top_message, null);
            messageTv = (TextView) view.findViewById(R.id.message);
            tabView = (ScllorTabView) view.findViewById(R.id.tab);
            // Two indicator slots, one for each fragment.
            tabView.setTabNum(2);
            messageTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seletedMessage();
                }
            });
            accountmentTv = (TextView) view.findViewById(R.id.accouncement);
            accountmentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAccountment();
                }
            });
        }
        addFragmentIndicator(view, E_IndicatorGravity.TOP);

        // Opened from the announcement dialog with a non-empty webUrl, the detail page is launched
        // on top, and the announcements tab is preselected underneath for when the user returns.
        // An empty URL just selects the tab.
        if (whereFrom == FROM_ANNOUNCEMENT_DIALOG) {
            if (!StringUtils.isEmpty(webUrl)) {
                AnnounceDetailActivity.launchActivity(mActivity, webUrl);
            }
            // selectedAccountment recolours labels and moves the pager but not the indicator, so
            // the indicator is placed here explicitly.
            tabView.setCurrentNum(TAB_INDEX_TAB_2);
            selectedAccountment();
        } else {
            seletedMessage();
        }
        setPagerSelectedListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator follows the finger: for example, position 0 with offset 0.5 puts
                // it halfway between the two labels.
                tabView.setOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes land here as well as taps, so labels stay in sync either way. The
                // announcement analytics event fires only for page 1.
                switch (position) {
                    case TAB_INDEX_TAB_1:
                        seletedMessage();
                        break;
                    case TAB_INDEX_TAB_2:
                        selectedAccountment();
                        UT.event(mActivity, "home_message_announcement_tab_touch", new HashMap<String, String>());
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void getIntentValue() {
        // Without these extras whereFrom stays -1 and webUrl is null, which leads to the messages
        // tab and a plain finish on back.
        whereFrom = getIntent().getIntExtra("whereFrom", -1);
        webUrl = getIntent().getStringExtra("webUrl");
    }

    private void seletedMessage() {
        // The active label takes the title bar colour and the other is set to grey #999999;
        // selectedAccountment does the reverse.
        setSelection(TAB_INDEX_TAB_1);
        messageTv.setTextColor(getResources().getColor(R.color.color_title_bar_bg));
        accountmentTv.setTextColor(Color.parseColor("#999999"));
    }

    private void selectedAccountment() {
        setSelection(TAB_INDEX_TAB_2);
        accountmentTv.setTextColor(getResources().getColor(R.color.color_title_bar_bg));
        LogUtils.e("abc", "-----messageTv------" + messageTv);
        messageTv.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * The only launcher that sets whereFrom and webUrl; the other two leave both extras absent, so
     * the screen opens on the messages tab.
     */
    public static void launchActivity(Activity act, int whereFrom, String webUrl) {
        Intent intent = new Intent(act, MessageActivity.class);
        intent.putExtra("whereFrom", whereFrom);
        intent.putExtra("webUrl", webUrl);
        act.startActivity(intent);
    }

    public static void launchActivity(Activity act) {
        Intent intent = new Intent(act, MessageActivity.class);
        act.startActivity(intent);
    }

    public static void launchActivityForResult(Activity act, int requestCode) {
        Intent intent = new Intent(act, MessageActivity.class);
        act.startActivityForResult(intent, requestCode);
    }


}
