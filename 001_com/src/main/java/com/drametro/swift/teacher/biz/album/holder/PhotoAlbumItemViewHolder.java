/*
 * Binds one photo-album post to a recycled list row and lets the poster withdraw it. init caches
 * the row's child views, so it must run before set, which reads those fields without null checks.
 * set fills in the poster, text, image grid and the row of claim avatars, and stops early for
 * deleted posts or posts with no claims. Clicks on avatars and images only send notifications
 * carrying NotifyObjectStore objects. A withdraw goes through a confirmation dialog and an HTTP
 * POST, and on success marks the item and its database row deleted before redrawing the row in its
 * deleted state.
 */
package com.drametro.swift.teacher.biz.album.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.biz.passport.models.NameCard;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.configuration.app.NotifyObjectStore;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.NetworkImgOprator;
import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.Photo;
import android.drametro.core.net.http.HttpClientProxy;
import android.drametro.core.notification.internal.NotifyInternal;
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
import com.drametro.swift.teacher.biz.album.model.PhotoAlbumListItem;
import com.drametro.swift.teacher.biz.album.views.SimpleImageGrid;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One holder instance serves one row view, and set is called again each time that row is reused
 * for another item, so every view it touches is reset on each bind.
 */
public class PhotoAlbumItemViewHolder implements I_MultiTypesViewHolder {

    /**
     * Used as the context for dialogs, toasts, notification objects and the deleted-post tip, even
     * though set also receives a Context.
     */
    private Activity mActivity;

    private SimpleDraweeView mPostAvatar;
    private TextView mPostContent;
    private TextView mPostTime;
    private SimpleImageGrid mPostImagesGrid;
    private TextView mPosterName;
    private TextView mPosterDesc;
    private TextView mClaimCount;
    private LinearLayout mClaimAvatars;
    private View mLayoutClaims;
    private TextView mTextDeleted;

    /**
     * Resolved once in the constructor so binding does not read resources again. fStringNin and
     * fStringTeacher are the two prefixes setDeletedUIState puts before the deleted tip.
     */
    private final String fStringMe;
    private final String fStringNin;
    private final String fStringTeacher;
    /**
     * Kept across clicks so a click while a dialog is already showing does not open a second one.
     */
    private AlertDialog mDeleteDialog;

    public PhotoAlbumItemViewHolder(Activity act) {
        mActivity = act;
        fStringMe = StringUtils.makeSafe(act.getResources().getString(R.string.string_me));
        fStringNin = StringUtils.makeSafe(act.getResources().getString(R.string.string_item_album_nin));
        fStringTeacher = StringUtils.makeSafe(act.getResources().getString(R.string.string_item_album_teacher));
    }

    @Override
    public void init(View convertView) {

        mPostAvatar = (SimpleDraweeView) convertView.findViewById(R.id.item_photo_album_avatar);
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
    public void set(Context ctx, View convertView, I_MultiTypesItem item, int pos, int size) {

        if (CheckUtils.isNull(ctx, item)) {
            return;
        }

        if (!(item instanceof PhotoAlbumListItem)) {
            return;
        }

        final PhotoAlbumListItem data = (PhotoAlbumListItem) item;
        final NameCard poster = data.getPoster();
        // Without a poster the row is still rebound, with no name, avatar, listener or delete
        // button.
        String posterUid = poster == null ? null : poster.getUser_id();
        String posterName = poster == null ? "" : poster.getName();
        // isMe is true only when there is a poster and its user id equals the logged-in account's
        // id. It drives the name shown, the delete button and, in setDeletedUIState, the tip
        // prefix.
        boolean isMe = poster != null && StringUtils.makeSafe(posterUid).equals(AppCtx.getInstance().mAccountInfo.getUserId());

        ImageOprator.setSimpleDraweeViewURI(mPostAvatar, poster == null ? null : poster.getAvatar_url(),
                NetworkImgOprator.ImageSize.LARGE);

        mPosterName.setText(isMe ? fStringMe : posterName);

        // The listener is null when there is no poster, which clears any listener left on a
        // recycled row by an earlier item.
        View.OnClickListener l = poster == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyObjectStore.PhotoAlbumAvatar obj
                        = new NotifyObjectStore.PhotoAlbumAvatar(mActivity);
                obj.card = poster;
                NotifyInternal.getInstance().sendNotification(
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FROM_ALBUM_AVATAR_CLICK,
                        obj);
            }
        };
        mPosterName.setOnClickListener(l);
        mPostAvatar.setOnClickListener(l);

