/*
 * Lists TeahcerBehaviorCard records from the local database as PerformanceItem rows, newest id
 * first, ten per page, with no network access. doCreate adds an optional banner and then loads the
 * first page. Load-more uses the count of items already shown as the query offset. Pull refresh is
 * kept off by overriding setEnableRefresh, and onResumeRefreshData reloads the first page when the
 * fragment is visible. The banner is added only when the newest card's to_date is not today's date
 * written as a yyyyMMdd number.
 */
package com.drametro.swift.teacher.biz.performance.fragment;

import android.app.Activity;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.TeahcerBehaviorCard;
import android.drametro.core.db.TeahcerBehaviorCardDao;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.performance.holder.PerformanceHolder;
import com.drametro.swift.teacher.biz.performance.item.PerformanceItem;
import com.drametro.swift.teacher.content.ut.UT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 行为列表
 */
public class PerformanceFragment extends BaseListFragment {

    /**
     * Holds the first-page items that doRefresh hands to refreshAdapter; items loaded by load-more
     * are not added here.
     */
    private List<I_MultiTypesItem> mItemList = new ArrayList<I_MultiTypesItem>();
    private final static String TAG = PerformanceFragment.class.getSimpleName();
    private long mCurrentId;
    private int page;
    private View view;
    private boolean isFirst;



    @Override
    public I_MultiTypesViewHolder getViewHolderByMultiType(Activity activity, int type) {
        // Every row uses the same holder, matching the single type reported by getTypeCount.
        return new PerformanceHolder(getActivity());
    }

    @Override
    protected void doCreate() {
        super.doCreate();
        // The banner is set up before the first page is loaded.
        initTopInidcatorView();
        setListViewDividerHeigh(20);//设置间距
        doRefresh();
        isFirst = true;
    }


    /**
     * Reads only the single newest card (offset 0, limit 1). If there is no card or it has no
     * to_date, nothing is added. If the dates differ, the banner is added and its close button
     * removes it; if they match, the view is hidden and never added.
     */
    private void initTopInidcatorView(){

        view = LayoutInflater.from(getActivity()).inflate(R.layout.title_item, null);
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String dateStr = format.format(date);
        List<TeahcerBehaviorCard> dataList = DBManager.queryWithLimitDesc(AppCtx.getInstance().getBaseDaoSession(),
                TeahcerBehaviorCard.class, TeahcerBehaviorCardDao.Properties.Id, 0, 1);
        if (dataList != null && dataList.size() > 0 && dateStr!=null&&!TextUtils.isEmpty(dateStr)&& dataList.get(0).getTo_date()!=null && !TextUtils.isEmpty(dataList.get(0).getTo_date()+"")) {
            // An eight-digit yyyyMMdd string always fits in an int.
            if(Integer.parseInt(dateStr)!=dataList.get(0).getTo_date() ) {
                TypefaceTextView closeButton = (TypefaceTextView) view.findViewById(R.id.xx);
                addTopIndicatorView(view);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeTopIndicator();
                    }
                });
            }else{
                view.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    private void initData() {

        // Each item from the first ten rows is added both to mItemList and to the adapter;
        // doRefresh then passes mItemList to refreshAdapter.
        List<TeahcerBehaviorCard> mdataList = getDataFromDb(0);
        if (mdataList != null && mdataList.size() > 0) {
            mCurrentId = mdataList.get(mdataList.size() - 1).getId();
            for (TeahcerBehaviorCard card : mdataList) {
                PerformanceItem item = new PerformanceItem(card);
                mItemList.add(item);
                addMoreToAdapter(item);
            }
        }
    }

    /**
     * Returns up to ten cards in descending id order, starting at the given row offset.
     */
    private List<TeahcerBehaviorCard> getDataFromDb(int startIndex) {
      return DBManager.queryWithLimitDesc(AppCtx.getInstance().getBaseDaoSession(),
                TeahcerBehaviorCard.class, TeahcerBehaviorCardDao.Properties.Id, startIndex, 10);
    }

    @Override
    public void setEnableRefresh(boolean enableRefresh) {
        // Always passes false whatever the caller asks for, so pull refresh can never be switched
        // on; onRefresh is left empty to match.
        super.setEnableRefresh(false);
    }

    @Override
    protected void onRefresh(I_MultiTypesItem iListTypesItem, int itemCount) {

    }


    @Override
    protected void onLoadingMore(I_MultiTypesItem iListTypesItem, int itemCount) {
        UT.event(getActivity(), "lbar_performance_list_drag");
        page++;
        Log.v("TAG", "onLoadingMore");
        // The offset is the number of items already shown, so with 20 rows shown the query returns
        // rows 20 to 29. If nothing comes back, a toast says there is no more data and
        // setLoadingMoreSuccess is not called.
        List<TeahcerBehaviorCard> dataList = getDataFromDb(getDataSize());
        List<I_MultiTypesItem> itemList = new ArrayList<I_MultiTypesItem>();
        if (dataList != null && dataList.size() > 0) {
            mCurrentId = dataList.get(dataList.size() - 1).getId();
            for (TeahcerBehaviorCard card : dataList) {
                PerformanceItem item = new PerformanceItem(card);
                itemList.add(item);
                addMoreToAdapter(item);
            }
            setLoadingMoreSuccess();
        } else {
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public int getTypeCount() {

        return 1;
    }

    @Override
    public void onResumeRefreshData() {
        // Reloads only while the fragment is visible to the user.
        if (isVisibleToUser()){
            doRefresh();
        }
    }

    private void doRefresh() {
        // The list is cleared before initData, so a reload does not add the first page twice.
        if (mItemList != null) {
            mItemList.clear();
        }
        isFirst = false;
        initData();
        refreshAdapter(mItemList, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected CharSequence onCreateEmptyText() {
        String first = getString(R.string.good_child);
        String second = getString(R.string.dianji_jiahao);
        // The second string starts two characters after first, past the "\n\n". With "AB" and
        // "CD", the 0.781 size span covers indexes 4 to 6 of "AB\n\nCD".
        int firstSpanStart = first.length();
        int secondLength = second.length();

        getResources().getColor(R.color.color_passport_login_verify_divider);
        first = first +"\n\n"+second;

        SpannableString spannableString = new SpannableString(first);
        spannableString.setSpan(new RelativeSizeSpan(0.781f), firstSpanStart + 2, firstSpanStart + 2 + secondLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

}
