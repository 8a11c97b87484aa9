/*
 * Runs the splash screen and, 3 seconds after start, sends the user to the guide, login,
 * auto-login or home. A second launcher start while the app's task already has activities below
 * this one finishes at once. The delayed runnable reads the guide flag. With the guide turned off,
 * it checks the stored token and user id; when the id is missing it tries to recover it from the
 * local user table by the last phone number. The Handler's callbacks are removed in onDestroy so
 * routing cannot run after the activity is gone. While the activity is in the foreground, an
 * auto-login-failed notification sends the user to the home screen.
 */
package com.drametro.swift.teacher.biz.welcome;

import android.content.Intent;
import android.drametro.core.biz.passport.content.SPAccountManager;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.User;
import android.drametro.core.db.UserDao;
import android.drametro.core.notification.internal.NotiInteRunnable;
import android.drametro.core.notification.internal.NotifyInternal;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.passport.activities.LoginActivity;
import com.drametro.swift.teacher.biz.passport.content.PassportHandler;
import com.drametro.swift.teacher.common.utils.PaletteUtils;
import com.drametro.swift.teacher.common.widgets.hope.HopeUpdateLocalChecker_V35;
import com.drametro.swift.teacher.content.ut.UT;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;

public class WelcomeActivity extends HBaseActivity {
    private ImageView mWelcomeImg;
    /**
     * Created with the activity on the main thread, so the delayed routing runs on the UI thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher intent arriving while this is not the task root means the app is already
        // running underneath; finishing here resumes that task instead of starting a new splash.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.ac_welcome);

            /**
             * 设置背景
             */
            PaletteUtils.palette(this, getResources().getColor(R.color.theme_main));

            // Logs a launch event with no extra parameters.
            UT.event(this, "app_launch", new HashMap<String, String>());

            mWelcomeImg = (ImageView) findViewById(R.id.welcome_img);
            /**
             * 设置由隐而显的渐变动画：
             * 起始值：0.3F
             * 终止值：1F
             */
            AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
            aa.setDuration(3000);// 设置一个3秒的效果
            mWelcomeImg.startAnimation(aa);
            DensityUtils.px2dip(this, 88.0f);
            DensityUtils.spTopx(this, 30.0f);

            // The delay equals the 3-second fade, so routing starts once the animation ends.
            // Created with the activity, the Handler posts to the main thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both copy steps run before any routing choice, on every path.
                    HopeUpdateLocalChecker_V35.tryCopyHopeApkLauncher(WelcomeActivity.this);
                    HopeUpdateLocalChecker_V35.tryCopyHopeApkUpdater(WelcomeActivity.this);

                    // The guide flag stays on until GuideActivity's performStartActivity turns it
                    // off, so the guide appears only on launches before that.
                    if (!AppCtx.getInstance().mSettingConfig.isEnableWelcomeGuide()) {
                        String token = SPAccountManager.getToken();
                        String userId = SPAccountManager.getLocalUserId();
                        if (TextUtils.isEmpty(token)) {
                            LoginActivity.launch(WelcomeActivity.this);
                            finish();
                        } else {
                            // Recover the user id from the local database by the last phone number
                            if (TextUtils.isEmpty(userId)) {
                                String phoneNo = SPAccountManager.getLastPhoneNo();
                                // Only null is skipped here; an empty phone number still runs the
                                // query.
                                if (phoneNo != null) {
                                    DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
                                    QueryBuilder<User> queryBuilder = daoSession.queryBuilder(User.class);
                                    queryBuilder.where(UserDao.Properties.Phone_no.eq(phoneNo));
                                    List<User> users = queryBuilder.list();
                                    // When several stored users share the phone number, the first
                                    // row returned is used.
                                    if (users != null && users.size() > 0) {
                                        User user = users.get(0);
                                        if (user != null && user.getUser_id() != null) {
                                            userId = user.getUser_id();
                                            // Saves the recovered id together with the phone
                                            // number and token, so later launches skip this
                                            // lookup.
                                            SPAccountManager.commitAccountValue(phoneNo, token, userId);
                                        }
                                    }
                                }
                            }

                            // Still no id after recovery means the saved session can't be used, so
                            // the user must log in.
                            if (TextUtils.isEmpty(userId)) {
                                LoginActivity.launch(WelcomeActivity.this);
                                finish();
                            } else {
                                // The activity is registered before auto-login. Offline, home
                                // opens straight away without checking the token with the server.
                                if (ConnectionUtils.isConnected(WelcomeActivity.this)) {
                                    AppCtx.getInstance().registActivity(WelcomeActivity.this);
                                    PassportHandler.performAutoLogin(WelcomeActivity.this);
                                } else {
                                    Intent intent = new Intent(WelcomeActivity.this, HomeNewActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    } else {
                        // Only the first-launch path logs this event, and launchActivity also
                        // finishes this activity.
                        UT.event(WelcomeActivity.this, "app_first_launch", new HashMap<String, String>());
                        GuideActivity.launchActivity(WelcomeActivity.this);
                    }
                }
            }, 3000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The failure listener is active only between onResume and onPause, so a failure reported
        // while the activity is in the background is not handled here.
        register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregister();
    }

    @Override
    protected void onDestroy() {
        // Clears the pending 3-second routing runnable, so an activity closed early does not
        // launch another screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * If auto-login fails, the user still reaches the home screen instead of being sent to login.
     */
    public void register() {
        NotifyInternal.getInstance().regist(this, E_NotifyCategoryDefine.NOTIFY_FOR_AUTO_LOGIN_FAILD, new NotiInteRunnable() {

            @Override
            public void run() {
                WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this, HomeNewActivity.class));
                WelcomeActivity.this.finish();
            }
        });
    }

    public void unregister() {
        NotifyInternal.getInstance().unregist(this, E_NotifyCategoryDefine.NOTIFY_FOR_AUTO_LOGIN_FAILD);
    }
}
