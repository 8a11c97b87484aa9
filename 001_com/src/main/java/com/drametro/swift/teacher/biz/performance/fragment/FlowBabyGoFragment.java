/*
 * Pages FMBabyGo flow items through FlowDataFetcher, ten at a time, and shows them in a
 * single-type list. A refresh asks for timestamp 0. Load-more asks for items relative to the
 * timestamp of the FMBabyGo item the base class passes in. Each fetch callback is mapped to a
 * CompleteState and handed to setAdapterData together with the refresh flag. The empty state is a
 * centred two-line text whose second line is smaller. Tapping a check-in item opens its roll-call
 * chart.
 */
package com.drametro.swift.teacher.biz.performance.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.drametro.core.common.utils.CheckUtils;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.calltheroll.activities.RollCallChartDetailActivity;
import com.drametro.swift.teacher.biz.performance.holder.FlowBabyGoHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.fetcher.FlowDataCallback;
import com.drametro.swift.teacher.content.fetcher.FlowDataFetcher;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.flowModels.behavior.FMBabyGo;
import com.drametro.swift.teacher.db.flow.flowModels.checkIn.FMCheckIn;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowBabyGoFragment extends BaseRefreshListFragment {
    private static final String TAG = "FlowBabyGoFragment";

    @Override
    protected void doCreate() {
        super.doCreate();
        // Sets the list divider height to 12.
        this.setListViewDividerHeigh(12);
    }

    @Override
    protected void onRefresh(IListTypesItem iListTypesItem, int itemCount) {
        refreshData();
    }

    @Override
    protected void onLoadingMore(IListTypesItem iListTypesItemParam, int itemCount) {
        UT.event(getActivity(), "lbar_performance_list_drag",
                new HashMap<String, String>());
        // Only an FMBabyGo carries the timestamp used for paging; for any other item, or for null,
        // nothing is loaded and only the drag event is logged.
        if (iListTypesItemParam != null && iListTypesItemParam instanceof FMBabyGo){
            FMBabyGo fmBabyGo = (FMBabyGo) iListTypesItemParam;
            long timestamp = fmBabyGo.getTimestamp();
            loadMoreData(timestamp);
        }

    }

    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity activity, int type) {
        // The type is ignored because getTypeCount reports a single view type.
        return new FlowBabyGoHolder(activity);
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

    private void refreshData(){
        loadData(0, 10);
    }

    private void loadMoreData(long timestamp) {
        loadData(timestamp, 10);
    }

    /**
     * load flow baby_go
     * @param timestamp
     */
    private void loadData(long timestamp, int count){
        // A timestamp of 0 marks a refresh. The flag is final so the anonymous callback can pass
        // it on to setAdapterData when the result arrives.
        final boolean isRefresh = (timestamp == 0);
        FlowDataFetcher.loadFlow(FMBabyGo.class, timestamp,
                count, new FlowDataCallback<List<FMBabyGo>>() {
            @Override
            public void onLoadFinish(List<FMBabyGo> fmBabyGos) {

                // A list that CheckUtils does not report as empty becomes SUCCESS; otherwise it
                // becomes EMPTY.
                CompleteState state = !CheckUtils.isEmptyList(fmBabyGos) ?
                        CompleteState.SUCCESS : CompleteState.EMPTY;
                setAdapterData(state, getiListTypesItems(fmBabyGos), isRefresh);

            }

            @Override
            public void onLoadSnip(List<FMBabyGo> fmBabyGos) {
                // A partial result is always reported as SNIP, whatever it contains.
                setAdapterData(CompleteState.SNIP, getiListTypesItems(fmBabyGos), isRefresh);
            }

            @Override
            public void onLoadError(Exception e) {
                // An EmptyResultError is shown as the empty state and any other exception as an
                // error; no items are passed in either case.
                CompleteState state = EmptyResultError.class.isInstance(e) ?
                        CompleteState.EMPTY : CompleteState.ERROR;
                setAdapterData(state, isRefresh);
            }
        });
    }

    @NonNull
    private List<IListTypesItem> getiListTypesItems(List<FMBabyGo> fmBabyGos) {
        List<IListTypesItem> babyGoItems = new ArrayList<>();

        if (fmBabyGos != null ){
            for (FMBabyGo fm: fmBabyGos){
                babyGoItems.add(fm);
            }
        }

        return babyGoItems;
    }

    @Override
    protected View onCreateEmptyView() {
        CharSequence txt = onCreateEmptyText();
        // A full-size TextView with its text centred, dark grey, at 16sp.
        TextView textView = new TextView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        textView.setText(txt);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(16f);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    protected CharSequence onCreateEmptyText() {

        String first = getString(R.string.good_child);
        String second = getString(R.string.dianji_jiahao);
        // The +2 skips the two newlines that are joined in below. For example, if first is "AB"
        // and second is "CD", the text becomes "AB\n\nCD" and the 0.781 size span covers indexes 4
        // to 6, which is exactly "CD".
        int firstSpanStart = first.length();
        int secondLength = second.length();

        getResources().getColor(R.color.color_passport_login_verify_divider);
        first = first +"\n\n"+second;

        SpannableString spannableString = new SpannableString(first);
        spannableString.setSpan(new RelativeSizeSpan(0.781f), firstSpanStart + 2, firstSpanStart + 2 + secondLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    protected void onItemClick(View view, final IListTypesItem item, int position) {
        super.onItemClick(view, item, position);
        UT.event(getActivity(), "lbar_performance_card_touch",
                new HashMap<String, String>());

        // Only FMCheckIn items open RollCallChartDetailActivity, using their from date and period
        // id; other items only log the card touch event.
        if (FMCheckIn.class.isInstance(item)){
            FMCheckIn fmCheckIn = (FMCheckIn)item;
            UT.event(getActivity(), "lbar_checklist_details_touch");
            RollCallChartDetailActivity.launch(getActivity(), fmCheckIn.getFrom_date(), fmCheckIn.getPeriod_id());
        }
    }
}
