/*
 * Binds one roll-call chart card in a multi-type list and, when the item allows it, makes the card
 * open the detail screen. init looks up the views and reads the current-week and last-week rate
 * labels once; set then draws the chart from the item's two weekly rate series and shows the class
 * name, a rate line from generateRateText and a date range from generateDeteText. init must run
 * before set, and the StringBuffer field is reused across calls.
 */
package com.drametro.swift.teacher.biz.calltheroll.views;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.widgets.chart.RollCallChartView;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.calltheroll.activities.RollCallChartDetailActivity;
import com.drametro.swift.teacher.biz.calltheroll.models.RollCallChartListItem;
import com.drametro.swift.teacher.content.ut.UT;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RollCallChartListViewHolder implements I_MultiTypesViewHolder {

    private TextView mTextDate;
    private TextView mTextClassName;
    private TextView mTextDetail;
    private RollCallChartView mChartView;
    private TextView mTextRate;
    /**
     * Shared by every generateRateText call on this holder and cleared at the start of each.
     */
    private StringBuffer mStringBuffer = new StringBuffer();
    private String mRateCurrentWeekLabel;
    private String mRateLastWeekLabel;
    private static final String SPACE = " ";

    @Override
    public void init(View convertView) {
        mTextDate = (TextView) convertView.findViewById(R.id.text_publish_date);
        mTextClassName = (TextView) convertView.findViewById(R.id.text_class_name);
        mChartView = (RollCallChartView) convertView.findViewById(R.id.view_chart);
        mTextDetail = (TextView) convertView.findViewById(R.id.button_roll_call_detail);
        mTextRate = (TextView) convertView.findViewById(R.id.text_checkin_rate);
        mRateCurrentWeekLabel = convertView.getResources().getString(R.string.string_roll_call_chart_card_rate_current_week);
        mRateLastWeekLabel = convertView.getResources().getString(R.string.string_roll_call_chart_card_rate_last_week);
    }

    @Override
    public void set(final Context ctx, View convertView, I_MultiTypesItem item, int pos, int size) {
        // Only a non-null RollCallChartListItem is bound; null or other item types leave the card
        // untouched.
        if (!(item == null || !(item instanceof RollCallChartListItem))) {
            final RollCallChartListItem chartItem = (RollCallChartListItem) item;
            mChartView.build(chartItem.getCurrentWeekRates(), chartItem.getLastWeekRates());
            mTextClassName.setText(chartItem.getClassName());
            mTextRate.setText(generateRateText(chartItem.getCurrentRate(), chartItem.getLastRate()) + "%");
            mTextDate.setText(generateDeteText(chartItem.getFromDateTime(), chartItem.getToDateTime()));
            // A listener is set or cleared on every bind, so a reused card never keeps the
            // previous item's click action; the card is clickable only when isDisable() returns
            // true.
            if (chartItem.isDisable()) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UT.event(ctx, "lbar_checklist_details_touch");
                        // ctx must be an Activity or this cast throws on tap; the detail screen
                        // receives the item's from-date string and period id.
                        RollCallChartDetailActivity.launch((Activity) ctx , chartItem.getFromDateString(), chartItem.getPeriod_id());
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }

        }
    }

    private String generateDeteText(long fromDate, long toDate) {
        SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日-");
        SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日");
        return format1.format(new Date(fromDate)) + format2.format(new Date(toDate));
    }

    /**
     * Takes floats, so currentRate * 100 is computed in float before DecimalFormat rounds it to
     * one decimal, e.g. 0.75f gives 75.0.
     */
    private String generateRateText(float currentRate, float lastRate) {
        mStringBuffer.delete(0, mStringBuffer.length());
        DecimalFormat df = new DecimalFormat("0.0");
        String currentRateStr = df.format(currentRate * 100);
        String lastRateStr = df.format(lastRate * 100);
        LogUtils.e("abc", "----------------" + (lastRate > 0));
        // With a positive last rate both labelled rates are shown, e.g. 0.9 and 0.8 give a space,
        // current label, 90.0, a space, last label, 80.0; otherwise only a space and the current
        // rate.
        if (lastRate > 0) {
            mStringBuffer.append(SPACE).append(mRateCurrentWeekLabel).append(currentRateStr).append(SPACE).append(mRateLastWeekLabel).append(lastRateStr);
        } else {
            mStringBuffer.append(SPACE).append(currentRateStr);
        }
        return mStringBuffer.toString();
    }
}
