/*
 * Lets the teacher pick an hour and minute on two wheels and sends it to the roll-call service as
 * a new time for the given period. The launcher packs the starting hour, minute, request code and
 * period id into the intent, and doCreate reads them back before building the wheels, which start
 * at that time. Pressing the title bar's save text formats the chosen time as HH:mm and uses the
 * request code to pick the morning, noon or evening request. On a success response the settings
 * screen is launched with the new time string, while any failure only shows a toast.
 */
package com.drametro.swift.teacher.biz.calltheroll.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.activities.BaseActivity;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.content.HAppCallback;
import android.view.View;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.setting.tools.ThNetUtils;
import com.drametro.swift.teacher.biz.setting.wheelview.NumericWheelAdapter;
import com.drametro.swift.teacher.biz.setting.wheelview.WheelView;
import com.drametro.swift.teacher.content.ut.UT;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ly.count.android.sdk.Countly;

/**
 * 点名设定，设置时分
 */
public class SelectedTimeActivity extends BaseActivity {
    private WheelView mHoursWheel;
    private WheelView mMinuteWheel;
    private int hour;
    private int minute;
    /**
     * Starts at -1, which matches no case in the save switch, so saving does nothing unless the
     * intent supplied 0, 1 or 2.
     */
    private int requestCode = -1;
    /**
     * Overwritten in getIntentValue; getStringExtra yields null when the extra is absent, so this
     * empty default does not survive that case.
     */
    private String periodId ="";
    /**
     * HH gives a zero-padded 24-hour hour and mm a zero-padded minute; this string is what the
     * server and the settings screen receive.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    /**
     * Shared across saves; only hour and minute are set before formatting, so the other fields
     * keep their creation-time values, which do not show in the HH:mm output.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void onStart() {
        super.onStart();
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
    protected int getLayoutId() {
        return R.layout.ac_selected_time;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("设置");
        // The right-hand title text acts as the save button handled just below.
        titleBar.setRightText("保存");
        titleBar.enableBackFinish(this);
        titleBar.setRightClick(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The hour wheel starts at 0, so the hour equals the wheel index. Index
                // 8 with minute index 5 gives 8:05, posted as "08:05".
                calendar.set(Calendar.HOUR_OF_DAY, mHoursWheel.getCurrentItem());
                calendar.set(Calendar.MINUTE, mMinuteWheel.getCurrentItem());
                LogUtils.e("abc","----------"+mHoursWheel.getCurrentItem()+" : "+mMinuteWheel.getCurrentItem());
                String data =sdf.format(calendar.getTime());
                // Request code 0 maps to the evening request, 1 to noon and 2 to morning, the
                // reverse of the order of the day.
                switch (requestCode){
                    case 0:
                        //晚确认时间
                        modifyEveningTime(data);
                        break;
                    case 1:
                        //修改午检查时间
                        modifyNoonTime(data);
                        break;
                    case 2:
                        //修改早点名时间
                        modifyMorningTime(data);
                        break;
                }


            }
        });
        return true;
    }

    /**
     * 修改早点名时间
     * @param data
     */
    private void modifyMorningTime(final String data) {
        String auth_token = AppCtx.getInstance().getAuthToken();
        String session_id = AppCtx.getInstance().getSessionId();
        // Posts the formatted time with the period value "morning"; the reply arrives later in the
        // callback, which is why data is final and captured.
        AppCtx.getInstance().getRollCallService().postRollCallSetModifyTime(mContext, auth_token, session_id, periodId, data, "morning", new HAppCallback<String>() {
            @Override
            public void callback(String result) {
                LogUtils.e("abc","--------------s----------" + result);
                // Only a response accepted by parseJsonNoData moves on to the settings screen with
                // the new time. A refused change or a network error just shows a toast, leaving
                // the user on this screen.
                if(ThNetUtils.parseJsonNoData(result)){
                    ToastUtils.show(mContext,"修改早点名时间成功！");
                    // Passes the saved time string on to the settings screen.
                    RollCallSettingActivity.launchActivityForResult(SelectedTimeActivity.this,data);
                }else{
                    ToastUtils.show(mContext,"修改早点名时间失败！");
                }
            }

            @Override
            public void error(Exception e) {
                // Any exception from the request lands here and gets the same failure toast as a
                // refused change.
                e.printStackTrace();
                ToastUtils.show(mContext,"修改早点名时间失败！");
            }
        });
    }
    /**
     * 修改午检查时间
     * @param data
     */
    private void modifyNoonTime(final String data){
        String auth_token = AppCtx.getInstance().getAuthToken();
        String session_id = AppCtx.getInstance().getSessionId();
        // Same flow as the morning change, sent with the period value "noon".
        AppCtx.getInstance().getRollCallService().postRollCallSetModifyTime(mContext, auth_token, session_id, periodId, data, "noon", new HAppCallback<String>() {
            @Override
            public void callback(String result) {
                LogUtils.e("abc","--------------s----------" + result);
                if(ThNetUtils.parseJsonNoData(result)){
                    ToastUtils.show(mContext,"修改午检查时间成功！");
                    RollCallSettingActivity.launchActivityForResult(SelectedTimeActivity.this,data);
                }else{
                    ToastUtils.show(mContext,"修改午检查时间失败！");
                }
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
                ToastUtils.show(mContext,"修改午检查时间失败！");
            }
        });
    }

