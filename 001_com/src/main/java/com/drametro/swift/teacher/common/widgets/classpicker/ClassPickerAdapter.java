/*
 * Base list adapter for the class dialog that binds each CSI2 row's name and check mark and flips
 * the row's checked flag on tap. Subclasses decide how a tap changes the selection (itemClick),
 * how the check mark is drawn (setChecked) and which classes count as chosen (getResult). The row
 * list is kept by reference, so the dialog and the subclasses read and change the same CSI2
 * objects.
 */
package com.drametro.swift.teacher.common.widgets.classpicker;

import android.app.Activity;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.account.models.AccClass;

import java.util.List;

public abstract class ClassPickerAdapter extends BaseAdapter {
    protected List<CSI2> mClassList;
    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;

    protected abstract void itemClick(ViewHolder holder);

    protected abstract void setChecked(ViewHolder holder, boolean checked);

    protected OnItemClick mOnItemClickListener;

    public ClassPickerAdapter(Activity context, List<CSI2> classList, OnItemClick onItemClick) {
        this.mClassList = classList;
        this.mActivity = context;
        this.mOnItemClickListener = onItemClick;
        mLayoutInflater = context.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mClassList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the row object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassPickerAdapter.ViewHolder holder = null;
        // Rows are recycled: a new row is inflated only when convertView is null, and its
        // ViewHolder is stored as the view's tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_class_selector_dialog, null);
            TypefaceTextView ttv = (TypefaceTextView) convertView.findViewById(R.id.class_selector_checkbox);
            TextView classNameView = (TextView) convertView.findViewById(R.id.class_name_textview);

            holder = new ViewHolder();
            holder.checkBoxView = ttv;
            holder.classNameView = classNameView;

            convertView.setTag(holder);
        }

        holder = (ClassPickerAdapter.ViewHolder) convertView.getTag();
        // Refreshed on every bind, so a recycled row's click handler reads the position it now
        // shows.
        holder.position = position;

        final CSI2 entry = mClassList.get(position);
        if (entry != null) {
            holder.classNameView.setText(entry.getName());
            setChecked(holder, entry.checked);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: itemClick sees the checked value before it is flipped, and
                    // the OnItemClick listener runs after the flip, so getResult already reflects
                    // the tap.
                    itemClick((ClassPickerAdapter.ViewHolder) v.getTag());
                    entry.checked = !entry.checked;
                    if (mOnItemClickListener != null) {
                        ClassPickerAdapter.ViewHolder clickedHolder = (ClassPickerAdapter.ViewHolder) v.getTag();
                        mOnItemClickListener.onItemClick(clickedHolder.position, clickedHolder.checkBoxView);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * One dialog row: a class and whether it is checked.
     */
    public static class CSI2 {

        public boolean checked;

        public AccClass period;
        public String getName(){
            // A row without a class gives an empty name; otherwise the name passes through
            // StringUtils.makeSafe.
            return (period == null ?"":StringUtils.makeSafe(period.getClass_name()));
        }
    }

    public class ViewHolder {
        public int position;
        public TypefaceTextView checkBoxView;
        public TextView classNameView;
        public TextView classMsgs;

    }

    public interface OnItemClick {
        void onItemClick(int position, View v);
    }

    /**
     * 获取当前所有选中的班级
     */
    public abstract List<AccClass> getResult();
}
