/*
 * Binds a list of LateConfirmStudent to rows showing the student's name and two check boxes set
 * from isInLCheck and isNotLCheck. A toggle writes the flags back to the same item, records the
 * item once in the hosting RollCallActivity's modifyData list, and reports a 0 or 1 code with the
 * item to the clickNotify listener. The Context given to the constructor must therefore be a
 * RollCallActivity, and setmClick must be called before the user can touch a box.
 */
package com.drametro.swift.teacher.biz.calltheroll.adapter;

import android.content.Context;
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

public class LCheckRollCallAdapter extends BaseAdapter {
    private List<LateConfirmStudent> data ;
    private Context mContext ;

    public LCheckRollCallAdapter(List<LateConfirmStudent> data, Context context) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is built once per inflated row and stored as its tag, so findViewById runs
        // only for new views.
        ViewHolder vh = null;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_morningrollcall,null);
            vh = new ViewHolder();
            vh.studentPhotoImg = (ImageView) convertView.findViewById(R.id.student_photo);
            vh.studentName = (TextView) convertView.findViewById(R.id.show_student_name);
            vh.inCheck = (CheckBox) convertView.findViewById(R.id.in_check);
            vh.notCheck = (CheckBox) convertView.findViewById(R.id.not_in_check);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.studentName.setText(data.get(position).getStudentName());

        // The state is set with no listener attached, so binding a recycled view fires neither
        // this row's listener nor the one it showed before.
        vh.inCheck.setOnCheckedChangeListener(null);
        vh.notCheck.setOnCheckedChangeListener(null);
        vh.inCheck.setChecked(data.get(position).isInLCheck());
        vh.notCheck.setChecked(data.get(position).isNotLCheck());

        // Checking inCheck sets inLCheck, clears notLCheck and reports 1; unchecking clears only
        // inLCheck and reports 0. The position is captured as final at bind time, and because the
        // listener is replaced on each bind it always matches the row the view is showing.
        vh.inCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                System.out.println("------position-----"+position);
                //把修改的记录存入内存
                if (!((RollCallActivity)mContext).modifyData.contains(data.get(position))){
                    ((RollCallActivity)mContext).modifyData.add(data.get(position));
                }
                if (isChecked){
                    data.get(position).setInLCheck(true);
                    data.get(position).setNotLCheck(false);
                    mClick.click(1,data.get(position));
                }else {
                    data.get(position).setInLCheck(false);
                    mClick.click(0,data.get(position));
                }
            }
        });
        // The codes run opposite to inCheck: checking notCheck sets notLCheck, clears inLCheck and
        // reports 0, while unchecking clears only notLCheck and reports 1, e.g. unchecking
        // notCheck on a row sends click(1, item) with inLCheck still false.
        vh.notCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!((RollCallActivity)mContext).modifyData.contains(data.get(position))){
                    ((RollCallActivity)mContext).modifyData.add(data.get(position));
                }
                if (isChecked){
                    data.get(position).setNotLCheck(true);
                    data.get(position).setInLCheck(false);
                    mClick.click(0,data.get(position));
                }else {
                    data.get(position).setNotLCheck(false);
                    mClick.click(1,data.get(position));
                }
            }
        });
        return convertView;
    }


    class ViewHolder {
        ImageView studentPhotoImg ;
        TextView studentName ;
        CheckBox inCheck ;
        CheckBox notCheck ;
    }

    /**
     * Null until setmClick is called; both listeners call it without a null check.
     */
    public clickNotify mClick;
    public interface clickNotify{
        public void click(int type, LateConfirmStudent bean);
    }

    public void setmClick(clickNotify mClick) {
        this.mClick = mClick;
    }
}