    /**
     * 修改晚确认时间
     * @param data
     */
    private void modifyEveningTime(final String data) {
        String auth_token = AppCtx.getInstance().getAuthToken();
        String session_id = AppCtx.getInstance().getSessionId();
        // Evening confirmation is posted with the period value "afternoon"; otherwise the flow
        // matches the morning change.
        AppCtx.getInstance().getRollCallService().postRollCallSetModifyTime(mContext, auth_token, session_id, periodId, data, "afternoon", new HAppCallback<String>() {
            @Override
            public void callback(String result) {
                LogUtils.e("abc","--------------s----------" + result);
                if(ThNetUtils.parseJsonNoData(result)){
                    ToastUtils.show(mContext,"修改晚确认时间成功！");
                    RollCallSettingActivity.launchActivityForResult(SelectedTimeActivity.this,data);
                }else{
                    ToastUtils.show(mContext,"修改晚确认时间失败！");
                }
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
                ToastUtils.show(mContext,"修改晚确认时间失败！");
            }
        });

    }

    @Override
    protected void doCreate() {
        // Intent values must be read first, because initViews sets the wheels to hour and minute.
        getIntentValue();
        initViews();

    }
    public void getIntentValue(){
        requestCode = getIntent().getIntExtra("requestCode",-1);
        periodId = getIntent().getStringExtra("period_id");
        // Both default to -1 when absent; launchActivity always supplies them, so the defaults
        // only arise when another caller leaves them out.
        hour = getIntent().getIntExtra("hours",-1);
        minute = getIntent().getIntExtra("minute",-1);
    }
    private void initViews() {
        mHoursWheel = (WheelView)findViewById(R.id.hours_wheel);
        mMinuteWheel = (WheelView)findViewById(R.id.minute_wheel);
        // Ranges 0-23 and 0-59 make each wheel index equal to its value, so getCurrentItem goes
        // straight into the calendar on save.
        mHoursWheel.setAdapter(new NumericWheelAdapter(0, 23));
        mMinuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        mHoursWheel.TEXT_SIZE = DensityUtils.spTopx(48,1);
        mMinuteWheel.TEXT_SIZE = DensityUtils.spTopx(48,1);

        // The hour wheel starts at 0, so index and hour are equal, midnight included.
        mHoursWheel.setCurrentItem(hour);
        mMinuteWheel.setCurrentItem(minute);

        mHoursWheel.setCyclic(true);
        mMinuteWheel.setCyclic(true);
        mHoursWheel.setLabel("时");
        mMinuteWheel.setLabel("分");
    }
    /**
     * The request code goes both into the intent, where the save switch reads it, and to
     * startActivityForResult, so the caller's onActivityResult sees the same code. Hour and minute
     * come from the calendar's 24-hour fields.
     */
    public static void launchActivity(Activity act,Calendar calendar,int requestCode,String periodId){
        Intent intent = new Intent(act,SelectedTimeActivity.class);
        intent.putExtra("hours",calendar.get(Calendar.HOUR_OF_DAY));
        intent.putExtra("minute",calendar.get(Calendar.MINUTE));
        intent.putExtra("requestCode",requestCode);
        intent.putExtra("period_id",periodId);
        act.startActivityForResult(intent,requestCode);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // UT is told of resume and pause, while Countly gets start and stop.
        UT.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UT.onPause(this);
    }
}
