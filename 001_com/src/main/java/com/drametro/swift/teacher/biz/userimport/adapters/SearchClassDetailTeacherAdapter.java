/*
 * Binds a list of teacher items to list rows, each row showing the teacher's name with a "老师"
 * suffix and, for some values, a phone number. getCount, getItem and getView all read the list
 * passed to the constructor, so the rows follow whatever that list holds when the view asks for
 * them. getView reuses a recycled row through the holder kept in its tag and inflates a new row
 * only when none is given.
 */
package com.drametro.swift.teacher.biz.userimport.adapters;

import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.userimport.items.TeacherListItem;

import java.util.List;

public class SearchClassDetailTeacherAdapter extends BaseAdapter {

    private Context mContext;
    private List<TeacherListItem> data;
    private boolean isParent;          // true is parent, false is teacher

    public SearchClassDetailTeacherAdapter(List<TeacherListItem> data, Context ct) {
        this.data = data;
        this.mContext = ct;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        DetailHolder holder = null;

        // A row is inflated and its two views are looked up only when the list has no recycled row
        // to reuse; otherwise the holder from the tag is used as is.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_search_class_detail_teacher_list, null);
            holder = new DetailHolder();
            holder.teaName = (TextView)contentView.findViewById(R.id.search_detail_teacherlist_name);
            holder.phoneNo = (TextView)contentView.findViewById(R.id.search_detail_teacherlist_phoneno);
            contentView.setTag(holder);
        } else {
            holder = (DetailHolder)contentView.getTag();
        }

        holder.teaName.setText(data.get(position).getName() + "老师");
        // The phone text is cleared first because a recycled row still carries the previous row's
        // number, which would otherwise stay visible when this row's value is empty or not 11 or 4
        // characters long.
        holder.phoneNo.setText("");

        if (!StringUtils.isEmpty(data.get(position).getPhone_num())) {
            // Only an 11-character value is shown as is, and a 4-character one is shown as a tail
            // with a "尾号" prefix. Any other length, or an empty value, leaves the phone text empty.
            if (data.get(position).getPhone_num().length() == 11) {
                holder.phoneNo.setText(data.get(position).getPhone_num());
            } else if (data.get(position).getPhone_num().length() == 4) {
                holder.phoneNo.setText("尾号" + data.get(position).getPhone_num());
            }

        }
        return contentView;
    }

    /**
     * Caches the row's two TextViews so findViewById runs once per inflated row rather than on
     * every bind.
     */
    class DetailHolder {
        TextView teaName;
        TextView phoneNo;
    }

}
