/*
 * Binds a list of brands to rows that show each brand's name and image. Tapping a row opens
 * CourseListActivity, passing the brand's id and name as the course id and title. It also passes
 * the course type, class id and box info given to the constructor, which are the same for every
 * row. Rows are reused through a view holder stored in the view's tag.
 */
package com.drametro.swift.teacher.biz.teachv1.adapters;

import android.content.Context;
import android.content.Intent;
import android.drametro.core.content.NetworkImgOprator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachv1.activies.CourseListActivity;
import com.drametro.swift.teacher.biz.teachv1.models.BrandModel;
import com.drametro.swift.teacher.content.ImageOprator;

import java.util.List;

/**
 * 课程品牌适配器，点击进入该品牌的课程列表
 */

public class BrandAdapter extends BaseAdapter {

    /**
     * The list is kept as given, so the row count and contents follow that list's current state.
     */
    private List<BrandModel> data;
    private Context mContext;
    private String mBoxInfo;
    private int mCourseType;
    private String mClassId;

    public BrandAdapter(List<BrandModel> data,  Context mContext,String boxInfo,int courseType,String classId){
        this.data = data;
        this.mContext = mContext;
        this.mBoxInfo = boxInfo;
        this.mCourseType = courseType;
        this.mClassId = classId;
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
        // The position doubles as the id, so ids are not stable if the list changes order.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // its tag avoids repeated findViewById calls.
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_course_main_view,null);
            holder = new ViewHolder();
            holder.img = (SimpleDraweeView) view.findViewById(R.id.item_course_main_img);
            holder.mBrandNameText = (TextView) view.findViewById(R.id.course_main_branc_name_text);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        holder.mBrandNameText.setText(data.get(i).getName());
        ImageOprator.setSimpleDraweeViewURI(holder.img, data.get(i).getImgPath(), NetworkImgOprator.ImageSize.MIDDLE);
        // The listener is replaced on every bind, so a recycled row always opens the brand it
        // currently shows rather than the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,CourseListActivity.class);
                intent.putExtra(CourseListActivity.INTENT_COURSE_ID, data.get(i).getId());
                intent.putExtra(CourseListActivity.INTENT_COURSE_TITLE, data.get(i).getName());
                intent.putExtra(CourseListActivity.INTENT_COURSE_TYPE, mCourseType);
                intent.putExtra(CourseListActivity.INTENT_CLASS_ID, mClassId);
                intent.putExtra(CourseListActivity.INTENT_BOX_INFO, mBoxInfo);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
    class ViewHolder{
        public SimpleDraweeView img;
        public TextView mBrandNameText;
    }
}
