/*
 * Lists the districts of one city as the third and last level of the area picker. The city id is
 * read from the host SetUserLocalThreeLevelActivity. The local Area table is queried first, and if
 * it has no rows for that city, the district list service is called instead. A successful response
 * fills the displayed LocalNextLevelBean list and a batch of Area rows that are written to the
 * database for later visits. Refresh and load-more are disabled, so loading happens once, in
 * doCreate.
 */
package com.drametro.swift.teacher.biz.personal.fragments;

import android.app.Activity;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.content.AppCallback;
import android.drametro.core.db.Area;
import android.drametro.core.db.AreaDao;
import android.text.TextUtils;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;
import com.drametro.swift.teacher.biz.personal.activities.SetUserLocalThreeLevelActivity;
import com.drametro.swift.teacher.biz.personal.holders.SetUserLocalAreaThreeLevelHolder;
import com.drametro.swift.teacher.biz.setting.bean.LocalNextLevelBean;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUserLOcalThreeLevelFragment extends BaseListFragment{
    /**
     * City id taken from the host activity; it is used both in the database filter and as the
     * request's parent id.
     */
    private String cityId = "";
    private List<I_MultiTypesItem> data = new ArrayList<I_MultiTypesItem>();
    /**
     * Area rows collected from a network response for a single batch insert.
     */
    List<Area> areaData = new ArrayList<Area>();
    @Override
    protected void onRefresh(I_MultiTypesItem item, int updateType) {

    }

    @Override
    protected void onLoadingMore(I_MultiTypesItem item, int currentVisibleIndex) {

    }

    @Override
    protected boolean isEnableLoadingMore() {
        return false;
    }

    @Override
    protected boolean isEnableRefresh() {
        return false;
    }
    @Override
    protected void doCreate() {
        super.doCreate();
        // Requires the host to be SetUserLocalThreeLevelActivity; any other host throws
        // ClassCastException.
        cityId = ((SetUserLocalThreeLevelActivity)getActivity()).cityId;
        LogUtils.e("cityId","----------------"+cityId);
        WhereCondition condition = AreaDao.Properties.City_id.eq(cityId);
        List<Area> areaDataFromDB = AppCtx.getInstance().getChinaAllCityDBService().
                queryAllAreaBean(AppCtx.getInstance().getBaseDaoSession(), condition);
        // A null or empty cache result falls through to the network request.
        if (areaDataFromDB==null || areaDataFromDB.size()==0){
            loadData();
        }else {
            for (int i = 0; i < areaDataFromDB.size(); i++) {
                LocalNextLevelBean bean = new LocalNextLevelBean();
                // Cached districts are marked as having no further level, and each keeps its city
                // id as the upper level.
                bean.setHas_sub(false);
                bean.setId(areaDataFromDB.get(i).getArea_id());
                bean.setName(areaDataFromDB.get(i).getArea_name());
                bean.setUpperLevel(areaDataFromDB.get(i).getCity_id());
                data.add(bean);
            }
            refreshAdapter(data, true);
        }
    }
    private void loadData() {

        // Unlike the city step, there is no empty-id check before the request; the dialog is
        // dismissed in both callbacks.
        final PageLoadingDialog dialog = new PageLoadingDialog(getActivity(), BaseLoadingView.STYLE_WHITE);
        dialog.show();
        // The same district list call as the city step, with the city id as the parent.
        AppCtx.getInstance().getSettingService().getDistrictList(getActivity(), cityId
                , AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getSessionId(), new AppCallback<String>() {
            @Override
            public void callback(String s) {
                dialog.dismiss();
                // An empty response is ignored, leaving the list empty.
                if (!TextUtils.isEmpty(s)) {
                    LogUtils.e("abc", "-----------ThreeLevel-----------" + s);
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONObject resultObj = obj.optJSONObject("result");
                        if (resultObj == null) {
                            return;
                        }
                        // Status 0 means success. Any other status toasts result.msg and stores
                        // nothing.
                        if (resultObj.optInt("status") == 0) {
                            JSONArray areaList = obj.optJSONArray("data");
                            // A missing or empty data array shows and stores nothing.
                            if (areaList == null || areaList.length() == 0) {
                                return;
                            }
                            for (int i = 0; i < areaList.length(); i++) {
                                JSONObject itemObj = areaList.getJSONObject(i);
                                LocalNextLevelBean nextBean = new LocalNextLevelBean();
                                nextBean.setName(itemObj.optString("name"));
                                nextBean.setId(itemObj.optString("id"));
                                // The parent id "pid" becomes the upper level here and the Area's
                                // city id below, so the cache query by City_id finds these rows
                                // next time.
                                nextBean.setUpperLevel(itemObj.optString("pid"));
                                data.add(nextBean);

                                //保存该城市对应的全部区县信息
                                Area area = new Area();
                                area.setArea_id(itemObj.optString("id"));
                                area.setArea_name(itemObj.optString("name"));
                                area.setCity_id(itemObj.optString("pid"));
                                areaData.add(area);
                            }
                            // The adapter is refreshed before the database insert, so the list is
                            // shown even if the insert is slow.
                            refreshAdapter(data, true);
                            //将该城市所对应的全部区县信息写入数据库
                            AppCtx.getInstance().getChinaAllCityDBService().insertLocalAreaAllBean(AppCtx.getInstance().getBaseDaoSession(), areaData);
                        } else {
                            ToastUtils.show(getActivity(), resultObj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
        );
    }
    @Override
    public I_MultiTypesViewHolder getViewHolderByMultiType(Activity activity, int viewType) {
        // The city-level type ordinal is reused here, paired with the district holder; any other
        // type returns null.
        if (viewType == MessageTypeEnum.LOCALAREASECONDLEVEL.ordinal()){
            return new SetUserLocalAreaThreeLevelHolder(activity);
        }
        return null;
    }

    @Override
    public int getTypeCount() {
        return 1;
    }
}
