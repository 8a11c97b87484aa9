/*
 * Binds a posted-work row in an interaction detail list: the poster's avatar and name, a picture,
 * optional text and time, a like toggle, and a line naming the users who liked it. Tapping the
 * picture gathers every content item in the adapter's data and opens an image viewer at the tapped
 * item's place among them, then logs a usage event. Tapping the like icon or text sends a like or
 * unlike request through the blocking requestor. On success the item's liked flag and user list
 * are changed in place and the adapter is told to redraw, which runs set again and rebuilds the
 * names line.
 */
package com.drametro.swift.teacher.biz.interaction.holders;

import android.content.Context;
import android.graphics.Color;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.NetworkImgOprator;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.interaction.activities.InteractionImageViewerActivity;
import com.drametro.swift.teacher.biz.interaction.content.Interaction;
import com.drametro.swift.teacher.biz.interaction.fragments.InteractionDetailFragment;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailContentCommendUser;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailContentItem;
import com.drametro.swift.teacher.common.utils.FlowDateFormatter;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.IBlockingRequestor;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块说明：互动/活动——宝贝作品
 */
public class InteractionDetailContentHolder implements IListTypesViewHolder {
    private static final String TAG = "InteractionDetailContentHolder";

    /**
     * Commend users whose type equals this value have their names coloured in setLikeZone.
     */
    private static final String TYPE_TEACHER = "teacher";
    private static final int COLOR_TEACHER_NAME = Color.parseColor("#ef5461");

    /**
     * Passed to every like and unlike request; when it is null, taps on the like controls log the
     * event and send nothing.
     */
    private IBlockingRequestor mBlockingRequestor;
    /**
     * Supplies the host activity for toasts and events and the page origin for event parameters,
     * and serves as the launch point for the image viewer.
     */
    private InteractionDetailFragment mFragment;

    private SimpleDraweeView mSDAvatar;
    private SimpleDraweeView mSDPic;
    private TextView mTvName;
    private TextView mTvText;
    private TextView mTvTime;
    private TextView mTvLike;
    private TextView mTvLikeNames;
    private LinearLayout mLlLike;
    private ImageView mIvLike;

    public InteractionDetailContentHolder(InteractionDetailFragment fragment, IBlockingRequestor blockingRequestor) {
        mFragment = fragment;
        mBlockingRequestor = blockingRequestor;
    }

    @Override
    public void init(View convertView) {
        mSDAvatar = (SimpleDraweeView) convertView.findViewById(R.id.sd_interaction_detail_content_avatar);
        mSDPic = (SimpleDraweeView) convertView.findViewById(R.id.sd_interaction_detail_content_pic);
        mTvName = (TextView) convertView.findViewById(R.id.tv_interaction_detail_content_name);
        mTvText = (TextView) convertView.findViewById(R.id.tv_interaction_detail_content_text);
        mTvTime = (TextView) convertView.findViewById(R.id.tv_interaction_detail_content_time);
        mTvLike = (TextView) convertView.findViewById(R.id.tv_interaction_detail_content_like);
        mTvLikeNames = (TextView) convertView.findViewById(R.id.tv_interaction_detail_content_like_names);
        mLlLike = (LinearLayout) convertView.findViewById(R.id.ll_interaction_detail_content_like);
        mIvLike = (ImageView) convertView.findViewById(R.id.iv_interaction_detail_content_like);
    }

