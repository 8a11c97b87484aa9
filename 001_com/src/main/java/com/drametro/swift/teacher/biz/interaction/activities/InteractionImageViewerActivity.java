/*
 * Shows a swipeable full-screen viewer over a list of interaction photos, opened for a result with
 * the list and a start index. Each page loads its photo, and a long press offers to save the
 * cached file to the photo album. An overlay shows the poster's name, their avatar and a like
 * toggle for the current item. Liking or unliking changes that list item in place. finish hands
 * the same list back, so the caller receives every like change made here.
 */
package com.drametro.swift.teacher.biz.interaction.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.content.NetworkImgOprator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.AbsImageViewerActivity;
import com.drametro.swift.teacher.biz.album.utils.NetGestureImageView;
import com.drametro.swift.teacher.biz.interaction.content.Interaction;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailContentCommendUser;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailContentItem;
import com.drametro.swift.teacher.biz.setting.dialog.ExitAlertDialog;
import com.drametro.swift.teacher.biz.setting.tools.ImageTools;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionImageViewerActivity extends AbsImageViewerActivity<InteractionDetailContentItem> {
    private static final String INTENT_KEY_IMG_VIEWER = "intent_key_img_viewer";

    public static final String INTENT_KEY_RETURN_LIST = "intent_key_return_list";
    public static final int REQUEST_CODE = 1;

    protected TypefaceTextView mTextZanState;
    private SimpleDraweeView mChildImage;
    private TextView mChildName;

    private ArrayList<InteractionDetailContentItem> mInteractionPhotoList;

    /**
     * Launch Interaction Photo List Viewer Activity
     */
    public static void launchActivity(Activity act,int selection,ArrayList<InteractionDetailContentItem> contentItemList){
        // A null caller or an empty or null list returns without starting anything, so the viewer
        // never opens with no photos.
        if(CheckUtils.isEmptyList(contentItemList) || act == null){
            return;
        }

        Intent intent = new Intent(act,InteractionImageViewerActivity.class);

        Bundle bundle = new Bundle();
        // The list is read back under this same key in onGenerateDataFromIntentExtras.
        intent.putExtra(INTENT_KEY_IMG_VIEWER,contentItemList);
        intent.putExtra("INTENT_KEY_SELECTION",selection);
        intent.putExtras(bundle);
        // The caller gets REQUEST_CODE in onActivityResult, together with the list that finish
        // puts under INTENT_KEY_RETURN_LIST.
        act.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void launchActivity(Fragment fragment,int selection,ArrayList<InteractionDetailContentItem> contentItemList){
        if(CheckUtils.isEmptyList(contentItemList) || fragment == null){
            return;
        }

        Intent intent = new Intent(fragment.getActivity(),InteractionImageViewerActivity.class);

        Bundle bundle = new Bundle();
        intent.putExtra(INTENT_KEY_IMG_VIEWER,contentItemList);
        intent.putExtra("INTENT_KEY_SELECTION",selection);
        intent.putExtras(bundle);
        // Same as the Activity overload, except the fragment itself receives the result.
        fragment.startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    protected List<InteractionDetailContentItem> onGenerateDataFromIntentExtras(Bundle yourExtras) {
        // The list is kept in a field because the like handler, the page updates and finish all
        // read or change these same item objects.
        mInteractionPhotoList = getIntent().getParcelableArrayListExtra(INTENT_KEY_IMG_VIEWER);
        return mInteractionPhotoList;
    }

    @Override
    protected void onInstantiateItem(ViewGroup container, NetGestureImageView convertView, final InteractionDetailContentItem contentItem, int position) {
        convertView.setImageUrl(contentItem.getPic());

        convertView.setOnLongClick(new NetGestureImageView.OnLongClick() {
            @Override
            public void longClick() {
                // The file is the local copy that the viewer stores for this URL. If it does not
                // exist yet, the download has not finished, so the user gets a toast instead of
                // the save dialog.
                final File file = NetGestureImageView.getStoreFileByUrl(contentItem.getPic());

                if (!file.exists()) {
                    ToastUtils.show(mContext, "图片还没加载出来哦!");
                } else {
                    final ExitAlertDialog saveMenu = new ExitAlertDialog(mContext, null);
                    saveMenu.setExitInter(new ExitAlertDialog.exitAlertDialogInterface() {
                        @Override
                        public void sureInter() {
                            // A toast reports whether the save succeeded. The dialog is then
                            // dismissed whatever the outcome.
                            if (ImageTools.saveImageToAlbum(mContext, file, true)) {
                                ToastUtils.show(mActivity, "已经保存到相册");
                            } else {
                                ToastUtils.show(mActivity, "保存图片失败");
                            }

                            if (saveMenu != null && saveMenu.isShowing()) {
                                saveMenu.dismiss();
                            }
                        }

                        @Override
                        public void cancleInter() {
                            if (saveMenu != null && saveMenu.isShowing()) {
                                saveMenu.dismiss();
                            }
                        }
                    });
                    saveMenu.setSureText("保存");
                    saveMenu.show();
                }
            }
        });
    }

    @Override
    protected void onPageChanged(int position) {
        updatePageInfoWithPosition(position);
    }

    @Override
    protected void onInitializeOverlays(RelativeLayout container) {
        LayoutInflater.from(this).inflate(R.layout.view_interaction,container,true);

        mChildName = (TextView) container.findViewById(R.id.child_name);
        mChildImage = (SimpleDraweeView) container.findViewById(R.id.child_img);
        mTextZanState = (TypefaceTextView) container.findViewById(R.id.favorNumText);

        mTextZanState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle always acts on the item at mSelection. Its isCommended flag decides
                // whether an unlike or a like request is sent.
                final InteractionDetailContentItem contentItem = mInteractionPhotoList.get(mSelection);
                // Clicks are ignored when there is no item or no requestor to send the request
                // through.
                if (contentItem == null || contentItem == null || mBlockingRequestor == null) {
                    return;
                }

                if (contentItem.isCommended()) {
                    Interaction.unzanInteraction(mBlockingRequestor, contentItem.getId(), new ApiJsonCallback() {
                        @Override
                        public void result(@NonNull JSONObject data) {
                            LogHelper.d("FlowPhotoActivity#", "unzan ok" + data.toString());
                            // The flag and icon change only after the server succeeds. A failed
                            // request leaves the item as it was.
                            contentItem.setCommended(false);
                            mTextZanState.setText(getString(R.string.icfont_unfavored));


                            // The server's "user" field is parsed into the user to remove. A
                            // listed user matches only when both getId and getKid_id are equal.
                            // Only the first match is removed, and the break stops the loop right
                            // after remove(i) shifts the later indices.
                            InteractionDetailContentCommendUser commendUser = new Gson().fromJson(data.optString("user"), InteractionDetailContentCommendUser.class);

                            List<InteractionDetailContentCommendUser> users = contentItem.getCommend_users();
                            for (int i = 0; i < users.size(); i++) {
                                if (users.get(i).getId().equals(commendUser.getId())
                                        && users.get(i).getKid_id().equals(commendUser.getKid_id())) {
                                    users.remove(i);
                                    break;
                                }
                            }
                        }

                        @Override
                        public void error(Exception e) {
                            LogHelper.e("FlowPhotoActivity#", "unzan failed for ", e);
                            ToastUtils.show(InteractionImageViewerActivity.this, "取消赞失败, 请稍候重试");
                        }
                    });
                } else {
                    Interaction.zanInteraction(mBlockingRequestor, contentItem.getId(), new ApiJsonCallback() {
                        @Override
                        public void result(@NonNull JSONObject data) {
                            LogHelper.d("FlowPhotoActivity#", "zan ok:" + data.toString());
                            contentItem.setCommended(true);
                            mTextZanState.setText(getString(R.string.icfont_favored));

                            // On a successful like, the user returned by the server is appended to
                            // the item's commend users. The caller therefore sees the updated list
                            // after finish.
                            InteractionDetailContentCommendUser commendUser = new Gson().fromJson(data.optString("user"), InteractionDetailContentCommendUser.class);
                            contentItem.getCommend_users().add(commendUser);
                        }

                        @Override
                        public void error(Exception e) {
                            LogHelper.e("FlowPhotoActivity#", "zan failed for ", e);
                            // A JSONException gets its own message about a parse error. Every
                            // other failure gets the generic retry message.
                            if (JSONException.class.isInstance(e)) {
                                ToastUtils.show(InteractionImageViewerActivity.this, "点赞失败, 发生解析错误，请稍候重试");
                            } else {
                                ToastUtils.show(InteractionImageViewerActivity.this, "点赞失败, 请稍候重试");
                            }
                        }
                    });
                }
            }
        });

        // Fills the name and avatar for the starting item when the overlay is built. This needs
        // mInteractionPhotoList to be loaded before the overlays are set up.
        final InteractionDetailContentItem contentItem = mInteractionPhotoList.get(mSelection);

        if (contentItem != null) {
            mChildName.setText(contentItem.getUser().getUser_name());
            ImageOprator.setSimpleDraweeViewURI(mChildImage, contentItem.getUser().getAvatar_url(), NetworkImgOprator.ImageSize.SMALL);
        }
    }

    /**
     * Refreshes the like icon, name and avatar for the page at position. It does nothing when the
     * list is null or empty.
     */
    private void updatePageInfoWithPosition(int position) {
        if (mInteractionPhotoList == null || CheckUtils.isEmptyList(mInteractionPhotoList)) {
            return;
        }

        final InteractionDetailContentItem contentItem = mInteractionPhotoList.get(position);
        if (contentItem != null) {
            // The icon is a glyph string from resources: icfont_favored when the item is liked,
            // icfont_unfavored when it is not.
            mTextZanState.setText(contentItem.isCommended() ?  getString(R.string.icfont_favored) : getString(R.string.icfont_unfavored));

            mChildName.setText(contentItem.getUser().getUser_name());
            ImageOprator.setSimpleDraweeViewURI(mChildImage, contentItem.getUser().getAvatar_url(), NetworkImgOprator.ImageSize.SMALL);
        }
    }

    @Override
    public void finish() {
        // Each finish, including a plain back press, returns RESULT_OK with the possibly modified
        // list.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(INTENT_KEY_RETURN_LIST, mInteractionPhotoList);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