        mPosterDesc.setText(data.getDesc());
        mPostTime.setText(DateUtils.getStandardByLongDate(data.getPostTime()));

        // Runs before the deleted check so that a deleted post also gets its delete button hidden.
        setDeleteable(data, isMe);

        if(data.isDeleted()) {
            setDeletedUIState(data);
            return;
        }

        // Gravity goes back to LEFT because setDeletedUIState centers this view and the row may be
        // reused for a post that is not deleted.
        mPostContent.setGravity(Gravity.LEFT);
        mPostContent.setVisibility(StringUtils.isEmpty(data.getCotent()) ? View.GONE : View.VISIBLE);
        mPostContent.setText(data.getCotent());
        // The grid is built from getImage_urls, but a tap is only forwarded when its position is
        // within getPhotos. For example, with three URLs and two photos, tapping the third image
        // logs the UT event and then does nothing.
        final List<Photo> photos = data.getPhotos();
        if (!CheckUtils.isEmptyArray(data.getImage_urls())) {

            mPostImagesGrid.build(data.getImage_urls());
            mPostImagesGrid.setVisibility(View.VISIBLE);

            mPostImagesGrid.setOnImageClickListener(new SimpleImageGrid.OnImageClickListener() {
                @Override
                public void onImageClick(ImageView v, String url, int position) {

                    UT.event(mActivity, "lbar_photo_stream_zoom_in");
                    if (photos == null
                            || photos.size() <= position) {
                        return;
                    }

                    NotifyObjectStore.PhotoAlbumImageGrid obj
                            = new NotifyObjectStore.PhotoAlbumImageGrid(mActivity);
                    obj.index = position;
                    // The notification carries the photo ids, the tapped index and the album id
                    // rather than the tapped URL.
                    obj.photo_ids = data.getPhotoAutocrementIds();
                    obj.album_id = data.getAlbum_id();
                    NotifyInternal.getInstance().sendNotification(
                            E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FROM_ALBUM_IMAGE_GRID_ITEM,
                            obj);
                }
            });
        } else {
            mPostImagesGrid.setVisibility(View.GONE);
        }

        NameCard[] claims = data.getClaims();
        if (CheckUtils.isEmptyArray(claims)) {
            // On the teacher client an empty claim list shows a tip in the count text. The avatar
            // row is set to INVISIBLE, not cleared, so its old children stay and are compared
            // again on the next bind.
            if (BaseAppCtx.getBaseInstance().isTeacherClient()) {
                mClaimCount.setText(ctx.getString(R.string.string_album_card_tips_with_no_claims));
                mClaimAvatars.setVisibility(View.INVISIBLE);
                mLayoutClaims.setVisibility(View.VISIBLE);
                return;
            } else {
                mLayoutClaims.setVisibility(View.GONE);
                return;
            }
        } else {
            mLayoutClaims.setVisibility(View.VISIBLE);
        }
        mClaimAvatars.setVisibility(View.VISIBLE);

