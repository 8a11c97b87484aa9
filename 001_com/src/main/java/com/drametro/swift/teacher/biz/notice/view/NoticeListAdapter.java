/*
 * Binds NoticeCard records to list rows. Each row shows the send day, year and month, a class or
 * whole-school label, an optional read count and the content text. Dates come from DateUtil
 * applied to the card's send time in milliseconds. The label branch is picked by comparing the
 * card's message type with the two Constants type codes. Rows are recycled through a view holder
 * kept in the row's tag.
 */
package com.drametro.swift.teacher.biz.notice.view;

import android.content.Context;
import android.drametro.core.db.NoticeCard;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.notice.utils.Constants;
import com.drametro.swift.teacher.biz.notice.utils.DateUtil;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list, held directly. It must not be null, because getCount reads its size.
     */
    private List<NoticeCard> mNoticeListData;
    private static final String TAG = NoticeListAdapter.class.getSimpleName();

    public NoticeListAdapter (Context context, List<NoticeCard> data) {
        this.mContext = context;
        this.mNoticeListData = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mNoticeListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mNoticeListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeListItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.notice_list_fragment_list_item_layout, null);

            // A freshly inflated row has no holder tag yet, so the holder is built here and
            // attached.
            viewHolder = (NoticeListItemViewHolder) convertView.getTag();
            if (viewHolder == null) {

                // init viewHolder
                viewHolder = new NoticeListItemViewHolder();

                viewHolder.day = (TextView) convertView.findViewById(R.id.notice_list_item_day);
                viewHolder.className = (TextView) convertView.findViewById(R.id.notice_list_item_class);
                viewHolder.month = (TextView) convertView.findViewById(R.id.notice_list_item_month);
                viewHolder.content = (TextView) convertView.findViewById(R.id.notice_list_item_content);
                viewHolder.readCount = (TextView) convertView.findViewById(R.id.notice_list_item_read_number);
                viewHolder.detail = (TextView) convertView.findViewById(R.id.notice_list_item_detail);

                convertView.setTag(viewHolder);
            }

        } else {
            // init viewHolder
            viewHolder = (NoticeListItemViewHolder) convertView.getTag();
        }

        // Day and month are both derived from the same millisecond send time, in the default time
        // zone.
        if (mNoticeListData != null && mNoticeListData.size() > 0) {
            viewHolder.day.setText(DateUtil.parseToDay(mNoticeListData.get(position).getMessage_send_time()));
            viewHolder.month.setText(DateUtil.parseToYear(mNoticeListData.get(position).getMessage_send_time()));
            // Type 2 shows the class name and read count. Type 1 shows a fixed whole-school label
            // and hides the count. Any other type leaves both views unchanged.
            int messageType = mNoticeListData.get(position).getMessage_type();
            switch (messageType) {
                // class
                case Constants.NOTICE_MESSAGE_TYPE_CLASS:
                    viewHolder.className.setText(mNoticeListData.get(position).getPeriod_name());
                    String str = mContext.getResources().getString(R.string.notice_list_item_read_number);
                    // The card's read count fills the format placeholder of the
                    // notice_list_item_read_number string, using the default locale.
                    String format = String.format(str, mNoticeListData.get(position).getRead_count());
                    viewHolder.readCount.setText(format);
                    viewHolder.readCount.setVisibility(View.VISIBLE);
                    break;

                // whole school
                case Constants.NOTICE_MESSAGE_TYPE_WHOLESCHOOL:
                    viewHolder.className.setText(R.string.notice_whole_school);
                    // INVISIBLE rather than GONE keeps the count's space, so these rows lay out
                    // like class rows.
                    viewHolder.readCount.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }

            // Content is set for every message type, including types the switch does not handle.
            viewHolder.content.setText(mNoticeListData.get(position).getMessage_content());
        }

        return convertView;
    }

    /**
     * Holds the row's text views so recycled rows skip repeated findViewById lookups.
     */
    private static class NoticeListItemViewHolder {
        TextView day;
        TextView className;
        TextView month;
        TextView content;
        TextView readCount;
        TextView detail;
    }

}
