/*
 * Shows the current date, the Chinese weekday name and the clock time in three text views, and
 * keeps them ticking. doCreate binds the views, fills them once from the Calendar captured in the
 * constructor, then starts a Timer that fires every second on a background thread. Each tick only
 * posts an empty message. The Handler, built on the thread that creates the activity, does the
 * formatting and view updates there. onDestroy stops the timer and drops queued messages so that
 * no tick reaches the views afterwards.
 */
package com.drametro.swift.teacher.biz.dayprogress;

import android.drametro.core.app.activities.BaseActivity;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

//一日流程界面的测试页面
public class DayProgressTest extends BaseActivity {

    /**
     * Captured once at construction and used only for the first fill. Each tick reads a fresh
     * Calendar instead.
     */
    private Calendar calendar;
    private SimpleDateFormat sdf;
    private TextView yearTv;
    private TextView weekTv;
    private TextView timeTv;
    private SimpleDateFormat timeSdf;
    private Timer timer;

    public DayProgressTest() {
        calendar = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyy/MM/dd");
        timeSdf = new SimpleDateFormat("HH:mm:ss");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_dayprogress_test;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("一日流程");
        return true;
    }

    @Override
    protected void doCreate() {
        // Order matters: setView and the handler write to the views, so the views must be looked
        // up first, and the timer starts last.
        initView();
        setView();
        initTimer();
    }

    // 每秒通知 handler 刷新时间显示
    private void initTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain(handler);
                message.sendToTarget();
            }
        };
        timer = new Timer();
        // Zero delay means the first tick runs right away, then one every 1000 ms.
        timer.schedule(task, 0, 1000);

    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Passing null removes every pending message of this handler, so a tick queued just before
        // cancel is discarded.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Guards against a tick arriving before initView has bound the views.
            if(timeTv!=null){
                timeTv.setText(timeSdf.format(Calendar.getInstance().getTime()));
                yearTv.setText(sdf.format(Calendar.getInstance().getTime()));
                String weekInfo = obtainWeekDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
                weekTv.setText(weekInfo);
            }
        }
    };


    private void setView() {
        yearTv.setText(sdf.format(calendar.getTime()));
        String weekInfo = obtainWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
        // obtainWeekDay returns an empty string for an index outside 1..7, and the week view then
        // keeps its layout text.
        if (!StringUtils.isEmpty(weekInfo)) {
            weekTv.setText(weekInfo);
        }
        timeTv.setText(timeSdf.format(calendar.getTime()));

    }

    private void initView() {
        yearTv = (TextView) findViewById(R.id.show_year);
        weekTv = (TextView) findViewById(R.id.show_week);
        timeTv = (TextView) findViewById(R.id.show_time);
    }

    //根据数字获取星期
    private String obtainWeekDay(int dayIndex) {
        String mWeekDay = "";
        // Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to its Chinese name; for
        // example, 4 gives 星期三. Any other value yields an empty string.
        switch (dayIndex) {
            case 1:
                mWeekDay = "星期日";
                break;
            case 2:
                mWeekDay = "星期一";
                break;
            case 3:
                mWeekDay = "星期二";
                break;
            case 4:
                mWeekDay = "星期三";
                break;
            case 5:
                mWeekDay = "星期四";
                break;
            case 6:
                mWeekDay = "星期五";
                break;
            case 7:
                mWeekDay = "星期六";
                break;
        }
        return mWeekDay;
    }
}
