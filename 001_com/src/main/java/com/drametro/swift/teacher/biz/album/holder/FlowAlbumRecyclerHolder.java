/*
 * Binds one photo album post to a recycler row: the poster's avatar and name, description, post
 * time, text, an image grid and a row of claim avatars. The constructor passes item_photo_album to
 * the superclass, init looks up the child views into fields, and set fills those fields for each
 * item, so set relies on init having run first. Clicks do not open screens here; they pack the
 * poster, the tapped image position and ids, or the claimer into NotifyObjectStore objects and
 * send them through NotifyInternal. The claim avatar row is kept across binds when its tagged urls
 * still match the item, and rebuilt otherwise.
 */
package com.drametro.swift.teacher.biz.album.holder;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.biz.passport.models.NameCard;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.configuration.app.NotifyObjectStore;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.content.NetworkImgOprator;
import android.drametro.core.db.Photo;
import android.drametro.core.notification.internal.NotifyInternal;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.album.model.PhotoAlbumRecyclerItem;
import com.drametro.swift.teacher.biz.album.views.SimpleImageGrid;
import com.drametro.swift.teacher.common.widgets.recyclerView.holders.RecyclerTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.recyclerView.models.IRecyclerTypesItem;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.List;

public class FlowAlbumRecyclerHolder extends RecyclerTypesViewHolder {

    private SimpleDraweeView mPostAvatar;
    private TextView mPosterName, mPosterDesc, mPostTime, mPostContent, mClaimCount;

    private SimpleImageGrid mPostImagesGrid;

    private LinearLayout mClaimAvatars;

    private View mLayoutClaims;

    private Activity mActivity;

    /**
     * Looked up once per holder and shown in place of the poster's name when the poster counts as
     * the current user.
     */
    private final String fStringMe;

    public FlowAlbumRecyclerHolder(Activity activity) {
        super(activity, R.layout.item_photo_album);
        // Kept for the click listeners, which build their notify objects from the activity rather
        // than from the bind context.
        mActivity = activity;
        fStringMe = StringUtils.makeSafe(activity.getResources().getString(R.string.string_me));
    }

    @Override
    public void init(View view) {
        mPostAvatar = (SimpleDraweeView) view.findViewById(R.id.item_photo_album_avatar);
        // Set once here, so the placeholder shows while an avatar loads and after set clears the
        // uri for a post with no poster.
        mPostAvatar.getHierarchy().setPlaceholderImage(R.drawable.ic_default_profile_avatar_src);
        mPosterName = (TextView) view.findViewById(R.id.item_photo_album_name);
        mPosterDesc = (TextView) view.findViewById(R.id.item_photo_album_desc);
        mPostTime = (TextView) view.findViewById(R.id.item_photo_album_time);
        mPostContent = (TextView) view.findViewById(R.id.item_photo_album_content);
        mClaimCount = (TextView) view.findViewById(R.id.text_album_claim_favor_count);
        mPostImagesGrid = (SimpleImageGrid) view.findViewById(R.id.item_photo_album_image_grid);
        mClaimAvatars = (LinearLayout) view.findViewById(R.id.layout_claim_images_row);
        mLayoutClaims = view.findViewById(R.id.layout_album_claims);
    }

