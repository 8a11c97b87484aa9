/*
 * Binds one student row in a multi-type list: init finds the days, name and avatar views, and set
 * fills them from a RollCallChartDetailStudentItem, loading the avatar from its URL through the
 * app-wide image loader. init must run before set, since set writes to the views init stores.
 */
package com.drametro.swift.teacher.biz.calltheroll.views;

import android.content.Context;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.content.NetworkImgOprator;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.calltheroll.models.RollCallChartDetailStudentItem;

public class RollCallChartDetailStudentHolder implements I_MultiTypesViewHolder {

    private TextView mTextDays;
    private TextView mTextName;
    private NetworkImageView mImageAvatar;
    /**
     * 初始化 view
     *
     * @param view
     */
    @Override
    public void init(View view) {
        mTextDays = (TextView) view.findViewById(R.id.days);
        mTextName = (TextView) view.findViewById(R.id.name);
        mImageAvatar = (NetworkImageView) view.findViewById(R.id.avatar);
    }

    /**
     * 设置 view
     *
     * @param ctx
     * @param convertView
     * @param multiItem
     * @param pos
     * @param size
     */
    @Override
    public void set(Context ctx, View convertView, I_MultiTypesItem multiItem, int pos, int size) {
        // The double negation means only a non-null RollCallChartDetailStudentItem is bound; null
        // or any other item type leaves the row unchanged.
        if (!(multiItem == null || !(multiItem instanceof RollCallChartDetailStudentItem))) {
            RollCallChartDetailStudentItem item = (RollCallChartDetailStudentItem) multiItem;
            mTextName.setText(item.getName());
            String avatar_url = item.getAvatar_url();
            // The loader is taken from the AppCtx singleton on every bind.
            NetworkImgOprator.setImageUrl(mImageAvatar, avatar_url,
                    AppCtx.getInstance().getImageLoader());
            // Concatenating with an empty string passes text; TextView.setText with a bare int
            // would treat the number as a string resource id.
            mTextDays.setText(item.getDays() + "");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
