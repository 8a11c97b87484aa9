/*
 * Binds a course row in a multi-type list from a CourseItem. init looks up the cover, tag image,
 * title, description and top spacer once, and set refills them on every bind, so init must run on
 * the view before set. The view fields are protected so that a subclass can run this binding and
 * then override single views afterwards.
 */
package com.drametro.swift.teacher.biz.teachnew.holders;

import android.content.Context;
import android.drametro.core.content.NetworkImgOprator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachnew.models.CourseItem;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ImageOprator;

public class CourseHolder implements IListTypesViewHolder {

    protected SimpleDraweeView mSimpleDraweeView;
    protected TextView         mTitle;
    protected TextView         mDesc;
    protected ImageView        mImageTag;
    protected View             mTopMarginView;

    @Override
    public void init(View convertView) {
        mSimpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.imageCover);
        mImageTag = (ImageView) convertView.findViewById(R.id.imageTag);
        mTitle = (TextView) convertView.findViewById(R.id.title);
        mDesc = (TextView) convertView.findViewById(R.id.desc);
        mTopMarginView = convertView.findViewById(R.id.topMarginView);
    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int position, int listitemsNum) {
        // Null or non-CourseItem items return at once and leave the row showing whatever it last
        // held.
        if (item == null || !CourseItem.class.isInstance(item)) return;
        CourseItem recCourseItem = (CourseItem) item;
        // The spacer is set on every bind, so a recycled row never keeps another item's margin.
        mTopMarginView.setVisibility(recCourseItem.isShowMarginTop() ? View.VISIBLE : View.GONE);
        ImageOprator.setSimpleDraweeViewURI(mSimpleDraweeView, recCourseItem.getPic_url(), NetworkImgOprator.ImageSize.MIDDLE);
        mTitle.setText(recCourseItem.getTitle());
        // Joins the major and micro lesson counts into one label; for example, counts 3 and 5 give
        // "3节主课，5节微课".
        mDesc.setText(recCourseItem.getMajorCount() + "节主课，" + recCourseItem.getMicroCount() + "节微课");
        // Both branches assign an image, so a recycled row can't keep the previous item's tag;
        // non-recommended rows get the transparent drawable.
        if (recCourseItem.is_recommend()) {
            mImageTag.setImageResource(R.drawable.course_tag_tuijian);
        } else {
            mImageTag.setImageResource(R.drawable.TRANSPARENT);
        }
    }
}