    @Override
    public void set(final ListTypesAdapter adapter,
            final Context ctx,
            View convertView,
            final IListTypesItem item,
            final int pos,
            int size) {


        if (InteractionDetailContentItem.class.isInstance(item)) {
            final InteractionDetailContentItem contentItem = (InteractionDetailContentItem) item;

            // The avatar loads at the small image size and the work picture at the large size.
            ImageOprator.setSimpleDraweeViewURI(mSDAvatar, contentItem.getUser().getAvatar_url(), NetworkImgOprator.ImageSize.SMALL);
            ImageOprator.setSimpleDraweeViewURI(mSDPic, contentItem.getPic(), NetworkImgOprator.ImageSize.LARGE);
            mTvName.setText(contentItem.getUser().getUser_name());

            // The text view is hidden when the item has no text, so a reused row never shows the
            // previous item's text.
            if (StringUtils.isNotEmpty(contentItem.getText())) {
                mTvText.setText(contentItem.getText());
                mTvText.setVisibility(View.VISIBLE);
            }
            else {
                mTvText.setVisibility(View.GONE);
            }

            // A creation time of zero or less counts as absent and hides the time view.
            if (contentItem.getCreated_at() > 0) {
                mTvTime.setVisibility(View.VISIBLE);
                mTvTime.setText(FlowDateFormatter.getStandardDate(contentItem.getCreated_at()));
            }
            else {
                mTvTime.setVisibility(View.GONE);
            }

            // The selected state mirrors the item's liked flag, and the like handler reads the
            // same flag to choose between liking and unliking.
            mIvLike.setSelected(contentItem.isCommended());

            // One listener serves both the icon and the text, so both act on this item and this
            // adapter. A new listener is made on every bind, so a reused row never acts on an
            // earlier item.
            InteractionZanOnClick onClick = new InteractionZanOnClick( adapter, contentItem);
            mTvLike.setOnClickListener(onClick);
            mIvLike.setOnClickListener(onClick);

            mSDPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays -1 unless the row at pos turns out to be a content item in the adapter
                    // data.
                    int actualIndex = -1;

                    ArrayList<InteractionDetailContentItem> contentItemList = new ArrayList<InteractionDetailContentItem>();
                    List<IListTypesItem> data = adapter.getData();
                    // Walks every adapter row but keeps only content items, mapping the adapter
                    // position to an index in that filtered list. For example, rows header, text,
                    // content, content with pos 3 give two items and index 1.
                    for (int i = 0; i < data.size(); i++) {
                        if (InteractionDetailContentItem.class.isInstance(data.get(i))) {
                            InteractionDetailContentItem contentItem = (InteractionDetailContentItem) data.get(i);
                            contentItemList.add(contentItem);

                            if (i == pos) {
                                actualIndex = contentItemList.size()-1;
                            }
                        }
                    }

                    // The viewer opens only when the tapped position was matched; the event below
                    // is logged either way.
                    if (actualIndex != -1) {
                        InteractionImageViewerActivity.launchActivity(mFragment, actualIndex, contentItemList);
                    }

                    // The from_which_page entry is added only for the two page names tested here;
                    // any other value sends the event with an empty map.
                    HashMap<String, String> map = new HashMap<>();
                    if("family_activity".equals(mFragment.getFromWhichPage())){
                        map.put("from_which_page", "family_activity");
                    }else if("message_list".equals(mFragment.getFromWhichPage())){
                        map.put("from_which_page", "message_list");
                    }
                    UT.event(mFragment.getActivity(), "family_activity_detail_list_card_touch", map);
                }
            });

            // Rebuilt on every bind, including the rebind that follows a like or unlike changing
            // the list.
            setLikeZone(contentItem.getCommend_users());

        }
    }

    /**
     * Shows the names of the commend users joined by a separator, with teacher names coloured, or
     * hides the whole zone when there are none.
     */
    protected void setLikeZone(List<InteractionDetailContentCommendUser> commendUsers) {
        // The zone is hidden when the list is empty, so a reused row drops the previous item's
        // names.
        if (!CheckUtils.isEmptyList(commendUsers)) {
            mLlLike.setVisibility(View.VISIBLE);

            SpannableStringBuilder span = new SpannableStringBuilder();

            for (int i = 0; i < commendUsers.size(); i++) {
                InteractionDetailContentCommendUser entity = commendUsers.get(i);

                // Null entries and entries with empty names are skipped and add no separator, so
                // separators never double up; for example, names A, null, B give A、B.
                if (entity != null && StringUtils.isNotEmpty(entity.getName())) {
                    if (span.length() > 0) {
                        span.append("、");
                    }

                    int start = span.length();
                    span.append(entity.getName());

                    if (TYPE_TEACHER.equals(entity.getType())) {
                        // The span runs from start to the current length, so it covers exactly the
                        // name just appended. The separator added before it stays uncoloured.
                        span.setSpan(new ForegroundColorSpan(COLOR_TEACHER_NAME), start, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            mTvLikeNames.setText(span);
        }
        else {
            mLlLike.setVisibility(View.GONE);
        }
    }

    /**
     * Like-button handler tied to one item and the adapter that draws it; it flips the item's
     * liked state on the server and, once that succeeds, in memory.
     */
    private class InteractionZanOnClick implements View.OnClickListener {
        private ListTypesAdapter mAdapter;
        private InteractionDetailContentItem mContentItem;

        public InteractionZanOnClick(ListTypesAdapter adapter, InteractionDetailContentItem contentItem) {
            mAdapter = adapter;
            mContentItem = contentItem;
        }

        @Override
        public void onClick(View v) {
            // The event is logged on every tap, even when no request is sent.
            UT.event(mFragment.getActivity(), "family_activity_detail_list_card_praise_touch", new HashMap<String, String>());
            if (mContentItem != null && mBlockingRequestor != null) {
                // The current flag picks the call: a liked item is unliked, otherwise it is liked.
                // The flag changes only after the server replies with success, so a failed request
                // leaves the row as it was.
                if (mContentItem.isCommended()) {
                    Interaction.unzanInteraction(mBlockingRequestor, mContentItem.getId(), new ApiJsonCallback() {
                        @Override
                        public void result(@NonNull JSONObject data) {
                            LogHelper.d(TAG, "unzan ok"+data.toString());

                            mContentItem.setCommended(false);
                            // The response's user field is parsed to identify the commend user
                            // entry that this action concerns.
                            InteractionDetailContentCommendUser commendUser =
                                    new Gson().fromJson(data.optString("user"), InteractionDetailContentCommendUser.class);

                            List<InteractionDetailContentCommendUser> users = mContentItem.getCommend_users();

                            // Removes only the first entry whose id and kid id both match the
                            // returned user, then stops.
                            for (int i = 0; i < users.size(); i++) {
                                if (users.get(i).getId().equals(commendUser.getId())
                                        && users.get(i).getKid_id().equals(commendUser.getKid_id())) {
                                    users.remove(i);
                                    break;
                                }
                            }

                            // The redraw runs set again for visible rows, which refreshes the icon
                            // state and the names line from the changed item.
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void error(Exception e) {
                            LogHelper.e(TAG, "unzan failed for ", e);
                            ToastUtils.show(mFragment.getActivity(), "取消赞失败, 请稍候重试");
                        }
                    });
                }
                else {
                    Interaction.zanInteraction(mBlockingRequestor, mContentItem.getId(), new ApiJsonCallback() {
                        @Override
                        public void result(@NonNull JSONObject data) {
                            LogHelper.d(TAG, "zan ok:"+data.toString());

                            mContentItem.setCommended(true);
                            InteractionDetailContentCommendUser commendUser =
                                    new Gson().fromJson(data.optString("user"), InteractionDetailContentCommendUser.class);

                            // The returned user is appended, so the new name appears last in the
                            // names line.
                            mContentItem.getCommend_users().add(commendUser);

                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void error(Exception e) {
                            LogHelper.e(TAG, "zan failed for ", e);
                            
                            // A JSON parsing failure gets its own message, separate from other
                            // errors.
                            if (JSONException.class.isInstance(e)) {
                                ToastUtils.show(mFragment.getActivity(), "点赞失败, 发生解析错误，请稍候重试");
                            }
                            else {
                                ToastUtils.show(mFragment.getActivity(), "点赞失败, 请稍候重试");
                            }
                        }
                    });
                }
            }
        }
    }
}
