/*
 * Shows one row per ChildRollCallDetailItem, with the item's week text and three marks drawn as a
 * check-in symbol or an uncheck symbol from the item's three boolean flags. getView inflates a row
 * once, caches its views in a ViewHolder stored as the view's tag, and rebinds that holder
 * whenever the list hands back a recycled row. Long presses on the three marks go to the longClick
 * listener given through setmLongClick, so that setter must run before the user can long-press a
 * row.
 */
package com.drametro.swift.teacher.biz.calltheroll.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.calltheroll.models.ChildRollCallDetailItem;

import java.util.List;

public class ChildTurnOutDetailAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, so the list view only reflects later changes to it after
     * notifyDataSetChanged is called.
     */
    private List<ChildRollCallDetailItem> data;
    private Context mContext ;

    public ChildTurnOutDetailAdapter(List<ChildRollCallDetailItem> data, Context context) {
        super();
        this.data = data;
        mContext = context;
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
        // Ids are just positions, so they are not stable if the list is reordered or items are
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildTurnOutDetailAdapter.ViewHolder vh ;
        
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_turnout_detail_item,null);
            vh = new ViewHolder();
            vh.dateTv = (TextView) convertView.findViewById(R.id.turnout_detail_item_time);
            vh.morTv = (TypefaceTextView) convertView.findViewById(R.id.turnout_detail_mor_rollcall_type);
            // The layout's own colors for morTv are saved once, at inflation, so a recycled row
            // that was painted with the check-in color can be put back to them when its new item
            // is unchecked.
            vh.morDefaultColors = vh.morTv.getTextColors();
            vh.lvlunchTv = (TypefaceTextView) convertView.findViewById(R.id.turnout_detail_mor_lvlaunch_type);
            vh.eveTv = (TypefaceTextView) convertView.findViewById(R.id.turnout_detail_mor_eve_type);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.dateTv.setText(data.get(position).getWeek());
        
        if (data.get(position).isMorType()){
            vh.morTv.setText(mContext.getResources().getString(R.string.symbol_checkin));
            // A fixed ARGB color applied only when the item's isMorType flag is true.
            vh.morTv.setTextColor(0xff00ff00);
        }else {
            vh.morTv.setText(mContext.getResources().getString(R.string.symbol_uncheck));
            vh.morTv.setTextColor(vh.morDefaultColors);
        }
        
        if (data.get(position).isLunType()){
            vh.lvlunchTv.setText(mContext.getResources().getString(R.string.symbol_checkin));
        }else {
            vh.lvlunchTv.setText(mContext.getResources().getString(R.string.symbol_uncheck));
        }
        
        if (data.get(position).isEveType()){
            vh.eveTv.setText(mContext.getResources().getString(R.string.symbol_checkin));
        }else {
            vh.eveTv.setText(mContext.getResources().getString(R.string.symbol_uncheck));
        }

        // Listeners are replaced on every bind, and each passes only a column code (0 for morTv, 1
        // for lvlunchTv, 2 for eveTv), not the row position; returning true consumes the press so
        // no ordinary click follows it.
        vh.morTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongClick.click(0);
                return true;
            }
        });
        vh.lvlunchTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongClick.click(1);
                return true;
            }
        });
        vh.eveTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongClick.click(2);
                return true;
            }
        });
        
        // The row was inflated with a null parent, so the layout's root size is not applied; each
        // bind sets full width and a height of 50 dp converted to pixels for the screen density.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mContext,50));
        convertView.setLayoutParams(lp);
        return convertView;
    }

    class ViewHolder{
        TextView dateTv;
        TypefaceTextView morTv;
        ColorStateList morDefaultColors;
        TypefaceTextView lvlunchTv;
        TypefaceTextView eveTv;
    }

    /**
     * Null until setmLongClick is called, and the handlers above call it with no null check.
     */
    public longClick mLongClick; 
    public interface longClick{
        public void click(int type);
    }

    public void setmLongClick(longClick mLongClick) {
        this.mLongClick = mLongClick;
    }
}
