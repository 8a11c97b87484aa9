/*
 * Lists the cities of one province as the second level of the area picker. The province id comes
 * from the host SetUserLocalSecondLevelActivity. The local City table is queried first, and if it
 * has no rows for that province, the district list service is called instead. The service response
 * fills both the displayed LocalNextLevelBean list and a batch of City rows, which are written to
 * the database so later visits read locally. Refresh and load-more are disabled, so the list is
 * filled once, in doCreate.
 */
package com.drametro.swift.teacher.biz.personal.fragments;

import android.app.Activity;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.db.City;
import android.drametro.core.db.CityDao;
import android.text.TextUtils;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;
import com.drametro.swift.teacher.biz.personal.activities.SetUserLocalSecondLevelActivity;
import com.drametro.swift.teacher.biz.personal.holders.SetUserLocalAreaSecondLevelHolder;
import com.drametro.swift.teacher.biz.setting.bean.LocalNextLevelBean;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUserLOcalSecondLevelFragment extends BaseListFragment{
    /**
     * City rows collected from a network response, inserted into the database in one batch.
     */
    List<City> cityData = new ArrayList<City>();
    /**
     * Items shown by the adapter; both the database path and the network path append to it.
     */
    List<I_MultiTypesItem> data = new ArrayList<I_MultiTypesItem>();
    /**
     * Province id used as the parent id in the network request.
     */
    private String proId;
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
        // Requires the host to be SetUserLocalSecondLevelActivity; any other host throws
        // ClassCastException.
        proId = ((SetUserLocalSecondLevelActivity)getActivity()).id;
        WhereCondition condition = CityDao.Properties.Province_id.eq(((SetUserLocalSecondLevelActivity)getActivity()).id);
        List<City> cityDataFromDB = AppCtx.getInstance().getChinaAllCityDBService().
                queryAllCityInfoByPro(AppCtx.getInstance().getBaseDaoSession(), condition);
        // A null or empty query result means the cache has no rows for this province, so the data
        // is fetched.
        if (cityDataFromDB==null || cityDataFromDB.size()==0){
            loadData();
        }else {
            for (int i = 0; i < cityDataFromDB.size(); i++) {
                LocalNextLevelBean bean = new LocalNextLevelBean();
                bean.setId(cityDataFromDB.get(i).getCity_id());
                bean.setName(cityDataFromDB.get(i).getCity_name());
                // Cached cities are always marked as having sub-levels, and no upper-level id is
                // set on them.
                bean.setHas_sub(true);
                data.add(bean);
            }
            refreshAdapter(data, true);
        }
    }
    private void loadData() {
        // Without a province id no request is made, and the list stays empty.
        if (TextUtils.isEmpty(proId)){
            return;
        }

        // The loading dialog is dismissed in both the error and success callbacks.
        final PageLoadingDialog dialog = new PageLoadingDialog(getActivity(), BaseLoadingView.STYLE_PINK);
        dialog.show();

        AppCtx.getInstance().getSettingService().getDistrictList(getActivity(), proId
                ,AppCtx.getInstance().getAuthToken(),AppCtx.getInstance().getSessionId(),new HAppCallback<String>(){
                    @Override
                    public void error(Exception e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }

                    @Override
                    public void callback(String s) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(s)){
                            LogUtils.e("abc","--------------"+s);
                            try {
                                // Expects
                                // {"result":{"status":...,"msg":...},"data":[{"id","name","pid","has_sub"},...]};
                                // the parent id is read from "pid".
                                JSONObject obj = new JSONObject(s);
                                JSONObject resultObj = obj.optJSONObject("result");
                                if (resultObj == null) {
                                    return;
                                }
                                // Status 0 means success. Any other status shows result.msg as a
                                // toast and stores nothing.
                                if (resultObj.optInt("status")==0){
                                    JSONArray cityListArry = obj.optJSONArray("data");
                                    // A missing or empty data array leaves both the list and the
                                    // database untouched.
                                    if (cityListArry == null || cityListArry.length()==0){
                                        return;
                                    }
                                    for (int i = 0; i < cityListArry.length(); i++) {
                                        // A non-object element throws JSONException. The catch
                                        // below then abandons the loop, so nothing is inserted or
                                        // refreshed, although beans added so far remain in data.
                                        JSONObject itemObj = cityListArry.getJSONObject(i);
                                        LocalNextLevelBean bean = new LocalNextLevelBean();
                                        bean.setUpperLevel(itemObj.optString("pid"));
                                        bean.setName(itemObj.optString("name"));
                                        bean.setId(itemObj.optString("id"));
                                        bean.setHas_sub(itemObj.optBoolean("has_sub"));
                                        data.add(bean);

                                        // Each City mirrors the bean's id, name and parent id,
                                        // which is how the province query in doCreate finds it
                                        // later.
                                        City city = new City();
                                        city.setCity_id(itemObj.optString("id"));
                                        city.setCity_name(itemObj.optString("name"));
                                        city.setProvince_id(itemObj.optString("pid"));
                                        cityData.add(city);
                                    }
                                    //将城市数据写入数据库
                                    AppCtx.getInstance().getChinaAllCityDBService().insertLocalCityAllBean(AppCtx.getInstance().getBaseDaoSession(),cityData);
                                    // The adapter is refreshed only after the batch insert has
                                    // been called.
                                    refreshAdapter(data,true);
                                }else {
                                    ToastUtils.show(getActivity(),resultObj.optString("msg"));
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
              );
    }


    @Override
    public I_MultiTypesViewHolder getViewHolderByMultiType(Activity activity, int viewType) {
        // Only the LOCALAREASECONDLEVEL view type gets a holder; any other type returns null.
        if (viewType == MessageTypeEnum.LOCALAREASECONDLEVEL.ordinal()){
            return new SetUserLocalAreaSecondLevelHolder(activity);
        }
        return null;
    }

    @Override
    public int getTypeCount() {
        return 1;
    }
}
