/*
 * Shows one row per LateConfirmStudent with a name and three check boxes for the item's last-check
 * all-in, half-in and missing flags. Toggling a box writes its flag to the item, adds the item
 * once to the hosting RollCallActivity's modifyData, posts a NotifyInternal notification with the
 * position when the box becomes checked, and reports integer codes with the position to
 * modifySelectedAllInterface. Each box owns a code, 1 for fullBox, 2 for halfBox and 4 for
 * absenceBox: unchecking a box sends its own code, and checking one sends the codes of the other
 * two. Each toggle also calls notifyDataSetChanged so the rows are rebound from the items.
 */
package com.drametro.swift.teacher.biz.calltheroll.adapter;

import android.content.Context;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.notification.internal.NotifyInternal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.calltheroll.activities.RollCallActivity;
import com.drametro.swift.teacher.biz.calltheroll.models.LateConfirmStudent;

import java.util.List;

public class LateConfirmAdapter extends BaseAdapter {
    private List<LateConfirmStudent> data ;
    private Context mContext ;
    
    public LateConfirmAdapter(List<LateConfirmStudent> data, Context context) {
        super();
        this.data = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * getItem is narrowed to LateConfirmStudent, so getView can use its result without a cast.
     */
    @Override
    public LateConfirmStudent getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, which change whenever items are added, removed or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lateconfirm,null);
            vh = new ViewHolder();
            vh.fullBox = (CheckBox) convertView.findViewById(R.id.lateconfirm_full_checkbox);
            vh.halfBox = (CheckBox) convertView.findViewById(R.id.lateconfirm_half_checkbox);
            vh.absenceBox = (CheckBox) convertView.findViewById(R.id.lateconfirm_absence_checkbox);
            vh.nameTv = (TextView) convertView.findViewById(R.id.lateconfirm_student_name);
            vh.photoIv = (ImageView) convertView.findViewById(R.id.late_confirm_user_photo);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        
        // item is the same object as data.get(position); the listeners below use both to reach it.
        final LateConfirmStudent item = getItem(position);
       
        // The unset state overrides the three flags: while it is true every box is shown
        // unchecked, even if one of the flags is set.
        boolean isUnset = item.isLastCheckUnset() ;
        // The previous row's listeners are removed before the states are set, so binding
        // fires no listener.
        vh.fullBox.setOnCheckedChangeListener(null);
        vh.halfBox.setOnCheckedChangeListener(null);
        vh.absenceBox.setOnCheckedChangeListener(null);
        vh.fullBox.setChecked(isUnset?false:item.isLastCheckAllIn());
        vh.halfBox.setChecked(isUnset?false:item.isLastCheckHalfIn());
        vh.absenceBox.setChecked(isUnset?false:item.isLastCheckMissing());

        // On check this box posts its notification, then sends modify(4) and modify(2), the codes
        // absenceBox and halfBox send when they are unchecked; on uncheck it sends modify(1). Here
        // the refresh runs after the callbacks.
        vh.fullBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //修改内存中数据的值
                if (!((RollCallActivity)mContext).modifyData.contains(data.get(position))){
                    ((RollCallActivity)mContext).modifyData.add(data.get(position));
                }
                // Only this box's own flag is written here; the adapter leaves the item's other
                // two flags as they were.
                item.setLastCheckAllIn(isChecked);
                if (!isChecked){
                    modifyInter.modify(1,position);
                }else {
                    NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_ROLLCALL_ATTENDANCD_CLICK,position);
                    modifyInter.modify(4,position);
                    modifyInter.modify(2,position);
                    
                }
                // The refresh makes the list call getView again, and because getView detaches
                // listeners before setting the states, rebinding fires no further callbacks.
                notifyDataSetChanged();
            }
        });
        // Here the refresh comes before the callbacks; checking sends modify(4) then modify(1),
        // unchecking sends modify(2).
        vh.halfBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //修改内存中数据的值
                if (!((RollCallActivity)mContext).modifyData.contains(data.get(position))){
                    ((RollCallActivity)mContext).modifyData.add(data.get(position));
                }
                item.setLastCheckHalfIn(isChecked);
            notifyDataSetChanged();
                if (!isChecked){
                    modifyInter.modify(2,position);
                }else {
                    NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_ROLLCALL_HALF_CLICK,position);
                    modifyInter.modify(4,position);
                    modifyInter.modify(1,position);
                }
                
            }
        });
        // Checking sends modify(2) then modify(1), unchecking sends modify(4); for example,
        // checking absenceBox on position 3 posts the notification with 3, then calls modify(2,3)
        // and modify(1,3).
        vh.absenceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //修改内存中数据的值
                if (!((RollCallActivity)mContext).modifyData.contains(data.get(position))){
                    ((RollCallActivity)mContext).modifyData.add(data.get(position));
                }
                item.setLastCheckMissing(isChecked);
            notifyDataSetChanged();
                if (!isChecked){
                    modifyInter.modify(4,position);
                }else {
                    NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_ROLLCALL_ABSTENCE_CLICK,position);
                    modifyInter.modify(2,position);
                    modifyInter.modify(1,position);
                    
                }
               
            }
        });
        
        vh.nameTv.setText(data.get(position).getStudentName());
        
        return convertView;
    }

    public interface modifySelectedAllInterface{
        public void modify(int type , int position);
    }

    /**
     * Null until setModifyInter is called, and each listener calls it without a null check.
     */
    public modifySelectedAllInterface modifyInter ;


    public void setModifyInter(modifySelectedAllInterface modifyInter) {
        this.modifyInter = modifyInter;
    }
    /**
     * Filled once per inflated row and kept as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder{
        CheckBox fullBox ;
        CheckBox halfBox ;
        CheckBox absenceBox ;
        TextView nameTv ;
        ImageView photoIv ;
    }
}