        // Reuse the existing avatar row only if every tagged child still matches the claim list
        boolean needReset;
        // Child i is compared with claims[length - 1 - i], the same order the build loop below
        // uses. needReset becomes false only when the last child is reached with a match. For
        // example, claims with URLs a, b, c and children tagged c, b, a are reused. A child whose
        // tag is not a String is skipped, and if it is the last child the row is rebuilt.
        int childs = mClaimAvatars.getChildCount();
        if (childs > 0) {
            needReset = true;
            if (childs == claims.length) {
                for (int i = 0; i < childs; i++) {
                    Object tag = ((SimpleDraweeView) mClaimAvatars.getChildAt(i)).getTag();
                    if (tag == null || !(tag instanceof String)) {
                        continue;
                    }
                    String url = tag.toString();
                    NameCard card = claims[claims.length - 1 - i];
                    if (card != null && url.equals(card.getAvatar_url())) {
                        if (i == childs - 1) {
                            needReset = false;
                        }
                    } else {
                        break;
                    }
                }
            }

            if (needReset) {
                mClaimAvatars.removeAllViews();
            }
        } else {
            needReset = true;
        }

        // The count comes from getClaimCount, not claims.length, so it can be larger than the five
        // avatars drawn. A count of 12 is shown as "12" followed by the suffix.
        String suffix = "";
        if (ctx != null) {
            suffix = ctx.getResources().getString(R.string.string_album_item_favor_claim_counts_suffix);
        }
        mClaimCount.setText(String.valueOf(data.getClaimCount()) + suffix);

        // The count text is updated even when the existing avatars are reused and nothing below
        // runs.
        if (ctx == null || !needReset) {
            return;
        }

