/*
 * Owns the home screen's left slide menu and clears the stored read-state for one menu section.
 * The menu view is created on the first request and then reused. The clearing call chooses the
 * has-read service method that matches the menu item it is given.
 */
package com.drametro.swift.teacher.biz.home.content;

import android.content.Context;
import android.view.View;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.views.HomeLeftSlider;
import com.drametro.swift.teacher.common.widgets.slidemenu.E_LeftMenuChild;

public class LeftSliderProxy {

    private Context mContext;
    private HomeLeftSlider mLeftMenu;
    private View.OnClickListener mListener;

    /**
     * The context and the listener are stored for when the menu view is created later.
     */
    public LeftSliderProxy(Context ctx, View.OnClickListener l) {
        mContext = ctx;
        mListener = l;
    }

    /**
     * The HomeLeftSlider is created and given the listener only on the first call. Later calls
     * return the cached view, so only the listener passed to the constructor is ever attached.
     */
    public View createSlideView() {
        if(mLeftMenu == null) {
            mLeftMenu = new HomeLeftSlider(mContext);
            mLeftMenu.setOnClickListeners(mListener);
        }
        return mLeftMenu;
    }

    /**
     * A null item returns at once. Each item that has a case calls exactly one has-read service
     * method. Items that reach default leave the stored state unchanged.
     */
    public void setDataListAllHasRead(E_LeftMenuChild itemType) {
        if(itemType == null) return;

        switch (itemType) {
            case ITEM_ALBUM:
                AppCtx.getInstance().getDBHasReadService().cleanTeacherAlbumListHasRead();
                break;
            case ITEM_HOME_WORK:
                AppCtx.getInstance().getDBHasReadService().cleanTeacherHomeworkHasRead();
                break;
            case ITEM_ROLL_CALL:
                AppCtx.getInstance().getDBHasReadService().cleanTeacherRollcallHasRead();
                break;
            case ITEM_NOTIFICATION:
                AppCtx.getInstance().getDBHasReadService().cleanTeacherNoticeListHasRead();
                break;
            case ITEM_LETTERS:
                AppCtx.getInstance().getDBHasReadService().clearTeacherLettersHasRead();
                break;
            case ITEM_PERFORMANCE:
                AppCtx.getInstance().getDBHasReadService().clearTeacherPerformanceHasRead();
                break;
            case ITEM_RECIPE:
                AppCtx.getInstance().getDBHasReadService().clearTeacherRecipeHasRead();
                break;
            default:
                break;
        }
    }
}
