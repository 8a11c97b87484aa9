/*
 * A full-screen launcher screen that shows either a QR code built from the device's hotspot name,
 * hotspot password, IP and port, or a teacher and course info panel, and switches between them on
 * command broadcasts from a service. onCreate builds the views through initView and then applies
 * any TeacherInfo passed in the starting intent. The receiver is registered only between onResume
 * and onPause, so commands sent while paused are not handled here. If network details are not
 * ready when the view is built, a background task polls until a QR string can be made.
 * dispatchKeyEvent consumes every key, opening system settings on a held menu key and a file
 * browser after a fixed digit sequence.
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
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity2 extends HopeBaseActivity {
    private static final String TAG = MainActivity2.class.getSimpleName();

    private ImageView mQrImageView;

    /**
     * Key under which launchActivity stores the TeacherInfo and onCreate reads it back; both sides
     * must use this constant.
     */
    private static final String EXTRA_TEACHER_INFO = "extra_teacher_name";
    /**
     * QR image, written either on the UI thread in initView or by the background task in
     * doInBackground, then shown in onPostExecute.
     */
    private Bitmap mQRBitmap;
    private TextView mDeviceNameTextView;
    private TextView mDownLoadTextView;
    private TextView mTeacherNameTextView;
    private View mInfoLayout;
    private View mQrLayout;

    /**
     * Used only to hide the download text after a delay; its pending callbacks are cleared when a
     * new download starts.
     */
    private Handler mHandler;
    private BroadcastReceiver mReceiver;

    // 菜单键长按5秒打开系统设置
    private Handler mMenuEventHandler;

    /**
     * Digits typed so far that match the start of PWDFORSETTING; its size is the index of the next
     * expected digit.
     */
    private List<Integer> mPwdPressed = new ArrayList<Integer>();
    private TextView mCourseCount;
    /**
     * Six entries, so six correct number keys in a row trigger startEsFileBroaser.
     */
    private static final int PWDFORSETTING[] = { 5, 5, 3, 7, 6, 4 };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which initView calls below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 添加FLAG_FULLSCREEN标志使该window全屏显示
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mReceiver = new MyBroadcastReceiver();

        mMenuEventHandler = new Handler();

        mHandler = new Handler();

        // Must come before setTeacherInfo, which uses the layout fields that initView assigns.
        initView();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The cast assumes launchActivity stored a TeacherInfo; a null value is ignored by
            // setTeacherInfo, so the QR panel stays visible.
            setTeacherInfo((TeacherInfo) extras.get(EXTRA_TEACHER_INFO));
        }
        LtLog.i(TAG, "SERIAL:" + Build.SERIAL);
    }

    @Override
    protected void onResume() {
        LtLog.i(TAG, "onResume:" + this.getClass().getSimpleName());
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_hope_service");
        // Only broadcasts sent with this permission are delivered; this registration is undone in
        // onPause.
        registerReceiver(mReceiver, filter, TeachCtx.BROAD_PERMISSION_HOPE_SERVICE, null);
    }

    @Override
    protected void onPause() {
        LtLog.i(TAG, "onPause:" + this.getClass().getSimpleName());
        super.onPause();
        // Pairs with the registration in onResume so the receiver is never registered twice.
        unregisterReceiver(mReceiver);
    }

    /**
     * 启动MainActivity
     *
     * @param activity
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity2.class);
        activity.startActivity(intent);
    }

    /**
     * Same as the plain overload but also passes the teacher info and replaces the default
     * animation with a fade.
     */
    public static void launchActivity(Activity activity, TeacherInfo teacherInfo) {
        Intent intent = new Intent(activity, MainActivity2.class);
        intent.putExtra(EXTRA_TEACHER_INFO, teacherInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        setContentView(R.layout.activity_main2);
        mQrLayout = this.findViewById(R.id.qr_layout);
        mInfoLayout = this.findViewById(R.id.info_layout);

        mQrImageView = (ImageView) mQrLayout.findViewById(R.id.qr_imageview);
        mDownLoadTextView = (TextView) this
                .findViewById(R.id.download_info_textview);

        TextView qrDeviceNameTextView = (TextView) mQrLayout
                .findViewById(R.id.device_name_textview);
        // Both panels contain a view with the id device_name_textview, so each lookup is scoped to
        // its own layout.
        qrDeviceNameTextView.setText(TeachCtx.getWifiApName(this));

        mDeviceNameTextView = (TextView) mInfoLayout
                .findViewById(R.id.device_name_textview);
        mTeacherNameTextView = (TextView) mInfoLayout
                .findViewById(R.id.stepinfo_textview);
        mCourseCount = (TextView) mInfoLayout
                .findViewById(R.id.course_count_textview);
        // Appending "" turns the count into text; passing a bare int to setText would be read as a
        // string resource id.
        mCourseCount.setText(TeachCtx.getCourseCount() + "");
        // The info panel starts hidden, so the QR panel shows until setTeacherInfo receives a
        // non-null value.
        mInfoLayout.setVisibility(View.GONE);
        mDeviceNameTextView.setText(TeachCtx.getWifiApName(this));
        TextView versionTextView = (TextView) findViewById(R.id.version_textview);
        versionTextView.setText("V:" + LtUtils.getVersionName(this));

        // 生成二维码
        String qrStr = TeachCtx.createQrStr(TeachCtx.getWifiApName(this),
                TeachCtx.getWifiapPwd(this), TeachCtx.getIp(this), TeachCtx.getPort());
        // A non-null string is encoded at once; otherwise the task below keeps retrying off the UI
        // thread.
        if (qrStr != null) {
            mQRBitmap = LtUtils.encodeBarcode(qrStr, 600, 600);
            mQrImageView.setImageBitmap(mQRBitmap);
        } else {
            // 网络信息未就绪时在后台轮询，直到能生成二维码
            new AsyncTask() {
                @Override
                protected void onPostExecute(Object o) {
                    mQrImageView.setImageBitmap(mQRBitmap);
                    super.onPostExecute(o);
                }

                @Override
                protected void onProgressUpdate(Object[] values) {
                    super.onProgressUpdate(values);
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    String qrStr = TeachCtx.createQrStr(
                            TeachCtx.getWifiApName(MainActivity2.this),
                            TeachCtx.getWifiapPwd(MainActivity2.this),
                            TeachCtx.getIp(MainActivity2.this),
                            TeachCtx.getPort());
                    // Retries every 500 ms with no limit, ending only when createQrStr returns a
                    // non-null string.
                    while (qrStr == null) {
                        LtUtils.sleep(500);
                        qrStr = TeachCtx.createQrStr(
                                TeachCtx.getWifiApName(MainActivity2.this),
                                TeachCtx.getWifiapPwd(MainActivity2.this),
                                TeachCtx.getIp(MainActivity2.this),
                                TeachCtx.getPort());
                    }
                    // Encoding runs in the background; onPostExecute then sets the same bitmap on
                    // the UI thread.
                    mQRBitmap = LtUtils.encodeBarcode(qrStr, 600, 600);
                    return mQRBitmap;
                }
            }.execute(mQRBitmap);

        }
    }

    /**
     * 在window获取或失去焦点时被调用，记录二维码图片的可见区域和屏幕位置。
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Only logs the visible rectangle and screen position of the QR image; no state changes.
        Rect localRect = new Rect();
        mQrImageView.getLocalVisibleRect(localRect);
        LtLog.i(TAG, "qrImageView getLocalVisibleRect:" + localRect.left + ":"
                + localRect.right + ":" + localRect.top + ":" + localRect.bottom);
        /**
         * getLocationOnScreen (int[] location) 获取当前视图在屏幕上的位置。
         */
        int[] point = new int[2];
        mQrImageView.getLocationOnScreen(point);
        int width = mQrImageView.getWidth();
        int height = mQrImageView.getHeight();
        LtLog.i(TAG, "qrImageView getLocationOnScreen:" + point[0] + ":"
                + point[1] + ":" + width + ":" + height);

        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * 设置教师信息
     *
     * @param teacherInfo
     */
    private void setTeacherInfo(TeacherInfo teacherInfo) {
        LtLog.i(TAG, "set TeacherInfo :" + teacherInfo);
        // A null value leaves the current panel as it is.
        if (teacherInfo != null) {
            mInfoLayout.setVisibility(View.VISIBLE);
            mQrLayout.setVisibility(View.GONE);
            mTeacherNameTextView.setText(teacherInfo.getName());
            // The count is read again so the panel shows the latest value, not the one set in
            // initView.
            mCourseCount.setText(TeachCtx.getCourseCount() + "");
        }
    }

    private void showQrcode() {
        mInfoLayout.setVisibility(View.GONE);
        mQrLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 开启第三方文件浏览器
     */
    private void startEsFileBroaser() {
        // The first installed package whose label exactly equals this text is launched; if none
        // matches, nothing happens.
        String proName = "ES文件浏览器";
        // 获取packagemanager
        PackageManager packageManager = getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo info : packageInfos) {
            if (proName.equals(packageManager.getApplicationLabel(info.applicationInfo))) {
                Intent intent = packageManager
                        .getLaunchIntentForPackage(info.packageName);
                // NEW_TASK starts the other app in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * 拦截所有按键：长按菜单键5秒打开系统设置，按顺序输入数字密码打开文件浏览器。
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN drives the password and starts the menu timer; ACTION_UP only cancels
        // that timer.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                mPwdPressed.clear();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
                // Posted only on the first down event of the menu key, so auto-repeat does not
                // queue extra launches; the ACTION_UP branch cancels it, so only a hold of 5000 ms
                // opens settings.
                mMenuEventHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(
                                Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                }, 5000);
            }

            // Digit key codes are consecutive, so KEYCODE_5 minus KEYCODE_0 gives 5; any other key
            // gives a value outside 0 to 9 and is skipped. Typing 5, 5, 3 builds [5, 5, 3]; a
            // following 9 differs from PWDFORSETTING[3], which is 7, and clears the list, and that
            // 9 is not tested again as the start of a new attempt.
            int numberKey = event.getKeyCode() - KeyEvent.KEYCODE_0;
            if (numberKey >= 0 && numberKey <= 9) {
                // The list is cleared as soon as it reaches full length, so this holds for every
                // digit key.
                if (mPwdPressed.size() < PWDFORSETTING.length) {
                    if (PWDFORSETTING[mPwdPressed.size()] == numberKey) {
                        mPwdPressed.add(numberKey);
                        if (mPwdPressed.size() == PWDFORSETTING.length) {
                            startEsFileBroaser();
                            mPwdPressed.clear();
                        }
                    } else {
                        mPwdPressed.clear();
                    }
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                // Removes all pending callbacks, cancelling the settings launch if the key is
                // released before 5 seconds.
                mMenuEventHandler.removeCallbacksAndMessages(null);
            }
        }
        // Returning true without calling super keeps every key, including BACK, from reaching
        // views or default handling.
        return true;
    }

    /**
     * 接收服务发来的指令广播
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The only action in the filter registered in onResume.
            if (intent.getAction().equals("action_hope_service")) {
                int cmdType = intent.getIntExtra("extra_cmd", 0);
                // Parcelable payload, used only for the teacher info command.
                Parcelable object = intent.getParcelableExtra("extra_data");
                intent.getParcelableArrayListExtra("list_extra_data");

                // Holds the lesson name, the toast text or a Class, depending on cmdType.
                Serializable serializableData = intent
                        .getSerializableExtra("Serializable_extra_data");
                LtLog.i(TAG, "onReceive mainactivity cmd:" + cmdType);
                switch (cmdType) {
                    case TeachCtx.BROAD_DISCONNECT: {
                        showQrcode();
                        break;
                    }
                    case TeachCtx.BROAD_TEACHER_INFO:
                        setTeacherInfo((TeacherInfo) object);
                        break;
                    case TeachCtx.BROAD_LESSONDOWNLOADSTART:
                        // Cancels a pending hide from an earlier completion so the new message
                        // stays visible.
                        mHandler.removeCallbacksAndMessages(null);
                        mDownLoadTextView.setVisibility(View.VISIBLE);
                        mDownLoadTextView.setText("正在下载课程文件:" + serializableData);
                        break;
                    case TeachCtx.BROAD_LESSONDCOUNTCHANGE:
                        mDownLoadTextView.setText("课程下载完成");
                        // Hides the message 2 seconds after completion; a new download start
                        // cancels this.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDownLoadTextView.setVisibility(View.GONE);
                            }
                        }, 2000);
                        break;
                    case TeachCtx.BROAD_SHOW_TOAST_INFO:
                        Toast.makeText(MainActivity2.this, (String) serializableData,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case TeachCtx.BROAD_START_ACTIVITY:
                        // Calls the private overload below, which takes a Class.
                        startActivity((Class) serializableData);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Builds an explicit intent for the given class and starts it from this activity.
     */
    private void startActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }


    /**
     * Wraps the views of one course item found by resource id; since it uses the activity's
     * findViewById, the content view must already be set.
     */
    class CourseItem {
        View mCoverView; // 课程封面
        TextView mNameTextView; // 课程名字
        TextView mCourseCountTextView;// 总课程数
        View mItemLayout;

        public CourseItem(int resId) {
            mItemLayout = findViewById(resId);
            mNameTextView = (TextView) mItemLayout.findViewById(R.id.name_textview);
            mCourseCountTextView = (TextView) mItemLayout
                    .findViewById(R.id.count_textview);
            mCoverView = mItemLayout.findViewById(R.id.lesson_cover_view);
        }

        /**
         * Fills the name, the count as text and the cover background from a drawable resource.
         */
        public void set(String lessonName, int lessonCount, int coverRes) {
            mNameTextView.setText(lessonName);
            mCourseCountTextView.setText(lessonCount + "");
            mCoverView.setBackgroundResource(coverRes);
        }
    }

}
