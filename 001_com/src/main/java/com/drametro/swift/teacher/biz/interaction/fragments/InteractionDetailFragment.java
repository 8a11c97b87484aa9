/*
 * Shows one activity's details as a multi-type list: a title row, one row per content block (text,
 * pic, video or audio), an optional count row, then participation rows. initData fetches the whole
 * detail once, turns the JSON into list items and records the index where participations begin.
 * onLoadingMore pages in further participations using the last row's created_at as a cursor.
 * onActivityResult copies commend state returned by the image viewer into rows starting at that
 * recorded index. One AudioPlayer is shared by all audio holders and follows the fragment's
 * lifecycle.
 */
package com.drametro.swift.teacher.biz.interaction.fragments;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.interaction.activities.InteractionImageViewerActivity;
import com.drametro.swift.teacher.biz.interaction.content.InteractionIntents;
import com.drametro.swift.teacher.biz.interaction.holders.InteractionDetailAudioHolder;
import com.drametro.swift.teacher.biz.interaction.holders.InteractionDetailContentHolder;
import com.drametro.swift.teacher.biz.interaction.holders.InteractionDetailCountHolder;
import com.drametro.swift.teacher.biz.interaction.holders.InteractionDetailPicHolder;
import com.drametro.swift.teacher.biz.interaction.holders.InteractionDetailTextHolder;
import com.drametro.swift.teacher.biz.interaction.holders.InteractionDetailTitleHolder;
import com.drametro.swift.teacher.biz.interaction.holders.InteractionDetailVideoHolder;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailAudioItem;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailContent;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailContentItem;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailCountItem;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailPicItem;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailTextItem;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailTitleItem;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailType;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailVideoItem;
import com.drametro.swift.teacher.biz.interaction.tools.AudioPlayer;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.content.callback.ApiStdListTypeItemCallback;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @class InteractionDetailFragment
 * @note 家校互动详情
 */
public class InteractionDetailFragment extends BaseRefreshListFragment {


    private String mActivityId;
    //为控制强制刷新点赞状态
    private int mPosParticipation;

    private PageLoadingDialog mLoadingDialog;

    /**
     * One player shared by every audio holder built in getViewHolderByMultiType; it is created in
     * doCreate, resumed in onResume, paused in onStop and stopped in onDestroy.
     */
    private AudioPlayer mPlayer;

    /**
     * These four are read from the launching activity's Intent in initData; getStringExtra gives
     * null for any extra that is absent.
     */
    private String mFromWhichPage;
    private String mParticipationId;
    private String mClassId;
    private String mMessageId;

    @Override
    protected void doCreate() {
        super.doCreate();
        // The player is created before initData, so it exists by the time audio holders are built
        // for the first result.
        mPlayer = new AudioPlayer(getActivity());
        setLoadingFooterMarginTop(10);
        setLoadingFooterMarginBottom(10);
        initData();
    }

