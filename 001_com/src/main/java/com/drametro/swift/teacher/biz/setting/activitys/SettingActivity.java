/*
 * Settings screen. It holds switches for Wi-Fi-only mode and scan mode, shows and clears the cache
 * size, and opens the secure-number, phone-change, update, agreement, about and logout flows. The
 * account's secure phone number decides both the labels and which screen the secure-number and
 * phone rows open. A notification registered on resume refreshes those labels. The cache size is
 * measured on a worker thread and sent to mHandler for display. A download-complete receiver is
 * registered in onCreate and unregistered in onDestroy. It installs a downloaded APK only when its
 * package name and signatures match this app.
 */
package com.drametro.swift.teacher.biz.setting.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.drametro.core.common.utils.FileUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.content.AppCallback;
import android.drametro.core.notification.internal.NotiInteRunnable;
import android.drametro.core.notification.internal.NotifyInternal;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.app.activities.HWebViewActivity;
import com.drametro.swift.teacher.biz.passport.activities.ChangePhoneNumberActivity;
import com.drametro.swift.teacher.biz.passport.activities.ChangeSecureNoActivity;
import com.drametro.swift.teacher.biz.passport.activities.SetSecureNoActivity;
import com.drametro.swift.teacher.biz.setting.constans.WIFIOnly;
import com.drametro.swift.teacher.biz.setting.dialog.ExitAlertDialog;
import com.drametro.swift.teacher.biz.setting.tools.UpdateUtils;
import com.drametro.swift.teacher.common.utils.PackageUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.configuration.app.SettingConfig;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.CachedObjectUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 设置
 */
public class SettingActivity extends HBaseActivity implements View.OnClickListener {

    /**
     * 定义常量，区分MB和KB单位
     */
    private static final float UNIT_KB = 1024.0f;
    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    private static final float UNIT_MB = UNIT_KB * UNIT_KB;

    private static final String UNIT_KB_SUFFIX = "K";
    private static final String UNIT_MB_SUFFIX = "M";

