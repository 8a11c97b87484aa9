/*
 * Builds the app's left slide-out menu from a fixed layout of eight SlideMenuLeftItemView rows and
 * keeps at most one row recorded as selected. Each row gets its own SimpleChildCheckedListener;
 * when a row reports a check, the panel clears the previously recorded row, records the new one,
 * and forwards the row and its E_LeftMenuChild type to the outside OnChildClickListener. Outside
 * code can also select a row by type, which changes only the visual state and does not call the
 * listener. Per-row badge counts are set by type. Rows and enum types are mapped both ways by
 * comparing the fields against each other by identity.
 */
package com.drametro.swift.teacher.common.widgets.slidemenu;

import android.content.Context;
import android.drametro.core.content.LifeCircleAttatching;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drametro.swift.teacher.R;

public class AppLeftMenu extends RelativeLayout implements LifeCircleAttatching {

    private static final String TAG = "LEFT_MENU$";

    /**
     * Filled once by findViews; every mapping, listener and badge method reads these fields, so
     * they must be set before anything else runs.
     */
    private SlideMenuLeftItemView
            mMenuItemAlbum,
            mMenuItemRollCall,
            mMenuItemHomework,
            mMenuItemRecipe,
            mMenuItemRepresentation,
            mMenuItemNotification,
            mMenuItemLetters,
            mMenuItemContacts;

    private OnChildClickListener mItemCheckedLitener;

    private String mAvatarUrl;

    /**
     * The single row this panel treats as selected; null until the first check. Each change goes
     * through setItemsCheckingState, which unchecks the old row before replacing it.
     */
    private SlideMenuLeftItemView mLastCheckedMenuItem;

    private E_LeftMenuChild mResumeType;

