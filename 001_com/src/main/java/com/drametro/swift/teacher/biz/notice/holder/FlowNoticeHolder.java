/*
 * Binds one FMNotice to a list row. init looks up the row's text views once, and set fills them
 * each time the row is shown. set switches the content text between the notice body and a
 * withdrawn message, depending on the deleted flag.
 */
package com.drametro.swift.teacher.biz.notice.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.notice.utils.DateUtil;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.db.flow.flowModels.notice.FMNotice;

public class FlowNoticeHolder implements IListTypesViewHolder {
    TextView day;
    TextView month;
    TextView className;
    TextView readCount;
    TextView content;
    TextView detail;
    Context mContext;

    @Override
    public void init(View convertView) {
        day = (TextView) convertView.findViewById(R.id.notice_list_item_day);
        className = (TextView) convertView.findViewById(R.id.notice_list_item_class);
        month = (TextView) convertView.findViewById(R.id.notice_list_item_month);
        content = (TextView) convertView.findViewById(R.id.notice_list_item_content);
        readCount = (TextView) convertView.findViewById(R.id.notice_list_item_read_number);
        detail = (TextView) convertView.findViewById(R.id.notice_list_item_detail);
    }

    @Override
    public void set( ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int position, int multiType) {
        mContext = ctx;
        // Any other item type leaves the views holding whatever they showed before.
        if (FMNotice.class.isInstance(item)) {
            FMNotice notice = (FMNotice) item;
            day.setText(DateUtil.parseToDay(notice.getTimestamp()));
            month.setText(DateUtil.parseToYear(notice.getTimestamp()));
            className.setText(notice.getClass_name());
            String readPrefix = ctx.getResources().getString(R.string.notice_list_item_read_number);
            // The read count is inserted into the localized format string, so that string resource
            // needs a matching placeholder.
            String readFullText = String.format(readPrefix, notice.getRead_counts());
            readCount.setText(readFullText);
            readCount.setVisibility(View.VISIBLE);

            // Both branches set text, colour and gravity because rows are reused; setting them in
            // only one branch would let a recycled row keep the grey, centred withdrawn styling
            // for a live notice, or the reverse.
            if (notice.isDeleted()) {
                content.setText("此通知已被老师撤回。");
                content.setTextColor(Color.parseColor("#999999"));
                content.setGravity(Gravity.CENTER);
            } else {
                content.setText(notice.getContent());
                content.setTextColor(mContext.getResources().getColor(R.color.color_notice_list_item_contentColor));
                content.setGravity(Gravity.TOP | Gravity.LEFT);
            }
        }
    }
}