    /**
     * Shows the loading dialog, rereads the ids from the Intent and issues a single blocking GET
     * for the whole detail. On success it builds the complete list in a fixed order and sets it in
     * one call. onRetryButtonClick also runs this, so each retry creates and shows a new dialog.
     */
    private void initData() {
        // 等待动画
        mLoadingDialog = new PageLoadingDialog(getActivity(), BaseLoadingView.STYLE_PINK);
        mLoadingDialog.show();
        Intent mIntent = getActivity().getIntent();
        mActivityId = mIntent.getStringExtra(InteractionIntents.INTENT_ACTIVITY_ID_KEY);
        mFromWhichPage = mIntent.getStringExtra(InteractionIntents.INTENT_FROM_WHICH_PAGE_KEY);
        mParticipationId = mIntent.getStringExtra(InteractionIntents.INTENT_PARTICIPATION_ID_KEY);
        mMessageId = mIntent.getStringExtra(InteractionIntents.INTENT_MESSAGE_ID_KEY);
        mClassId = mIntent.getStringExtra(InteractionIntents.INTENT_CLASS_ID_KEY);
        // class_id, pid and mid are sent as read from the Intent, so any of them can be null here.
        blockingGet(URLS.getStudyActivitiesUrl(mActivityId),
                new String[][]{
                        {"auth_token", AppCtx.getInstance().getAuthToken()},
                        {"class_id", mClassId},
                        {"pid", mParticipationId},
                        {"mid", mMessageId},
                }, new ApiJsonCallback() {

                    @Override
                    public void error(Exception e) {
                        // The dialog is dismissed first on both paths, so it never stays over the
                        // retry view or the toast.
                        mLoadingDialog.dismiss();
                        showRetryView();
                    }

                    @Override
                    public void result(@NonNull JSONObject data) {
                        mLoadingDialog.dismiss();
                        // For a missing key, optString returns an empty string, so an absent
                        // activity takes the toast branch and no rows are set.
                        String strActivity = data.optString("activity");
                        if (StringUtils.isEmpty(strActivity)) {
                            Toast.makeText(getActivity(), R.string.request_error, Toast.LENGTH_LONG)
                                    .show();
                        } else {

                            List<IListTypesItem> listTypes = new ArrayList<>();
                            Gson gson = new Gson();
                            // The whole activity object is parsed into the title item; its content
                            // array then drives the per-block rows that follow it.
                            InteractionDetailTitleItem titleItem = gson
                                    .fromJson(strActivity, InteractionDetailTitleItem.class);
                            listTypes.add(titleItem);
                            InteractionDetailContent[] list = titleItem.getContent();
                            for (InteractionDetailContent detailContent : list) {
                                String typeStr = detailContent.getType();
                                // A switch on the block's type string; blocks whose type is not
                                // text, pic, video or audio add no row.
                                switch (typeStr) {
                                    case "text":
                                        InteractionDetailTextItem textItem = new InteractionDetailTextItem();
                                        textItem.setContent(detailContent.getContent());
                                        listTypes.add(textItem);
                                        break;
                                    case "pic":
                                        InteractionDetailPicItem picItem = new InteractionDetailPicItem();
                                        picItem.setPic(detailContent.getPic());
                                        listTypes.add(picItem);
                                        break;
                                    case "video":
                                        InteractionDetailVideoItem videoItem = new InteractionDetailVideoItem();
                                        videoItem.setPic(detailContent.getPic());
                                        videoItem.setTitle(detailContent.getTitle());
                                        videoItem.setVideo_id(detailContent.getVideo_id());
                                        listTypes.add(videoItem);
                                        break;
                                    case "audio":
                                        InteractionDetailAudioItem audioItem = new InteractionDetailAudioItem();
                                        audioItem.setTitle(detailContent.getTitle());
                                        audioItem.setAudio_url(detailContent.getAudio_url());
                                        audioItem.setDuration(detailContent.getDuration());
                                        listTypes.add(audioItem);
                                        break;
                                }
                            }

                            // When both pid and mid are given, the count row has its text hidden.
                            // Otherwise a count row with the number appears only for a positive
                            // participation_count; for example, 0 or a missing key (optInt gives
                            // 0) adds no count row.
                            if (StringUtils.isNotEmpty(mParticipationId) && StringUtils.isNotEmpty(mMessageId)) {
                                InteractionDetailCountItem countItem = new InteractionDetailCountItem();
                                countItem.setIsShowText(false);
                                listTypes.add(countItem);
                            } else if (data.optInt("participation_count") > 0) {
                                InteractionDetailCountItem countItem = new InteractionDetailCountItem();
                                countItem.setParticipation_count(data.optInt("participation_count"));
                                countItem.setIsShowText(true);
                                listTypes.add(countItem);
                            }

                            // index of the first participation item in the list
                            mPosParticipation = listTypes.size();
                            // Each array element is read back as a string and parsed by Gson into
                            // a content item. A missing or empty array adds nothing, leaving
                            // mPosParticipation equal to the list size.
                            JSONArray json = data.optJSONArray("participation");
                            if (json != null && json.length() > 0) {
                                for (int i = 0; i < json.length(); i++) {
                                    Gson gsonList = new Gson();
                                    InteractionDetailContentItem contentItem = gsonList.fromJson(json.optString(i), InteractionDetailContentItem.class);
                                    listTypes.add(contentItem);
                                }
                            }
                            // onActivityResult later uses mPosParticipation as an index into the
                            // adapter's data, so header rows must stay ahead of the participations
                            // and keep their count.
                            setAdapterData(CompleteState.SUCCESS, listTypes, true);
                        }
                    }
                }, true, false);

    }

    @Override
    protected boolean isEnableRefresh() {
        return false;
    }

    @Override
    protected boolean isEnableLazyLoadFirstTime() {
        return false;
    }

    /**
     * Paging is on only when both pid and mid are empty; if either is set, only the participations
     * from the first response are shown.
     */
    @Override
    protected boolean isEnableLoadingMore() {
        return StringUtils.isEmpty(mParticipationId) && StringUtils.isEmpty(mMessageId);
    }

