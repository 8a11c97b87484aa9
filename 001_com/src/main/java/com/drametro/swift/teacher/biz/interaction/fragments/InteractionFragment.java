/*
 * Shows one class's interaction activity for a selected topic and day, under a header that holds a
 * new-message summary and a topic and calendar title bar. InitWithClassId starts everything: it
 * hides the header and requests the topic list and the message summary. The topic reply fills the
 * title bar and the default activity, then reveals the header. The title bar then calls back here.
 * Switching topics requests that topic's calendar, and tapping a day requests that day's activity
 * plus a fresh summary. The list holds either a section header with one content item or a custom
 * empty or failure view, since refresh, lazy first load and load-more are all turned off.
 */
package com.drametro.swift.teacher.biz.interaction.fragments;

import android.app.Activity;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.drametro.core.service.internal.remote.models.CommonResult;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.interaction.activities.InteractionDetailActivity;
import com.drametro.swift.teacher.biz.interaction.activities.InteractionNewMessageActivity;
import com.drametro.swift.teacher.biz.interaction.holders.InteractionActivitySectionHeaderHolder;
import com.drametro.swift.teacher.biz.interaction.holders.InteractionContentHolder;
import com.drametro.swift.teacher.biz.interaction.models.InteractionActivitySectionHeaderItem;
import com.drametro.swift.teacher.biz.interaction.models.InteractionContentItem;
import com.drametro.swift.teacher.biz.interaction.models.InteractionMessageSummaryResponse;
import com.drametro.swift.teacher.biz.interaction.models.InteractionTopicCalendar;
import com.drametro.swift.teacher.biz.interaction.models.InteractionTopics;
import com.drametro.swift.teacher.biz.interaction.models.InteractionType;
import com.drametro.swift.teacher.biz.interaction.models.TopicActivityRespose;
import com.drametro.swift.teacher.biz.interaction.models.TopicCalendarResponse;
import com.drametro.swift.teacher.biz.interaction.models.TopicsResponse;
import com.drametro.swift.teacher.biz.interaction.views.InteractionMessageSummaryView;
import com.drametro.swift.teacher.biz.interaction.views.InteractionTitleView;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InteractionFragment extends BaseRefreshListFragment implements
        View.OnClickListener, InteractionTitleView.TileActionListener {

    private static final String TAG = "InteractionFragment";

    /**
     * Created in onAttachFragmentHeaderView; the summary callbacks write into it, so the header
     * must be attached before any reply arrives.
     */
    private InteractionMessageSummaryView mSummaryView;
    private InteractionTitleView mTitleView;
    /**
     * Stays null until InitWithClassId ends; later calendar, activity and summary requests and
     * both launched screens read it.
     */
    private String mClassId;
    /**
     * Shared loading dialog: each topic, calendar and activity request shows it and dismisses it
     * in both callbacks.
     */
    private PageLoadingDialog mCommonProgress;

    public InteractionFragment() {
    }

    /**
     * The dialog is stored before doRequestTopics runs, because that method shows it at once. The
     * requests take clazzId directly, and mClassId is assigned only after they are sent. The
     * header stays hidden until a successful topic reply makes it visible.
     */
    public void InitWithClassId(String clazzId, PageLoadingDialog dialog) {
        mCommonProgress = dialog;
        getHeaderView().setVisibility(View.GONE);
        setAdapterData(CompleteState.SUCCESS, false);
        doRequestTopics(clazzId);
        doRequestMessageSummary(clazzId);
        mClassId = clazzId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped before InitWithClassId has stored a class id, so only later resumes reload the
        // summary.
        if (mClassId != null && mClassId.length() > 0) {
            doRequestMessageSummary(mClassId);
        }
    }

    @Override
    protected void doCreate() {
        super.doCreate();
    }

    @Override
    protected void onAttachFragmentHeaderView(final LayoutInflater inflater,
            final ViewGroup parent) {
        // With attachToRoot set to true, inflate returns the parent itself, so the lookups below
        // search the parent for the inflated children.
        final View view = inflater.inflate(R.layout.item_interaction_title,
                parent, true);

        mSummaryView = new InteractionMessageSummaryView();
        final View summaryView = view
                .findViewById(R.id.rl_interaction_new_message_summary);
        summaryView.setOnClickListener(this);
        mSummaryView.init(summaryView);

        mTitleView = new InteractionTitleView();
        mTitleView.init(getActivity(),
                view.findViewById(R.id.ll_interaction_title));
        mTitleView.setTileActionListener(this);

        super.onAttachFragmentHeaderView(inflater, parent);
    }

    /**
     * A null activity shows the no-activity view and leaves the adapter untouched. Otherwise the
     * adapter data becomes a two-item list: a section header, then the activity. The third
     * argument is true, which is the value the new-message list passes when it loads its first
     * page.
     */
    private void fillActivityToList(final InteractionContentItem activity) {
        if (activity == null) {
            showNoActivityView();
        } else {
            hideEmptyView();
            final List<IListTypesItem> listTypesItems = new ArrayList<IListTypesItem>();
            listTypesItems.add(new InteractionActivitySectionHeaderItem());
            listTypesItems.add(activity);

            this.setAdapterData(CompleteState.SUCCESS, listTypesItems, true);
        }
    }

    @Override
    public IListTypesViewHolder getViewHolderByMultiType(final Activity act,
            final int multiType) {
        // View types are InteractionType ordinals, matching getTypeCount. Any other type gets no
        // holder.
        if (multiType == InteractionType.CONTENT.ordinal()) {
            return new InteractionContentHolder(getActivity());
        } else if (multiType == InteractionType.HEADER.ordinal()) {
            return new InteractionActivitySectionHeaderHolder();
        }

        return null;
    }

    @Override
    public int getTypeCount() {
        return InteractionType.values().length;
    }

    @Override
    protected boolean isEnableRefresh() {
        return false;
    }

    @Override
    protected boolean isEnableLazyLoadFirstTime() {
        return false;
    }

    @Override
    protected boolean isEnableLoadingMore() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_interaction_new_message_summary:
            InteractionNewMessageActivity.launch(getActivity(), mClassId);
            UT.event(getActivity(),
                    "family_activity_theme_above_message_touch",
                    new HashMap<String, Object>());
            break;
        default:
            break;
        }
    }

    @Override
    protected void onItemClick(View view, IListTypesItem item, int position) {
        // Only content items open the detail screen. The section header returns here, so the base
        // click handling is skipped for it.
        if (InteractionContentItem.class.isInstance(item)) {
            InteractionContentItem activity = (InteractionContentItem) item;
            InteractionDetailActivity.launch(getActivity(), mClassId,
                    activity.getId(), "family_activity");
            UT.event(getActivity(), "family_activity_list_card_touch",
                    new HashMap<String, Object>());
        } else {
            return;
        }

        super.onItemClick(view, item, position);
    }

    /**
     * Sends a GET with the auth token, session id and class id. An error is only logged and the
     * summary view is left as it was. A reply with no result, a nonzero status or no data also
     * changes nothing.
     */
    private void doRequestMessageSummary(final String clsId) {
        final HttpClientProxy proxy = new HttpClientProxy(
                URLS.getInteractionMessageSummary());
        proxy.doGetJson(getActivity(), InteractionMessageSummaryResponse.class,
                new String[][] {
                        { "auth_token", AppCtx.getInstance().getAuthToken() },
                        { "session_id", AppCtx.getInstance().getSessionId() },
                        { "class_id", clsId } },
                new HAppCallback<InteractionMessageSummaryResponse>() {
                    @Override
                    public void error(Exception e) {
                        Log.d(TAG, "error:", e);
                    }

                    @Override
                    public void callback(
                            InteractionMessageSummaryResponse response) {
                        Log.d(TAG, "callback:" + response.toString());
                        if (response.getResult() == null
                                || response.getResult().getStatus() != 0
                                || response.getData() == null) {
                            return;
                        }

                        final InteractionMessageSummaryResponse.MessageSummaryData data = response.getData();
                        // The line shown is user name, then title, then "!", with no separator: a
                        // user "Lee" and a title " replied" give "Lee replied!", shown with the
                        // message count. A reply without a last message shows the no-message state
                        // instead.
                        if (data.getLast_message() != null) {
                            mSummaryView.setMessageSummaryAndCount(data.getLast_message().getUser_name()
                                    + data.getLast_message().getTitle()
                                    + "!", data.getMessage_count());
                        } else {
                            mSummaryView.setNoMessage();
                        }
                    }
                });
    }

    private void doRequestTopics(final String clsId) {
        // The list is reset to the no-activity view before the request, so the old activity never
        // stays behind the dialog.
        mCommonProgress.showDialog();
        fillActivityToList(null);

        final HttpClientProxy proxy = new HttpClientProxy(
                URLS.getInteractionTopics());
        proxy.doGetJson(getActivity(), TopicsResponse.class, new String[][] {
                { "auth_token", AppCtx.getInstance().getAuthToken() },
                { "session_id", AppCtx.getInstance().getSessionId() },
                { "class_id", clsId } }, new HAppCallback<TopicsResponse>() {
            @Override
            public void error(Exception e) {
                mCommonProgress.dismiss();
                showContentLoadFailedView();
            }

            @Override
            public void callback(TopicsResponse response) {
                mCommonProgress.dismiss();
                final CommonResult result = response.getResult();
                // A nonzero status or missing data returns silently. That leaves the no-activity
                // view in place and the header still hidden.
                if (result.getStatus() != 0) {
                    return;
                }

                final TopicsResponse.TopicsData data = response.getData();
                if (data == null) {
                    return;
                }

                // Fills the title bar with all topics and the current topic's calendar. Only after
                // that is the default activity listed and the header revealed.
                mTitleView.updateData(data.getTopics(),
                        data.getCurrent_topic_calendar());

                fillActivityToList(data.getDefault_activity());
                getHeaderView().setVisibility(View.VISIBLE);
            }
        });
    }

    private void doRequestTopicCalendar(final String strId,
            final String defaultActivityIndex) {
        // An empty or null topic id sends nothing, leaving the dialog and the list as they were.
        if (strId == null || strId.length() <= 0) {
            return;
        }

        mCommonProgress.showDialog();
        fillActivityToList(null);

        // The topic id goes into the URL path. The class id and the day index go in as query
        // parameters, so the server can pick that day's default activity.
        final String url = URLS.getInteractionTopicCalendar(strId);
        final HttpClientProxy proxy = new HttpClientProxy(url);
        proxy.doGetJson(getActivity(), TopicCalendarResponse.class,
                new String[][] {
                        { "auth_token", AppCtx.getInstance().getAuthToken() },
                        { "session_id", AppCtx.getInstance().getSessionId() },
                        { "class_id", mClassId },
                        { "index", defaultActivityIndex } },
                new HAppCallback<TopicCalendarResponse>() {
                    @Override
                    public void error(Exception e) {
                        mCommonProgress.dismiss();
                        showContentLoadFailedView();
                    }

                    @Override
                    public void callback(TopicCalendarResponse response) {
                        mCommonProgress.dismiss();
                        // Any missing result, nonzero status or missing data falls through to the
                        // failure view. This differs from the topic request, which stays silent in
                        // those cases.
                        boolean isSuccess = false;
                        if (response.result != null
                                && response.result.getStatus() == 0
                                && response.data != null) {
                            mTitleView.updateData(response.data.calendar);
                            fillActivityToList(response.data.default_activity);
                            isSuccess = true;
                        }

                        if (!isSuccess) {
                            showContentLoadFailedView();
                        }
                    }
                });
    }

    private void showContentLoadFailedView() {
        // The title bar is refreshed first. The failure layout is inflated without attaching it,
        // because setCustomEmptyView installs it. Its image is hidden so that only the failure
        // text shows.
        mTitleView.updateView();
        final View failedView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_interaction_activity_empty, mEmptyLayout, false);
        final TextView tip = (TextView) failedView
                .findViewById(R.id.tv_interaction_empty_view_message);
        if (tip != null) {
            tip.setText("内容加载失败");
        }

        failedView.findViewById(R.id.iv_interaction_empty_view_image)
                .setVisibility(View.GONE);

        setCustomEmptyView(failedView, true);
    }

    /**
     * Unlike the calendar request, this does not clear the list first. The current activity stays
     * visible until the reply replaces it.
     */
    private void doRequestTopicActivity(final String activityId) {
        if (activityId == null || activityId.length() <= 0) {
            return;
        }

        mCommonProgress.showDialog();
        final String url = URLS.getInteractionTopicActivity(activityId);
        final HttpClientProxy proxy = new HttpClientProxy(url);
        proxy.doGetJson(
                getActivity(),
                TopicActivityRespose.class,
                new String[][] {
                        { "auth_token", AppCtx.getInstance().getAuthToken() },
                        { "session_id", AppCtx.getInstance().getSessionId() },
                        { "class_id", mClassId }, },
                new HAppCallback<TopicActivityRespose>() {
                    @Override
                    public void error(Exception e) {
                        mCommonProgress.dismiss();
                        showContentLoadFailedView();
                    }

                    @Override
                    public void callback(TopicActivityRespose response) {
                        mCommonProgress.dismiss();
                        // A nonzero status or missing data returns with the list unchanged. Only a
                        // transport error shows the failure view.
                        if (response.getResult().getStatus() != 0
                                || response.getData() == null) {
                            return;
                        }

                        fillActivityToList(response.getData().getActivity());
                    }
                });
    }

    @Override
    public void onChangeToTopic(final int index,
            final InteractionTopics newTopic, int btnId) {
        // When offline, the failure view is shown and no request is sent. The day index passed
        // online is the title bar's current day, so a new topic opens on the same day position.
        if (!ConnectionUtils.isConnected(getActivity())) {
            showContentLoadFailedView();
        } else {
            doRequestTopicCalendar(newTopic.getId(),
                    String.valueOf(mTitleView.getCurrentDayIndex()));

            // The button id only chooses which analytics event to log. Any id other than the left
            // and right arrows logs nothing.
            if (btnId == R.id.iv_interaction_title_left) {
                UT.event(getActivity(),
                        "family_activity_theme_left_switch_touch",
                        new HashMap<String, Object>());
            } else if (btnId == R.id.iv_interaction_title_right) {
                UT.event(getActivity(),
                        "family_activity_theme_right_switch_touch",
                        new HashMap<String, Object>());
            }
        }
    }

    @Override
    public void onTapCalendar(final int index,
            final InteractionTopicCalendar calendar) {
        // A day with no activity id shows the no-activity view without any request. When offline,
        // the summary is cleared as well, and the method returns before the day-tap event is
        // logged.
        final String activity_id = calendar.getActivity_id();
        if (activity_id == null || activity_id.length() <= 0) {
            showNoActivityView();
        } else {
            if (!ConnectionUtils.isConnected(getActivity())) {
                showContentLoadFailedView();

                mSummaryView.setNoMessage();
                return;
            } else {
                // Requests the day's activity and a fresh summary. The empty view is hidden right
                // away, while the current list stays until the activity reply arrives.
                doRequestTopicActivity(activity_id);
                doRequestMessageSummary(mClassId);
                hideEmptyView();
            }
        }

        UT.event(getActivity(), "family_activity_theme_below_day_touch",
                new HashMap<String, Object>());
    }

    /**
     * Inflated without attaching it, as in the failure view. Its image stays visible and the text
     * comes from a string resource.
     */
    private void showNoActivityView() {
        final View emptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_interaction_activity_empty, mEmptyLayout, false);
        final TextView tip = (TextView) emptyView
                .findViewById(R.id.tv_interaction_empty_view_message);
        tip.setText(R.string.info_no_home_activity);
        setCustomEmptyView(emptyView, true);
    }

}
