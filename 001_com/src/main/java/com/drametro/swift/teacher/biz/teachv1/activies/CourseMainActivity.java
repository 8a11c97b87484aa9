/*
 * Runs the course screen: it joins the phone to a box's Wi-Fi, opens a socket to the box, syncs
 * lesson files, then shows three course tabs. When the "1" entry path is taken, the current Wi-Fi
 * is recorded and a chain of HopeWifiService callbacks connects to the box SSID and calls
 * connectBoxSuccess. A broadcast then starts the socket, and CourseCallback and mHandler carry the
 * version reply into LessonFileUpdate. Its result decides between the loading view and the tab
 * pager. Leaving goes through the overridden finish(), which refuses while files download and
 * otherwise removes the box network and reconnects the recorded one. Only after that does it truly
 * finish through mWifiRecoveryFinishRunnable.
 */
package com.drametro.swift.teacher.biz.teachv1.activies;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;
import com.drametro.swift.teacher.biz.teach.module.TeacherInfo;
import com.drametro.swift.teacher.biz.teachnew.content.SimpleHopeEventCallback;
import com.drametro.swift.teacher.biz.teachnew.interfaces.LessonFileUpdateListener;
import com.drametro.swift.teacher.biz.teachnew.tools.LessonFileUpdate;
import com.drametro.swift.teacher.biz.teachnew.utils.WifiSSIDValidator;
import com.drametro.swift.teacher.biz.teachv1.dialogs.ConnectWifiFailedDialog;
import com.drametro.swift.teacher.biz.teachv1.fragments.MicroTabFragment;
import com.drametro.swift.teacher.biz.teachv1.fragments.ResourceTabFragment;
import com.drametro.swift.teacher.biz.teachv1.fragments.SubjectTabFragment;
import com.drametro.swift.teacher.biz.tvbox.content.BoxDescriptor;
import com.drametro.swift.teacher.biz.tvbox.content.BoxDescriptorFactory;
import com.drametro.swift.teacher.common.widgets.hope.HopeUpdateInstaller;
import com.drametro.swift.teacher.common.widgets.slidemenu.SlidingTabLayout;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.SafeHandler;
import com.drametro.swift.teacher.content.box.HopeWifiService;
import com.drametro.swift.teacher.content.box.SimpleHopeWifiNotifier;
import com.drametro.swift.teacher.content.dialog.CommonAlert;
import com.drametro.swift.teacher.content.dialog.CommonProgress;
import com.drametro.swift.teacher.content.ut.UT;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开课主界面的页面
 */
public class CourseMainActivity extends HBaseActivity implements View.OnClickListener,LessonFileUpdateListener {

    /**
     * The same three keys are reused for the fragment argument bundles built in CursePagerAdapter,
     * so the fragments read class id and box info under these names.
     */
    public static final String INTENT_KEY_CLASS_ID = "argument_key_class_id";

    public static final String INTENT_KEY_BOX_INFO = "argument_key_box_info";

    public static final String INTENT_KEY_CLASS_NAME = "intent_key_class_name";

    private SlidingTabLayout mSlidingTabLayout;

    private ViewPager mViewPager;

    /**
     * Text colors for the selected (mTabMainColor) and unselected (mOriginTabColor) tab labels,
     * applied by changeLabelColor.
     */
    private int mTabMainColor = Color.parseColor("#333333");
  
    private int mOriginTabColor = Color.parseColor("#999999");

    private String mClassId;
    
    private String mClassName;

    /**
     * Raw box QR info from the intent. MyBroadcastReceiver may append version parameters to it,
     * and both CursePagerAdapter and checkAndUpdate read the current value, so anything created
     * after that broadcast sees the longer string.
     */
    private String mBoxInfo;
    
    private AlertDialog mConfirmationDialog;
    
    /**
     * Wi-Fi connection active before switching to the box, captured by tryRecordWifi; null when
     * the phone was not on Wi-Fi at that moment.
     */
    private WifiInfo mRecordInfo;

    /**
     * False on the first finish() call, which then starts the Wi-Fi recovery and sets it true. A
     * later finish() while it is true skips the recovery and closes directly.
     * mWifiRecoveryFinishRunnable resets it.
     */
    boolean mIsFinishing;
    
    private static final int REQUEST_CODE_WIFI_SETTING = 18;
    
    /**
     * Set only by tryRecordWifi on the "1" entry path; while false, tryToReconverConnection
     * finishes without touching Wi-Fi.
     */
    boolean isRecord;
    
    private LinearLayout mValueLinear;
    
    private View mLoadingView;
    
    private AnimationDrawable mAnimDrawable;
    
    private ImageView mLoadingImage;
    
    private WifiMonitor mWifiMonitor;
    
    private MyBroadcastReceiver myBroadcastReceiver;
    
    /**
     * Parsed from mBoxInfo only when that string is non-empty. The Wi-Fi and socket steps read its
     * SSID, IP and PORT, so those paths need the box info extra.
     */
    private BoxDescriptor mBoxDescriptor;
    
    private CommonProgress mProgressDialog;
    
    /**
     * 校验版本线程是否执行
     */
    private boolean  isDownloadingResouce = false;
    
    private boolean isConnectBoxWifiSuccess = false;
    
    /**
     * Final step of closing: release() clears services and pending posts, then
     * CourseMainActivity.super.finish() is called. Going through super bypasses the overridden
     * finish(), which would otherwise run the download check and recovery again.
     */
    private Runnable mWifiRecoveryFinishRunnable = new Runnable() {
        @Override
        public void run() {
            release();
            CourseMainActivity.super.finish();
            mIsFinishing = false;
        }
    };

