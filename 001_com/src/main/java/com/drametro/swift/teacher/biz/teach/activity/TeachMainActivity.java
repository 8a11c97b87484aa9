/*
 * Shows the teacher's course list as a two-page pager of CourseFragment instances, core courses
 * and tiny courses. It starts TeachService and reports its create, resume and stop events through
 * TeachCtx broadcasts. A receiver on the "action_hope_service" action turns connection commands
 * into UI changes: a progress dialog while Wi-Fi connects, then the empty-text view or a course
 * request. A QR string, passed in the launch intent or returned by the scanner, is saved as TV
 * info and followed by a server-info-changed broadcast.
 */
package com.drametro.swift.teacher.biz.teach.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.passport.activities.LoginActivity;
import com.drametro.swift.teacher.biz.teach.Fragment.CourseFragment;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.biz.teach.module.Course;
import com.drametro.swift.teacher.biz.teach.service.TeachService;
import com.drametro.swift.teacher.biz.teach.viewpagerindicator.TabPageIndicator;
import com.drametro.swift.teacher.common.widgets.hope.HopeUpdateInstaller;
import com.drametro.swift.teacher.content.scan.QRScanLauncher;

public class TeachMainActivity extends HBaseActivity {
    private BroadcastReceiver mReceiver;

    /**
     * CORE_COURSE and TINY_COURSE are both pager positions and the "COURSE_KEY" fragment argument.
     * getCount returns 2, so TINY_COVER (2) has no page.
     */
    public final static int CORE_COURSE = 0;
    public final static int TINY_COURSE = 1;
    public final static int TINY_COVER = 2;

    private final static String EXTRA_FRAGMENT = "extra_fragment";

    /**
     * fragment is the pager index selected in initView. CLEAR_TOP with SINGLE_TOP reuses a running
     * instance and finishes the activities above it, instead of stacking a new copy.
     */
    public static void launchActivity(Context ctx, int fragment) {
        Intent intent = new Intent(ctx, TeachMainActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragment);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    /**
     * When this extra holds a non-empty string, onCreate processes it exactly like a scan result.
     */
    public final static String INTENT_KEY_SCANED_OUTSIDE = "INTENT_KEY_SCANED_OUTSIDE";
    private static final String TAG = TeachMainActivity.class.getSimpleName();

    private ViewPager pager;
    private TextView mEmptyView;

    /**
     * Matches the scanner's result in onActivityResult; results with other request codes are
     * ignored.
     */
    private static int REQUEST_CODE = 0x1;

    private String mBoxInfo = "";
    /**
     * Makes HopeUpdateInstaller.checkAndInstall run at most once per activity instance, on the
     * first Wi-Fi finish that closes a showing dialog.
     */
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not return from onCreate, so the rest of the setup still runs after
        // LoginActivity is launched.
        if (!AppCtx.getInstance().mAccountInfo.isReady()) {
            LoginActivity.launch(this);
            this.finish();
        }

        // Must come before setContentView, which initView calls; requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mBoxInfo = getIntent().getStringExtra(INTENT_KEY_SCANED_OUTSIDE); // 用于判断是否是重新查找服务器
        Intent intent = new Intent(TeachMainActivity.this, TeachService.class);
        startService(intent);

        broadCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_hope_service");
        mReceiver = new MyBroadcastReceiver();
        // RECEIVER_NOT_EXPORTED exists from API 33 and restricts the receiver to broadcasts from
        // this app; older platforms use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mReceiver, intentFilter);

        initView();

        if (!StringUtils.isEmpty(mBoxInfo)) {
            handleQrCode(mBoxInfo);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives for the whole activity
        // instance.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The resume and stop broadcasts carry getClass() so listeners can tell which activity
        // changed state.
        broadResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        broadStop();
        super.onStop();
    }

    private ProgressDialog mDialog;

    private void initView()
    {
        setContentView(R.layout.ac_teach_mainactivity);
        pager = (ViewPager)findViewById(R.id.pager);
        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
        FragmentPagerAdapter fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(fragmentAdapter);
        indicator.setViewPager(pager);
        TitleBar mTitleBar;
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.enableBackFinish(TeachMainActivity.this);
        mTitleBar.setTitleText(R.string.lesson_activity_title);

        mDialog = new ProgressDialog(this);

        // A missing extra defaults to 0, which is the CORE_COURSE page.
        int index = getIntent().getIntExtra(EXTRA_FRAGMENT, 0);
        pager.setCurrentItem(index);
        mEmptyView = (TextView) findViewById(R.id.empty_text);
    }


    /**
     * Wraps the index and path in a HopeSerializableModule and sends it as a cover request
     * broadcast.
     */
    public void requestCover(int index, String path) {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_REQUEST_COVER, null, new TeachCtx.HopeSerializableModule(index, path), null);
    }