    @Override
    protected void onRetryButtonClick() {
        super.onRetryButtonClick();
        // A retry reruns the full first load, dialog included, and rebuilds the whole list.
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the image viewer's request code is handled; the viewer returns its
        // participation list under intent_key_return_list.
        if (resultCode == Activity.RESULT_OK && requestCode == InteractionImageViewerActivity.REQUEST_CODE) {
            List<InteractionDetailContentItem> list = data.getParcelableArrayListExtra("intent_key_return_list");
            List<IListTypesItem> data_current = getAdapter().getData();
            if (list == null || data_current == null) {
                return;
            } else {
                // Walks both lists in step: returned item k is compared with adapter row
                // mPosParticipation + k, which assumes the same order on both sides. The loop ends
                // when either list runs out; for example, 3 returned items with 2 rows left update
                // at most 2 rows. Both the commended flag and the commend users are copied, but
                // only where the ids match and the flag differs.
                int i = mPosParticipation;
                InteractionDetailContentItem interaction_current;
                while (list.size() > 0 && data_current.size() > i) {
                    interaction_current = (InteractionDetailContentItem) data_current.get(i);
                    InteractionDetailContentItem interactionTemp = list.get(0);
                    if (interactionTemp.getId().equals(interaction_current.getId()) && interactionTemp.isCommended() != interaction_current.isCommended()) {
                        interaction_current.setCommended(interactionTemp.isCommended());
                        interaction_current.setCommend_users(interactionTemp.getCommend_users());

                    }
                    i++;
                    list.remove(0);
                }
                // A single refresh after all the updates, not one per changed row.
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * The cursor is the last row's created_at. If the last row is not a participation, such as a
     * title or count row, the timestamp sent stays 0.
     */
    @Override
    protected void onLoadingMore(IListTypesItem lastItem, int pageSize) {
        super.onLoadingMore(lastItem, pageSize);
        long timestamp = 0;
        if (lastItem != null && InteractionDetailContentItem.class.isInstance(lastItem)) {
            InteractionDetailContentItem item = (InteractionDetailContentItem) lastItem;
            timestamp = item.getCreated_at();
        }

        loadMoreData(timestamp);
    }

    private void loadMoreData(long timestamp) {
        // The page size sent is fixed at 10, whatever pageSize onLoadingMore received.
        blockingGet(URLS.getStudyActivitiesMoreUrl(mActivityId),
                new String[][]{
                        {"auth_token", AppCtx.getInstance().getAuthToken()},
                        {"class_id", mClassId},
                        {"timestamp", String.valueOf(timestamp)},
                        {"size", String.valueOf(10)},
                },
                new ApiStdListTypeItemCallback<InteractionDetailContentItem>("participation",
                        InteractionDetailContentItem.class) {
                    @Override
                    public void error(Exception e) {
                        // An EmptyResultError is reported as EMPTY; any other failure is reported
                        // as ERROR.
                        setAdapterData(EmptyResultError.class.isInstance(e) ? CompleteState.EMPTY : CompleteState.ERROR, false);
                    }

                    @Override
                    public void result(@NonNull List<IListTypesItem> data) {
                        // An empty or missing page is reported as EMPTY instead of SUCCESS.
                        setAdapterData(CheckUtils.isEmptyList(data) ? CompleteState.EMPTY : CompleteState.SUCCESS, data, false);
                    }
                }, true, true);
    }

    /**
     * Maps each InteractionDetailType ordinal to a new holder, so an item's multiType must equal
     * its enum ordinal. An unmatched value gets null. Audio holders share mPlayer, and content
     * holders receive this fragment and its blocking requestor.
     */
    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity act, int multiType) {
        if (multiType == InteractionDetailType.TITLE.ordinal()) {
            return new InteractionDetailTitleHolder();
        } else if (multiType == InteractionDetailType.TEXT.ordinal()) {
            return new InteractionDetailTextHolder();
        } else if (multiType == InteractionDetailType.PIC.ordinal()) {
            return new InteractionDetailPicHolder();
        } else if (multiType == InteractionDetailType.VIDEO.ordinal()) {
            return new InteractionDetailVideoHolder(getActivity());
        } else if (multiType == InteractionDetailType.AUDIO.ordinal()) {
            return new InteractionDetailAudioHolder(mPlayer);
        } else if (multiType == InteractionDetailType.COUNT.ordinal()) {
            return new InteractionDetailCountHolder();
        } else if (multiType == InteractionDetailType.CONTENT.ordinal()) {
            return new InteractionDetailContentHolder(this, getBlockingReuqestor());
        }
        return null;
    }

    @Override
    public int getTypeCount() {
        // The count equals the enum's size, so the ordinals 0 through size-1 checked above cover
        // every type.
        return InteractionDetailType.values().length;
    }

    @Override
    public void onResume() {
        mPlayer.resume();
        super.onResume();
    }

    @Override
    public void onStop() {
        mPlayer.pause();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mPlayer.stop();
        super.onDestroy();
    }

    /**
     * Returns the from-which-page extra read in initData; it is null before initData runs or when
     * the extra was absent.
     */
    public String getFromWhichPage(){
        return mFromWhichPage;
    }
}
