/*
 * Shows the photos of one cached album in a paged image viewer built on AbsImageViewerActivity,
 * with an overlay that shows how many parents claimed the current photo and offers a save control.
 * The album id travels in the launch bundle. onGenerateDataFromIntentExtras reads it, loads the
 * album from the flow cache into mAlbum and hands its photo list to the viewer as page data. Each
 * page change goes through updateFavorStateWithPosition, which indexes that same list and writes
 * to the overlay views, so onInitializeOverlays must have bound those views before the first page
 * change.
 */
package com.drametro.swift.teacher.biz.album.activity;

import android.app.Activity;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.AbsImageViewerActivity;
import com.drametro.swift.teacher.biz.album.utils.NetGestureImageView;
import com.drametro.swift.teacher.biz.setting.tools.ImageTools;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.CachedFlowUtils;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbum;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbumPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowPhotoActivity extends AbsImageViewerActivity<FMAlbumPhoto> {
    public static final String INTENT_KEY_ALBUM_ID = "intent_key_album_id";

    protected TextView mPhotoFavoredCount;

    protected ImageView mImgPhotoSave;

    protected TextView mTextPhotoSave;

    private FMAlbum mAlbum;

    /**
     * Opens the viewer at the given page only when albumId is non-empty. A null or empty id makes
     * the call do nothing, with no log or toast.
     */
    public static void launchActivity(Activity act, int position, String albumId) {
        if (!StringUtils.isEmpty(albumId)) {
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_KEY_ALBUM_ID, albumId);
            launchActivity(act, FlowPhotoActivity.class, position, bundle);
        }
    }


    @Override
    protected List<FMAlbumPhoto> onGenerateDataFromIntentExtras(Bundle yourExtras) {
        String cid = getIntent().getStringExtra(INTENT_KEY_ALBUM_ID);
        if (cid != null) {
            mAlbum = CachedFlowUtils.queryCachedFlowModel(FMAlbum.class, cid);
        }
        // Returns an empty list, never null, when there is no id or no cached album; mAlbum then
        // stays null and the viewer closes.
        return mAlbum == null ? new ArrayList<FMAlbumPhoto>() : mAlbum.getFMPhotos();
    }

    @Override
    protected void onInstantiateItem(ViewGroup container, NetGestureImageView convertView, FMAlbumPhoto p, int position) {
        convertView.setImageUrl(p.getPhotoUri());
    }

    @Override
    protected void onPageChanged(int position) {
        updateFavorStateWithPosition(position);
    }

    @Override
    protected void onInitializeOverlays(RelativeLayout container) {
        // Inflating with attachToRoot true puts the overlay inside the container, which is why the
        // three views are then looked up on the container itself.
        LayoutInflater.from(this).inflate(R.layout.view_photo_preview, container, true);

        mPhotoFavoredCount = (TextView) container.findViewById(R.id.text_photo_preview_favored_count);
        mImgPhotoSave = (ImageView) container.findViewById(R.id.img_photo_save);
        mTextPhotoSave = (TextView) container.findViewById(R.id.text_photo_save);
    }

    /**
     * Refreshes the claim count and rebinds both save controls for the photo at position. position
     * indexes mAlbum.getFMPhotos(), the list the pages were built from, so it must be a valid page
     * index.
     */
    private void updateFavorStateWithPosition(int position) {
        if (mAlbum == null || CheckUtils.isEmptyList(mAlbum.getFMPhotos()))
            return;

        final FMAlbumPhoto photo = mAlbum.getFMPhotos().get(position);
        // A null list entry shows a count of 0 and leaves the listener below without effect.
        int claimedCount = photo == null ? 0 : photo.getClaimParentNum();
        mPhotoFavoredCount.setText(getString(R.string.store_people_num, claimedCount));

        // A single listener is shared by the save icon and its label. It is replaced on every page
        // change, so it always captures the photo that is on screen now.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photo != null) {
                    // Saving copies the local file that NetGestureImageView keeps for the photo's
                    // URL, not the URL itself. If nothing is stored there yet, the user only gets
                    // a toast and no save is attempted.
                    File file = NetGestureImageView.getStoreFileByUrl(photo.getUrl());
                    if (!file.exists()) {
                        ToastUtils.show(mContext, "\u56fe\u7247\u8fd8\u6ca1\u52a0\u8f7d\u51fa\u6765\u54e6!");
                    } else {
                        // The analytics event fires before the save runs, so it counts attempts
                        // whether or not the save succeeds.
                        UT.event(mContext, "big_picture_save_to_phone", new HashMap());
                        // Success and failure each show a short toast centred on screen, built
                        // with the activity as context.
                        if (ImageTools.saveImageToAlbum(mContext, file, true)) {
                            Toast toast = Toast.makeText(FlowPhotoActivity.this, R.string.save_image_local, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(FlowPhotoActivity.this, R.string.save_image_local_error, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
            }
        };

        mImgPhotoSave.setOnClickListener(l);
        mTextPhotoSave.setOnClickListener(l);
    }
}
