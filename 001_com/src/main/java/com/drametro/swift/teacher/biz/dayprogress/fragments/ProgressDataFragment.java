/*
 * Fills a static list with the built-in daily workflow entries from DailyWorkFlowDataLib, each
 * rendered by ProgressDataHolder. Pull-to-refresh and load-more are turned off, so the data is
 * loaded once in doCreate and the two paging callbacks stay empty.
 */
package com.drametro.swift.teacher.biz.dayprogress.fragments;

import android.app.Activity;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.biz.dayprogress.holders.ProgressDataHolder;
import com.drametro.swift.teacher.biz.dayprogress.items.DailyWorkFlowDataLib;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;

import java.util.List;

public class ProgressDataFragment extends BaseListFragment {


    @Override
    protected void doCreate() {
        super.doCreate();
        initData();
    }

    //从内置的流程数据中获取流程信息
    private void initData() {
        // The entries come from hard-coded tables, so nothing is read from the network or database
        // here.
        List<I_MultiTypesItem> data = new DailyWorkFlowDataLib().getDailyWorkFlowDataLib();

        //没有数据则不刷新
        if (CheckUtils.isEmptyList(data)) {
            return;
        } else {
            //取到数据,刷新列表(这里的父类方法没有启用刷新功能)
            refreshAdapter(data, true);
        }
    }

    @Override
    protected void onRefresh(I_MultiTypesItem morePage, int pageSize) {

    }

    @Override
    protected void onLoadingMore(I_MultiTypesItem morePage, int pageSize) {

    }

    @Override
    protected boolean isEnableRefresh() {
        return false;
    }

    @Override
    protected boolean isEnableLoadingMore() {
        return false;
    }

    @Override
    public I_MultiTypesViewHolder getViewHolderByMultiType(Activity activity, int viewType) {
        I_MultiTypesViewHolder holder = null;
        // DailyWorkFlowItem.getMultiType returns this same ordinal, which is how each entry gets a
        // ProgressDataHolder. Any other view type gets null.
        if (viewType == MessageTypeEnum.ENUM_PROGRESSDATA_FRAGMENT.ordinal()) {
            holder = new ProgressDataHolder();
        }
        return holder;
    }

    @Override
    public int getTypeCount() {
        // One view type, matching the single branch in getViewHolderByMultiType.
        return 1;
    }
}
