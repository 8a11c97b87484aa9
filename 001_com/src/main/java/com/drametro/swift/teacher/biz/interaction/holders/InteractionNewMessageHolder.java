/*
 * Binds one interaction message row: sender avatar, a picture, sender name, the activity title, an
 * optional text and an optional date. init caches the six views once per row, and set fills them
 * from an InteractionNewMessageItem. set switches visibility for the optional parts, so a reused
 * row never keeps stale text or a stale date. Items of other types passed to set are ignored.
 */
package com.drametro.swift.teacher.biz.interaction.holders;

import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.NetworkImgOprator;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.interaction.models.InteractionNewMessageItem;
import com.drametro.swift.teacher.common.utils.FlowDateFormatter;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ImageOprator;

/**
 * 消息中心互动消息item
 */
public class InteractionNewMessageHolder implements IListTypesViewHolder {
    private SimpleDraweeView mSDAvatar;
    private SimpleDraweeView mSDPic;
    private TextView mTvName;
    private TextView mTvType;
    private TextView mTvContent;
    private TextView mTvDate;


    @Override
    public void init(View convertView) {
        mSDAvatar = (SimpleDraweeView) convertView.findViewById(R.id.sd_interaction_new_message_avatar);
        mSDPic = (SimpleDraweeView) convertView.findViewById(R.id.sd_interaction_new_message_pic);
        mTvName = (TextView) convertView.findViewById(R.id.tv_interaction_new_message_name);
        mTvType = (TextView) convertView.findViewById(R.id.tv_interaction_new_message_type);
        mTvContent = (TextView) convertView.findViewById(R.id.tv_interaction_new_message_content);
        mTvDate = (TextView) convertView.findViewById(R.id.tv_interaction_new_message_date);
    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int pos, int size) {
        if (InteractionNewMessageItem.class.isInstance(item)) {
            final InteractionNewMessageItem interactionNewMessageItem = (InteractionNewMessageItem) item;
            // The avatar loads at the small image size and the picture at the middle size.
            ImageOprator.setSimpleDraweeViewURI(mSDAvatar, interactionNewMessageItem.getUser_avatar_url(), NetworkImgOprator.ImageSize.SMALL);
            ImageOprator.setSimpleDraweeViewURI(mSDPic, interactionNewMessageItem.getParticipation_image(), NetworkImgOprator.ImageSize.MIDDLE);
            mTvName.setText(interactionNewMessageItem.getUser_name());
            // A created_at of zero or below counts as absent and hides the date. Any positive
            // value goes to FlowDateFormatter.getStandardDate for display.
            if (interactionNewMessageItem.getCreated_at() > 0) {
                mTvDate.setVisibility(View.VISIBLE);
                mTvDate.setText(FlowDateFormatter.getStandardDate(interactionNewMessageItem.getCreated_at()));
            } else {
                mTvDate.setVisibility(View.GONE);
            }
            // The type view shows the item's title, not its numeric type field.
            mTvType.setText(interactionNewMessageItem.getTitle());
            // Empty content hides the text line. Otherwise it is made visible again, which matters
            // when a row hidden for one item is reused for another.
            if (StringUtils.isEmpty(interactionNewMessageItem.getContent())) {
                mTvContent.setVisibility(View.GONE);
            } else {
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setText(interactionNewMessageItem.getContent());
            }
        }
    }
}
