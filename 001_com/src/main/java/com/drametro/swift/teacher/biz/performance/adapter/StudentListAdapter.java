/*
 * Shows students as rows with an avatar, a name and a checked or unchecked mark, and reports row
 * taps through ClickInterface. The mark is read from each Student's isChecked whenever a row is
 * bound, so a change made to the model shows up only when rows bind again. setmClickInterface must
 * be called before any row can be tapped, because the click handler calls the interface without a
 * null check.
 */
package com.drametro.swift.teacher.biz.performance.adapter;

import android.content.Context;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.content.NetworkImgOprator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.performance.model.Student;
import com.drametro.swift.teacher.content.ImageOprator;

import java.util.List;

public class StudentListAdapter extends BaseAdapter{
    private Context mContext;
    private List<Student> data;
    private ClickInterface mClickInterface;

    public void setmClickInterface(ClickInterface mClickInterface) {
        this.mClickInterface = mClickInterface;
    }

    public StudentListAdapter(Context context, List<Student> dataParam) {
        this.mContext = context;
        data = dataParam;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A row is inflated only when there is no view to recycle; otherwise its cached holder is
        // taken back from the tag.
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.ac_studentlist_in_class, null);
            viewHolder = new ViewHolder();

            viewHolder.mAvatarImage = (SimpleDraweeView) view.findViewById(R.id.show_student_avatar);
            viewHolder.mNameTv = (TextView) view.findViewById(R.id.show_student_name);
            viewHolder.mSelectedBox = (TypefaceTextView) view.findViewById(R.id.student_ischecked);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        viewHolder.mNameTv.setText(data.get(i).getStudent_name());
        // The avatar URL is loaded at the MIDDLE image size.
        ImageOprator.setSimpleDraweeViewURI(viewHolder.mAvatarImage,
                data.get(i).getStudent_avatar_url(), NetworkImgOprator.ImageSize.MIDDLE);
        // Both branches set the text and the colour, so a recycled row never keeps the mark or
        // colour of the student it showed before.
        if(data.get(i).isChecked()) {
            viewHolder.mSelectedBox.setText(mContext.getResources().getString(R.string.symbol_checkin));
            viewHolder.mSelectedBox.setTextColor(mContext.getResources().getColor(R.color.color_title_bar_bg));
        }else {
            viewHolder.mSelectedBox.setText(mContext.getResources().getString(R.string.symbol_uncheck_studentlist));
            viewHolder.mSelectedBox.setTextColor(mContext.getResources().getColor(R.color.color_common_gray));
        }

        // Each bind sets a new listener on the row, replacing the one from its earlier position.
        // The captured index i is looked up in data when the tap happens, so it returns whatever
        // student is at that index at that moment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickInterface.onClick(data.get(i));
            }
        });
        return view;
    }

    class ViewHolder {
        private SimpleDraweeView mAvatarImage;
        private TextView mNameTv;
        private TypefaceTextView mSelectedBox;
    }

    /**
     * Receives the Student of the row that was tapped.
     */
    public interface ClickInterface {
        public void onClick(Student student);
    }
}