        // Both dimensions are cast to whole pixels for the layout params.
        int image_size = (int) ctx.getResources().getDimension(R.dimen.dimen_album_favor_row_image_size);
        int margin = (int) ctx.getResources().getDimension(R.dimen.dimen_album_favor_row_image_margin_size);
        // At most five avatars are shown, taken from the end of the claims array. A null entry
        // still uses up one of the five slots, because --remaining runs on continue too. For example,
        // eight claims build views for claims[7] down to claims[3].
        int remaining = 5;
        for (int i = claims.length - 1; i >= 0 && remaining > 0; --i, --remaining) {
            final NameCard claimUser = claims[i];
            if (claimUser == null) {
                continue;
            }
            SimpleDraweeView imageView = new SimpleDraweeView(ctx);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(image_size, image_size);
            // Only the avatar built from the last claim gets no left margin, which leaves a gap
            // between neighbours but none before the first avatar.
            if (i < claims.length - 1) {
                params.setMargins(margin, 0, 0, 0);
            }
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.ic_default_profile_avatar_src);
            String avatar_url = claimUser.getAvatar_url();
            ImageOprator.setSimpleDraweeViewURI(imageView, avatar_url,
                    NetworkImgOprator.ImageSize.SMALL);
            // The tag holds the avatar URL that the reuse check above compares on later binds.
            imageView.setTag(avatar_url);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotifyObjectStore.PhotoAlbumClaimAvatar obj
                            = new NotifyObjectStore.PhotoAlbumClaimAvatar(mActivity);
                    obj.card = claimUser;
                    NotifyInternal.getInstance().sendNotification(
                            E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FROM_ALBUM_CLAIMS_IMAGE_CLICK,
                            obj);
                }
            });
            mClaimAvatars.addView(imageView);
        }
    }

    /**
     * A post is deletable only when it has an album id, is not already deleted and was posted by
     * the current user. Otherwise the button becomes INVISIBLE and its click listener is left
     * unchanged.
     */
    private void setDeleteable(PhotoAlbumListItem data, boolean isMe) {
        final boolean deleteAble = !TextUtils.isEmpty(data.getAlbum_id())
                && !data.isDeleted() && isMe;
        mTextDeleted.setVisibility(deleteAble ? View.VISIBLE : View.INVISIBLE);
        if (deleteAble) {
            mTextDeleted.setOnClickListener(getDeleteListener(data));
        }
    }

    /**
     * Works out its own isMe from data.getPoster(). A null poster or uid gives false, so the
     * teacher prefix is used. The tip text is the prefix followed by the delete tip resource.
     */
    private void setDeletedUIState(PhotoAlbumListItem data) {
        String uid = data.getPoster() == null ? null : data.getPoster().getUser_id();

        mPostContent.setGravity(Gravity.CENTER);
        mPostContent.setVisibility(View.VISIBLE);
        mPostImagesGrid.setVisibility(View.GONE);
        mLayoutClaims.setVisibility(View.GONE);

        boolean isMe = StringUtils.makeSafe(AppCtx.getInstance().mAccountInfo.getUserId()).equals(uid);
        String add = isMe ? fStringNin : fStringTeacher;
        mPostContent.setText(add + mActivity.getResources().getString(R.string.string_item_album_tip_delete));
    }

    /**
     * The album is captured per bind, and a new dialog is built on each accepted click so that it
     * acts on the album of that click.
     */
    private View.OnClickListener getDeleteListener(final PhotoAlbumListItem album) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a dialog is showing, further clicks are ignored. Once it is dismissed, the
                // next click replaces it.
                if (mDeleteDialog == null || !mDeleteDialog.isShowing()) {
                    mDeleteDialog = getDialog(album);
                    mDeleteDialog.show();
                }
            }
        };
    }

    @NonNull
    private AlertDialog getDialog(final PhotoAlbumListItem album) {
        return new AlertDialog.Builder(mActivity)
                .setTitle("确定要撤回这条动态？")
                .setMessage("撤回后，家长和老师将不会看到这条动态。")
                .setPositiveButton("撤回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doDelete(album);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    /**
     * A loading dialog covers the screen during the POST, which sends auth_token as a parameter to
     * the album's delete URL. Both the callback and the error paths dismiss it first.
     */
    private void doDelete(final PhotoAlbumListItem album) {
        final PageLoadingDialog pageLoadingDialog = new PageLoadingDialog(
                mActivity, BaseLoadingView.STYLE_WHITE);
        pageLoadingDialog.show();

        String url = AppUrlMaker.getAlbumDeleteUrl(album.getAlbum_id());
        HttpClientProxy clientProxy = new HttpClientProxy(url);
        clientProxy.doPostJson(mActivity, String.class,
                new String[][]{{"auth_token", AppCtx.getInstance().getAuthToken()}},
                null,
                new HAppCallback<String>() {

                    @Override
                    public void callback(String s) {
                        pageLoadingDialog.dismiss();
                        // An empty body, a missing result object, a non-zero status and a JSON
                        // parse error all show the same failure toast and leave the item
                        // unchanged.
                        if (TextUtils.isEmpty(s)) {
                            ToastUtils.show(mActivity, "撤回动态失败");
                            return;
                        }

                        try {
                            JSONObject jo = new JSONObject(s);
                            jo = jo.optJSONObject("result");
                            if (jo == null || jo.optInt("status") != 0) {
                                ToastUtils.show(mActivity, "撤回动态失败");
                                return;
                            }

                            ToastUtils.show(mActivity, "撤回动态成功");
                            // The in-memory flag and the stored AlbumItem row are both set, so the
                            // post stays deleted whether the list is rebound from memory or
                            // reloaded from the database.
                            album.setIsDeleted(true);

                            AlbumItem albumItem = album.getAlbumItem();
                            if(albumItem != null) {
                                albumItem.setIsDeleted(true);
                                DBManager.update(AppCtx.getInstance().getBaseDaoSession(),
                                        albumItem);
                            }

                            // Without a poster the row is not redrawn here. The item is already
                            // flagged deleted, so the next bind shows it in the deleted state.
                            NameCard poster = album.getPoster();
                            if (poster == null) {
                                return;
                            }

                            String posterUid = poster.getUser_id();
                            String posterName = poster.getName();
                            boolean isMe = StringUtils.makeSafe(posterUid)
                                    .equals(AppCtx.getInstance().mAccountInfo.getUserId());
                            // Because isDeleted is now true, setDeleteable hides the button
                            // whatever isMe is. setDeletedUIState then switches this holder's
                            // current views to the deleted layout.
                            setDeleteable(album, isMe);
                            setDeletedUIState(album);

                        } catch (JSONException e) {
                            ToastUtils.show(mActivity, "撤回动态失败");
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        pageLoadingDialog.dismiss();
                        ToastUtils.show(mActivity, "撤回动态失败");
                    }
                });
    }
}