    @SuppressWarnings("unused")
    public AppLeftMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order matters: findViews needs the inflated children, and setViews attaches
        // listeners to the fields that findViews fills.
        initialize();
    }

    private void initialize() {
        inflating();
        findViews();
        setViews();
    }

    private void inflating() {
        // Attaching to this view makes the layout's rows children of the panel, so findViewById
        // below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.menu_slide_basic_left, this, true);
        setBackgroundColor(getResources().getColor(R.color.color_slide_menu_left_bg_normal));
    }

    private void findViews() {
        mMenuItemAlbum = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_album);
        mMenuItemRollCall = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_roll_call);
        mMenuItemRepresentation = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_baby_go);
        mMenuItemHomework = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_parent_homework);
        mMenuItemRecipe = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_recipe);
        mMenuItemNotification = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_notification);
        mMenuItemLetters = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_letters);
        mMenuItemContacts = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_contacts);
        // These three rows are forced visible here, whatever visibility the layout gives them.
        mMenuItemRepresentation.setVisibility(VISIBLE);
        mMenuItemRecipe.setVisibility(VISIBLE);
        mMenuItemContacts.setVisibility(VISIBLE);
    }

    private void setViews() {
        /**
         * Listeners
         */
        setItemListeners();
    }

    /**
     * Numbers only the SlideMenuLeftItemView children of the items layout, in child order, and
     * skips any other views; for example, children [item, divider, item] get positions 0 and 1.
     */
    private void setItemsPosition() {
        ViewGroup itemsLayout = (ViewGroup) findViewById(R.id.layout_items);

        int count = 0;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if(child instanceof SlideMenuLeftItemView) {
                SlideMenuLeftItemView menuItem = (SlideMenuLeftItemView) child;
                menuItem.setPosition(count++);
            }
        }
    }

    /**
     * Each listener is bound to its own row, so a callback always knows which row fired without
     * looking at the event.
     */
    private void setItemListeners() {
        mMenuItemAlbum.setOnMenuItemCheckedListener(new SimpleChildCheckedListener(mMenuItemAlbum));
        mMenuItemRollCall.setOnMenuItemCheckedListener(new SimpleChildCheckedListener(mMenuItemRollCall));
        mMenuItemHomework.setOnMenuItemCheckedListener(new SimpleChildCheckedListener(mMenuItemHomework));
        mMenuItemRecipe.setOnMenuItemCheckedListener(new SimpleChildCheckedListener(mMenuItemRecipe));
        mMenuItemRepresentation.setOnMenuItemCheckedListener(new SimpleChildCheckedListener(mMenuItemRepresentation));
        mMenuItemNotification.setOnMenuItemCheckedListener(new SimpleChildCheckedListener(mMenuItemNotification));
        mMenuItemLetters.setOnMenuItemCheckedListener(new SimpleChildCheckedListener(mMenuItemLetters));
        mMenuItemContacts.setOnMenuItemCheckedListener(new SimpleChildCheckedListener(mMenuItemContacts));
    }

    private void setItemsCheckingState(SlideMenuLeftItemView item) {
        setItemsCheckingState(item, false);
    }

    private void setItemsCheckingState(SlideMenuLeftItemView item, boolean onlyState) {
        setItemsCheckingState(item, onlyState, false);
    }

    /**
     * 设置左侧菜单分项目进入了选中状态, 强制手动清除记录的旧的item的选中状态.
     *
     * @param item 正常情况下为刚被选中的item
     * @param onlyState 仅仅设置分项目的{@link android.view.View#PRESSED_ENABLED_STATE_SET}状态位. 这通常在外部决定显示某个选中状态
     * @param forceSetItem 强制设置上面外部决定显示某个选中状态对应的item为选中状态
     */
    private void setItemsCheckingState(SlideMenuLeftItemView item, boolean onlyState, boolean forceSetItem) {
        // Re-selecting the recorded row does nothing; this stops a row from being unchecked and
        // then checked again.
        if(item == null || mLastCheckedMenuItem == item) return;

        // With onlyState the old row loses only its checked look; otherwise setItemChecked(false)
        // also updates its flag, but that path never calls the row's listener, because it reports
        // only transitions to checked.
        if(mLastCheckedMenuItem != null) {
            if(onlyState) mLastCheckedMenuItem.setItemCheckedState(false);
            else mLastCheckedMenuItem.setItemChecked(false);
        }
        // The new row is recorded even when forceSetItem is false; on the tap path the row has
        // already set its own checked state before calling back here.
        mLastCheckedMenuItem = item;
        // Only the by-type path passes forceSetItem; for example, with the album row recorded,
        // selecting ITEM_ROLL_CALL clears the album look, records roll call and gives it the
        // checked look, without any listener call.
        if(forceSetItem) {
            if(onlyState) item.setItemCheckedState(true);
            else item.setItemChecked(true);
        }
    }

    void setmResumeType(E_LeftMenuChild mResumeType) {
        this.mResumeType = mResumeType;
    }

    @SuppressWarnings("unused")
    public void setOnChildClickListener(OnChildClickListener itemCheckedLitener) {
        mItemCheckedLitener = itemCheckedLitener;
    }

    /**
     * 寻找子元素对应的是什么Type
     *
     * @param child 子元素View
     * @return {@link com.drametro.swift.teacher.common.widgets.slidemenu.E_LeftMenuChild}
     */
    private E_LeftMenuChild getComponentWithChildView(View child) {
        // Compares against the fields by identity, so any view that is not one of the eight rows,
        // including null, maps to NONE.
        return child == mMenuItemAlbum ? E_LeftMenuChild.ITEM_ALBUM :
                child == mMenuItemRollCall ? E_LeftMenuChild.ITEM_ROLL_CALL :
                        child == mMenuItemHomework ? E_LeftMenuChild.ITEM_HOME_WORK :
                                child == mMenuItemRecipe ? E_LeftMenuChild.ITEM_RECIPE :
                                        child == mMenuItemRepresentation ? E_LeftMenuChild.ITEM_PERFORMANCE :
                                                child == mMenuItemNotification ? E_LeftMenuChild.ITEM_NOTIFICATION :
                                                        child == mMenuItemLetters ? E_LeftMenuChild.ITEM_LETTERS :
                                                                child == mMenuItemContacts ? E_LeftMenuChild.ITEM_CONTACTS :
                                                                        E_LeftMenuChild.NONE;
    }

    /**
     * 寻找类型对应的的子元素View
     *
     * @param type {@link E_LeftMenuChild}
     * @return 左侧菜单子元素View
     */
    private SlideMenuLeftItemView getChildWithType(E_LeftMenuChild type) {
        // Inverse of getComponentWithChildView; NONE or null gives null, which callers take as
        // "nothing to do".
        return  type == E_LeftMenuChild.ITEM_ALBUM ? mMenuItemAlbum :
                type == E_LeftMenuChild.ITEM_ROLL_CALL ? mMenuItemRollCall :
                type == E_LeftMenuChild.ITEM_HOME_WORK ? mMenuItemHomework :
                type == E_LeftMenuChild.ITEM_RECIPE ? mMenuItemRecipe :
                type == E_LeftMenuChild.ITEM_PERFORMANCE ? mMenuItemRepresentation :
                type == E_LeftMenuChild.ITEM_NOTIFICATION ? mMenuItemNotification :
                type == E_LeftMenuChild.ITEM_LETTERS ? mMenuItemLetters :
                type == E_LeftMenuChild.ITEM_CONTACTS ? mMenuItemContacts :
                null;
    }

    /**
     * Only a row's own checked listener calls this, either with true when the row has just become
     * checked or with false when a checked row is tapped again.
     */
    private class SimpleChildCheckedListener implements SlideMenuLeftItemView.OnMenuItemCheckedListener {

        private SlideMenuLeftItemView parent;

        public SimpleChildCheckedListener(SlideMenuLeftItemView parent) {
            this.parent = parent;
        }

        @Override
        public void onCheck(boolean validCheck) {
            if(parent != null) {
                // Only a real new check moves the recorded selection; a re-tap on the checked row
                // (validCheck false) still reaches the outside listener so it can react, but the
                // state does not change.
                if(validCheck) {
                    setItemsCheckingState(parent);
                }
                // The outside listener is called after the selection state is updated, so it
                // already sees the new row recorded.
                if (mItemCheckedLitener != null) {
                    mItemCheckedLitener.onChecked(parent, getComponentWithChildView(parent), validCheck);
                }
            }
        }
    }

    @Override
    public void onResume() {
        recheckSlideChildIfNeedy();
    }

    private void recheckSlideChildIfNeedy() {
    }

    /**
     * 设置对应类型的子view是否进入选中状态效果, 注意是进入选中状态效果状态. BTW, 本方法强制会修改记录边栏状态为上一个点击的item对外一致性的通常含义
     * @param type 类型 {@link E_LeftMenuChild}
     */
    @SuppressWarnings("unused")
    public void setItemCheckingStateWithType(int type) {
        // getType gives NONE for any number outside 0 to 7, and such numbers are ignored.
        E_LeftMenuChild menuType = E_LeftMenuChild.getType(type);
        if(menuType != E_LeftMenuChild.NONE) setItemCheckingStateWithType(menuType);
    }

    /**
     * 设置对应类型的子view是否进入选中状态效果, 注意是进入选中状态效果状态. BTW, 本方法强制会修改记录边栏状态为上一个点击的item对外一致性的通常含义
     * @param type {@link E_LeftMenuChild}
     */
    public void setItemCheckingStateWithType(E_LeftMenuChild type) {
        View typedChild = getChildWithType(type);
        if(typedChild != null && typedChild instanceof SlideMenuLeftItemView) {
            SlideMenuLeftItemView typedItemView = (SlideMenuLeftItemView) typedChild;
            // onlyState and forceSetItem are both true: both rows change only their checked look
            // and flag, and neither row's listener runs, so the outside listener is not notified.
            setItemsCheckingState(typedItemView, true, true);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @SuppressWarnings("unused")
    @Override
    public void onDestroy() {

    }

    @SuppressWarnings("unused")
    @Override
    public void onPause() {

    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * 设置item的标签数目
     * @param type 类型 {@link E_LeftMenuChild}
     * @param num 实际数目
     */
    public void setTagNum(E_LeftMenuChild type, int num) {
        // A NONE type finds no row, and the count is then dropped.
        SlideMenuLeftItemView selectedItem = getChildWithType(type);
        if(selectedItem != null) {
            selectedItem.setTagNums(num);
        }
    }

    /**
     * Sets only six rows by position; the letters and contacts rows keep their badges.
     */
    @Deprecated
    public void setTagNums(int albumTagNum, int rollCallTagNum, int homeWorkTagNum, int recipeTagNum,
                           int performanceTagNum, int notificationTagNum) {
        mMenuItemAlbum.setTagNums(albumTagNum);
        mMenuItemRollCall.setTagNums(rollCallTagNum);
        mMenuItemHomework.setTagNums(homeWorkTagNum);
        mMenuItemRecipe.setTagNums(recipeTagNum);
        mMenuItemRepresentation.setTagNums(performanceTagNum);
        mMenuItemNotification.setTagNums(notificationTagNum);
    }

    /**
     * validCheck is true for a new selection and false when the already checked row is tapped
     * again.
     */
    public interface OnChildClickListener {
        void onChecked(View child, E_LeftMenuChild type, boolean validCheck);
    }
}
