/*
 * Binds one row of a multi-type list to an interaction content item. init looks up the row's child
 * views once, and set fills them with the cover image, title, summary, a strip of course tags and
 * a participant count. The holder keeps those view references between calls, so init must run
 * before set. Items of any other type leave the row as it last was.
 */
package com.drametro.swift.teacher.biz.interaction.holders;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.content.NetworkImgOprator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.interaction.models.InteractionContentItem;
import com.drametro.swift.teacher.biz.interaction.models.InteractionCourse;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ImageOprator;

/**
 * 模块说明：互动/活动
 */
public class InteractionContentHolder implements IListTypesViewHolder {
    /**
     * Used only for its layout inflater, to build one view for each course tag.
     */
    private Activity mAct;

    private LinearLayout mLlCourse;
    private LinearLayout mLlCourseItem;
    private SimpleDraweeView mSDImg;
    private TextView mTvName;
    private TextView mTvHint;
    private TextView mTvCount;
    private TextView mTvBody;
    private TextView mBtnJoin;
    private ImageView mIvArrow;

    public InteractionContentHolder(Activity act) {
        mAct = act;
    }

    @Override
    public void init(View convertView) {
        mSDImg = (SimpleDraweeView) convertView.findViewById(R.id.sd_interaction_content_img);
        mTvHint = (TextView) convertView.findViewById(R.id.tv_interaction_content_hint);
        mTvName = (TextView) convertView.findViewById(R.id.tv_interaction_content_name);
        mTvCount = (TextView) convertView.findViewById(R.id.tv_interaction_content_count);
        mTvBody = (TextView) convertView.findViewById(R.id.tv_interaction_content_body);
        mLlCourse = (LinearLayout) convertView.findViewById(R.id.ll_interaction_content_course);
        mLlCourseItem = (LinearLayout) convertView.findViewById(R.id.ll_interaction_content_course_item);
        mBtnJoin = (TextView) convertView.findViewById(R.id.btn_interaction_content_join);
        mIvArrow = (ImageView) convertView.findViewById(R.id.iv_interaction_content_arrow);
    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int pos, int size) {
        // Other item types are skipped, so the row keeps whatever it showed before.
        if (InteractionContentItem.class.isInstance(item)) {
            InteractionContentItem contentItem = (InteractionContentItem) item;

            // The cover is requested at the small image size.
            ImageOprator.setSimpleDraweeViewURI(mSDImg, contentItem.getCover_image(), NetworkImgOprator.ImageSize.SMALL);
            mTvName.setText(contentItem.getTitle());
            mTvBody.setText(contentItem.getSummary());

            // The hint is hidden for every content item, whatever its data.
            mTvHint.setVisibility(View.GONE);

            // A null or empty course array hides the whole course area instead of showing an empty
            // strip.
            if (contentItem.getCourse() != null && contentItem.getCourse().length > 0) {
                mLlCourse.setVisibility(View.VISIBLE);

                // Rows are reused, so the tags of the previously bound item are cleared first;
                // without this the strip would grow on each rebind.
                mLlCourseItem.removeAllViews();

                for (InteractionCourse interactionCourse : contentItem.getCourse()) {
                    // Inflated with a null parent, so the layout parameters on the tag layout's
                    // root are not applied when it is added to the strip.
                    View layout = mAct.getLayoutInflater().inflate(R.layout.item_interaction_content_course, null);

                    TextView tv = (TextView) layout.findViewById(R.id.tv_interaction_content_course);
                    tv.setText(interactionCourse.getName());

                    mLlCourseItem.addView(layout);
                }
            }
            else {
                mLlCourse.setVisibility(View.GONE);
            }

            // Exactly one of the join button and the arrow is shown. For example, a count of 3
            // shows the text with 3 and the join button, while a count of 0 clears the text and
            // shows the arrow instead.
            if (contentItem.getPartaken_count() > 0) {
                mTvCount.setText("有" + contentItem.getPartaken_count() + "位家长参与");
                mBtnJoin.setVisibility(View.VISIBLE);
                mIvArrow.setVisibility(View.GONE);
            }
            else {
                mTvCount.setText("");
                mBtnJoin.setVisibility(View.GONE);
                mIvArrow.setVisibility(View.VISIBLE);
            }
        }
    }
}
