/*
 * Lists the photo-upload tasks held by the HPhotoMaster of the host activity, with one row per
 * draft group. loadData builds the rows from master.getCurrentTasks(), and update() then applies
 * each DraftEvent to those rows. mTasksMap keys the rows by group id, so an event can find the
 * item the adapter is showing; both paths must keep the map and the adapter data in step.
 * TaskListHolder sends button clicks back to onHolderViewClick, which either resubmits the group's
 * drafts to the master or, after confirmation, asks the master to remove them.
 */
package com.drametro.swift.teacher.biz.setting.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.db.Draft;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.setting.activitys.HPhotoMasterBindActivty;
import com.drametro.swift.teacher.biz.setting.holders.TaskListHolder;
import com.drametro.swift.teacher.biz.setting.model.TaskListItem;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.exceptions.SDFullException;
import com.drametro.swift.teacher.content.exceptions.SDNotMountedException;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.CacheStore;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbum;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbumPhoto;
import com.drametro.swift.teacher.service.external.DraftEventSender;
import com.drametro.swift.teacher.service.external.HPhotoMaster;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskListFragment extends BaseRefreshListFragment implements IListTypesViewHolder.OnHolderViewClickListener<TaskListItem>{

    public String TAG = "TaskListFragment";

    /**
     * Group id to the row item now in the adapter. loadData only adds or overwrites entries and
     * never clears the map, so a group missing from a later load keeps its old entry until
     * update() removes it.
     */
    private Map<Long, TaskListItem> mTasksMap = new HashMap<>();

    /**
     * The three overrides return false. Rows are filled only through refresh(), which calls
     * loadData, and update() below.
     */
    @Override
    protected boolean isEnableRefresh() {
        return false;
    }

    @Override
    protected boolean isEnableLoadingMore() {
        return false;
    }

    @Override
    protected boolean isEnableLazyLoadFirstTime() {
        return false;
    }

    @Override
    protected void doCreate() {
        super.doCreate();
        setListViewDividerHeigh(10);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds every row from the master's current tasks. Nothing happens if the host activity is
     * not an HPhotoMasterBindActivty or it has no master yet.
     */
    public void refresh() {
        loadData(true);
    }

    /**
     * Applies one master event to the list. EVENT_ADDED drops any old row for the group and puts a
     * fresh one at the top. Every event then stores its state on the group's row. EVENT_DONE and
     * EVENT_REMOVED also take the row out of the adapter and the map. For example, if group 7 gets
     * ADDED and then DONE, its row is inserted at position 0 and later removed, and the key 7
     * leaves the map.
     */
    public void update(DraftEventSender.DraftEvent event) {
        int state = event.getState();
        long groupId = event.getGroupId();
        List<Draft> list = event.getData();
        // 更新当前列表
        if (state == HPhotoMaster.EVENT_ADDED) {
            // Removing the stale row first keeps a re-added group from showing twice.
            TaskListItem oldItem = mTasksMap.get(groupId);
            if (oldItem != null) {
                getAdapter().getData().remove(oldItem);
            }
            TaskListItem item =  new TaskListItem(list, state);
            mTasksMap.put(groupId, item);
            getAdapter().getData().add(0, item);
        }
        // The lookup comes after the insert, so an ADDED event and every other state share the
        // same state update below.
        TaskListItem item = mTasksMap.get(groupId);
        // 更新一些状态
        if (item != null) {
            item.setUploadState(state);
        }
        // 把完成或者取消的任务从列表里删除，并且从Map中删除
        if (state == HPhotoMaster.EVENT_DONE || state == HPhotoMaster.EVENT_REMOVED) {
            // The position is looked up with indexOf at this moment, because inserts at the top
            // shift every row's index.
            getAdapter().removeDataByPostion(getAdapter().getData().indexOf(item));
            mTasksMap.remove(groupId);
        }
        // 刷新数据
        notifyDataSetChanged();

    }

    /**
     * 加载照片
     */
    private void loadData(boolean refresh) {
        // Only a host of this activity type can supply the master. Any other host leaves the list
        // unchanged.
        if (HPhotoMasterBindActivty.class.isInstance(getActivity())) {
            List<IListTypesItem> data = new ArrayList<>();
            HPhotoMaster master = ((HPhotoMasterBindActivty)getActivity()).getMaster();
            if (master != null) {
                HPhotoMaster.DraftTaskWrapper draftTaskWrapper = master.getCurrentTasks();
                Set<Long> groupIds = draftTaskWrapper.keySet();
                for (Long groupId : groupIds) {
                    List<Draft> draftList = draftTaskWrapper.get(groupId);
                    // The first draft of a group drives its album, photos and state. An empty
                    // draft list would throw here.
                    Draft leadDraft = draftList.get(0);
                    // Photos without a photo id count as not yet uploaded.
                    int pendingPhotoCount = 0;
                    FMAlbum album = FMAlbum.generateAlbumFromDraft(leadDraft);
                    List<FMAlbumPhoto> photos = album.getFMPhotos();
                    for (FMAlbumPhoto p : photos) {
                        if (StringUtils.isEmpty(p.getPhotoId())) {
                            pendingPhotoCount++;
                        }
                    }
                    // The state is chosen from the group's upload flag, the lead draft's cstate
                    // and the pending count. Uploading with SENDING and 0 pending gives
                    // EVENT_PHOTOS_UPLOADED. Uploading with SENDING and 2 pending gives
                    // EVENT_UPLOADING. Uploading with any other cstate gives EVENT_PUBLISHING.
                    // Idle with BESENDING gives EVENT_ADDED. Any other idle case gives
                    // EVENT_FAILED. The cstate is compared by enum ordinal, so reordering
                    // CacheStore.State changes this result.
                    int state;
                    if (master.isUploading(groupId)) {
                        if (leadDraft.getCstate().intValue() == CacheStore.State.SENDING.ordinal()) {
                            if (pendingPhotoCount == 0) {
                                state = HPhotoMaster.EVENT_PHOTOS_UPLOADED;// 下发提示
                            } else {
                                state = HPhotoMaster.EVENT_UPLOADING;// 上传中提示
                            }
                        } else {
                            state = HPhotoMaster.EVENT_PUBLISHING;// 图片上传成功，消息发送中提示
                        }
                    } else {
                        if (leadDraft.getCstate().intValue() == CacheStore.State.BESENDING.ordinal()) {
                            state = HPhotoMaster.EVENT_ADDED;// 等待上传状态
                        } else {
                            state = HPhotoMaster.EVENT_FAILED;// 上传失败状态
                        }
                    }
                    TaskListItem item =  new TaskListItem(draftList, state);
                    mTasksMap.put(groupId, item);
                    data.add(item);
                }
                // Reported as SUCCESS even when there are no groups, which leaves the list empty.
                // Rows follow the wrapper's key iteration order.
                setAdapterData(CompleteState.SUCCESS, data, refresh);
            }
        }
    }

    /**
     * One row type. Each holder gets this fragment as its click listener, which leads back to
     * onHolderViewClick.
     */
    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity act, int multiType) {
        return new TaskListHolder(this);
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

    @Override
    protected View onCreateEmptyView() {

        // The empty view is a centred text that fills its parent.
        CharSequence emtpyText = onCreateEmptyText();

        TextView text = new TextView(getActivity());
        text.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        text.setText(emtpyText);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(16f);
        text.setGravity(Gravity.CENTER);

        return text;
    }

    protected CharSequence onCreateEmptyText() {

        return "目前任务列表里没有任何任务哦~";

    }

    /**
     * The holder passes its own button view, so the switch picks the action by view id. Neither
     * branch edits the adapter. A row stays until update() receives EVENT_DONE or EVENT_REMOVED
     * for its group.
     */
    @Override
    public void onHolderViewClick(View v, final TaskListItem item, int position) {
        switch (v.getId()) {
            case R.id.button_upload:
                // 从Master中取出相对应的草稿列表
                if (HPhotoMasterBindActivty.class.isInstance(getActivity())) {
                    final HPhotoMaster master = ((HPhotoMasterBindActivty) getActivity()).getMaster();
                    // 上传该条目
                    if (master != null && item != null){
                        // Each failure from addDrafts gets its own message: missing or damaged
                        // photo files, an SD card that is not ready, or a full SD card.
                        try {
                            master.addDrafts(item.getItems(), true);
                        } catch (FileNotFoundException e) {
                            // The dialog cannot be cancelled, so the user must close it with its
                            // only button.
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("发送失败，选中的照片中有损坏或已被删除")
                                    .setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(false).show();
                        } catch (SDNotMountedException e) {
                            ToastUtils.show(getActivity() ,"发送失败，SD卡还没有准备好");
                        } catch (SDFullException e) {
                            ToastUtils.show(getActivity() ,"发送失败，SD卡没有足够的空间了");
                        }

                    }
                }
                break;
            case R.id.button_delete:
                // 从Master中取出相对应的草稿列表
                if (HPhotoMasterBindActivty.class.isInstance(getActivity())) {
                    final HPhotoMaster master = ((HPhotoMasterBindActivty) getActivity()).getMaster();
                    if (master != null && item != null){
                        // Deletion waits for confirmation. The positive button records a UT event
                        // and then asks the master to remove the group's drafts.
                        new AlertDialog.Builder(getActivity())
                                .setMessage("确定删除这条内容吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UT.event(getActivity(), "upload_photo_task_delete_confirm_touch", new HashMap<String, String>());
                                        dialog.dismiss();
                                        // 删除数据
                                        master.removeDraft(item.getItems());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 任务状态Handler
     */
    private class TaskHandler extends Handler {

        public TaskHandler() {
        }

        /**
         * Only defers to Handler's default handling, so messages sent here cause no further
         * action.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }
}