    private void broadServerInfoChange() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_SERVERINFO_CHANGED, null, null, null);
    }

    private void broadStop() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_STOP, null, getClass(), null);
    }

    private void broadResume() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_RESUME, null, getClass(), null);
    }

    private void broadCreate() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_CREATE, null, getClass(), null);
    }

    private void saveQrCode(String value) {
        TeachCtx.saveTvInfo(this, value);
    }

    private void scanQrCode() {
        QRScanLauncher.openToScan(this, REQUEST_CODE);
    }

    /**
     * A dialog that is already showing is dismissed first, so repeated start commands still leave
     * only one dialog. mDialog is non-null only after initView has run.
     */
    private void onWifiConnectStart() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog.setCancelable(true);
        mDialog.setTitle("");
        mDialog.setMessage(getString(R.string.wifi_connect_dialog_hint));
        mDialog.show();
    }

    /**
     * Only acts when the dialog is showing. A finish command without a preceding start neither
     * dismisses anything nor runs the update check.
     */
    private void onWifiConnectFinish() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            if (mIsFirst) {
                mIsFirst = false;
                HopeUpdateInstaller.checkAndInstall(this);
            }
        }
    }

    /**
     * Hides the empty text and asks for the course list through a broadcast.
     */
    private void onConnect() {
        mEmptyView.setVisibility(View.GONE);
        TeachCtx.broadIntent(this, TeachCtx.BROAD_REQUEST_COURSES, null, null, null);
    }

    private void onDisconnect() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent is ignored even with RESULT_OK. The scanned text is read from the
        // "SCAN_RESULT" extra.
        if (data != null) {
            if (requestCode == REQUEST_CODE) {
                switch(resultCode) {
                    case Activity.RESULT_OK:
                        LtLog.i(TAG, "onActivityResult:" + data.getStringExtra("SCAN_RESULT"));
                        String qrCode = data.getStringExtra("SCAN_RESULT");
                        handleQrCode(qrCode);
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
            }
        }
    }

    /**
     * Saving comes first, so the value is already stored when the server-info change is broadcast.
     */
    private void handleQrCode(String code) {
        saveQrCode(code);
        broadServerInfoChange();
    }

    public void startLessonActivity(Course course) {
        // Passes the current page index (0 core, 1 tiny) so the lesson screen knows which list the
        // course came from.
        LessonActivity.launchActivity(TeachMainActivity.this, course, pager.getCurrentItem());
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case CORE_COURSE:
                    title = getString(R.string.normal_course);
                    break;
                case TINY_COURSE:
                    title = getString(R.string.tiny_lesson);
                    break;
                default:
                    break;
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case CORE_COURSE:
                    fragment = new CourseFragment();
                    Bundle bundle0 = new Bundle();
                    bundle0.putInt("COURSE_KEY", CORE_COURSE);
                    fragment.setArguments(bundle0);
                    break;
                case TINY_COURSE:
                    fragment = new CourseFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("COURSE_KEY", TINY_COURSE);
                    fragment.setArguments(bundle);
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


    class MyBroadcastReceiver extends BroadcastReceiver
    {
        public MyBroadcastReceiver(){}
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "extra_cmd" reads as 0; commands with no case here are ignored.
            int cmd = intent.getIntExtra("extra_cmd", 0);
            // connection state commands sent by the teach service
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
            }
        }
    }

}
