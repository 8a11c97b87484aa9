/*
 * Binds a list of Elder records to list rows that show a name and a phone number. Row views are
 * recycled through a ViewHolder stored as each row's tag. The adapter reads the list reference it
 * was given, so its count and rows follow whatever that list holds when the list view next asks
 * for them.
 */
package com.drametro.swift.teacher.biz.setting.adapter;

import android.content.Context;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.setting.model.Elder;

import java.util.List;

public class ElderAdapter extends BaseAdapter{
    private List<Elder> data;
    private Context mContext;
    /**
     * Keeps the given list reference rather than a copy; a null list would fail on the first
     * getCount call.
     */
    public ElderAdapter(List<Elder> data, Context context){
        this.data = data;
        this.mContext = context;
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
        // Row ids are plain positions, so an id names a slot in the list, not a particular Elder,
        // and it changes when items shift.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its child views. A recycled row takes the holder
        // back from its tag, which avoids four findViewById calls on every bind.
        if(view == null){
            // Inflating with a null parent drops the root layout params from the XML. That is why
            // explicit AbsListView params are set below on every bind.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_elderlist,null);
            holder = new ViewHolder();
            holder.callImg = (TypefaceTextView) view.findViewById(R.id.send_elder_call);
            holder.chatImg = (TypefaceTextView) view.findViewById(R.id.send_elder_chat);
            holder.elderName = (TextView) view.findViewById(R.id.elder_name);
            holder.elderPhone = (TextView) view.findViewById(R.id.elder_phone);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Text is set on every call, new or recycled, so a reused row never keeps the previous
        // item's name or phone.
        holder.elderName.setText(data.get(position).getElderName());
        holder.elderPhone.setText(data.get(position).getElderPhone());

        // Fixed row height of 60dp
        AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(mContext,60));
        view.setLayoutParams(rowParams);
        return view;
    }
    class ViewHolder{
        TypefaceTextView callImg;
        TypefaceTextView chatImg;
        TextView elderName;
        TextView elderPhone;
    }
}
