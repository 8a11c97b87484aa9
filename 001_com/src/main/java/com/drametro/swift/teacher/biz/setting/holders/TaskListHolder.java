/*
 * Binds one task row. It reads the time, text and photo grid from the album built from the group's
 * lead draft, and the status text, progress bar, failure icon and buttons from the item's upload
 * state. The holder does not act on button clicks. It forwards them, with the clicked button view,
 * to the listener given in the constructor, which tells the buttons apart by id. init must run
 * before set, because set writes to the views that init finds.
 */
package com.drametro.swift.teacher.biz.setting.holders;

import android.content.Context;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.db.Draft;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.album.views.SimpleImageGrid;
import com.drametro.swift.teacher.biz.setting.model.TaskListItem;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.CacheStore;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbum;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbumPhoto;
import com.drametro.swift.teacher.service.external.HPhotoMaster;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TaskListHolder implements IListTypesViewHolder{

    /**
     * Raw-typed listener that may be null. Each forwarding call checks it first.
     */
    private IListTypesViewHolder.OnHolderViewClickListener mHolderViewClickListener;
    // 上传时间
    private TextView mShowTaskTime;
    // 上传的文字
    private TextView mShowTaskContent;
    // 上传的图片
    private SimpleImageGrid mSimpleImageGrid;
    // 上传的状态
    private TextView mTaskUploadState;
    // 上传进度
    private ProgressBar mProgressBar;
    // 上传失败图标
    private ImageView mImgUploadFailed;
    // 上传、重传按钮
    private TextView mButtonUpload;
    // 删除按钮
    private TextView mButtonDelete;
    public TaskListHolder (IListTypesViewHolder.OnHolderViewClickListener<TaskListItem> listener)  {
        mHolderViewClickListener = listener;
    }
    @SuppressWarnings("ResourceType")
    @Override
    public void init(View view) {
        mShowTaskTime = (TextView) view.findViewById(R.id.text_time);
        mShowTaskContent = (TextView) view.findViewById(R.id.text_content);
        mButtonUpload = (TextView) view.findViewById(R.id.button_upload);
        mButtonDelete = (TextView) view.findViewById(R.id.button_delete);
        mTaskUploadState = (TextView) view.findViewById(R.id.text_upload_state);
        mImgUploadFailed = (ImageView) view.findViewById(R.id.img_upload_failed);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mSimpleImageGrid = (SimpleImageGrid) view.findViewById(R.id.img_grid);
    }

    /**
     * Binds only a TaskListItem with a non-empty draft list and a non-null lead draft. In any
     * other case no view is touched and each keeps whatever it showed before.
     */
    @Override
    public void set(ListTypesAdapter adapter, final Context ctx, View convertView, IListTypesItem item, final int pos, int size) {
        if (TaskListItem.class.isInstance(item)) {
            final TaskListItem taskItem = (TaskListItem) item;
            // 获取草稿列表
            List<Draft> drafts = taskItem.getItems();
            if (!CheckUtils.isEmptyList(drafts)) {
                Draft leadDraft = drafts.get(0);
                if (leadDraft != null){
                    FMAlbum album = FMAlbum.generateAlbumFromDraft(leadDraft);
                    // Pattern is year.month.day, two spaces, hour, colon, space, minutes, with the
                    // locale fixed.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH: mm", Locale.CHINA);
                    mShowTaskTime.setText(sdf.format(new Date(album.getTimestamp())));
                    List<FMAlbumPhoto> photos = album.getFMPhotos();
                    // uris lines up index by index with the album's photos. uploadedCount counts
                    // photos that have a photo id, the complement of the fragment's pending count.
                    String[] uris = new String[photos.size()];
                    int uploadedCount = 0;
                    for (int i = 0; i < photos.size(); i++) {
                        FMAlbumPhoto photo = photos.get(i);
                        uris[i] = photo.getPhotoUri();
                        // 判断照片是否上传
                        if (!StringUtils.isEmpty(photo.getPhotoId())) {
                            uploadedCount++;
                        }
                    }
                    mSimpleImageGrid.build(uris);
                    // 设置状态
                    int uploadState = taskItem.getUploadState();
                    // EVENT_PHOTOS_UPLOADED and EVENT_UPLOADING share one label. EVENT_PUBLISHING
                    // and any other state get empty text.
                    if (uploadState == HPhotoMaster.EVENT_ADDED) {
                        mTaskUploadState.setText("等待上传");
                    } else if (uploadState == HPhotoMaster.EVENT_FAILED) {
                        mTaskUploadState.setText("上传失败");
                    } else if (uploadState == HPhotoMaster.EVENT_PHOTOS_UPLOADED || uploadState == HPhotoMaster.EVENT_UPLOADING) {
                        mTaskUploadState.setText("上传中");
                    } else {
                        mTaskUploadState.setText("");
                    }
                    // 进度条
                    if (uploadState == HPhotoMaster.EVENT_UPLOADING || uploadState == HPhotoMaster.EVENT_PHOTOS_UPLOADED) {
                        // 设置总数
                        mProgressBar.setMax(uris.length+1);
                        // 设置进度
                        mProgressBar.setProgress(leadDraft.getCstate().intValue() == CacheStore.State.SENT.ordinal() ? uris.length+1 : uploadedCount);
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                    // 判断是否显示上传按钮和删除按钮
                    if (uploadState == HPhotoMaster.EVENT_ADDED) {
                        mButtonUpload.setText("立即上传");
                        mButtonUpload.setVisibility(View.VISIBLE);
                        mButtonUpload.setOnClickListener(getUploadListener(ctx, pos, taskItem));
                    } else if (uploadState == HPhotoMaster.EVENT_FAILED) {
                        mButtonUpload.setText("重新上传");
                        mButtonUpload.setVisibility(View.VISIBLE);
                        mButtonUpload.setOnClickListener(getUploadListener(ctx, pos, taskItem));
                    } else {
                        mButtonUpload.setVisibility(View.INVISIBLE);
                    }
                    // Delete appears in the same two states as upload. A click records a UT event
                    // and forwards the button to the listener, which asks for confirmation.
                    if (uploadState == HPhotoMaster.EVENT_ADDED || uploadState == HPhotoMaster.EVENT_FAILED ) {
                        mButtonDelete.setText("删除");
                        mButtonDelete.setVisibility(View.VISIBLE);
                        mButtonDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UT.event(ctx, "upload_photo_task_delete_touch", new HashMap<String, String>());
                                if (mHolderViewClickListener != null) {
                                    mHolderViewClickListener.onHolderViewClick(mButtonDelete, taskItem, pos);
                                }
                            }
                        });
                    } else {
                        mButtonDelete.setVisibility(View.INVISIBLE);
                    }
                    // Hidden views here use INVISIBLE and keep their space. Only the content text
                    // below uses GONE, which frees its space when there is no text.
                    mImgUploadFailed.setVisibility(uploadState == HPhotoMaster.EVENT_FAILED ? View.VISIBLE : View.INVISIBLE);
                    String content = album.getContent();
                    mShowTaskContent.setVisibility(TextUtils.isEmpty(content)? View.GONE : View.VISIBLE);
                    mShowTaskContent.setText(album.getContent());

                }
            }

        }

    }


    /**
     * Reads the state when clicked, not when bound. It forwards only for state 5, EVENT_FAILED or
     * EVENT_ADDED, so a click after the row has moved to another state does nothing.
     */
    public View.OnClickListener getUploadListener(final Context ctx, final int pos, final TaskListItem taskItem) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int uploadState = taskItem.getUploadState();

                switch (uploadState) {
                    case 5:
                    case HPhotoMaster.EVENT_FAILED://重试传送
                    case HPhotoMaster.EVENT_ADDED://等待传送
                        UT.event(ctx, "home_uploading_reload", new HashMap<String, String>());

                        if (mHolderViewClickListener != null) {
                            mHolderViewClickListener.onHolderViewClick(mButtonUpload, taskItem, pos);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
