/*
 * Binds one check-in card in a typed list. init looks up the card's views and reads the two rate
 * labels once, then set fills them from an FMCheckIn item: the chart gets the current-week and
 * last-week rates, and the card shows the period name, a rate line from generateRateText and a
 * date range from generateDeteText. init must run before set, since set uses what init stores.
 */
package com.drametro.swift.teacher.biz.calltheroll.views;

import android.content.Context;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.widgets.chart.RollCallChartView;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.db.flow.flowModels.checkIn.FMCheckIn;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlowCheckinListHolder implements IListTypesViewHolder {

    private TextView mTextDate;
    private TextView mTextClassName;
    private TextView mTextDetail;
    private RollCallChartView mChartView;
    private TextView mTextRate;
    /**
     * Reused by every generateRateText call; it is emptied first so one row's text never carries
     * into the next.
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
    public void set(ListTypesAdapter adapter, final Context ctx, View convertView, IListTypesItem item, int pos, int size) {
        // isInstance is false for null and for other item types, so those leave the views as they
        // were.
        if (FMCheckIn.class.isInstance(item)) {
            final FMCheckIn chartItem = (FMCheckIn) item;
            mChartView.build(chartItem.getCurrentWeekRates(), chartItem.getLastWeekRates());
            mTextClassName.setText(chartItem.getPeriod_name());
            // Only the final percent sign is added here; rates 0.856 and 0.8 give a space, the
            // current-week label, 85.6, a space, the last-week label, 80.0, then %.
            mTextRate.setText(generateRateText(chartItem.getCheckin_rate(), chartItem.getLastRate()) + "%");
            mTextDate.setText(generateDeteText(chartItem.getFromDateTime(), chartItem.getToDateTime()));

        }
    }

    private String generateDeteText(long fromDate, long toDate) {
        // Both patterns print two-digit month and day, and the first ends with a dash so the parts
        // join into one range; epoch milliseconds are formatted in the default locale and time
        // zone.
        SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日-");
        SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日");
        return format1.format(new Date(fromDate)) + format2.format(new Date(toDate));
    }

    private String generateRateText(double currentRate, double lastRate) {
        mStringBuffer.delete(0, mStringBuffer.length());
        DecimalFormat df = new DecimalFormat("0.0");
        String currentRateStr = df.format(currentRate * 100);
        String lastRateStr = df.format(lastRate * 100);
        LogUtils.e("abc", "----------------" + (lastRate > 0));
        // A last rate of zero or below shows only the unlabelled current rate, e.g. 0.5 gives a
        // space then 50.0.
        if (lastRate >0) {
            mStringBuffer.append(SPACE).append(mRateCurrentWeekLabel).append(currentRateStr).append(SPACE).append(mRateLastWeekLabel).append(lastRateStr);
        } else {
            mStringBuffer.append(SPACE).append(currentRateStr);
        }
        return mStringBuffer.toString();
    }
}
