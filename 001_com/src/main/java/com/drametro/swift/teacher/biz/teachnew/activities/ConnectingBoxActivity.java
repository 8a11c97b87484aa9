/*
 * Hosts three fragment tabs (subject, micro, resource) in a ViewPager under a SlidingTabLayout,
 * and drives the connection to a box through broadcasts. On creation it starts TeachService,
 * announces itself through TeachCtx.broadIntent and registers a receiver for
 * "action_hope_service". If a scanned string was passed in, it stores that string and broadcasts a
 * server-info change. Incoming "extra_cmd" values then steer the flow: wifi start and finish show
 * a progress dialog, and connect dismisses it, sets isReady and refreshes the subject tab. Tabs 1
 * and 2 refresh only when selected after isReady is set, and onStop broadcasts a stop event each
 * time.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.drametro.core.common.utils.StringUtils;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.service.TeachService;
import com.drametro.swift.teacher.biz.teachnew.fragments.TempMicroFragment;
import com.drametro.swift.teacher.biz.teachnew.fragments.TempResFragment;
import com.drametro.swift.teacher.biz.teachnew.fragments.TempSubjectFragment;
import com.drametro.swift.teacher.common.widgets.hope.HopeUpdateInstaller;
import com.drametro.swift.teacher.common.widgets.slidemenu.SlidingTabLayout;

import java.io.Serializable;
import java.util.List;

public class ConnectingBoxActivity extends HBaseActivity {
	public static final String ARGUMENT_KEY_CLASS_ID = "argument_key_class_id";
	public enum LessonTypes {
		LESSON_SUBJECT,
		LESSON_MICRO,
		LESSON_RES
	}
	public static enum ItemTypes {TEMP_LESSON};
	private SlidingTabLayout mSlidingTabLayout;
	private ViewPager mViewPager;
	private TempSubjectFragment mSubFragment;
	private TempMicroFragment mMicFragment;
	private TempResFragment mResFragment;
	private String mClassId;

	/**
	 * The selected tab's label and the indicator use mTabMainColor. Every other label is reset to
	 * mOriginTabColor by changeLabelColor.
	 */
	private int mTabMainColor = Color.parseColor("#FC4F0B");
	private int mOriginTabColor = Color.parseColor("#333333");
	private MyBroadcastReceiver mReceiver;
	/**
	 * Holds the scanned string from the launching intent. Without that extra it is null, and the
	 * QR handling in onCreate is skipped whenever StringUtils.isEmpty reports it empty.
	 */
	private String mBoxInfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_connecting_box);
		mSubFragment = new TempSubjectFragment();
		mMicFragment = new TempMicroFragment();
		mResFragment = new TempResFragment();
		Intent intent = getIntent();
		mBoxInfo = intent.getStringExtra("INTENT_KEY_SCANED_OUTSIDE");
		// The service is started and the create event is broadcast before the receiver exists, so
		// only events sent after registration reach this activity.
		startService(new Intent(this, TeachService.class));
		broadCreate();
		mReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_hope_service");
		// The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33. It
		// keeps broadcasts from other apps out, and older versions fall back to the plain
		// overload.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mReceiver, intentFilter);
		findViews();
		setViews();
		// This runs after the receiver is registered, so events sent in response to the
		// server-info broadcast can be received here.
		if(!StringUtils.isEmpty(mBoxInfo)){
			handleQrCode(mBoxInfo);
		}
	}

	/**
	 * Stays false until the first BROAD_CONNECT arrives. Until then, selecting the micro or
	 * resource tab does not trigger a refresh.
	 */
	private boolean isReady = false;
	private ProgressDialog mProgressDialog = null;

	/**
	 * The string is saved through TeachCtx.saveTvInfo before the change is broadcast, so anything
	 * reacting to the broadcast can already read the new value.
	 */
	private void handleQrCode(String data) {
		saveQrCode(data);
		broadServerInfoChange();
	}

	private void broadCreate() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_CREATE, null, this.getClass(), null);
	}

	private void saveQrCode(String qrCode) {
		TeachCtx.saveTvInfo(this, qrCode);
	}

	private void broadServerInfoChange() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_SERVERINFO_CHANGED, null, null, null);
	}

	private void broadStop() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_STOP, null, this.getClass(), null);
	}
	/**
	 * Reached on BROAD_CONNECT: it closes the wifi dialog if one exists, marks the screen ready
	 * and refreshes only the subject fragment, which is tab 0.
	 */
	private void onConnect() {
		dismissWifiProgress();
		isReady = true;
		mSubFragment.tryToRefresh();
	}

	private void onDisconnect() {
	}

	/**
	 * True only until the first BROAD_WIFICONNECT_FINISH. After that, later wifi start and finish
	 * events show no dialog at all.
	 */
	private boolean mIsFirst = true;

	/**
	 * The dialog is created once and reused afterwards. A second call only replaces its title and
	 * message, sets the icon and shows it again if it was dismissed.
	 */
	private void showWifiProgress(String title, String msg) {
		if(mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(ConnectingBoxActivity.this, title, msg);
			mProgressDialog.setCancelable(true);
		} else {
			mProgressDialog.setTitle(title);
			mProgressDialog.setMessage(msg);
			mProgressDialog.setIcon(android.R.drawable.ic_dialog_info);
			if(!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}

	private void dismissWifiProgress() {
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	private void onWifiConnectStart() {
		if(mIsFirst) {
			showWifiProgress("WIFI", "正在切换网络, 请您耐心等待.");
		}
	}

	/**
	 * On the first finish, the dialog text switches to the connecting message and stays up until
	 * onConnect dismisses it. HopeUpdateInstaller.checkAndInstall is also called only on this
	 * first pass.
	 */
	private void onWifiConnectFinish() {
		if(mIsFirst) {
			showWifiProgress("宝盒", "正在建立连接...");
			mIsFirst = false;

			if (HopeUpdateInstaller.checkAndInstall(this)){
			}
		}
	}

	private void findViews() {
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.pager_title_strip);
		mSlidingTabLayout.setCustomTabView(R.layout.tab_teach_new_home_page, R.id.tab_label);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		this.findViewById(R.id.text_btn_back)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
	}

	private void setViews() {
		// The null-adapter guard makes the adapter, colorizer and listeners be installed only
		// once, even if setViews is called again.
		if(mViewPager.getAdapter() == null) {
			mViewPager.setAdapter(new CursePagerAdapter(getSupportFragmentManager()));
			mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
				@Override
				public int getIndicatorColor(int position) {
					return mTabMainColor;
				}
			});
			mSlidingTabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					changeLabelColor(position);
					// Each refresh is tied to its tab: position 1 refreshes the micro fragment and
					// position 2 the resource fragment, and only after isReady is set.
					if (position == 1 && isReady) {
						mMicFragment.tryToRefresh();
					} else if (position == 2 && isReady) {
						mResFragment.tryRefresh();
					}
				}
			});
			mSlidingTabLayout.setDistributeEvenly(true);
			mSlidingTabLayout.setViewPager(mViewPager);
			// The page-change listener fires only on later changes, so tab 0 is coloured here
			// explicitly for the initial state.
			changeLabelColor(0);
		}
	}

	/**
	 * Walks every tab view in the strip and colours the TextView with id tab_label. The tab at the
	 * given position gets the main colour, the rest the default, and tabs without such a label are
	 * skipped.
	 */
	private void changeLabelColor(final int position) {
		ViewGroup strip = mSlidingTabLayout.getTabStrip();
		if(strip != null) {
			for(int i=0; i < strip.getChildCount(); i++) {
				View titleView = strip.getChildAt(i).findViewById(R.id.tab_label);
				if(titleView != null) {
					if(TextView.class.isInstance(titleView)) {
						((TextView) titleView).setTextColor(position == i
															? mTabMainColor
															: mOriginTabColor);
					}
				}
			}
		}
	}

	/**
	 * Always exposes three pages. Any position other than 0 or 1 maps to the resource fragment, so
	 * 2 and beyond behave the same.
	 */
	private class CursePagerAdapter extends FragmentPagerAdapter {
		public CursePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if(position == 0) {
				fragment = mSubFragment;
			} else if(position == 1) {
				fragment = mMicFragment;
			} else {
				fragment = mResFragment;
			}
			Bundle args = new Bundle();
			args.putString(ARGUMENT_KEY_CLASS_ID, getClassId());
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if(position == 0) {
				mSubFragment = (TempSubjectFragment) item;
			} else if(position == 1) {
				mMicFragment = (TempMicroFragment) item;
			} else {
				mResFragment = (TempResFragment) item;
			}
			return item;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			if(position == 0) {
				title = "主课";
			} else if(position == 1) {
				title = "微课";
			} else {
				title = "资源";
			}
			return title;
		}
	}
	
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0.
			int cmd = intent.getIntExtra("extra_cmd", 0);
			switch (cmd) {
				case TeachCtx.BROAD_WIFICONNECT_START:
					onWifiConnectStart();
					break;
				case TeachCtx.BROAD_WIFICONNECT_FINISH:
					onWifiConnectFinish();
					break;
				case TeachCtx.BROAD_CONNECT:
					onConnect();
					break;
				case TeachCtx.BROAD_DISCONNECT:
					onDisconnect();
					break;
				// This command carries a Short in "Serializable_extra_data". Values 0, 1 and 2
				// notify the subject, micro and resource fragment respectively; any other value,
				// or a payload that is not a Short, is ignored.
				case 122:
					Class<Short> classType = Short.class;
					Serializable mParams = intent.getSerializableExtra("Serializable_extra_data");
					if(classType.isInstance(mParams)) {
						Short type = (Short) mParams;
						switch (type) {
							case 0:
								mSubFragment.onDataloadFinish();
								break;
							case 1:
								mMicFragment.onDataloadFinish();
								break;
							case 2:
								mResFragment.onDataloadFinish();
								break;
							default:
								break;
						}
					}
					break;
				default:
					break;
			}
		}
	}

	public String getClassId() {
		return mClassId;
	}

	public List<AccClass> getClasses() {
		return AppCtx.getInstance().mAccountInfo.getClasses();
	}

	@Override
	protected void onStop() {
		super.onStop();
		broadStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered and the field nulled, so a repeated onDestroy cannot
		// unregister it twice. The wifi dialog is also dismissed so it does not outlive the
		// window.
		if(mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		dismissWifiProgress();
	}
}
