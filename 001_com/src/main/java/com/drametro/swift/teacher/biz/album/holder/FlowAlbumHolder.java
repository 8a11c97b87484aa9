/*
 * Binds one album post to a reused list row and lets its poster withdraw it. init looks up the
 * row's views and must run before set, which fills the avatar, name, class name and a relative
 * time, then either the withdrawn notice or the text, photo grid and claimer avatars. Because a
 * row is reused for other items, set gives each section an explicit visibility on every call.
 * Withdrawing goes from the delete text through a confirmation dialog to doDelete, whose success
 * path marks the album deleted, updates the cache and redraws this row through setDeleteable and
 * setDeletedUIState.
 */
package com.drametro.swift.teacher.biz.album.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.NetworkImgOprator;
import android.drametro.core.net.http.HttpClientProxy;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.album.activity.FlowPhotoActivity;
import com.drametro.swift.teacher.biz.album.views.SimpleImageGrid;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.CachedFlowUtils;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbum;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbumParentClaimer;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbumPhoto;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowAlbumHolder implements IListTypesViewHolder {

    /**
     * Labels are read from resources once, in the constructor, so binding does no lookups.
     * fStringMe replaces the poster's name on the current user's own posts. The other two prefix
     * the withdrawn notice, chosen by whether the viewer is the poster.
     */
    private final String fStringMe;
    private final String fStringNin;
    private final String fStringTeacher;

    private Activity mActivity;
    private SimpleDraweeView mPostAvatar;
    private TextView mPosterName;
    private TextView mPosterDesc;
    private TextView mPostTime;
    private TextView mPostContent;
    private TextView mClaimCount;
    private TextView mTextDeleted;
    private SimpleImageGrid mPostImagesGrid;
    private LinearLayout mClaimAvatars;
    private View mLayoutClaims;
    /**
     * The last confirmation dialog that was built. It is kept across binds so that a tap while it
     * is showing does not stack a second one.
     */
    private AlertDialog mDeleteDialog;


    public FlowAlbumHolder(Activity act) {
        mActivity = act;

        fStringMe = StringUtils.makeSafe(act.getResources().getString(R.string.string_me));
        fStringNin = StringUtils.makeSafe(act.getResources().getString(R.string.string_item_album_nin));
        fStringTeacher = StringUtils.makeSafe(act.getResources().getString(R.string.string_item_album_teacher));

    }

    @Override
    public void init(View convertView) {

        mPostAvatar = (SimpleDraweeView) convertView.findViewById(R.id.item_photo_album_avatar);
        // The placeholder is set once here, so it covers every later avatar load in this row.
        mPostAvatar.getHierarchy().setPlaceholderImage(R.drawable.ic_default_profile_avatar_src);
        mPosterName = (TextView) convertView.findViewById(R.id.item_photo_album_name);
        mPosterDesc = (TextView) convertView.findViewById(R.id.item_photo_album_desc);
        mPostTime = (TextView) convertView.findViewById(R.id.item_photo_album_time);
        mPostContent = (TextView) convertView.findViewById(R.id.item_photo_album_content);
        mClaimCount = (TextView) convertView.findViewById(R.id.text_album_claim_favor_count);
        mPostImagesGrid = (SimpleImageGrid) convertView.findViewById(R.id.item_photo_album_image_grid);
        mClaimAvatars = (LinearLayout) convertView.findViewById(R.id.layout_claim_images_row);
        mLayoutClaims = convertView.findViewById(R.id.layout_album_claims);

        mTextDeleted = (TextView) convertView.findViewById(R.id.item_photo_album_delete);

    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int pos, int size) {

        // Nothing is bound for a missing context or item, or for an item that is not an FMAlbum,
        // so the row keeps what the previous item left in it.
        if (CheckUtils.isNull(ctx, item)) {
            return;
        }

        if (!(item instanceof FMAlbum)) {
            return;
        }

        final FMAlbum data = (FMAlbum) item;

        final String posterUid = data.getPosterId();
        final String posterName = data.getPosterName();

        // Compared with the logged-in account's user id. The result decides both the name shown
        // and whether the withdraw action appears.
        final boolean isMe = StringUtils.makeSafe(posterUid).equals(AppCtx.getInstance().mAccountInfo.getUserId());

        ImageOprator.setSimpleDraweeViewURI(mPostAvatar, data.getPosterAvatarUrl(), NetworkImgOprator.ImageSize.LARGE);

        String name = StringUtils.makeSafe(
                isMe ? fStringMe : data.getPosterName());
        mPosterName.setText(name);

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        mPosterName.setOnClickListener(l);
        mPostAvatar.setOnClickListener(l);

        mPosterDesc.setText(data.getClassName());

        //设置时间
        mPostTime.setText(getStandardDate(data.getTimestamp()));


        //检测删除
        setDeleteable(data, isMe);

            // A withdrawn album shows only the centred notice. Otherwise gravity goes back to
            // left, because a reused row may have been centred by a withdrawn item.
            if (data.isDeleted()) {
                setDeletedUIState(data);
            } else {

                mPostContent.setGravity(Gravity.LEFT);
                mPostContent.setVisibility(StringUtils.isEmpty(data.getContent()) ? View.GONE : View.VISIBLE);
                mPostContent.setText(data.getContent());

                List<FMAlbumPhoto> photos = data.getFMPhotos();

                if (!CheckUtils.isEmptyList(photos)) {
                    // One URL per photo, in list order. A null photo leaves a null entry at its
                    // index instead of shifting the later URLs.
                    String[] imageUrls = new String[photos.size()];

                    for (int i = 0; i < imageUrls.length; i++) {

                        FMAlbumPhoto p = photos.get(i);
                        if(p != null){
                            imageUrls[i] = p.getPhotoUri();
                        }
                    }

                    mPostImagesGrid.build(imageUrls);
                    mPostImagesGrid.setVisibility(View.VISIBLE);
                    mPostImagesGrid.setOnImageClickListener(new SimpleImageGrid.OnImageClickListener() {
                        @Override
                        public void onImageClick(ImageView v, String url, int position) {
                            UT.event(mActivity, "lbar_photo_stream_zoom_in", new HashMap());
                            // Passes the tapped grid position together with this album's id.
                            FlowPhotoActivity.launchActivity(mActivity, position,data.getAlbumId());
                        }
                    });

                } else {
                    mPostImagesGrid.setVisibility(View.GONE);
                }

                List<FMAlbumParentClaimer> claims = data.getClaimers();
                // With no claims outside the teacher client, the claim section is hidden.
                if (CheckUtils.isEmptyList(claims)) {

                    // The teacher client shows a tip text instead. The avatar row is made
                    // INVISIBLE rather than GONE, so it keeps its space.
                    if(BaseAppCtx.getBaseInstance().isTeacherClient()){

                        mClaimCount.setText(ctx.getString(R.string.string_album_card_tips_with_no_claims));
                        mClaimAvatars.setVisibility(View.INVISIBLE);
                        mLayoutClaims.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutClaims.setVisibility(View.GONE);
                    }

                } else {
                    mLayoutClaims.setVisibility(View.VISIBLE);
                    mClaimAvatars.setVisibility(View.VISIBLE);

                    int image_size = 0;
                    int margin = 0;

                    boolean needReset = true;
                    // Rows are recycled, so existing avatars are kept only when the child count
                    // equals the claim count and every String tag matches the claim URL at the
                    // mirrored index, as avatars are added last claim first. needReset becomes
                    // false only once the last index matches. Any mismatch stops the scan, and the
                    // row is cleared and rebuilt.
                    final int childCount = mClaimAvatars.getChildCount();
                    if (childCount > 0) {
                        if (childCount == claims.size()) {
                            SimpleDraweeView image;
                            int i = 0;
                            for (; i < childCount; i ++) {
                                image = (SimpleDraweeView) mClaimAvatars.getChildAt(i);
                                final Object tag = image.getTag(); // 取tag中的头像url与认领者头像对比
                                // A child whose tag is missing or not a String neither matches nor
                                // stops the scan.
                                if(tag != null && (tag instanceof String)){
                                    String urlHasImage = tag.toString(); // 图片url
                                    // Example with three claims: child 0 is compared with claim 2,
                                    // child 1 with claim 1 and child 2 with claim 0.
                                    FMAlbumParentClaimer card = claims.get(claims.size() - 1 - i);
                                    if(card != null && urlHasImage.equals(card.getAvatarUrl())){
                                        if(i == childCount -1) {
                                            needReset = false;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                        // With no children, nothing is cleared and needReset stays true, so the
                        // avatars are built below.
                        if (needReset) {
                            mClaimAvatars.removeAllViews();
                        }
                    }

                    String claim_counts_string_suffix = "";
                    if (!CheckUtils.isNull(ctx)) {
                        claim_counts_string_suffix = ctx
                                .getResources()
                                .getString(R.string.string_album_item_favor_claim_counts_suffix);
                    }
                    final StringBuilder sb = new StringBuilder();
                    int claimCount = claims.size();

                    // Shows the full claim count, not the number of avatars. For example, four
                    // claims give "4" followed by the suffix.
                    sb.append(claimCount).append(claim_counts_string_suffix);

                    mClaimCount.setText(sb.toString());

                    FMAlbumParentClaimer claimUser;
                    // A reused row keeps its avatars and skips this block. With more than five
                    // claims the row holds at most five children, so the count check above fails
                    // and the row is rebuilt on each bind.
                    if (!CheckUtils.isNull(ctx) && needReset) {
                        image_size = (int) ctx.getResources().getDimension(R.dimen.dimen_album_favor_row_image_size);
                        margin = (int) ctx.getResources().getDimension(R.dimen.dimen_album_favor_row_image_margin_size);

                        // 理论上只显示5个图片
                        int i = claims.size() - 1;
                        // Walks the claims from last to first and stops after five steps, and a
                        // null claimer still uses up one step. For example, seven claims add
                        // claims 6, 5, 4, 3 and 2 in that order.
                        for (int count = 5; i >= 0 && count > 0; count --, i --) {
                            claimUser = claims.get(i);
                            if (claimUser != null) {
                                SimpleDraweeView imageView = new SimpleDraweeView(ctx);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(image_size, image_size);
                                // Only the first avatar added, the last claim, gets no left
                                // margin, so the spacing falls between avatars.
                                if (i < claims.size() - 1) {
                                    params.setMargins(margin, 0, 0, 0);
                                }
                                imageView.setLayoutParams(params);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                                hierarchy.setPlaceholderImage(R.drawable.ic_default_profile_avatar_src);

                                final String avatar_url = claimUser.getAvatarUrl();
                                ImageOprator.setSimpleDraweeViewURI(imageView, avatar_url, NetworkImgOprator.ImageSize.SMALL);
                                // The URL tag is what the reuse check compares against on the next
                                // bind.
                                imageView.setTag(avatar_url);

                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });

                                mClaimAvatars.addView(imageView);

                            }
                        }
                    }
                }
            }
    }


    /**
     * Shown only for the current user's own post that is not yet withdrawn and has a non-empty
     * album id. INVISIBLE rather than GONE keeps the row's layout the same either way.
     */
    private void setDeleteable(final FMAlbum data, boolean isMe) {
        boolean isDeleteable = false;
        if (!TextUtils.isEmpty(data.getAlbumId()) && !data.isDeleted() && isMe) {
            isDeleteable = true;
        }
        mTextDeleted.setVisibility(isDeleteable ? View.VISIBLE : View.INVISIBLE);
        if (isDeleteable) {
            mTextDeleted.setOnClickListener(getDeleteListener(data));
        }
    }

    /**
     * 动态删除
     */
    private void setDeletedUIState(FMAlbum data) {
        // Hides the photos and claims and centres the notice. The prefix is fStringNin when the
        // current user posted the album and fStringTeacher otherwise, followed by the withdrawal
        // tip.
        String posterUid = data.getPosterId();
        mPostContent.setGravity(Gravity.CENTER);
        mPostContent.setVisibility(View.VISIBLE);
        mPostImagesGrid.setVisibility(View.GONE);
        mLayoutClaims.setVisibility(View.GONE);
        String s = StringUtils.makeSafe(AppCtx.getInstance().mAccountInfo.getUserId()).equals(posterUid)
                ? fStringNin :fStringTeacher;
        mPostContent.setText(s + mActivity.getResources().getString(R.string.string_item_album_tip_delete));
    }

    /**
     * 获取删除按钮点击事件
     */
    private View.OnClickListener getDeleteListener(final FMAlbum album) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new dialog for this album on each tap unless the previous one is still
                // showing, so repeated taps open only one.
                if (mDeleteDialog == null || !mDeleteDialog.isShowing()) {
                    mDeleteDialog = getDialog(album);
                    mDeleteDialog.show();
                }
            }
        };
    }

    /**
     * 获取删除的dialog
     */
    @NonNull
    private AlertDialog getDialog(final FMAlbum album) {
        return new AlertDialog
                .Builder(mActivity)
                .setTitle("确定要撤回这条动态？")
                .setMessage("撤回后，家长和老师将不会看到这条动态。")
                .setPositiveButton("撤回",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirmation closes before doDelete shows its loading dialog.
                            dialog.dismiss();
                            doDelete(album);
                        }})
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }})
                .create();
    }

    /**
     * 执行删除
     */
    private void doDelete(final FMAlbum album) {
        // Both callback and error dismiss this loading dialog, so it closes on every outcome.
        final PageLoadingDialog pageLoadingDialog = new PageLoadingDialog(mActivity, BaseLoadingView.STYLE_WHITE);
        pageLoadingDialog.show();
        HttpClientProxy proxy = new HttpClientProxy(AppUrlMaker.getAlbumDeleteUrl(album.getAlbumId()));
        // Posts to the album-specific delete URL with an auth_token pair and receives the response
        // body as a String.
        proxy.doPostJson(mActivity, String.class,
                new String[][]{{"auth_token", AppCtx.getInstance().getAuthToken()}},
                null,
                new HAppCallback<String>() {
                    @Override
                    public void callback(String s) {
                        pageLoadingDialog.dismiss();

                        // Success needs a non-empty body whose result object has status 0. An
                        // empty body, a missing result, another status or JSON that cannot be
                        // parsed all show the failure toast. optInt yields 0 when status is
                        // absent, so a result object without status also counts as success.
                        if (TextUtils.isEmpty(s)) {
                            ToastUtils.show(mActivity, "撤回动态失败");
                        } else {
                            try {
                                JSONObject result = new JSONObject(s).optJSONObject("result");
                                if (result != null && result.optInt("status") == 0) {
                                    ToastUtils.show(mActivity, "撤回动态成功");
                                    // The album object itself is marked deleted and written to the
                                    // cache if an entry exists there. The row is then redrawn in
                                    // place with the same two calls that set uses.
                                    album.setDelete();
                                    CachedFlowUtils.updateIfExist(album, album.getAlbumId());

                                    String posterUid = album.getPosterId();
                                    final String posterName = album.getPosterName();

                                    final boolean isMe = StringUtils.makeSafe(posterUid).equals(AppCtx.getInstance().mAccountInfo.getUserId());

                                    setDeleteable(album, isMe);
                                    setDeletedUIState(album);
                                } else {
                                    ToastUtils.show(mActivity, "撤回动态失败");
                                }
                            } catch (JSONException e) {
                                ToastUtils.show(mActivity, "撤回动态失败");
                            }
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        pageLoadingDialog.dismiss();
                        ToastUtils.show(mActivity, "撤回动态失败");
                    }
                }
        );
    }

    /**
     * 获取标准日期
     *
     * @param targetTime 毫秒级别时间
     */
    private String getStandardDate(long targetTime) {
        // Labels the post time relative to now. Older than one calendar day gives " MM-dd HH:mm",
        // one day gives yesterday with the time, and the same day gives a minute label or today
        // with the time.
        long nowTime = System.currentTimeMillis();
        Calendar c_now = Calendar.getInstance();
        c_now.setTimeInMillis(nowTime);

        Calendar c_tar = Calendar.getInstance();
        c_tar.setTimeInMillis(targetTime);

        // Calendar-day difference, not elapsed hours. The loop adds the length of each year from
        // the target's year up to the year before now. Example: a target on day 365 of a 365-day
        // year, with now on day 1 of the next year, gives 1 - 365 + 365 = 1, shown as yesterday.
        int d_delta = c_now.get(Calendar.DAY_OF_YEAR) - c_tar.get(Calendar.DAY_OF_YEAR);
        // 跨年时加上中间各年的天数
        Calendar c_year = (Calendar) c_tar.clone();
        while (c_year.get(Calendar.YEAR) < c_now.get(Calendar.YEAR)) {
            d_delta += c_year.getActualMaximum(Calendar.DAY_OF_YEAR);
            c_year.add(Calendar.YEAR, 1);
        }

        // Calendar months start at 0, hence the +1. Single digits get a leading zero, so month 3
        // day 7 gives " 03-07".
        int m_tar = c_tar.get(Calendar.MONTH) + 1;
        int m_tar_tens = m_tar / 10;
        int d_tar = c_tar.get(Calendar.DAY_OF_MONTH);
        int d_tar_tens = d_tar / 10;

        StringBuffer dateBuffer = new StringBuffer();
        dateBuffer.append(" ")
                .append(m_tar_tens == 0 ? "0" + m_tar : String.valueOf(m_tar))
                .append("-")
                .append(d_tar_tens == 0 ? "0" + d_tar : String.valueOf(d_tar));

        // The same padding applies here, so 9:05 becomes " 09:05". Date and time parts each begin
        // with a space.
        int h_tar = c_tar.get(Calendar.HOUR_OF_DAY);
        int h_tar_tens = h_tar / 10;
        int mm_tar = c_tar.get(Calendar.MINUTE);
        int mm_tar_tens = mm_tar / 10;

        StringBuffer timeBuffer = new StringBuffer();
        timeBuffer.append(" ")
                .append(h_tar_tens == 0 ? "0" + h_tar : String.valueOf(h_tar))
                .append(":")
                .append(mm_tar_tens == 0 ? "0" + mm_tar : String.valueOf(mm_tar));


        // These are plain field subtractions, not elapsed time. From 10:58 to 11:02 gives h_delta
        // 1 and mm_delta -56, so the result is today with the time.
        int h_delta = c_now.get(Calendar.HOUR_OF_DAY) - h_tar;
        int mm_delta = c_now.get(Calendar.MINUTE) - mm_tar;

        StringBuffer resultSb = new StringBuffer();
        if (d_delta > 1) {
            resultSb.append(dateBuffer.toString()).append(timeBuffer.toString());
        } else if (d_delta == 1) {
            resultSb.append("昨天").append(timeBuffer.toString());
        } else {
            if (h_delta == 0 && mm_delta <= 5) {
                // Any difference from 2 to 5 minutes gets the five-minute label, 1 gets the
                // one-minute label and 0 gets just now.
                if (mm_delta > 1) {
                    resultSb.append("5分钟前");
                } else if (mm_delta == 1) {
                    resultSb.append("1分钟前");
                } else if (mm_delta == 0) {
                    resultSb.append("刚刚");
                }
            } else {
                resultSb.append("今天").append(timeBuffer.toString());
            }
        }
        return resultSb.toString();
    }
}
