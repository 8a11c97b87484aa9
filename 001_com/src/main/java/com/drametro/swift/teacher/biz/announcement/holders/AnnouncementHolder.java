/*
 * Binds one announcement entry of a multi-type list into a row. init looks up the row's views once
 * and keeps them in fields, and set then fills them for each item, so init must run before set. A
 * non-null item shows its date, title, content and image, and a click on the row records an event
 * and opens the detail page at the entry's web address. A null item hides the data area and shows
 * the empty-state text instead.
 */
package com.drametro.swift.teacher.biz.announcement.holders;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.announcement.activity.AnnounceDetailActivity;
import com.drametro.swift.teacher.biz.announcement.bean.AnnounceModel;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

public class AnnouncementHolder implements I_MultiTypesViewHolder {
    private TextView nullTv;
    private LinearLayout dataLinear;
    private TextView timeTv;
    private TextView titleTv;
    private NetworkImageView imgIv;
    private TextView contentTv;

    @Override
    public void init(View view) {
        timeTv = (TextView) view.findViewById(R.id.announcement_calendar_tv);
        titleTv = (TextView) view.findViewById(R.id.announcement_show_title);
        imgIv = (NetworkImageView) view.findViewById(R.id.announcement_show_img);
        nullTv = (TextView) view.findViewById(R.id.data_null);
        dataLinear = (LinearLayout)view.findViewById(R.id.data_linear);
        contentTv = (TextView) view.findViewById(R.id.announcement_show_content);
    }

    @Override
    public void set(final Context context, View view, I_MultiTypesItem item, int position, int type) {
        // Casting null succeeds, so announce is null exactly when item is, which is why the branch
        // below tests item.
        final AnnounceModel announce = (AnnounceModel)item;
        LogUtils.e("abc", "--------------------"+item +" , "+(announce != null ? announce.getTitle() : null));
        if (item != null) {
            timeTv.setText(announce.getDate());
            titleTv.setText(announce.getTitle());
            // Without an image address the loader is handed null, which clears any image this
            // reused view was showing, and a placeholder background is set.
            if(StringUtils.isEmpty(announce.getImgUrl())){
                imgIv.setImageUrl(null, AppCtx.getInstance().getImageLoader());
                imgIv.setBackgroundResource(R.drawable.img_mark);
            }else {
                imgIv.setImageUrl(announce.getImgUrl(), AppCtx.getInstance().getImageLoader());
            }
            contentTv.setText(announce.getContent());
             view.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     UT.event(context, "home_message_announcement_detail_touch", new HashMap<String, String>());
                     // The context given to set must be an Activity, because it is cast only when
                     // the row is clicked, to launch the detail page.
                     AnnounceDetailActivity.launchActivity((Activity) context, announce.getWebUrl());
                 }
             });
        } else {
            nullTv.setVisibility(View.VISIBLE);
            dataLinear.setVisibility(View.GONE);
        }
    }
}