    @Override
    public void set(final Context context, View view, IRecyclerTypesItem object, int position, int viewType) {
        // On a null context or object, or an item of another type, nothing is rebound and the row
        // keeps the previous item's content.
        if (CheckUtils.isNull(context, object) || !(object instanceof PhotoAlbumRecyclerItem)) {
            return;
        }
        final PhotoAlbumRecyclerItem item = (PhotoAlbumRecyclerItem) object;
        final NameCard poster = item.getPoster();
        if (poster != null) {
            ImageOprator.setSimpleDraweeViewURI(mPostAvatar, poster.getAvatar_url(), NetworkImgOprator.ImageSize.LARGE);
            // On the parent client, any poster whose role is "parent" is shown as me; otherwise
            // the poster's user id is compared with the logged-in account's id.
            if (BaseAppCtx.getBaseInstance().isParentClient()) {
                mPosterName.setText((StringUtils.makeSafe(poster.getRole()).equals("parent")) ? fStringMe : poster.getName());
            } else {
                mPosterName.setText((StringUtils.makeSafe(poster.getUser_id()).equals(AppCtx.getInstance().mAccountInfo.getUserId())) ? fStringMe : poster.getName());
            }
            // One listener is shared by the name and the avatar and captures this bind's poster.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotifyObjectStore.PhotoAlbumAvatar objectStore = new NotifyObjectStore.PhotoAlbumAvatar(mActivity);
                    objectStore.card = poster;
                    NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FROM_ALBUM_AVATAR_CLICK, objectStore);
                }
            };
            mPosterName.setOnClickListener(listener);
            mPostAvatar.setOnClickListener(listener);
        } else {
            // Clears the avatar, name and listeners so a recycled row does not keep the previous
            // poster's data or click target.
            mPostAvatar.setImageURI((android.net.Uri) null);
            mPosterName.setText("");
            mPosterName.setOnClickListener(null);
            mPostAvatar.setOnClickListener(null);
        }
        mPosterDesc.setText(item.getDesc());
        mPostTime.setText(DateUtils.getStandardByLongDate(item.getPostTime()));

        // hide post content if it is empty
        mPostContent.setVisibility(StringUtils.isEmpty(item.getCotent()) ? View.GONE : View.VISIBLE);
        mPostContent.setText(item.getCotent());

        // The grid is built from the image urls, but a tap is only forwarded when photos has an
        // entry at that position; with 4 urls and 3 photos, tapping position 3 logs the event and
        // sends nothing.
        final List<Photo> photos = item.getPhotos();
        if (!CheckUtils.isEmptyArray(item.getImage_urls())) {
            mPostImagesGrid.build(item.getImage_urls());
            mPostImagesGrid.setVisibility(View.VISIBLE);
            mPostImagesGrid.setOnImageClickListener(new SimpleImageGrid.OnImageClickListener() {
                @Override
                public void onImageClick(ImageView v, String uri, int position) {

                    // The analytics event is logged on every tap, even when no notification
                    // follows.
                    UT.event(mActivity, "lbar_photo_stream_zoom_in");
                    if (photos != null && photos.size() > position) {
                        NotifyObjectStore.PhotoAlbumImageGrid objectStore = new NotifyObjectStore.PhotoAlbumImageGrid(mActivity);
                        objectStore.index = position;
                        objectStore.photo_ids = item.getPhotoAutocrementIds();
                        objectStore.album_id = item.getAlbum_id();
                        NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FROM_ALBUM_IMAGE_GRID_ITEM, objectStore);
                    }
                }
            });
        } else {
            // With no urls the grid is only hidden; its earlier click listener stays attached.
            mPostImagesGrid.setVisibility(View.GONE);
        }

        final NameCard[] claims = item.getClaims();
        // With no claims, the teacher client shows a tip in the count view and makes the avatar
        // row invisible, which keeps its space, while other clients hide the whole claims section.
        if (CheckUtils.isEmptyArray(claims)) {
            if (BaseAppCtx.getBaseInstance().isTeacherClient()) {
                mClaimCount.setText(context.getString(R.string.string_album_card_tips_with_no_claims));
                mClaimAvatars.setVisibility(View.INVISIBLE);
                mLayoutClaims.setVisibility(View.VISIBLE);
            } else {
                mLayoutClaims.setVisibility(View.GONE);
            }
        } else {
            mLayoutClaims.setVisibility(View.VISIBLE);
            mClaimAvatars.setVisibility(View.VISIBLE);
            // Existing avatar views are kept only if the child count equals claims.length and each
            // String tag equals claims[claims.length - 1 - i]'s avatar url, matching the reversed add
            // order. Any mismatch breaks the loop and leaves
            // needToAddImageViews true, so the row is cleared and rebuilt.
            int count = mClaimAvatars.getChildCount();
            boolean needToAddImageViews = true;
            if (count > 0) {
                if (count == claims.length) {
                    for (int i = 0; i < count; i++) {
                        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) mClaimAvatars.getChildAt(i);
                        Object obj = simpleDraweeView.getTag();
                        // A child whose tag is null or not a String is skipped without breaking;
                        // if that child is the last one, the flag is never cleared and the row is
                        // rebuilt.
                        if (obj != null && obj instanceof String) {
                            String url = obj.toString();
                            // Children were added newest first, so child 0 is compared with the
                            // last claim; with 3 claims, child 0 checks claims[2] and child 2
                            // checks claims[0].
                            NameCard card = claims[claims.length - 1 - i];
                            if (card != null && url.equals(card.getAvatar_url())) {
                                // The flag is cleared only when the last child is reached, so
                                // every earlier child must have matched or been skipped.
                                if (i == count - 1) {
                                    needToAddImageViews = false;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                // Because at most 5 views are added and null claims are skipped, a list with more
                // than 5 claims, or with any null entry, never matches the child count and is
                // rebuilt on every bind.
                if (needToAddImageViews) {
                    mClaimAvatars.removeAllViews();
                }
            }

            String countSuffix = context == null ? "" : context.getResources().getString(R.string.string_album_item_favor_claim_counts_suffix);
            // The number shown comes from getClaimCount, not from claims.length, followed by the
            // suffix string.
            mClaimCount.setText(item.getClaimCount() + countSuffix);

            if (context != null && needToAddImageViews) {
                // getDimension returns pixels as a float; the cast truncates them to an int.
                int size = (int) (context.getResources().getDimension(R.dimen.dimen_album_favor_row_image_size));
                int leftMargin = (int) (context.getResources().getDimension(R.dimen.dimen_album_favor_row_image_margin_size));
                // show at most 5 avatars, newest first
                for (int i = claims.length - 1, remaining = 5; i >= 0 && remaining > 0; i--, remaining--) {
                    final NameCard claimUser = claims[i];
                    if (claimUser != null) {

                        SimpleDraweeView draweeView = new SimpleDraweeView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                        // The view for the last claim gets no left margin, and each later view is
                        // spaced from the one before it by leftMargin.
                        if (i < claims.length - 1) {
                            params.setMargins(leftMargin, 0, 0, 0);
                        }
                        draweeView.setLayoutParams(params);
                        draweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                        hierarchy.setPlaceholderImage(R.drawable.ic_default_profile_avatar_src);
                        String url = claimUser.getAvatar_url();
                        ImageOprator.setSimpleDraweeViewURI(draweeView, url, NetworkImgOprator.ImageSize.SMALL);
                        // This tag is what the reuse check above reads on the next bind.
                        draweeView.setTag(url);
                        draweeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NotifyObjectStore.PhotoAlbumClaimAvatar objectStore = new NotifyObjectStore.PhotoAlbumClaimAvatar(mActivity);
                                // Each view captures its own claimer, so a tap opens that
                                // claimer's card and not the poster's.
                                objectStore.card = claimUser;
                                NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FROM_ALBUM_CLAIMS_IMAGE_CLICK, objectStore);
                            }
                        });
                        mClaimAvatars.addView(draweeView);
                    }
                }
            }
        }
    }
}
