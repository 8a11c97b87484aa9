/*
 * Side menu panel that fills itself from a layout resource and exposes its avatar, name and menu
 * item views to the host. Each constructor runs inflation, view lookup and setViews in that order,
 * because the lookups only succeed once the layout's children are attached to this view. Each
 * set...Click method hands the caller's listener straight to one view, so the host decides what
 * every entry does. showPayItem and setImageURI change what the panel shows after construction.
 */
package com.drametro.swift.teacher.biz.home.views;

import android.content.Context;
import android.drametro.core.content.NetworkImgOprator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.slidemenu.E_LeftMenuChild;
import com.drametro.swift.teacher.common.widgets.slidemenu.SlideMenuLeftItemView;
import com.drametro.swift.teacher.content.ImageOprator;

/**
 * Description:    应用右方向菜单
 */
public class AppRightMenu extends RelativeLayout {
    /**
     * These fields are public so the host can reach the views directly. They are null until
     * findViews has run inside the constructor.
     */
    public SimpleDraweeView mAvatarImage;
    public TextView mName;

    public SlideMenuLeftItemView mMenuItemClasses;
    public SlideMenuLeftItemView mMenuItemRemind;
    public SlideMenuLeftItemView mMenuItemUploadList;
    public SlideMenuLeftItemView mMenuItemSetting;
    public SlideMenuLeftItemView mMenuItemMyTeach;
    public SlideMenuLeftItemView mMenuItemLessonLibrary;
    public SlideMenuLeftItemView mMenuItemPay;
    public SlideMenuLeftItemView mMenuItemScore;

    /**
     * Set by setOnChildClickListener, and a later call replaces the earlier listener.
     */
    private OnChildClickListener mItemCheckedLitener;
    private View.OnClickListener mProfileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * This constructor is used when the panel is declared in XML. Both constructors end in the
     * same setup.
     */
    public AppRightMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AppRightMenu(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        iniflating();
        findViews();
        setViews();
    }

    private void iniflating() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the findViewById calls below can find them.
        inflater.inflate(R.layout.view_menu_right_teacher, this, true);
    }

    private void findViews() {
        // Each id must exist in view_menu_right_teacher. If one is missing, its field stays null
        // and the matching setter throws a NullPointerException.
        mAvatarImage = (SimpleDraweeView) findViewById(R.id.image_menu_right_avatar);
        mName = (TextView) findViewById(R.id.text_menu_left_name);

        mMenuItemClasses = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_classes);
        mMenuItemScore = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_score);
        mMenuItemRemind = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_remind);
        mMenuItemUploadList = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_upload_list);
        mMenuItemSetting = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_setting);
        mMenuItemMyTeach = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_my_teach);
        mMenuItemLessonLibrary = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_lesson_library);
        mMenuItemPay = (SlideMenuLeftItemView) findViewById(R.id.menu_left_item_pay);

    }

    public void setOnChildClickListener(OnChildClickListener l) {
        mItemCheckedLitener = l;
    }

    private void setViews() {

    }

    /**
     * View keeps a single click listener, so a new call replaces the old one and passing null
     * clears it.
     */
    public void setClassManageClick(final View.OnClickListener onClickListener) {
        mMenuItemClasses.setOnClickListener(onClickListener);
    }

    public void setScoreClick(final View.OnClickListener onClickListener) {
        mMenuItemScore.setOnClickListener(onClickListener);
    }

    public void setSettingClick(final View.OnClickListener onClickListener) {
        mMenuItemSetting.setOnClickListener(onClickListener);
    }

    public void setTasksClick(final View.OnClickListener onClickListener) {
        mMenuItemUploadList.setOnClickListener(onClickListener);
    }

    public void setRemindClick(final View.OnClickListener onClickListener) {
        mMenuItemRemind.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves both the avatar image and the name, so tapping either runs the same
     * action. The listener can tell them apart by the view it receives.
     */
    public void setAvatarClick(final View.OnClickListener onClickListener) {
        mAvatarImage.setOnClickListener(onClickListener);
        mName.setOnClickListener(onClickListener);
    }

    public void setMyTeachClick(final View.OnClickListener onClickListener) {
        mMenuItemMyTeach.setOnClickListener(onClickListener);
    }

    public void setLessonLibraryClick(final View.OnClickListener onClickListener) {
        mMenuItemLessonLibrary.setOnClickListener(onClickListener);
    }

    public void setPayClick(final View.OnClickListener onClickListener) {
        mMenuItemPay.setOnClickListener(onClickListener);
    }

    public void showPayItem(boolean visibility) {
        // GONE is used rather than INVISIBLE, so a hidden pay item leaves no empty gap in the
        // menu.
        if (visibility) mMenuItemPay.setVisibility(View.VISIBLE);
        else mMenuItemPay.setVisibility(View.GONE);

    }
    public void setImageURI(String avatar_url) {
        // Loads the avatar through the app's image helper at the MIDDLE size.
        ImageOprator.setSimpleDraweeViewURI(mAvatarImage, avatar_url, NetworkImgOprator.ImageSize.MIDDLE);
    }


    /**
     * Callback that receives the item view, its menu item value and an intercept flag.
     */
    public interface OnChildClickListener {
        public void onChecked(View itemView, E_LeftMenuChild item, boolean intercept);
    }
}
