/*
 * Lists lesson type 0 subject items for the connected box. Like the other lesson tabs, loadData
 * only broadcasts request 126 through TeachCtx with the type, the offset and the count. The items
 * appear when onDataloadFinish is called afterwards and reads type-0 lessons from HopeXml. Paging
 * uses the number of loaded items as the offset. Pull-to-refresh and the lazy first load are
 * turned off, and tryToRefresh triggers a refresh only when nothing is loaded yet.
 */
package com.drametro.swift.teacher.biz.teachnew.fragments;

import android.app.Activity;

import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.ltutils.HopeXml;
import com.drametro.swift.teacher.biz.teachnew.activities.ConnectingBoxActivity;
import com.drametro.swift.teacher.biz.teachnew.holders.TempSubjectHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

import java.util.ArrayList;
import java.util.List;

public class TempSubjectFragment extends BaseRefreshListFragment {
    @Override
    protected void doCreate() {
        super.doCreate();
        setListViewDividerHeigh(1);
    }

    @Override
    protected void onRefresh(IListTypesItem firstItem, int pageSize) {
        super.onRefresh(firstItem, pageSize);
        // The offset is the current item count, which is 0 when the refresh comes through
        // tryToRefresh.
        loadData(getCousorIndex(), pageSize);
    }

    // values: 课程类型, 起始位置, 数量
    public void loadData(int load_info, int limit){
        ArrayList<Integer> values = new ArrayList<>();
        // Slot 0 holds lesson type 0, which must match the getLesson(0) call in onDataloadFinish.
        values.add(0, 0);
        values.add(1, load_info);
        values.add(2, limit);
        TeachCtx.broadIntent(getActivity(), 126, null,null,values);
    }

    @Override
    protected void onLoadingMore(IListTypesItem lastItem, int pageSize) {
        super.onLoadingMore(lastItem, pageSize);
        // The next page starts after the items already shown; with 15 loaded it asks for items
        // starting at 15.
        loadData(getCousorIndex(), pageSize);
    }

    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity act, int multiType) {
        IListTypesViewHolder holder = null;

        // Only TEMP_LESSON gets a holder, set to the subject lesson type; any other view type gets
        // null.
        if(multiType == ConnectingBoxActivity.ItemTypes.TEMP_LESSON.ordinal()){
            holder = new TempSubjectHolder();
            ((TempSubjectHolder)holder).setmLessonType(ConnectingBoxActivity.LessonTypes.LESSON_SUBJECT.ordinal());
        }
        return holder;
    }

    @Override
    public int getTypeCount() {
        return ConnectingBoxActivity.ItemTypes.values().length;
    }

    public void onDataloadFinish(){
        // Checked before the new items are added, so a result that arrives while the list is empty
        // counts as a refresh.
        boolean isRefresh = (getCousorIndex() == 0);
        // HopeXml is reset before its lessons are read.
        HopeXml.getInstance().reset();
        List<IListTypesItem> dataList = HopeXml.getInstance().getLesson(0);
        // A result with no items is reported as EMPTY.
        boolean isDone = (dataList.size() == 0);
        setAdapterData(isDone?CompleteState.EMPTY:CompleteState.SUCCESS, dataList, isRefresh);
    }

    private int getCousorIndex(){
        return getDataSize();
    }
    public void tryToRefresh(){
        if(getCousorIndex() == 0){
            beginAutoRefresh();
        }
    }

    @Override
    protected boolean isEnableRefresh() {
        return  false;
    }

    @Override
    protected boolean isEnableLazyLoadFirstTime() {
        return false;
    }
}
