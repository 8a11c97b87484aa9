/*
 * Lists stored announcements in pages of 10, with a load-more gesture and no pull-to-refresh.
 * loadData reads a page of Caution rows from the announcement database service, turns each row
 * into an AnnounceModel, and marks the rows read. On the first load it replaces the adapter
 * contents; on later loads it appends to them. Whenever a page yields rows, a notification is sent
 * so the unread announcement count shown elsewhere can update.
 */
package com.drametro.swift.teacher.biz.announcement.fragments;

import android.app.Activity;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.db.Caution;
import android.drametro.core.db.DBManager;
import android.drametro.core.notification.internal.NotifyInternal;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.announcement.bean.AnnounceModel;
import com.drametro.swift.teacher.biz.announcement.holders.AnnouncementHolder;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnnouncementFragment extends BaseListFragment {
    public String TAG = "AnnouncementFragment";
    public List<I_MultiTypesItem> data = new ArrayList<>();

    @Override
    protected void doCreate() {
        super.doCreate();
        LogUtils.e("abc", "--------------------doCreate");
        // First page: 10 rows from offset 0, replacing whatever the adapter holds.
        loadData(10, 0, true);
        // The gap between items is 12 dp, converted to pixels for the current screen density.
        setListViewDividerHeigh(DensityUtils.dip2px(getActivity(), 12));
    }

    @Override
    protected boolean isEnableRefresh() {
        return false;
    }

    @Override
    protected void onRefresh(I_MultiTypesItem refreshItem, int position) {
    }

    @Override
    protected void onLoadingMore(I_MultiTypesItem loadingMoreItem, int position) {
        // The offset equals the current item count. After a first page of 10, the next query
        // starts at row 10, and so on.
        loadMoreData(getDataSize());
        UT.event(getActivity(), "home_message_announcement_list_drag", new HashMap<String, String>());
    }

    private void loadMoreData(int beginIndex) {
        loadData(10, beginIndex, false);
    }

    /**
     * dataSize is the page size and startIndex the row offset. isInit chooses between replacing
     * and appending.
     */
    private void loadData(int dataSize, int startIndex, boolean isInit) {
        List<I_MultiTypesItem> data = new ArrayList<>();
        List<Caution> cautions = AppCtx.getInstance().getAnnouncementDBService().queryAnnouncement(
                AppCtx.getInstance().getBaseDaoSession(), startIndex, dataSize);
        if (cautions != null && cautions.size() != 0) {
            for (int i = 0; i < cautions.size(); i++) {
                Caution c = cautions.get(i);
                AnnounceModel model = new AnnounceModel();
                model.setContent(c.getAnnounce_content());
                model.setWebUrl(c.getAnnounce_content_url());
                model.setImgUrl(c.getAnnounce_picture_url());
                model.setTitle(c.getAnnounce_title());
                // The publish time is formatted by DateUtils.getChinaFormatDate before display.
                model.setDate(DateUtils.getChinaFormatDate(c.getAnnounce_publish_time()));
                model.setMsgId(c.getAnnounce_id());
                data.add(model);

                // Only rows not already read are written back, so reloading a page causes no extra
                // updates.
                if (!BDTUtils.makeSafe(c.getMsg_has_read())) {
                    c.setMsg_has_read(true);
                    DBManager.update(BaseAppCtx.getBaseInstance().getBaseDaoSession(), c);
                }
            }
            // Sent for any non-empty page, even if all its rows were already read.
            if (data.size() != 0) {
                NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.
                        NOTIFY_FOR_RIGHT_MENU_REMIND_MSG_READ_NUM_UPDATE_ANNOUNCEMENT);
            }
        }

        // An empty page still reaches the adapter: refreshAdapter gets an empty list on init, and
        // addMoreToAdapter gets nothing to add on later loads.
        if (isInit) {
            refreshAdapter(data, true);
        } else {
            addMoreToAdapter(data);
        }
    }

    @Override
    public I_MultiTypesViewHolder getViewHolderByMultiType(Activity mainActivity, int multiType) {
        I_MultiTypesViewHolder viewHolder = null;
        // Only the announcement type gets a holder, and any other type returns null. This matches
        // the single type reported by getTypeCount.
        if (multiType == MessageTypeEnum.ANNOUNCEMENT.ordinal()) {
            viewHolder = new AnnouncementHolder();
        }
        return viewHolder;
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

    @Override
    protected CharSequence onCreateEmptyText() {
        return getString(R.string.announcement_no_data_prompt);
    }
}
