/*
 * Drives a full-screen launcher home screen that shows one of three layouts (card prompt,
 * connection QR code or teacher info), chosen from state read through TeachCtx.
 * showWarningViewIfNeeded picks the layout and is rerun on create, on every resume and on several
 * service broadcasts. The broadcast receiver is registered in onResume and unregistered in
 * onPause, so service updates arrive only while the screen is in front. When the QR content is not
 * ready yet, a background task polls until it is and then sets the bitmap on the UI thread. Every
 * key event is intercepted to detect a long MENU press and a fixed digit sequence, each of which
 * opens a hidden tool.
 */
package com.drametro.hope.launcher.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.hope.R;
import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.ltutils.LtLog;
import com.drametro.hope.launcher.ltutils.LtUtils;
import com.drametro.hope.launcher.module.TeacherInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends HopeBaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Fixed file on external storage; when it exists and decodes, it replaces the right-hand image
     * on each resume.
     */
    private static final String RESOURCE_IMAGE_MAIN_RIGHT_PATH = "/mnt/sdcard/hope_resource/Resource/launcher/main_activity/main_right.png";
    private MyBroadcastReceiver mReceiver;
    /**
     * Key under which the two-argument launchActivity stores the TeacherInfo and onCreate reads it
     * back.
     */
    private static final String EXTRA_TEACHER_INFO = "extra_teacher_name";
    private ImageView mImageNetWork;
    private TextView mTeacherName;
    private TextView mDeviceId;
    private TextView mTextClass;
    private ImageView mQrImage;
    private Bitmap mQRBitmap;
    private View mQrLayout;
    private View mTearcherLayout;
    private View mCardLayout;
    private TextView mVersion;
    private TextView mTextCardPrompt;
    private ImageView mMainRightImageView;
    private Handler mHandler;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which happens inside initView;
        // Android throws if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mReceiver = new MyBroadcastReceiver();
        // Both handlers are created on the main thread, so their posted Runnables run on the UI
        // looper.
        mMenuEventHandler = new Handler();
        mHandler = new Handler();

        initView();
        // Extras are only present when the two-argument launchActivity was used; otherwise the
        // layout chosen in initView stays as it is.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setTeacherInfo((TeacherInfo) extras.get(EXTRA_TEACHER_INFO));
        }
        LtLog.i(TAG, "SERIAL:" + Build.SERIAL);
    }

    private boolean mFirstResume = true;

    @Override
    protected void onResume() {
        LtLog.i(TAG, "onResume:" + this.getClass().getSimpleName());
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_hope_service");
        // Only broadcasts from senders holding this permission are delivered; each registration
        // here is balanced by the unregister in onPause.
        registerReceiver(mReceiver, intentFilter, TeachCtx.BROAD_PERMISSION_HOPE_SERVICE, null);
        showWarningViewIfNeeded();
        // The file is read again on each resume, so a replaced image is picked up without
        // restarting the activity.
        updateMainRightImage();
    }

    /**
     * Returns null when the file is missing or when BitmapFactory cannot decode it; callers must
     * handle that.
     */
    public static Bitmap getLocalBitmap(String url) {
        FileInputStream fis;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void updateMainRightImage() {
        Bitmap bitmap = getLocalBitmap(RESOURCE_IMAGE_MAIN_RIGHT_PATH);
        // On null the image view keeps whatever it showed before.
        if (bitmap != null) {
            mMainRightImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onPause() {
        LtLog.i(TAG, "onPause:" + this.getClass().getSimpleName());
        super.onPause();
        // Unregistering here keeps register and unregister calls paired across repeated resume and
        // pause cycles.
        unregisterReceiver(mReceiver);
    }


    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    public static void launchActivity(Activity activity, TeacherInfo teacherInfo) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_TEACHER_INFO, teacherInfo);
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity directly to apply the fade to this
        // transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private ImageView mCardImage;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        // Every findViewById below and in CourseItem depends on this layout being set first.
        setContentView(R.layout.ac_main_tvbox_2);
        mImageNetWork = (ImageView) findViewById(R.id.image_network);

        mTeacherName = (TextView) findViewById(R.id.text_name);
        mDeviceId = (TextView) findViewById(R.id.text_device_id);

        mTextClass = (TextView) findViewById(R.id.text_class);
        mQrLayout = findViewById(R.id.layout_qr);
        mQrImage = (ImageView) findViewById(R.id.image_qr);
        mCardLayout = findViewById(R.id.layout_card);
        mCardImage = (ImageView) findViewById(R.id.imageView_card);
        mTearcherLayout = findViewById(R.id.teacher_info_view);
        mVersion = (TextView) findViewById(R.id.text_version);
        mTextCardPrompt = (TextView) findViewById(R.id.text_card_prompt);

        mMainRightImageView = (ImageView) findViewById(R.id.imageView_main_right);
        mVersion.setText("版本:" + LtUtils.getVersionName(this) + "    SN:" + TeachCtx.getSn());
        mDeviceId.setText(TeachCtx.getWifiApName(this));
        showWarningViewIfNeeded();
        changeLessonCountIfNeeded();
    }

    private void changeLessonCountIfNeeded() {
    }

    private void showWarningViewIfNeeded() {
        // Network availability is mapped to 1 or 0 because changeNetInfo also takes the integer
        // sent with BROAD_NET_CHANGE.
        changeNetInfo(TeachCtx.isNetworkAvailable() ? 1 : 0);
        // A missing base path or an unset class type (-1) takes priority, so the card prompt wins
        // over both the QR and teacher layouts.
        if (TeachCtx.getBasePath() == null || TeachCtx.getClassType() == -1) {
            showCardView();
        } else {
            if (!TeachCtx.isSocketConnectAvailable()) {
                // With no socket connection the QR is built at 560 by 560 pixels so a client can
                // scan the hotspot and address details.
                qrImageGen(560, 560);
                showQrcode();
            } else {
                showTeacherInfo();
            }
        }
        changeLessonCountIfNeeded();
        // showClassType can call showCardView again when the class type is -1, which keeps the
        // card prompt in that case.
        showClassType();
    }

    /**
     * When createQrStr already returns content, the bitmap is encoded synchronously on the UI
     * thread; otherwise encoding waits for the background task.
     */
    private void qrImageGen(final int width, final int height) {
        String str = TeachCtx.createQrStr(TeachCtx.getWifiApName(this), TeachCtx.getWifiapPwd(this), TeachCtx.getIp(this), TeachCtx.getPort());
        if (str != null) {
            mQRBitmap = LtUtils.encodeBarcode(str, width, height);
            mQrImage.setImageBitmap(mQRBitmap);
            mVersion.setText("版本：" + LtUtils.getVersionName(this) + "    SN：" + TeachCtx.getSn());
        } else {
            // Wait in the background until the QR content becomes available
            new AsyncTask() {
                @Override
                protected void onPostExecute(Object o) {
                    mQrImage.setImageBitmap(mQRBitmap);
                    mVersion.setText("版本:" + LtUtils.getVersionName(MainActivity.this) + " SN:" + TeachCtx.getSn());
                    super.onPostExecute(o);
                }

                @Override
                protected void onProgressUpdate(Object[] values) {
                    super.onProgressUpdate(values);
                }

                @Override
                protected Object doInBackground(Object[] objects) {
                    String str = TeachCtx.createQrStr(TeachCtx.getWifiApName(MainActivity.this), TeachCtx.getWifiapPwd(MainActivity.this), TeachCtx.getIp(MainActivity.this), TeachCtx.getPort());
                    while (str == null) {
                        LtUtils.sleep(500L);
                        str = TeachCtx.createQrStr(TeachCtx.getWifiApName(MainActivity.this), TeachCtx.getWifiapPwd(MainActivity.this), TeachCtx.getIp(MainActivity.this), TeachCtx.getPort());
                    }
                    // The field is written on the worker thread and then read in onPostExecute on
                    // the UI thread once the task completes.
                    mQRBitmap = LtUtils.encodeBarcode(str, width, height);
                    return mQRBitmap;
                }
            }.execute(mQRBitmap);
        }
    }

    /**
     * A null TeacherInfo is ignored and the current layout stays; otherwise the teacher layout is
     * shown with the name.
     */
    private void setTeacherInfo(TeacherInfo data) {
        LtLog.i(TAG, "set TeacherInfo :" + data);

        if (data != null) {
            mQrLayout.setVisibility(View.GONE);
            mCardLayout.setVisibility(View.GONE);
            mTearcherLayout.setVisibility(View.VISIBLE);
            mTeacherName.setText(data.getName());
        }
    }

    private void changeLessonCount() {
    }

    private void showQrcode() {
        mCardLayout.setVisibility(View.GONE);
        mTearcherLayout.setVisibility(View.GONE);
        mQrLayout.setVisibility(View.VISIBLE);
    }

    private void showTeacherInfo() {
        mQrLayout.setVisibility(View.GONE);
        mCardLayout.setVisibility(View.GONE);
        mTearcherLayout.setVisibility(View.VISIBLE);
    }

    private void showCardView(){
        // Shares the card layout with showDbInitView; the two differ only in icon and prompt text.
        mCardImage.setImageResource(R.drawable.icon_nosd);
        mCardLayout.setVisibility(View.VISIBLE);
        mQrLayout.setVisibility(View.GONE);
        mTearcherLayout.setVisibility(View.GONE);
        mTextCardPrompt.setText(R.string.user_right_card);
    }
    private void showDbInitView(){
        mCardImage.setImageResource(R.drawable.icon_sd_loading);
        mCardLayout.setVisibility(View.VISIBLE);
        mQrLayout.setVisibility(View.GONE);
        mTearcherLayout.setVisibility(View.GONE);
        mTextCardPrompt.setText(R.string.sdcard_loading);
    }

    /**
     * Type 1 means a local network exists; internet reachability then picks connected or warning,
     * and any other value shows disconnected.
     */
    private void changeNetInfo(int type) {
        if (type == 1) {
            if (TeachCtx.isInternetAvailable()) {
                mImageNetWork.setImageResource(R.drawable.cable_connected);
            } else {
                mImageNetWork.setImageResource(R.drawable.cable_warning);
            }
        } else {
            mImageNetWork.setImageResource(R.drawable.cable_disconnected);
        }
    }

    private void showClassType(){
        // Class type -1 clears the label and forces the card prompt; unknown values clear the
        // label without changing the layout.
        switch (TeachCtx.getClassType()) {
            case -1:
                showCardView();
                mTextClass.setText("");
                break;
            case TeachCtx.JUNIOR_GROUP:
                mTextClass.setText(R.string.grade_1);
                break;
            case TeachCtx.MIDDLE_GROUP:
                mTextClass.setText(R.string.grade_2);
                break;
            case TeachCtx.SENIOR_GROUP:
                mTextClass.setText(R.string.grade_3);
                break;
            default:
                mTextClass.setText("");
        }
    }

    /**
     * Wraps one item layout found in the activity's content view, so it can only be built after
     * setContentView; set writes name, count as text and a background resource.
     */
    class CourseItem {
        View mItemLayout;
        TextView mNameTextView;
        TextView mCourseCountTextView;
        View mCoverView;

        public CourseItem(int layoutId) {
            mItemLayout = findViewById(layoutId);
            mNameTextView = (TextView) mItemLayout.findViewById(R.id.name_textview);
            mCourseCountTextView = (TextView) mItemLayout.findViewById(R.id.count_textview);
            mCoverView = mItemLayout.findViewById(R.id.lesson_cover_view);
        }

        public void set(String name, int count, int resid) {
            mNameTextView.setText(name);
            mCourseCountTextView.setText("" + count);
            mCoverView.setBackgroundResource(resid);
        }


    }

    /**
     * Walks all installed packages and launches the first whose application label equals kname;
     * NEW_TASK is added to the launch intent.
     */
    private void startEsFileBroaser() {
        String kname = "ES文件浏览器";
        PackageManager pkm = getPackageManager();
        List<PackageInfo> pks = pkm.getInstalledPackages(0);
        for (PackageInfo info : pks) {
            CharSequence label = pkm.getApplicationLabel(info.applicationInfo);
            if (kname.equals(label)) {
                Intent intent = pkm.getLaunchIntentForPackage(info.packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                break;
            }
        }
    }

    private Handler mMenuEventHandler;

    /**
     * Digits matched so far, in order, against PWDFORSETTING; its size is the index of the next
     * expected digit.
     */
    private List<Integer> mPwdPressed = new ArrayList<Integer>();
    private final static int[] PWDFORSETTING = { 5, 5, 3, 7, 6, 4 };

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev.getAction() == KeyEvent.ACTION_DOWN) {
            if (ev.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                mPwdPressed.clear();
            } else if (ev.getKeyCode() == KeyEvent.KEYCODE_MENU && ev.getRepeatCount() == 0) {
                // Holding MENU for 5 seconds opens the system settings
                mMenuEventHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent("android.settings.SETTINGS");
                        MainActivity.this.startActivity(intent);
                    }
                }, 5000);
            }
            // KEYCODE_0 to KEYCODE_9 are 7 to 16, so subtracting 7 yields 0 to 9; DEL, MENU and
            // other keys fall outside that range.
            int num = ev.getKeyCode() - 7; // KEYCODE_0~KEYCODE_9
            if (num >= 0 && num <= 9) {
                // Example: after two matching digits a wrong third digit clears the list, so the
                // next digit is compared with the first entry again.
                if (mPwdPressed.size() < PWDFORSETTING.length) {
                    int expected = PWDFORSETTING[mPwdPressed.size()];
                    if (expected == num) {
                        mPwdPressed.add(num);
                    } else {
                        mPwdPressed.clear();
                    }
                    // Once all six digits match, the app is launched and the list cleared so the
                    // sequence can be entered again.
                    if (mPwdPressed.size() == PWDFORSETTING.length) {
                        startEsFileBroaser();
                        mPwdPressed.clear();
                    }
                }
            }
        } else if (ev.getAction() == KeyEvent.ACTION_UP) {
            if (ev.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                // Releasing MENU before 5 seconds cancels the pending settings launch; this
                // handler holds nothing else, so clearing all its callbacks is enough.
                mMenuEventHandler.removeCallbacksAndMessages(null);
            }
        }
        // Every key event is consumed here and never passed to super, so views in this activity
        // receive no key events.
        return true;
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action registered in onResume is handled; cmd defaults to 0 and values
            // matching no case are ignored.
            if (intent.getAction().equals("action_hope_service")) {
                int cmd = intent.getIntExtra("extra_cmd", 0);
                Parcelable data = intent.getParcelableExtra("extra_data");
                intent.getParcelableArrayListExtra("list_extra_data");
                Serializable sextra = intent.getSerializableExtra("Serializable_extra_data");
                LtLog.i(TAG, "onReceive mainactivity cmd:" + cmd);
                switch (cmd) {
                    case TeachCtx.BROAD_TEACHER_INFO:
                        setTeacherInfo((TeacherInfo) data);
                        break;
                    case TeachCtx.BROAD_START_ACTIVITY:
                        // The Serializable extra is expected to be an activity Class, opened
                        // through the private startActivity overload below.
                        startActivity((Class<?>) sextra);
                        break;
                    case TeachCtx.BROAD_LESSONDCOUNTCHANGE:
                        changeLessonCountIfNeeded();
                        break;
                    case TeachCtx.BROAD_SHOW_TOAST_INFO:
                        Toast.makeText(MainActivity.this, (String) sextra, Toast.LENGTH_SHORT).show();
                        break;
                    case TeachCtx.BROAD_NET_CHANGE:
                        changeNetInfo((Integer) sextra);
                        break;
                    case TeachCtx.BROAD_CARD_CHANGE:
                        showWarningViewIfNeeded();
                        break;
                    case TeachCtx.BROAD_DISCONNECT:
                        // The name is cleared and the QR shown first, then showWarningViewIfNeeded
                        // re-evaluates and may switch to the card or teacher layout.
                        mTeacherName.setText("");
                        Toast.makeText(MainActivity.this,R.string.socket_disconnected,Toast.LENGTH_LONG).show();
                        showQrcode();
                        showWarningViewIfNeeded();
                        break;
                    case TeachCtx.BROAD_DB_INIT:
                        showDbInitView();
                        break;
                }
            }
        }
    }

    /**
     * Builds an explicit intent for the given class and hands it to
     * Activity.startActivity(Intent).
     */
    private void startActivity(Class<?> aclass) {
        Intent intent = new Intent(this, aclass);
        startActivity(intent);
    }
}
