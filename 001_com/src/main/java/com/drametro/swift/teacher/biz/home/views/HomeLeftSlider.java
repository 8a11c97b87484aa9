/*
 * Left sliding panel holding eight menu items taken from a layout resource. Each constructor
 * inflates the layout, sets the background, looks up the items and forces three of them visible. A
 * single listener passed to setOnClickListeners is then shared by all eight entries.
 */
package com.drametro.swift.teacher.biz.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.slidemenu.SlideMenuLeftItemView;

/**
 * Description:    应用的左菜单滑动面板
 */
public class HomeLeftSlider extends RelativeLayout {
    private SlideMenuLeftItemView mMenuItemAlbum;
    private SlideMenuLeftItemView mMenuItemRollCall;
    private SlideMenuLeftItemView mMenuItemRepresentation;
    private SlideMenuLeftItemView mMenuItemHomework;
    private SlideMenuLeftItemView mMenuItemRecipe;
    private SlideMenuLeftItemView mMenuItemNotification;
    private SlideMenuLeftItemView mMenuItemLetters;
    private SlideMenuLeftItemView mMenuItemContacts;

    /**
     * Both constructors share initialize, so a panel built in code ends up the same as one built
     * from XML.
     */
    public HomeLeftSlider(Context context) {
        super(context);
        initialize();
    }

    public HomeLeftSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        inflating();
        findViews();
        setViews();
    }

    private void inflating() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, which puts the items under this view so findViews can locate them.
        inflater.inflate(R.layout.menu_slide_basic_left, this, true);
        // The background color comes from a resource and is applied in code on top of the layout.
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

        // These three items are shown whatever visibility the layout gives them. The other five
        // keep the layout's setting.
        mMenuItemRepresentation.setVisibility(View.VISIBLE);
        mMenuItemRecipe.setVisibility(View.VISIBLE);
        mMenuItemContacts.setVisibility(View.VISIBLE);
    }

    private void setViews() {

    }

    /**
     * All eight items get the same listener, so it has to tell them apart by the clicked view, for
     * example by its id. A later call replaces the listener on every item.
     */
    public void setOnClickListeners(OnClickListener l) {
        mMenuItemAlbum.setOnClickListener(l);
        mMenuItemRollCall.setOnClickListener(l);
        mMenuItemRepresentation.setOnClickListener(l);
        mMenuItemHomework.setOnClickListener(l);
        mMenuItemRecipe.setOnClickListener(l);
        mMenuItemNotification.setOnClickListener(l);
        mMenuItemLetters.setOnClickListener(l);
        mMenuItemContacts.setOnClickListener(l);
    }
}