    private TextView mShowSafeNumTv;
    private ToggleButton mToggleBtn;
    private TextView mShowCurrentVersion;
    private ToggleButton mAutoLoadingMoreButton;
    private ToggleButton mScanAdvaneButton;
    private TextView mShowCache;
    private TextView mChangePhoneNum;
    private ExitAlertDialog clearDialog;
    private ExitAlertDialog exitDialog;
    /**
     * Confirm handler for clearing the cache. It clears cached objects right away, then starts the
     * image-cache clear. The size is measured again only when that clear succeeds. The confirm
     * dialog closes without waiting for the result.
     */
    private ExitAlertDialog.exitAlertDialogInterface clearInter = new ExitAlertDialog.exitAlertDialogInterface() {
        @Override
        public void sureInter() {
            final PageLoadingDialog dialog = new PageLoadingDialog(SettingActivity.this, BaseLoadingView.STYLE_WHITE, "正在清除...");
            dialog.show();
            CachedObjectUtils.clearCached();
            AppCtx.getInstance().getClearCacheService().doClearImageCache(SettingActivity.this, new AppCallback<Void>() {
                @Override
                public void callback(Void aVoid) {
                    dialog.dismiss();
                    setCacheSize();
                }

                @Override
                public void onError(Exception e) {
                    dialog.dismiss();
                    ToastUtils.show(SettingActivity.this, "清除失败");
                }
            });
            if (clearDialog != null) {
                clearDialog.dismiss();
            }
        }

        @Override
        public void cancleInter() {
            if (clearDialog != null) {
                clearDialog.dismiss();
            }
        }
    };
    /**
     * Confirm handler for logout. It logs the second-confirm event, hands over to
     * AppCtx.exitToLogin, and then closes the dialog.
     */
    private ExitAlertDialog.exitAlertDialogInterface exitInter = new ExitAlertDialog.exitAlertDialogInterface() {
        @Override
        public void sureInter() {
            UT.event(SettingActivity.this, "app_setting_logout_second_confirm_touch", new HashMap<String, String>());
            AppCtx.getInstance().exitToLogin(SettingActivity.this);
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
        }

        @Override
        public void cancleInter() {
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
        }
    };
    /**
     * Assigned in onCreate; onDestroy checks for null before unregistering it.
     */
    private DownloadCompleteReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_setting);
        receiver = new DownloadCompleteReceiver();
        // Listens for DownloadManager completion broadcasts until this screen is destroyed.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText("设置");
        titleBar.setLeftIconFontText(R.string.icon_back);
        titleBar.setLeftTextColor(getResources().getColor(R.color.white));
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UT.event(SettingActivity.this, "home_settings_back", new HashMap<String, String>());
                finish();
            }
        });

        // All these views send clicks to this activity's onClick, which switches on the view id.
        findViewById(R.id.setting_change_phone_number).setOnClickListener(this);
        findViewById(R.id.clear_cache_linear).setOnClickListener(this);
        findViewById(R.id.service_http_linear).setOnClickListener(this);
        findViewById(R.id.about_linear).setOnClickListener(this);
        findViewById(R.id.modify_safe_num_linear).setOnClickListener(this);
        findViewById(R.id.exit_linear).setOnClickListener(this);
        findViewById(R.id.checkupdate_linear).setOnClickListener(this);
        findViewById(R.id.togglebtn_scan_advance).setOnClickListener(this);

        mShowSafeNumTv = (TextView) findViewById(R.id.modify_safe_num_tv);
        mChangePhoneNum = (TextView) findViewById(R.id.change_phone_num_tv);
        mShowCache = (TextView) findViewById(R.id.show_cache_tv);
        mToggleBtn = (ToggleButton) findViewById(R.id.togglebtn_wifi);

        // mShowCache must be assigned before this call, because the handler writes the result into
        // it.
        setCacheSize();

        mShowCurrentVersion = (TextView) findViewById(R.id.show_current_version);
        mShowCurrentVersion.setText("当前版本 " + PackageUtils.getVersionName(this));

        // 如果此时已经存在修改安全号码, 则设置 显示View 高亮
        isSettingOrModify();

        // The saved state is applied before the listener is attached, so setting it does not fire
        // the listener or log the switch event.
        mToggleBtn.setChecked(WIFIOnly.isWifiOnly());
        mToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                UT.event(SettingActivity.this, "home_settings_wifi_switch", new HashMap<String, String>());
                if (isChecked) {
                    WIFIOnly.enableWifiOnly();
                } else {
                    WIFIOnly.disableWifiOnly();
                }
            }
        });

        SettingConfig config = AppCtx.getInstance().mSettingConfig;
        boolean isAutoLoadingMore = config.isListAutoLoadingMore();
        mAutoLoadingMoreButton = (ToggleButton) findViewById(R.id.togglebtn_auto_loading_more);
        mAutoLoadingMoreButton.setChecked(isAutoLoadingMore);
        mAutoLoadingMoreButton.setOnClickListener(this);
        // The auto-load switch and its row are hidden, but the switch still keeps its saved state
        // and click routing.
        mAutoLoadingMoreButton.setVisibility(View.GONE);
        findViewById(R.id.layout_auto_flow_loading_more).setVisibility(View.GONE);

        mScanAdvaneButton = (ToggleButton) findViewById(R.id.togglebtn_scan_advance);
        mScanAdvaneButton.setChecked(config.isScanAdvance());
        // Sets the label to match the saved mode. It also writes the same value back to the
        // config.
        updateScanText();

        // The developer row is shown only while AppCtx reports debugging.
        findViewById(R.id.item_dev).setVisibility(AppCtx.getInstance().isDebugging() ? View.VISIBLE : View.GONE);
    }

    /**
     * 判断是设置安全号码还是修该安全号码
     */
    public void isSettingOrModify() {
        // The null check covers a notification that arrives before initViews has found the views.
        // With no secure number, the row reads as "set" and the phone row turns grey. This matches
        // onClick, where the phone row does nothing in that state.
        if (mShowSafeNumTv != null) {
            if (TextUtils.isEmpty(AppCtx.getInstance().mAccountInfo.getSecurePhoneNo())) {
                mShowSafeNumTv.setText("设置安全号码");
                mChangePhoneNum.setTextColor(Color.parseColor("#999999"));
            } else {
                mChangePhoneNum.setTextColor(Color.parseColor("#333333"));
                mShowSafeNumTv.setText("修改安全号码");
            }
        }
    }

    public static void launchActivity(Activity act) {
        final Intent intent = new Intent(act, SettingActivity.class);
        act.startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.togglebtn_scan_advance:
                updateScanText();
                break;
            case R.id.togglebtn_auto_loading_more:
                SettingConfig config = AppCtx.getInstance().mSettingConfig;
                // The stored value is inverted instead of reading the button, so the config flips
                // on each click whatever the button shows.
                boolean isAutoLoadingMore = !config.isListAutoLoadingMore();
                AppCtx.getInstance().mSettingConfig.setListAutoLoadingMore(isAutoLoadingMore);
                break;
            // 清除缓存
            case R.id.clear_cache_linear:
                // A new dialog is built on each tap. The field keeps it so clearInter can dismiss
                // it.
                clearDialog = new ExitAlertDialog(this, Html.fromHtml("<font size =\"32\" color=\"#333333\">确定要清除缓存吗？<font>"));
                clearDialog.setExitInter(clearInter);
                clearDialog.show();
                break;
            // 检查更新
            case R.id.checkupdate_linear:
                UpdateUtils.getInstance().checkNewVersion(SettingActivity.this, true, UpdateUtils.UPGRADE_FROM_SETTING);
                break;
            // 服务协议
            case R.id.service_http_linear:
                HWebViewActivity.HBaseLaunch(SettingActivity.this, AppUrlMaker.getSettingProtocolUrl());
                break;
            // 关于
            case R.id.about_linear:
                AboutActivity.launchActivity(this);
                break;
            // 开发者配置
            case R.id.item_dev:
                startActivity(new Intent(this, DevConfigActivity.class));
                break;
            // 设置/修改 安全号码
            case R.id.modify_safe_num_linear:
                // With no secure number yet, this opens the set-number screen with argument 1 and
                // logs an event; otherwise it opens the change screen.
                if (TextUtils.isEmpty(AppCtx.getInstance().mAccountInfo.getSecurePhoneNo())) {
                    UT.event(this, "app_setting_security_number_entrance_touch", new HashMap<String, String>());
                    SetSecureNoActivity.launch(this, 1);
                } else {
                    ChangeSecureNoActivity.launch(this);
                }
                break;
            case R.id.setting_change_phone_number:
                // Does nothing until a secure number exists.
                if (!TextUtils.isEmpty(AppCtx.getInstance().mAccountInfo.getSecurePhoneNo())) {
                    UT.event(this, "app_setting_phone_number_entrance_touch", new HashMap<String, String>());
                    ChangePhoneNumberActivity.launch(this, "");
                }
                break;
            // 退出登录
            case R.id.exit_linear:
                UT.event(this, "home_settings_exit", new HashMap<String, String>());
                exitDialog = new ExitAlertDialog(this, Html.fromHtml("<font size =\"32\" color=\"#333333\">确定要退出吗？<font>"));
                exitDialog.setExitInter(exitInter);
                exitDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Called from the click handler after the button has already toggled, so isChecked is the new
     * state. It updates the label and saves the mode.
     */
    private void updateScanText() {
        boolean isChecked = mScanAdvaneButton.isChecked();
        ((TextView) findViewById(R.id.text_scan_advance)).setText(isChecked ? "增强扫码" : "普通扫码");
        AppCtx.getInstance().mSettingConfig.setScanAdvance(isChecked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UT.onResume(this);
        // Registers on every resume. The callback runs isSettingOrModify again, so the
        // secure-number labels follow each NOTIFY_SETTING_ACTIVITY notice.
        registerMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both the notification registration and the download receiver that onCreate
        // added.
        unregisterMessage();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    private void registerMessage() {
        NotifyInternal.getInstance().regist(this, E_NotifyCategoryDefine.NOTIFY_SETTING_ACTIVITY, new NotiInteRunnable() {
            @Override
            public void run() {
                SettingActivity.this.isSettingOrModify();
            }
        });
    }


    private void unregisterMessage() {
        NotifyInternal.getInstance().unregist(this, E_NotifyCategoryDefine.NOTIFY_SETTING_ACTIVITY);
    }

    /**
     * 1.得到该文件夹的总大小（不含 .nodel）
     * 2.将字节转化成M，K
     */
    private void setCacheSize() {
        // Measures the cache on a worker thread so the file walk does not block the UI, then posts
        // the text to mHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                long cacheSize = FileUtils.getFileSize(new File(AppCtx.getInstance().getDefaultRootPath()));
                File file = new File(AppCtx.getInstance().getDefaultRootPath() + File.separator + ".nodel");
                long nodelSize = FileUtils.getFileSize(file);
                // The ".nodel" folder under the root is left out of the total.
                cacheSize = cacheSize - nodelSize;

                // Sizes of 1024 bytes or less, including a negative result, stay "0k". For
                // example, 3,500,000 bytes / 1,048,576 ≈ 3.34 rounds to "3M", and 2,048 bytes /
                // 1024 = 2 gives "2K".
                String sizeString = "0k";
                if (cacheSize > UNIT_MB) {
                    sizeString = (Math.round(cacheSize / UNIT_MB)) + UNIT_MB_SUFFIX;
                } else if (cacheSize > UNIT_KB) {
                    sizeString = (Math.round(cacheSize / UNIT_KB)) + UNIT_KB_SUFFIX;
                }
                Message message = mHandler.obtainMessage();
                // what = 1 is the only code handleMessage acts on.
                message.what = 1;
                message.obj = sizeString;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Built as the activity is constructed on the main thread, so handleMessage runs there and may
     * update mShowCache. A null payload falls back to "0k".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                String str = "0k";
                if (null != msg.obj) {
                    str = (String) msg.obj;
                }
                mShowCache.setText(str);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        UT.onPause(this);
    }

    /**
     * Returns true only when the archive parses, names this app's package, carries at least one
     * signature, and its signature array equals the installed one element by element. It returns
     * false if this package's own info cannot be found.
     */
    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the completion action. It shows a toast for any completion, then
            // looks up that download id among successful downloads.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                ToastUtils.show(SettingActivity.this, "下载完成!");
                String uri = "";
                DownloadManager dm = (DownloadManager) SettingActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                // Filtering by successful status means a failed download gives an empty cursor, so
                // nothing is installed.
                query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                Cursor cur = dm.query(query);
                if (cur == null) {
                    return;
                }
                if (cur.moveToFirst()) {
                    uri = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    LogUtils.e("abc", "---------------ContastValue.CACHENAME-----------" + uri);
                    File file = new File(uri.replace("file://", ""));

                    try {
                        // Opening the file through DownloadManager checks that it is still there.
                        // A FileNotFoundException skips the install, and the descriptor is closed
                        // right away because only the check is needed.
                        ParcelFileDescriptor pfd = dm.openDownloadedFile(cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_ID)));
                        try {
                            pfd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Installs only when the APK's package name and signatures match this app.
                        if (isSignedAsThisApp(file)) {
                            UpdateUtils.getInstance().installApk(SettingActivity.this, file);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Closed after processing. The earlier return happens only when the query gave no
                // cursor.
                cur.close();
            }
        }
    }
}
