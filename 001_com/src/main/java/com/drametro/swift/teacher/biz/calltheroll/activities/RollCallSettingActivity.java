/*
 * Lets the user view and change the daily roll-call times and switch the noon check on or off for
 * one period. doCreate reads the period id, binds the views, requests the current settings, and
 * then installs the toggle listeners; when the settings arrive they fill the fields and the
 * toggle. Tapping a time row opens the time picker with one request code per slot (0 evening, 1
 * noon, 2 morning), and onActivityResult writes the chosen time to the screen, the field and
 * shared preferences. Toggling noon posts the new state, and on success the activity result
 * reports whether the noon check was added or removed.
 */
package com.drametro.swift.teacher.biz.calltheroll.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.activities.BaseActivity;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.content.HAppCallback;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.setting.tools.ThNetUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ut.UT;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import ly.count.android.sdk.Countly;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点名设置页面
 *
 */
public class RollCallSettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Reused across picker launches. It is set from the slot's stored time when that parses;
     * otherwise it keeps the time it last held, which starts as the moment the activity was
     * created.
     */
    private Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    private TextView mShowEveningTime; //傍晚点名时间
    private TextView mShowLCheckTime;  //午检点名时间
    private TextView mShowMorningTime;  //早上点名时间

    private ToggleButton mLCheckToggle; // 午检开关按钮
    /**
     * False until the settings reply is parsed, so the toggle starts off.
     */
    private boolean has_noon_checkin;
    private String morning_checkin_time;
    private String noon_checkin_time;
    private String afternoon_checkin_time;

    private TextView mAlertInfoText;

    /**
     * Kept equal to the toggle's checked state by the checked-change listener, and also set
     * directly from the server value.
     */
    public boolean mIsChecked; // 午检开关按钮状态
    private String periodId = ""; // 点名ID
    /**
     * Cleared by setCheckedNoonByCondition, which setListener calls before attaching the click
     * listener, so it is already false by the time the toggle can be clicked.
     */
    private boolean isFirst = true;

    /**
     * These are the values sent as has_noon: 1 turns the noon check on and 0 turns it off.
     */
    private final int CHECKED_VALUE_NOON_TURE = 1;
    private final int CHECKED_VALUE_NOON_FALSE = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // Countly session calls are skipped until the SDK is initialized.
        if(Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStop();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_setting_calltheroll;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("设置");
        titleBar.setLeftIconFontText(R.string.string_icon_font_title_bar_left_back);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFinish();
            }
        });
        return true;
    }

    @Override
    protected void doCreate() {
        // Order matters. The request needs the period id, and the views must be bound before the
        // reply or the listeners touch them.
        getIntentValues();
        initViews();
        checkNoon();
        setListener();
    }

    private void getIntentValues() {
        // Overwrites the empty default; getStringExtra gives null if the launcher did not put
        // "period_id".
        periodId = getIntent().getStringExtra("period_id");
    }

    private void setViews() {

        mShowMorningTime.setText(morning_checkin_time);
        mShowEveningTime.setText(afternoon_checkin_time);

        mShowLCheckTime.setText(noon_checkin_time);

        // Runs after the server values are stored, so the toggle and the colors match
        // has_noon_checkin.
        setCheckedNoonByCondition();
    }

    /**
     * 初始化界面信息
     */
    private void initViews() {
        mShowEveningTime = (TextView) findViewById(R.id.show_evening_time);
        mShowLCheckTime = (TextView) findViewById(R.id.show_l_check_time);
        mShowMorningTime = (TextView)findViewById(R.id.calltheroll_setting_morning_time);

        mLCheckToggle = (ToggleButton) findViewById(R.id.togglebtn_l_check);
        mAlertInfoText = (TextView)findViewById(R.id.calltheroll_setting_alertinfo);
        findViewById(R.id.setting_evening_time_linear).setOnClickListener(this);
        findViewById(R.id.setting_lcheck_time_linear).setOnClickListener(this);
        findViewById(R.id.setting_morning_time_linear).setOnClickListener(this);
    }

    public void setListener() {

        setCheckedNoonByCondition();
        //判断中午点名有没改变开关状态
        mLCheckToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(mActivity, "home_signin_settings_noon_check_touch", new HashMap<String, String>());
                // A ToggleButton flips its checked state, firing the checked-change listener,
                // before the click listener runs. mIsChecked is therefore already the new state
                // here: tapping an off toggle uploads 1 and tapping an on toggle uploads 0.
                if (mIsChecked&&!isFirst){
                    uploadNoonIsChecked(CHECKED_VALUE_NOON_TURE);
                }else if(!isFirst){
                    uploadNoonIsChecked(CHECKED_VALUE_NOON_FALSE);
                }
                isFirst = false;

            }
        });

        // Registered after the setChecked call earlier in this method, so that call does not reach
        // it. Later setChecked calls, such as the one from setViews, reach it whenever they change
        // the state.
        mLCheckToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.e("abc", "---------mLCHECKtOOGLE-----" + isChecked);
                mIsChecked = isChecked;
            }
        });
    }

    /**
     * setChecked does not fire the click listener, so applying the server state never posts an
     * update; only a user tap does.
     */
    private void setCheckedNoonByCondition() {
        //有中午点名则开关打开
        if(has_noon_checkin) {
            //显示开关打开状态
            showLCheckOpenStatus();
            mLCheckToggle.setChecked(true);

            //没有则关闭
        } else {
            //显示开关关闭状态
            showLCheckCloseStatus();
            mLCheckToggle.setChecked(false);
        }
        isFirst = false;
    }

    /**
     * 更新午检是否开启
     */
    public void uploadNoonIsChecked(final int has_noon){
        String auth_token = AppCtx.getInstance().getAuthToken();
        String session_id = AppCtx.getInstance().getSessionId();
        AppCtx.getInstance().getRollCallService().postRollCallSetUpdateNoon(mContext, auth_token, session_id, periodId, has_noon, new HAppCallback<String>() {
            @Override
            public void error(Exception ex) {
                ex.printStackTrace();
            }

            @Override
            public void callback(String s) {
                LogUtils.e("abc","--------------s----------"+s);
                // On a success reply, the colors and the activity result follow the value that was
                // sent. On failure only a toast is shown and the toggle keeps the state the user
                // gave it, and transport errors are only printed.
                if (ThNetUtils.parseJsonNoData(s)) {
                    ToastUtils.show(mContext, "修改午检查开关成功！");
                    if(has_noon == CHECKED_VALUE_NOON_TURE){
                        showLCheckOpenStatus();
                        // The caller that used startActivityForResult receives this code when the
                        // screen finishes. A later change overwrites it, so the last successful
                        // change wins.
                        RollCallSettingActivity.this.setResult(RollCallActivity.RESULT_ADD_LCHECK);
                    }else if(has_noon == CHECKED_VALUE_NOON_FALSE){
                        showLCheckCloseStatus();
                        RollCallSettingActivity.this.setResult(RollCallActivity.RESULT_REMOVE_LCHECK);
                    }
                } else {
                    ToastUtils.show(mContext, "修改午检查开关失败！");
                }
            }
        });
    }

    /**
     * 当前开启状态
     */
    public void showLCheckOpenStatus(){
        mShowLCheckTime.setTextColor(getResources().getColor(R.color.color_teacherplan_content));
        mAlertInfoText.setTextColor(getResources().getColor(R.color.color_teacherplan_content));
    }

    /**
     * 当前关闭状态
     */
    public void showLCheckCloseStatus(){
        mShowLCheckTime.setTextColor(getResources().getColor(R.color.color_common_text_gray));
        mAlertInfoText.setTextColor(getResources().getColor(R.color.color_common_text_gray));
    }


    /**
     * activity跳转
     */
    public static void launchActivity(final Activity act, final int requestCode, final String period_id) {
        final Intent it = new Intent(act, RollCallSettingActivity.class);
        it.putExtra("period_id",period_id);
        // requestCode comes back to act's onActivityResult together with the add or remove noon
        // result code set by uploadNoonIsChecked.
        act.startActivityForResult(it, requestCode);
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.setting_morning_time_linear:
                // When the stored time is empty or not in HH:mm form, parseTime returns null and
                // the picker opens at calendar's previous time.
                if (parseTime(morning_checkin_time) != null) {
                    calendar.setTime(parseTime(morning_checkin_time));
                }
                // Request code 2 marks the morning slot, and onActivityResult maps it back.
                SelectedTimeActivity.launchActivity(this, calendar, 2,periodId);
                break;
            case R.id.setting_lcheck_time_linear:
                LogUtils.e("abc","------------------------"+
                        AppCtx.getInstance().getSharedPrefencesValue("CALLTHEROLL_IS_LCHECK_OPEN").equals("0"));
                  // The noon picker opens only while the toggle is on; a tap on the row while it
                  // is off does nothing.
                  if (mIsChecked) {
                    if (parseTime(noon_checkin_time) != null) {
                        calendar.setTime(parseTime(noon_checkin_time));
                    }
                    SelectedTimeActivity.launchActivity(this, calendar, 1, periodId);

                  }
                break;
            case R.id.setting_evening_time_linear:
                //把值转换成Date类型
                if (parseTime(afternoon_checkin_time) != null) {
                    calendar.setTime(parseTime(afternoon_checkin_time));
                }
                SelectedTimeActivity.launchActivity(this, calendar,0,periodId);
                break;
            default:
                break;
        }
    }

    /**
     * 接收返回的来自selectedtimeActivity的数据
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the times unchanged.
        if(resultCode == Activity.RESULT_OK){
            // The time comes back under "calendar", the key launchActivityForResult puts it under.
            String time = data.getStringExtra("calendar");
            switch (requestCode){
                case 0:
                    mShowEveningTime.setText(time);
                    afternoon_checkin_time = time;
                    // Concatenating with an empty string stores a null time as the text "null".
                    AppCtx.getInstance().commitSharedPreferences("STORE_EVENING_TIME", time + "");
                    break;
                case 1:
                    mShowLCheckTime.setText(time);
                    noon_checkin_time = time;
                    AppCtx.getInstance().commitSharedPreferences("STORE_LCHECK_TIME", time + "");
                    break;
                case 2:
                    LogUtils.e("abc","----calendar-----"+calendar+" , kongjian = "+mShowMorningTime);
                    mShowMorningTime.setText(time);
                    morning_checkin_time = time;
                    AppCtx.getInstance().commitSharedPreferences("STORE_MORNING_TIME", time + "");
                    break;
            }
        }
    }

    /**
     * 设置后返回来自selectedtimeActivity的数据
     * @param act 当前的activity
     */
    public static void launchActivityForResult(final Activity act, String data) {
        // Finishes act with RESULT_OK and data under "calendar", the key onActivityResult reads.
        // The intent only carries the result and is never started, so its target class has no
        // effect.
        Intent intent = new Intent(act,RollCallSettingActivity.class);
        intent.putExtra("calendar", data);
        act.setResult(Activity.RESULT_OK, intent);
        act.finish();
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    private void doFinish() {
        finish();
    }

    /**
     * 请求设置 中午 数据
     */
    private void checkNoon() {
        String auth_token = AppCtx.getInstance().getAuthToken();
        String session_id = AppCtx.getInstance().getSessionId();
        // The dialog is dismissed first on both the error path and the reply path, so it closes
        // whatever the reply holds.
        final PageLoadingDialog pageLoadingDialog = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE);
        pageLoadingDialog.show();
        AppCtx.getInstance().getRollCallService().getRollCallSetInfo(mContext, auth_token, session_id,periodId, new HAppCallback<String>() {
            @Override
            public void error(Exception ex) {
                ToastUtils.show(mContext, "数据加载失败！");
                pageLoadingDialog.dismiss();
                ex.printStackTrace();
            }

            @Override
            public void callback(String s) {
                pageLoadingDialog.dismiss();
                if(TextUtils.isEmpty(s)){
                    ToastUtils.show(mContext, "数据加载失败！");
                    return;
                }else {
                    LogUtils.e("abc","--------------s----------"+s);
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONObject resultObj = obj.optJSONObject("result");
                        JSONObject dataObj = obj.optJSONObject("data");
                        // The reply is accepted only when it has a result object with status 0 and
                        // a data object, e.g. {"result":{"status":0},"data":{...}}; anything else
                        // shows a load-failure toast.
                        if (resultObj != null && resultObj.optInt("status") == 0 && dataObj != null) {
                            // optBoolean and optString fall back to false and an empty string when
                            // a key is missing, so a missing time shows as blank.
                            has_noon_checkin = dataObj.optBoolean("has_noon_checkin");
                            morning_checkin_time =dataObj.optString("morning_checkin_time");
                            noon_checkin_time = dataObj.optString("noon_checkin_time");
                            afternoon_checkin_time =dataObj.optString("afternoon_checkin_time");
                            // Set before setViews so that mIsChecked matches the server value even
                            // when setChecked causes no state change.
                            mIsChecked = has_noon_checkin;
                            setViews();
                        } else {
                            ToastUtils.show(mContext, "数据加载失败！");
                        }
                    } catch (JSONException e) {
                        ToastUtils.show(mContext, "数据加载失败！");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 将String 类型转换成Date类型
     * @param str
     * @return
     */
    private Date parseTime(String str){
        Date date = null;
        if(!StringUtils.isEmpty(str)){
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                date = sdf.parse(str);
                return date;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UT hears of each resume and pause, alongside the Countly start and stop above.
        UT.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UT.onPause(this);
    }
}