    /**
     * Progress dialog shown with the "restoring network" message in tryToReconverConnection;
     * dismissed by handleWifiRecoverSuccess or handleWifiRecoverFailed.
     */
    private ProgressDialog mCommonProgress;

    private SafeHandler mSafeHandler;
    
    private HopeUpdateInstaller mHopeUpdateInstaller;
    
    /**
     * Created in onCreate with a CourseCallback, so socket connect and disconnect events and the
     * course version reply all arrive in that callback.
     */
    private HopeNativeManager mNativeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_course_main);
        // The handler and progress dialog are created before getIntentValues and the entry
        // branches, because the delayed Wi-Fi start and the dialogs use them.
        mSafeHandler = new SafeHandler(this);
        mProgressDialog = CommonProgress.build(this);
        mNativeHandler = HopeNativeManager.getInstance(new CourseCallback());
        getIntentValues();
        initView();
        registerReceiver();
        // The stored value picks the entry path: "1" connects to the box over Wi-Fi first, "0"
        // shows the tabs at once. Any other value does neither, leaving the screen in its layout's
        // initial state.
        String whereFrom = AppCtx.getInstance().getSharedPrefencesValue("sharedperfence_select_class_todo");
        if(whereFrom.equals("1")){
        	// The current Wi-Fi must be recorded before the box connection replaces it, so
        	// tryToReconverConnection can later compare network ids and reconnect it.
        	tryRecordWifi();
        	// The box connection starts 500 ms later through mSafeHandler instead of inside
        	// onCreate.
        	mSafeHandler.postSafetyDelayed(new Runnable() {
    			           @Override
    			public void run() {
    				startWithConnecttingWiFi();
    			}
    		}, 500L);
        }else if(whereFrom.equals("0")){
        	// Without the box step there is no file sync, so the loading view is hidden and the
        	// pager built right away.
        	setLoadingFileVisiable(false);
			setViews();
        }
    }

    /**
     * Listens for the single custom action that reports box update state; MyBroadcastReceiver
     * unregisters itself after its first 0 or 1 state.
     */
    private void registerReceiver(){
    	 myBroadcastReceiver=new MyBroadcastReceiver();
         IntentFilter intentFilter=new IntentFilter();
         intentFilter.addAction("course_main_broadcastreceiver_action");
         registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * Box descriptor parsing is skipped for an empty box info string, leaving mBoxDescriptor null.
     */
    private void getIntentValues() {
        mClassId = getIntent().getStringExtra(INTENT_KEY_CLASS_ID);
        mBoxInfo = getIntent().getStringExtra(INTENT_KEY_BOX_INFO);
        if (!StringUtils.isEmpty(mBoxInfo)) {
            mBoxDescriptor = BoxDescriptorFactory.createFromQRInfo(mBoxInfo);
        }
        mClassName = getIntent().getStringExtra(INTENT_KEY_CLASS_NAME);
    }

    /**
     * The drawable of the loading image is cast to AnimationDrawable, so the layout must give that
     * image an animation-list drawable.
     */
    private void initView() {
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.course_main_pager_title_strip);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_teach_new_home_page, R.id.tab_label);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        findViewById(R.id.text_btn_back).setOnClickListener(this);
        mValueLinear = (LinearLayout) findViewById(R.id.vlaue_pager_linaer);
        mCommonProgress = new ProgressDialog(this);
        mLoadingView = findViewById(R.id.loading_file_view);
        mLoadingImage = (ImageView) findViewById(R.id.anim_loading_img);
        mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
    }

    @Override
    public void onClick(View v) {
        // The back text button opens the same exit confirmation as the system back key.
        switch (v.getId()) {
            case R.id.text_btn_back:
                initTwoConfirmationDialog();
                break;
        }
    }

    /**
     * Bridges HopeNativeManager events into the activity: a connect triggers the version and
     * teacher requests, and a disconnect is passed to an empty handler.
     */
    private class CourseCallback extends SimpleHopeEventCallback {
        @Override
        public void onConnect() {
            handleConnectEvent();
        }

        @Override
        public void onDisconnect() {
            handleDisconnectEvent();
        }

        @Override
        public void onRecvCourseZipVersion(String resultMsg) {
            super.onRecvCourseZipVersion(resultMsg);
            LogUtils.e("CourseMainActivity", "----------version------------" + resultMsg);
            LogHelper.e("CourseMainActivity", "---------活取到课程Version---------=427--------version" + resultMsg);
            // The version string is sent as message what=0 to mHandler, so
            // handleOnRecvIfIsNeedUpdate runs through the handler instead of inside this callback.
            mHandler.obtainMessage(0, resultMsg).sendToTarget();
        }
    }
    /**
     * Exit confirmation. The positive button calls the overridden finish(), which can still refuse
     * while lesson files download. The dialog is kept in mConfirmationDialog so onDestroy can
     * dismiss it.
     */
    private void initTwoConfirmationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认要退出吗?");
		builder.setMessage("退出后需要重新连接宝盒才能继续上课!");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		mConfirmationDialog = builder.create();
		mConfirmationDialog.show();
	}

    /**
     * Static nested handler, so it holds no implicit reference to the outer activity; the activity
     * is passed in explicitly and each message is forwarded to handleOnRecvIfIsNeedUpdate.
     */
    private static class MainHandler extends SafeHandler<CourseMainActivity> {
        public MainHandler(CourseMainActivity t) {
            super(t);
        }

        @Override
        protected void onMessage(CourseMainActivity t, Message msg) {
            t.handleOnRecvIfIsNeedUpdate(msg);
        }
    }

    /**
     * Created by the field initializer when the activity object is constructed, so it exists
     * before onCreate and before any socket callback can post to it.
     */
    private MainHandler mHandler = new MainHandler(this);

    /**
     * Supplies the three course tabs; each call to getItem builds a new fragment carrying the
     * current class id and box info.
     */
    private class CursePagerAdapter extends FragmentPagerAdapter {

        public CursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment valueFragment;

            // Position 0 gives SubjectTabFragment and 1 gives MicroTabFragment; every other
            // position falls through to ResourceTabFragment.
            if (position == 0) {
                valueFragment = new SubjectTabFragment();
            } else if (position == 1) {
                valueFragment = new MicroTabFragment();
            } else {
                valueFragment = new ResourceTabFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_KEY_CLASS_ID, mClassId);
            bundle.putString(INTENT_KEY_BOX_INFO, mBoxInfo);
            valueFragment.setArguments(bundle);
            return valueFragment;
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the three branches of getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            if (position == 0)
                title = "主课";
            else if (position == 1)
                title = "微课";
            else
                title = "资源";
            return title;
        }

    }

    /**
     * Called from several paths: the "0" entry, no update needed, and update finished. The
     * null-adapter check makes only the first call build the pager and tab listeners.
     */
    private void setViews() {
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(new CursePagerAdapter(getSupportFragmentManager()));
            mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    // Every tab gets the same indicator color, whatever its position.
                    return Color.parseColor("#ff6a46");
                }
            });

            mSlidingTabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    changeLabelColor(position);
                }
            });

            mSlidingTabLayout.setDistributeEvenly(true);
            mSlidingTabLayout.setViewPager(mViewPager);
            // setViewPager does not fire onPageSelected for the first page, so tab 0 is colored by
            // hand here.
            changeLabelColor(0);
        }
    }
    
    /**
     * true starts the animation, hides the pager container and shows the loading view; false stops
     * the animation and swaps the two views back.
     */
    private void setLoadingFileVisiable(boolean loadingOrValues){
    	if(loadingOrValues){
    		mAnimDrawable.start();
    		mValueLinear.setVisibility(View.GONE);
        	mLoadingView.setVisibility(View.VISIBLE);
    	}else{
    		mAnimDrawable.stop();
    		mValueLinear.setVisibility(View.VISIBLE);
        	mLoadingView.setVisibility(View.GONE);
    	}
    }

    /**
     * Recolors every tab label found by R.id.tab_label. For example, position 1 gives child 1
     * mTabMainColor and children 0 and 2 mOriginTabColor; children without a TextView label are
     * skipped.
     */
    private void changeLabelColor(int position) {

        ViewGroup viewGroup = mSlidingTabLayout.getTabStrip();
        if (viewGroup != null) {
            View childItemView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                childItemView = viewGroup.getChildAt(i);
                childItemView = childItemView.findViewById(R.id.tab_label);
                if (childItemView != null && TextView.class.isInstance(childItemView)) {
                    ((TextView) childItemView).setTextColor(position == i ? mTabMainColor : mOriginTabColor);
                }
            }
        }
    }

	@Override
	public void updatingLessonFile(LessonFileUpdate.LessonFileUpdateStatusType statusType,String tag) {
		// Only the UNZIP status is logged; every other status type is ignored here.
		switch (statusType) {
		case UNZIP:
			LogUtils.e("CourseMainActivity","-----------------------"+tag);
			break;
		default:
			break;
		}
	}

	/**
	 * Completion callback from LessonFileUpdate, registered as a listener in
	 * handleOnRecvIfIsNeedUpdate; synchronized on the activity, the same lock finish() takes.
	 */
	@Override
	public synchronized void isLessonFileUpdateDone(boolean isSuccess,String newOldVersion) {
		LogUtils.e("CourseMainActivity","-----------isDone------------"+isSuccess);
		// The flag is cleared before either branch, so the finish() called from the failure dialog
		// really closes instead of showing the "still initializing" notice.
		isDownloadingResouce = false;
		if(isSuccess){
			setLoadingFileVisiable(false);
			setViews();
		}else{
			// The failure dialog cannot be cancelled, so the only way out is its confirm button,
			// which finishes the activity.
			final StrongHintsDialog dialog = new StrongHintsDialog(this,true);
			dialog.setTitleText("提示");
			dialog.setValue("课程库数据缓存失败");
			dialog.setSureBtnValue("知道了");
			dialog.setOnConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();	
					finish();
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	  @Override
	    protected void onDestroy() {
	        // The receiver may already have unregistered itself, which is why the null-checking
	        // helper is used; the exit dialog is dismissed so it is not left attached to a
	        // destroyed window.
	        super.onDestroy();
	        unregisterMyBroadcastReceiver();
	        if (mConfirmationDialog != null && mConfirmationDialog.isShowing()) {
	            mConfirmationDialog.dismiss();
	        }
	    }
	  
	  /**
	   * Nulling the field after unregistering makes repeat calls harmless; both the receiver and
	   * onDestroy call this.
	   */
	  private void unregisterMyBroadcastReceiver(){
	    	if(myBroadcastReceiver != null){
	    		unregisterReceiver(myBroadcastReceiver);
	    		myBroadcastReceiver = null;
	    	}
	    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reacts to the box update state in "key_no_update": 0 or 1 moves on to the socket connection,
     * 2 only hides the progress dialog, 3 closes the screen, and anything else, including the
     * default -1, is ignored.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("course_main_broadcastreceiver_action")) {
                int state = intent.getIntExtra("key_no_update", -1);
                if(state == 0 || state == 1){   		                  
                    // Missing version extras default to -1; they are still reported to UT, but -1
                    // values are not appended to mBoxInfo.
                    int mCurrentLaucherVersion = intent.getIntExtra("key_launcher_version", -1);
                    int mCurrentUpdaterVersion = intent.getIntExtra("key_updater_version", -1);
                    int mCurrentResourceVersion = intent.getIntExtra("key_resource_version", -1);
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("box_updater_ver", mCurrentUpdaterVersion + "");
                    data.put("box_launcher_ver", mCurrentLaucherVersion + "");
                    data.put("box_resource_ver", mCurrentResourceVersion + "");
                    UT.event(CourseMainActivity.this, "hopebox_versions", data);
                    // Example: launcher version 12 and updater version 3 turn "x" into
                    // "x&version_launcher=12&version_updater=3".
                    if (mCurrentLaucherVersion != -1) {
                        mBoxInfo = mBoxInfo + "&" + "version_launcher=" + mCurrentLaucherVersion;
                    }
                    if (mCurrentUpdaterVersion != -1) {
                        mBoxInfo = mBoxInfo + "&" + "version_updater=" + mCurrentUpdaterVersion;
                    }
                	// The socket is opened only if not already connected; the progress shown here
                	// stays up until handleOnRecvIfIsNeedUpdate or a state-2 broadcast dismisses
                	// it.
                	if(!mNativeHandler.isConnected()){
                		showWifiProgress("提示", "加载中，请稍候...", "onReceive 1187");
                		LogHelper.e("CourseMainActivity", "---------加载中---------=1193");
                		mNativeHandler.connect(mBoxDescriptor.IP, mBoxDescriptor.PORT);
                	}
                	// After the first 0 or 1 state the receiver is gone, so any later broadcast,
                	// including states 2 and 3, is no longer received.
                	unregisterMyBroadcastReceiver();
                }else if(state == 2){
                	dismissWifiProgress("onReceive 1198");
                }else if(state == 3){
                	finish();
                }
            }
        }
    }

    /**
     * The from argument is only written to the log, to trace which caller showed or dismissed the
     * shared progress dialog.
     */
    private void showWifiProgress(String title, String msg, String from) {
        if (mProgressDialog != null) {
            LogHelper.d("HopeUpdateInstaller", "showWifiProgress --- " + from);
            mProgressDialog.show(title, msg);
        }
    }

    private void dismissWifiProgress(String from) {
        if (mProgressDialog != null) {
            LogHelper.d("HopeUpdateInstaller", "dismissWifiProgress --- " + from);
            mProgressDialog.dismiss();
        }
    }

    /**
     * Fills the teacher fields only when the account info is ready; otherwise an empty TeacherInfo
     * is sent.
     */
    private TeacherInfo generateTeachInfo() {
        TeacherInfo teacherInfo = new TeacherInfo();
        if (AppCtx.getInstance().mAccountInfo.isReady()) {
            teacherInfo.setName(AppCtx.getInstance().mAccountInfo.getUserName());
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, so the head
            // image may be null.
            teacherInfo.setHeadImage(BitmapFactory.decodeFile(AppCtx.getInstance().mAccountInfo.getAvatarUrl()));
            // placeholder class name
            teacherInfo.setClassName("tmp_for_class");
            teacherInfo.setId(AppCtx.getInstance().mAccountInfo.getPhoneNo());
        }
        return teacherInfo;
    }

    /**
     * Runs on socket connect: the course zip version is requested first, then the teacher info is
     * sent; the version reply comes back through onRecvCourseZipVersion.
     */
    private void handleConnectEvent() {
        mSafeHandler.postSafety(new Runnable() {
            @Override
            public void run() {
                LogHelper.e("CourseMainActivity", "---------连接上Socket---------=390");
                mNativeHandler.sendRequestCourseZipVersion();
                mNativeHandler.sendTeacher(generateTeachInfo());
            }
        });
    }

    private void handleDisconnectEvent() {
    }

    private void handleOnRecvIfIsNeedUpdate(Message msg) {
    	// The "loading" progress from the broadcast is dismissed first, whatever the message turns
    	// out to be.
    	dismissWifiProgress("handleOnRecvIfIsNeedUpdate 482");
        if (msg.what == 0) {
            String resultMsg = (String) msg.obj;
            // An empty version reply leads to the "insert a new course card" prompt, whose confirm
            // button finishes the activity.
            if (StringUtils.isEmpty(resultMsg)) {
            	initUpdateScardPromptDialog();
            } else {
                // checkAndUpdate gets this activity as both context and listener. A true result
                // means a download started, and its end arrives in isLessonFileUpdateDone; false
                // means the files are current, so the tabs are shown now.
                boolean isDownloadRes = LessonFileUpdate.getInstantce().checkAndUpdate(mBoxInfo, resultMsg,mNativeHandler,this,this);
                if(isDownloadRes){
                	setLoadingFileVisiable(true);
                	isDownloadingResouce = true;
                }else{
                	setLoadingFileVisiable(false);
                	setViews();
                }
            }
        }
    }
    
    /**
     * Prompt for a new course card; confirming closes the activity through the overridden
     * finish().
     */
    private void initUpdateScardPromptDialog(){
    	final StrongHintsDialog dialog = new StrongHintsDialog(this,true);
		dialog.setTitleText("提示");
		dialog.setValue("请插入新的课程卡！");
		dialog.setSureBtnValue("知道了");
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
    }

    /**
     * Connects to the box SSID through HopeWifiService callbacks: check Wi-Fi on, open it if
     * needed, scan, look up a saved config, add one if missing, then switch. Reaching the box, or
     * finding it already in use, calls connectBoxSuccess. A failed open, add or switch calls
     * handleWifiConnectFailed.
     */
    private void startWithConnecttingWiFi() {
    	LogHelper.i("HopeWifiManager#", "PLAY - startWithConnecttingWiFi");
    	showWifiProgress("提示","正在连接宝盒（" + mBoxDescriptor.SSID + "）", " startWithConnecttingWiFi 526");
        HopeWifiService.getInstance().buildNotifier(new SimpleHopeWifiNotifier() {
            // Network id of the box config, found by checkAddedState or returned by
            // requestAddWifi, and later passed to requestSwitch.
            private int mAddedNetId = -1;

            @Override
            public void onWifiState(boolean isWifiOpened) {
                if (!isWifiOpened) {
                    HopeWifiService.getInstance().requestOpenWifi();
                } else {
                	HopeWifiService.getInstance().requestScan(mBoxDescriptor.SSID);
                }
            }

            @Override
            public void onOpenWifiResult(boolean success) {
                if (success) {
                	HopeWifiService.getInstance().requestScan(mBoxDescriptor.SSID);
                } else {
                	handleWifiConnectFailed(mBoxDescriptor.SSID);
                }
            }

            @Override
            public void onScanResult(boolean success) {
                // A failed scan still moves on to checkAddedState, so a config saved earlier can
                // be used without a fresh scan result.
                if (success) {
                	HopeWifiService.getInstance().checkAddedState(mBoxDescriptor.SSID);
                } else {
                	HopeWifiService.getInstance().checkAddedState(mBoxDescriptor.SSID);
                }
            }

            @Override
            public void onAddedStateResult(WifiConfiguration config) {
                if (config != null) {
                    mAddedNetId = config.networkId;
                    // A non-null result from checkIsCurrentUsing means the box network is already
                    // active, so no switch is needed.
                    HopeWifiService.getInstance().checkIsCurrentUsing(config.SSID);
                } else {
                	HopeWifiService.getInstance().requestAddWifi(mBoxDescriptor.SSID);
                }
            }

            @Override
            public void onAddWifiResult(int retNetId) {
                // requestAddWifi reports -1 when no network could be added, and that ends the
                // attempt as a failure.
                if (retNetId == -1) {
                	handleWifiConnectFailed(mBoxDescriptor.SSID);
                } else {
                    mAddedNetId = retNetId;
                    HopeWifiService.getInstance().requestSwitch(mBoxDescriptor.SSID, mAddedNetId);
                }
            }

            @Override
            public void onIsCurrentUsingResult(WifiInfo wifiInfo) {
                if (wifiInfo != null) {
                	connectBoxSuccess();
                } else {
                	HopeWifiService.getInstance().requestSwitch(mBoxDescriptor.SSID, mAddedNetId);
                }
               
            }

            @Override
            public void onSwitchResult(boolean success) {
                if (success) {
                	connectBoxSuccess();
                } else {
                	handleWifiConnectFailed(mBoxDescriptor.SSID);
                }

            }

        });
        // The notifier must be built before this call, because checkWifiOpen starts the chain and
        // its answer arrives in onWifiState.
        HopeWifiService.getInstance().checkWifiOpen();
    }
    
    private void handleWifiConnectFailed(@NonNull String ssid) {
        dismissWifiProgress(" handleWifiConnectFailed 605");

        // 连接失败, 提示失败.
        // 1. 有取消按钮, 直接finish.
        // 2. 有系统Wifi设置按钮, 跳转系统的Wifi设置界面.
        // 返回结果后, 检测当前的Wifi是否是宝盒所用的Wifi, 是 ==> connectBoxSuccess; 否则 ==> handleWifiConnectFailed
        showWifiFailedDialog(ssid);
    }

    /**
     * Posted through mSafeHandler. The settings button opens the system Wi-Fi settings for a
     * result, handled in onActivityResult; the close button finishes.
     */
    private void showWifiFailedDialog(final String ssid) {
        mSafeHandler.postSafety(new Runnable() {
            @Override
            public void run() {
                final ConnectWifiFailedDialog dialog = new ConnectWifiFailedDialog(CourseMainActivity.this, ssid);
                dialog.setClickInterface(new ConnectWifiFailedDialog.ClickGoToSettingWifiInter() {

                    @Override
                    public void onClick() {
                    	Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    	startActivityForResult(intent, REQUEST_CODE_WIFI_SETTING);
                    }

                    @Override
                    public void onClickClose() {
                    	finish();
                    }

                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent arg2) {
                        // The back key both closes the dialog and finishes the activity; returning
                        // false leaves the key to the dialog's normal handling as well.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                        return false;
                    }

                });
                dialog.show();
            }
        });
    }

    /**
     *
     * @param targetSSID
     * @return true: current wifi ssid equals targetSSID
     */
    private boolean validatingCurrentWifi(String targetSSID) {
        // Compares the SSID reported by WifiManager.getConnectionInfo with the target through
        // WifiSSIDValidator.
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        return WifiSSIDValidator.equals(targetSSID, info.getSSID());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After the user returns from the system Wi-Fi settings: if the box SSID is already
            // active, proceed; otherwise start polling with WifiMonitor.
            case REQUEST_CODE_WIFI_SETTING: {
                boolean valid = validatingCurrentWifi(mBoxDescriptor.SSID);
                if (valid) {
                    connectBoxSuccess();
                } else {
                    getWifiMonitor().monitorWifiAfterSetting();
                }
                break;
            }
        }
    }

    /**
     * Created once and reused. Its finish callback validates the SSID one last time, after the
     * monitor dialog is dismissed, and then either proceeds or shows the failure dialog again.
     */
    private WifiMonitor getWifiMonitor() {
        if (mWifiMonitor == null) {
            mWifiMonitor = new WifiMonitor(this, mBoxDescriptor.SSID, new Runnable() {
                @Override
                public void run() {
                    boolean valid = validatingCurrentWifi(mBoxDescriptor.SSID);
                    if (valid) {
                        connectBoxSuccess();
                    } else {
                        handleWifiConnectFailed(mBoxDescriptor.SSID);
                    }
                }
            });
        }
        return mWifiMonitor;
    }

    /**
     * The installer is created once with the class name and kept for finish() to stop. When
     * checkAndInstall returns false, connectAny is called instead.
     */
    private void connectBoxSuccess() {
    	LogHelper.i("hopewifiservice#", "connectboxsuccess");
    	if (mHopeUpdateInstaller == null) {
    		mHopeUpdateInstaller = new HopeUpdateInstaller(this, mClassName);
    	}
    	if (!mHopeUpdateInstaller.checkAndInstall()) {
    		mHopeUpdateInstaller.connectAny();
    	}
    }

    /**
     * Pings the fixed address once per round on a background task. Exit status 0 ends with true;
     * otherwise it waits 1 s and retries until 20 s have passed since startTime. Any exception
     * ends with false. onPostExecute then calls callback.callback(null) on true or
     * callback.onError(null) on false or null.
     */
    private void pingBoxWifi(final AppCallback<Object> callback) {
    	final long startTime = System.currentTimeMillis();
        AsyncTask<Object, Object, Boolean> task = new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                while (true) {
                    try {
                        Process p = Runtime.getRuntime().exec("ping -c 1 192.168.43.1");
                        // waitFor returns the ping process exit status, and only status 0 counts
                        // as reachable; the error stream is read afterwards just for logging.
                        int status = p.waitFor();

                        BufferedReader buf = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                        String str;
                        StringBuffer buffer = new StringBuffer();
                        while ((str = buf.readLine()) != null) {
                            buffer.append(str).append(System.getProperty("line.separator"));
                        }

                        p.destroy();

                        System.out.println("--ping: " + buffer.toString());
                        System.out.println("status is " + status);

                        if (status == 0) {
                            LogUtils.e("--ping", "192.168.43.1 ping success");
                            return true;
                        } else {
                            LogUtils.e("--ping", "192.168.43.1 ping failed");
                            Thread.sleep(1000);
                        }
                        // The elapsed time is checked only after a failed round, so one slow ping
                        // can push the total past 20 s.
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime >= 20 * 1000) {
                            LogUtils.e("--ping", "192.168.43.1 ping failed  20 * 1000");
                            return false;
                        }
                    } catch (Exception e) {
                        if (IOException.class.isInstance(e)) {
                            return false;
                        } else {
                            LogUtils.e("--ping", "192.168.43.1 ping failed with error", e);
                            return false;
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result != null && result) {
                    callback.callback(null);
                } else {
                    callback.onError(null);
                }
            }
        };
        // executeParallel runs the task on the parallel executor, so other AsyncTasks do not hold
        // it back.
        AsyncTaskCompat.executeParallel(task);
    }

    /**
     * While lesson files download, closing is refused and a notice is shown. Otherwise the update
     * installer is stopped, and the synchronized block picks between starting Wi-Fi recovery and
     * closing straight away, based on mIsFinishing.
     */
    @Override
    public void finish() {
    	if(isDownloadingResouce){
    		final StrongHintsDialog dialog = new StrongHintsDialog(this,true);
    		dialog.setTitleText("提示");
    		dialog.setValue("课程正在初始化过程中，通常持续2-3分钟。请耐心等待。");
    		dialog.setSureBtnValue("知道了");
    		dialog.setOnConfirmListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				dialog.dismiss();	
    			}
    		});
    		dialog.show();	
    	}else{
    		 LogHelper.d("CourseMainActivity#", "finish");
    	        if (mHopeUpdateInstaller != null) {
    	            LogHelper.d("CourseMainActivity#", "trying to stop hope update installer");
    	            mHopeUpdateInstaller.stop();
    	            mHopeUpdateInstaller = null;
    	        }
    	        System.out.println("---Back Back ");
    	        synchronized (this) {
    	            if (!mIsFinishing) {
    	                // The first finish() starts recovery, which sets mIsFinishing and later
    	                // posts mWifiRecoveryFinishRunnable.
    	                tryToReconverConnection();
    	            } else {
    	                // A finish() arriving while recovery is under way tears down the Wi-Fi
    	                // service and native listening and closes at once.
    	                HopeWifiService.getInstance().destroy();
    	                mNativeHandler.stopListening();
    	                finishWithWifiRecovery(0L);
    	            }
    	        }
    	}
       
    }
    
    /**
     * mRecordInfo stays null when the phone is not on Wi-Fi, and isRecord is still set.
     */
    private void tryRecordWifi() {
        isRecord = true;
        mRecordInfo = getCurWifi();
    }
    
    /**
     * Returns null unless the phone is connected over Wi-Fi.
     */
    private WifiInfo getCurWifi() {
        WifiInfo curInfo = null;
        if (ConnectionUtils.isConnectedWifi(this)) {
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            curInfo = wm.getConnectionInfo();
        }
        return curInfo;
    }
    
    /**
     * Restores the Wi-Fi used before the box. It removes the current network, then either
     * reconnects the recorded SSID through the same open, scan, add and switch chain, or, with
     * nothing valid recorded, turns Wi-Fi off. Every path ends in finishWithWifiRecovery.
     */
    private void tryToReconverConnection() {
        mIsFinishing = true;
        // stop native listening firstly.
        HopeNativeManager.destroy();

        final WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        final WifiInfo curInfo = getCurWifi();

        // Recovery is skipped when nothing was recorded, when no Wi-Fi is connected now, or when
        // the network is still the recorded one. Example: recorded id 5 and current id 5 finish at
        // once; recorded 5 and current 9 remove network 9 and reconnect the recorded SSID.
        if (!isRecord || curInfo == null
                || ((mRecordInfo != null) && (mRecordInfo.getNetworkId() == curInfo.getNetworkId()))) {
            finishWithWifiRecovery(0L);
            return;
        }

        // Id of the network in use now, the one requestRemoveWifi removes below.
        final int netId = curInfo.getNetworkId();
        // 显示提示界面.
        mCommonProgress.setTitle("网络");
        mCommonProgress.setMessage("正在恢复网络");
        mCommonProgress.show();
        
        // A recorded network with an id other than -1 is reconnected. A null record or an id of -1
        // takes the other branch, which just turns Wi-Fi off after the removal.
        if ((mRecordInfo != null) && (mRecordInfo.getNetworkId() != -1)) {
            HopeWifiService.getInstance().buildNotifier(new SimpleHopeWifiNotifier() {
                private int mAddedNetId = -1;

                @Override
                public void onRemoveResult(boolean success) {
                    if (success) {
                        // After a successful removal the configuration list is saved; both
                        // outcomes continue to checkWifiOpen, which starts the reconnect chain.
                        wm.saveConfiguration();
                        HopeWifiService.getInstance().checkWifiOpen();
                    } else {
                        HopeWifiService.getInstance().checkWifiOpen();
                    }
                }

                @Override
                public void onCloseResult(boolean success) {
                    // Either close result leads to removing the current network.
                    if (success) {
                        HopeWifiService.getInstance().requestRemoveWifi(netId);
                    } else {
                        HopeWifiService.getInstance().requestRemoveWifi(netId);
                    }
                }

                @Override
                public void onWifiState(boolean isWifiOpened) {
                    if (!isWifiOpened) {
                        HopeWifiService.getInstance().requestOpenWifi();
                    } else {
                    	HopeWifiService.getInstance().requestScan(mRecordInfo.getSSID());
                    }
                }

                @Override
                public void onOpenWifiResult(boolean success) {
                    if (success) {
                    	HopeWifiService.getInstance().requestScan(mRecordInfo.getSSID());
                    } else {
                    	handleWifiRecoverFailed();
                    }
                }

                @Override
                public void onScanResult(boolean success) {
                    // A failed scan still checks for a saved config of the recorded SSID.
                    if (success) {
                    	HopeWifiService.getInstance().checkAddedState(mRecordInfo.getSSID());
                    } else {
                    	HopeWifiService.getInstance().checkAddedState(mRecordInfo.getSSID());
                    }
                }

                @Override
                public void onAddedStateResult(WifiConfiguration config) {
                    if (config != null) {
                        mAddedNetId = config.networkId;
                        HopeWifiService.getInstance().checkIsCurrentUsing(config.SSID);
                    } else {
                    	HopeWifiService.getInstance().requestAddWifi(mRecordInfo.getSSID());
                    }
                }

                @Override
                public void onAddWifiResult(int retNetId) {
                    if (retNetId == -1) {
                    	handleWifiRecoverFailed();
                    } else {
                        mAddedNetId = retNetId;
                        HopeWifiService.getInstance().requestSwitch(mRecordInfo.getSSID(), mAddedNetId);
                    }
                }

                @Override
                public void onIsCurrentUsingResult(WifiInfo wifiInfo) {
                    if (wifiInfo != null) {
                        handleWifiRecoverSuccess();
                    } else {
                    	HopeWifiService.getInstance().requestSwitch(mRecordInfo.getSSID(), mAddedNetId);
                    }
                }

                @Override
                public void onSwitchResult(boolean success) {
                    if (success) {
                    	handleWifiRecoverSuccess();
                    } else {
                    	handleWifiRecoverFailed();
                    }
                }
            });
        } else {
            // With nothing to reconnect, the current network is removed and Wi-Fi turned off, and
            // recovery counts as successful whether or not either step succeeded.
            HopeWifiService.getInstance().buildNotifier(new SimpleHopeWifiNotifier() {
                @Override
                public void onRemoveResult(boolean success) {
                    if (success) {
                        wm.saveConfiguration();
                        HopeWifiService.getInstance().requestCloseWifi();
                    } else {
                    	 HopeWifiService.getInstance().requestCloseWifi();
                    }
                }

                @Override
                public void onCloseResult(boolean success) {
                    if (success) {
                        handleWifiRecoverSuccess();
                    } else {
                    	handleWifiRecoverSuccess();
                    }
                }
            });
        }

        // Starts whichever notifier chain was built above; its first answer comes back in
        // onRemoveResult.
        HopeWifiService.getInstance().requestRemoveWifi(netId);
    }
    
    /**
     * Waits 3000 * 1000 / 400 = 7500 ms, then issues one GET to a fixed public URL. Success and
     * error take the same path: dismiss the progress, post the final finish, and destroy the Wi-Fi
     * service.
     */
    private void handleWifiRecoverSuccess() {
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpClientProxy proxy = new HttpClientProxy("https://www.baidu.com");
                proxy.doGetJson(CourseMainActivity.this, new String[][] {}, new AppCallback<String>() {
                    @Override
                    public void callback(String obj) {
                        mCommonProgress.dismiss();
                        LogHelper.i("HopeWifiManager#BAIDU--", obj);
                        finishWithWifiRecovery(0L);
                        HopeWifiService.getInstance().destroy();
                    }

                    @Override
                    public void onError(Exception error) {
                        mCommonProgress.dismiss();
                        LogHelper.i("HopeWifiManager#BAIDU--", "error", error);
                        finishWithWifiRecovery(0L);
                        HopeWifiService.getInstance().destroy();
                    }
                });
            }
        }, 3000 * 1000 / 400);
    }

    /**
     * Offers to open the system Wi-Fi settings or cancel. Both choices post the final finish
     * first, so the activity closes either way.
     */
    void handleWifiRecoverFailed() {
        mCommonProgress.dismiss();
        final CommonAlert alert = CommonAlert.build(this);
        alert.setTitleText("恢复网络失败")
             .setMessageText("恢复您原来手机网络失败，请手动设置恢复网络。")
             .setPositiveButton("去设置网络", new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     alert.dismiss();
                     finishWithWifiRecovery(0L);
                     Intent intent = new Intent(
                             android.provider.Settings.ACTION_WIFI_SETTINGS);
                     startActivity(intent);
                 }
             })
             .setNegativeButton("取消", new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     alert.dismiss();
                     finishWithWifiRecovery(0L);
                 }
             });
        alert.show();
    }

    /**
     * A delay of 0 posts the finish right away and a positive delay posts it later; a negative
     * delay posts nothing.
     */
    private void finishWithWifiRecovery(long delay) {
        if (delay == 0L) {
            mSafeHandler.postSafety(mWifiRecoveryFinishRunnable);
        } else if (delay > 0) {
            mSafeHandler.postSafetyDelayed(mWifiRecoveryFinishRunnable, delay);
        }
    }
    
    /**
     * removeCallbacksAndMessages(null) drops every pending post on mSafeHandler, including delayed
     * Wi-Fi steps, before the real finish.
     */
    private void release() {
        HopeWifiService.getInstance().forceQuit();
        if (mWifiMonitor != null) {
            mWifiMonitor.destroy();
        }
        mSafeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The system back key never closes directly; it always goes through the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        initTwoConfirmationDialog();
    }


    /**
     * Created and shown on the first initLoadingProgress call; later calls keep the existing
     * dialog, and dismissLoadingProgress only hides it.
     */
    private ProgressDialog mLoadingProgress = null;
    
    private void initLoadingProgress() {
        if (mLoadingProgress == null) {
            mLoadingProgress = ProgressDialog.show(this, "提示", "加载中, 请稍候...");
        }
    }


    private void dismissLoadingProgress() {
        if (mLoadingProgress != null) {
            mLoadingProgress.dismiss();
        }
    }

    /**
     * Polls once a second after the user returns from Wi-Fi settings, checking whether the box
     * SSID is active, while a cancelable progress dialog is shown. Ending the polling dismisses
     * that dialog, and the dismiss listener then runs mFinishCallback after 1 s.
     */
    private class WifiMonitor {
        private Runnable mFinishCallback;

        private Context mCtx;
        private String mTargetSSID;
        private SafeHandler mMonitorHandler;
        private ProgressDialog mWifiMonitorPD;
        private int mMonitorCount;
        /**
         * Shadows the activity's mClassName; filled lazily from the account's class list.
         */
        private String mClassName = "";

        public WifiMonitor(Activity act, String targetSsid, Runnable finishCallback) {
            mCtx = act;
            mTargetSSID = targetSsid;
            mMonitorHandler = new SafeHandler(act);
            mFinishCallback = finishCallback;
        }

        private void monitorWifiAfterSetting() {
        	// Looks up the name for mClassId in the account's classes only while empty; if several
        	// classes match, the last one wins.
        	if (StringUtils.isEmpty(mClassName)) {
        		List<AccClass> cls = AppCtx.getInstance().mAccountInfo.getClasses();
        		if (cls != null) {
        			for (AccClass c : cls) {
        				if (c != null && mClassId.equals(c.getClass_id())) {
        					mClassName = c.getClass_name();
        				}
        			}
        		}
        	}

        	if (mWifiMonitorPD == null) {
                mWifiMonitorPD = ProgressDialog.show(mCtx, "提示", "正在连接宝盒（" + mBoxDescriptor.SSID + "）");
                mWifiMonitorPD.setIcon(android.R.drawable.ic_dialog_info);
                mWifiMonitorPD.setCancelable(true);
                // Runs both when polling stops and when the user cancels the dialog: it resets the
                // counter, drops pending checks and schedules mFinishCallback 1 s later.
                mWifiMonitorPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mMonitorCount = 0;
                        mMonitorHandler.removeCallbacksAndMessages(null);
                        if (mFinishCallback != null) {
                            mMonitorHandler.postSafetyDelayed(mFinishCallback, 1000L);
                        }
                    }
                });
            }
            if (!mWifiMonitorPD.isShowing()) {
                mWifiMonitorPD.show();
            }
            // Each call posts exactly one check; the check calls back into this method to continue
            // polling.
            mMonitorHandler.postSafetyDelayed(mMonitorWifiRunnable, 1000L);
        }

        private Runnable mMonitorWifiRunnable = new Runnable() {
            @Override
            public void run() {
                boolean valid = validatingCurrentWifi(mTargetSSID);
                // The counter is incremented before the comparison, so checks 1 to 20 can restart
                // polling and check 21 always stops. Example: with the SSID never matching,
                // polling stops on the 21st check, about 21 s after the first post.
                boolean restart = (++mMonitorCount <= 20) && !valid;
                if (restart) {
                    monitorWifiAfterSetting();
                } else {
                    if (mWifiMonitorPD.isShowing()) {
                        mWifiMonitorPD.dismiss();
                    }
                }
            }
        };

        /**
         * Only pending checks are removed; the progress dialog is left as it is.
         */
        public void destroy() {
            if (mMonitorHandler != null) {
                mMonitorHandler.removeCallbacksAndMessages(null);
            }
        }
    }
}
