/*
 * Shows a two-level drop-down picker in a popup window. Resource types fetched from the server
 * fill the left list, and the tapped type's sub-types fill the right list. Construction inflates
 * the view, wires the left list and starts the request at once. Selection is kept both in each
 * model's selected flag and in mCurResTypes and mCurResSubType. Choices go out through
 * mSelectedInterface, which has to be set before a click reaches a handler that calls it.
 */
package com.drametro.swift.teacher.biz.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.net.http.HttpClientProxy;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teachnew.models.ResSubType;
import com.drametro.swift.teacher.biz.teachnew.models.ResTypes;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DropSelectPopupWindow extends PopupWindow {

    private View mMainView;
    private ListView listView;
    private ListView subListView;
    private MyAdapter myAdapter;
    private int selGroupIndex;
    private int selSubIndex;
    private SubAdapter subAdapter;

    private Context mContext;
    private List<ResTypes> mData;
    public OnSelectChangedListener mSelectedInterface;
    private ResTypes mCurResTypes;
    /**
     * Only one sub-type is remembered across all groups, so picking in another group clears the
     * earlier group's flag.
     */
    private ResSubType mCurResSubType=null;
    public DropSelectPopupWindow(Context context) {
        super(context);
        mData = new ArrayList<ResTypes>();
        mContext = context;
        initView();

    }

    public DropSelectPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mData = new ArrayList<ResTypes>();
        mContext = context;
        initView();
    }

    private void initView() {
        // 初始化界面
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.pop_view, null);


        // 设置弹出窗体的View
        setContentView(mainView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A background drawable is set, here a fully transparent colour, because on older platform
        // versions a PopupWindow without one is not dismissed by outside touches or the back key.
        ColorDrawable dw = new ColorDrawable(0x0000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);

        mMainView = mainView.findViewById(R.id.mainView);
        listView = (ListView) mainView
                .findViewById(R.id.listView);
        subListView = (ListView) mainView.findViewById(R.id.subListView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Moves the selected flag from the previous type to the tapped one. A type without
                // sub-types reports its choice at once, with null ids, and clears any chosen
                // sub-type. A type with sub-types waits for a tap in the right list.
                ResTypes model=myAdapter.getItem(position);
                if(mCurResTypes!=null){
                    mCurResTypes.setIsSelected(false);
                }
                model.setIsSelected(true);
                mCurResTypes=model;

                if(CheckUtils.isEmptyList(model.getSubTypes())){
                    mSelectedInterface.selected(model.getName(),null,null);
                    if(mCurResSubType!=null){
                        mCurResSubType.setSelected(false);
                    }
                }
                myAdapter.notifyDataSetInvalidated();

                // Rebuilds the right list for the tapped row, or empties it when that type has no
                // sub-types.
                setSubAdapter(position);
            }
        });

        loadData();

    }

    private void loadData() {
        // The request runs only while mData is empty; otherwise the cached types are bound again.
        if(mData.size()==0) {
            HttpClientProxy proxy = new HttpClientProxy(URLS.getTypeListUrl());
            proxy.doGetJson(mContext, String.class, new String[][]{{"auth_token", AppCtx.getInstance().getAuthToken()}}, new ApiJsonCallback() {
                @Override
                public void result(@NonNull JSONObject data) {
                    JSONArray jsonArray = data.optJSONArray("resource_types");
                    // A missing or empty resource_types array goes to error, which shows the busy
                    // toast; selectDefult is not reached, so mMainView is not made visible.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        error(new EmptyResultError());
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            // Each non-null entry is parsed from its JSON text by a new Gson; null
                            // entries are skipped.
                            ResTypes resType = new Gson().fromJson(jsonObject.toString(), ResTypes.class);
                            // Only array item 0 can be pre-selected, and only when it has no
                            // sub-types. If item 0 has two sub-types, nothing is marked until a
                            // tap.
                            if (i==0 && CheckUtils.isEmptyList(resType.getSubTypes())) {
                                resType.setIsSelected(true);
                                mCurResTypes=resType;
                            }
                            mData.add(resType);
                        }
                    }
                    selectDefult();
                }

                @Override
                public void error(Exception e) {

                    ToastUtils.show(mContext, "网络繁忙，请稍候重试！");
                }
            });
        }else{
            selectDefult();
        }
    }

    /**
     * Binds a fresh adapter over mData, shows the main view and fills the right list from the
     * first type. This needs at least one parsed type, because mData.get(0) is read.
     */
    private void selectDefult() {
        myAdapter = new MyAdapter(mContext, mData);
        listView.setAdapter(myAdapter);
        mMainView.setVisibility(View.VISIBLE);
        myAdapter.notifyDataSetInvalidated();
        setSubAdapter(0);
    }

    private void setSubAdapter(int position) {
        final ResTypes types=mData.get(position);
        if(types!=null){
            if(CheckUtils.isEmptyList(types.getSubTypes())){
                subListView.setAdapter(null);
            }else {
                // Each type gets a new SubAdapter, and the click listener captures types so that
                // it reports this group's id.
                subAdapter = new SubAdapter(mContext, types.getSubTypes());
                subListView.setAdapter(subAdapter);
                subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Unmarks the earlier sub-type, marks the tapped one and reports its name,
                        // the parent type's id and its own id.
                        if(mCurResSubType!=null){
                            mCurResSubType.setSelected(false);
                        }
                        ResSubType sub= subAdapter.getItem(position);
                        mCurResSubType=sub;
                        sub.setSelected(true);
                        subAdapter.notifyDataSetChanged();
                        mSelectedInterface.selected(sub.getName(),types.getId(),sub.getId());

                    }
                });
            }
        }
    }
    public void setOnSelectChangedListener(OnSelectChangedListener l){
        mSelectedInterface = l;
    }
    public interface OnSelectChangedListener{
        /**
         * resourceId and subId are null when a type without sub-types is picked.
         */
        public void selected(String name,String resourceId,String subId);
    }





}
