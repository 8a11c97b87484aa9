/*
 * Shows a class's new messages as a paged list with pull-to-refresh, lazy first load and
 * load-more. Refresh requests the first page with timestamp 0. Load-more sends the created_at of
 * the last item as a cursor, ten messages per page. Tapping a message opens its activity detail
 * ready for a reply.
 */
package com.drametro.swift.teacher.biz.interaction.fragments;

import android.app.Activity;
import android.drametro.core.common.utils.CheckUtils;
import android.support.annotation.NonNull;
import android.view.View;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.interaction.activities.InteractionDetailActivity;
import com.drametro.swift.teacher.biz.interaction.holders.InteractionNewMessageHolder;
import com.drametro.swift.teacher.biz.interaction.models.InteractionNewMessageItem;
import com.drametro.swift.teacher.biz.interaction.models.InteractionNewMessageType;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiStdListTypeItemCallback;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.HashMap;
import java.util.List;

public class InteractionNewMessageFragment extends
        BaseRefreshListFragment {

    private String mClassId;
    /**
     * Written by loadData before each request and read in its result callback, where it decides
     * the third argument to setAdapterData.
     */
    private boolean mIsFirstLoad;

    @Override
    protected void doCreate() {
        super.doCreate();

        setListViewDividerHeigh(1);
        setLoadingFooterMarginTop(10);
        setLoadingFooterMarginBottom(10);
    }

    @Override
    protected void onRefresh(IListTypesItem firstItem, int refreshPageSize) {
        super.onRefresh(firstItem, refreshPageSize);

        loadData(0);
    }

    @Override
    protected void onLoadingMore(IListTypesItem lastItem, int loadingSize) {
        super.onLoadingMore(lastItem, loadingSize);

        // Only a message item can supply a cursor. Otherwise no request is sent. For example, a
        // last item with created_at 5000 requests the ten messages that follow timestamp 5000.
        if (lastItem != null && InteractionNewMessageItem.class.isInstance(lastItem)) {
            loadData(((InteractionNewMessageItem)lastItem).getCreated_at());
        }
    }

    /**
     * The class id is read again from the hosting activity's intent on each load, so onItemClick
     * uses the value from the latest load.
     */
    private void loadData(final long timestamp) {
        mIsFirstLoad = timestamp == 0L;
        mClassId = getActivity().getIntent().getStringExtra("intent_class_id_key");
        blockingGet(URLS.getStudyActivitiesNewMessageUrl(), new String[][] {
                {"auth_token", AppCtx.getInstance().getAuthToken()},
                {"class_id", mClassId},
                {"timestamp", String.valueOf(timestamp)},
                {"size", String.valueOf(10)},
        }, new ApiStdListTypeItemCallback<InteractionNewMessageItem>("messages", InteractionNewMessageItem.class) {
            @Override
            public void error(Exception e) {
                // An EmptyResultError shows the empty state, and any other failure shows the error
                // state. Existing rows are not passed as data in either case.
                setAdapterData(
                        EmptyResultError.class.isInstance(e) ? CompleteState.EMPTY : CompleteState.ERROR,
                        false);
            }

            @Override
            public void result(@NonNull List<IListTypesItem> data) {
                // An empty page becomes the empty state. The data is still passed, with
                // mIsFirstLoad true only for the timestamp-0 load.
                setAdapterData(!CheckUtils.isEmptyList(data) ? CompleteState.SUCCESS : CompleteState.EMPTY,
                        data, mIsFirstLoad);
            }
        }, true, true);
    }

    @Override
    protected void onItemClick(final View view, IListTypesItem item, int position) {
        if (InteractionNewMessageItem.class.isInstance(item)) {
            InteractionNewMessageItem messageItem = (InteractionNewMessageItem)item;
            UT.event(getActivity(),
                    "family_activity_message_list_card_touch", new HashMap<String, Object>());
            // Opens the detail screen at this message's activity, participation and message ids,
            // tagged with "message_list" as the source.
            InteractionDetailActivity.launchForReply(getActivity(), mClassId, messageItem.getActivity_id(),
                    messageItem.getParticipation_id(), messageItem.getId(), "message_list");
        } else {
            return;
        }

        super.onItemClick(view, item, position);
    }

    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity act, int multiType) {
        // MESSAGE is the only view type built here. Any other ordinal gets no holder.
        if (multiType == InteractionNewMessageType.MESSAGE.ordinal()) {
            return new InteractionNewMessageHolder();
        } else {
            return null;
        }
    }

    @Override
    public int getTypeCount() {
        return InteractionNewMessageType.values().length;
    }

    @Override
    protected boolean isEnableRefresh() {
        return true;
    }

    @Override
    protected boolean isEnableLazyLoadFirstTime() {
        return true;
    }

    @Override
    protected boolean isEnableLoadingMore() {
        return true;
    }
}
