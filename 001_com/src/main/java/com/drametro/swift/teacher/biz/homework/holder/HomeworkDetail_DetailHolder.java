/*
 * Row view holder for one parent submission in the homework detail list. init must run before set
 * to look up the avatar, name, date and photo views. set loads the avatar at small size and the
 * submitted photo at large size through ImageOprator, and shows the child's name and the formatted
 * submission date. Tapping the photo logs an event and opens a preview of that single photo.
 */
package com.drametro.swift.teacher.biz.homework.holder;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.content.NetworkImgOprator;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.album.activity.NetPhotoPreviewActivity;
import com.drametro.swift.teacher.biz.homework.item.HomeworkDetail_DetailItem;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeworkDetail_DetailHolder implements I_MultiTypesViewHolder {
    private static final String TAG = HomeworkDetail_DetailHolder.class.getSimpleName();

    /**家长回复作业的日期*/
    private TextView mDateTextView;
    /**该条家长回复的作业所属用户的头像*/
    private SimpleDraweeView mHeadImageView;
    /**家长回复的作业的缩略图*/
    private SimpleDraweeView mHomeworkImageImageView;
    /**姓名*/
    private TextView mNameTextView;
    /**
     * The activity is used for the analytics event and as the context for the photo preview.
     */
    private Activity mActivity;

    public HomeworkDetail_DetailHolder (Activity activity){
        mActivity = activity;
    }

    @Override
    public void init(View parent) {
        mHeadImageView = (SimpleDraweeView)parent.findViewById(R.id.head_imageview);
        mNameTextView = (TextView)parent.findViewById(R.id.name_textview);
        mDateTextView = (TextView)parent.findViewById(R.id.date_textview);
        mHomeworkImageImageView = (SimpleDraweeView)parent.findViewById(R.id.homeworkimage_imageview);
    }

    @Override
    public void set(Context context, View convertView,final I_MultiTypesItem i_multiTypesItem, int position, int mutableViewTypesFlag) {
        // Items of any other type are skipped, and the views keep their previous values.
        if (i_multiTypesItem instanceof HomeworkDetail_DetailItem){
            HomeworkDetail_DetailItem item = (HomeworkDetail_DetailItem)i_multiTypesItem;
            /**显示头像*/
            ImageOprator.setSimpleDraweeViewURI(mHeadImageView , item.getJsonData().getHeadUrl() , NetworkImgOprator.ImageSize.SMALL);
            /**显示图片*/
            ImageOprator.setSimpleDraweeViewURI(mHomeworkImageImageView , item.getJsonData().getPath() , NetworkImgOprator.ImageSize.LARGE);
            mNameTextView.setText(item.getJsonData().getName());
            // The timestamp was read with optLong, so it is 0 when the JSON had none.
            long longDate = item.getJsonData().getDate();
            // Converts the long date to display text with DateUtils.getStandardByLongDate.
            String date = DateUtils.getStandardByLongDate(longDate);
            mDateTextView.setText(date);
            // The photo URL is kept as the view's tag so the click handler reads the URL bound
            // last, even after the row is recycled.
            mHomeworkImageImageView.setTag(item.getJsonData().getPath());
            mHomeworkImageImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UT.event(mActivity,"lbar_homework_image_touch",new HashMap<String, String>());
                    ArrayList<String> photos = new ArrayList<String>();
                    // The preview gets a one-element list and starts at index 0, so only this
                    // photo can be browsed.
                    photos.add((String)v.getTag());
                    NetPhotoPreviewActivity.launchActivity(mActivity , photos , 0);
                }
            });
        }
    }
}
