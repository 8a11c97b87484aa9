/*
 * Shows the province list of the user's region picker, one row per province, and marks the row
 * whose id equals the saved "province_id" preference. doCreate first reads provinces from the
 * local city database. Only when that gives nothing does it fetch the list over the network, fill
 * the same row list, write the provinces to the database for later opens, and pass the rows to the
 * adapter. Rows are drawn by SetUserLocalAreaHolder under a single view type, and refresh and
 * load-more are both off, so the list is built once per creation.
 */
package com.drametro.swift.teacher.biz.personal.fragments;

import android.app.Activity;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.db.Province;
import android.text.TextUtils;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;
import com.drametro.swift.teacher.biz.personal.holders.SetUserLocalAreaHolder;
import com.drametro.swift.teacher.biz.setting.bean.LocalAreaBean;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUserLocalAreaFragment extends BaseListFragment {

    /**
     * Saved province id, read at the start of doCreate; both the database path and the network
     * path compare each row's id against it to set the selected flag.
     */
    private String selPId;
    /**
     * Provinces parsed from the network reply, gathered only so they can be written to the
     * database in one insert after the loop.
     */
    List<Province> proData = new ArrayList<>();
    /**
     * Rows handed to the adapter; both paths append to this same list.
     */
    List<I_MultiTypesItem> data = new ArrayList<>();

    /**
     * Paging and pull-to-refresh are switched off here and below, so the empty onRefresh and
     * onLoadingMore have no work to do.
     */
    protected boolean isEnableLoadingMore() {
        return false;
    }

    protected boolean isEnableRefresh() {
        return false;
    }


    protected void onRefresh(I_MultiTypesItem oReferenceItem, int iTry) {

    }

    protected void onLoadingMore(final I_MultiTypesItem oReferenceItem, int iTry) {
    }

    @Override
    protected void doCreate() {
        super.doCreate();
        // Read before either path builds rows, since the selected mark depends on it.
        selPId = AppCtx.getInstance().getSharedPrefencesValue("province_id");
        final List<Province> localDatas = AppCtx.getInstance().getChinaAllCityDBService().queryAllProvinceBean(AppCtx.getInstance().getBaseDaoSession());
        // A null or empty database result falls through to the network fetch; a non-empty one is
        // used as it is and no request is sent.
        if (localDatas != null && localDatas.size() != 0) {
            for (int i = 0; i < localDatas.size(); i++) {
                LocalAreaBean oBean = new LocalAreaBean();
                oBean.setId(localDatas.get(i).getProvince_id());
                oBean.setName(localDatas.get(i).getProvince_name());
                // Database rows carry no sub-level flag, so every cached province is shown as
                // having children, whereas network rows take has_sub from the reply.
                oBean.setHave_sub(true);
                if (localDatas.get(i).getProvince_id().equals(selPId)) {
                    oBean.setHas_selected(true);
                } else {
                    oBean.setHas_selected(false);
                }
                data.add(oBean);
            }
            refreshAdapter(data, true);
        } else {
            //加载省份数据
            loadData();
        }

    }

    private void loadData() {
        // Both the error and the success callback dismiss the dialog first, so it closes whatever
        // the outcome.
        final PageLoadingDialog dialog = new PageLoadingDialog(this.getActivity(), BaseLoadingView.STYLE_PINK);
        dialog.show();
        AppCtx.getInstance().getSettingService().getCityList(this.getActivity(), AppCtx.getInstance().getAuthToken(),
                AppCtx.getInstance().getSessionId(), new HAppCallback<String>() {
                    @Override
                    public void error(Exception e) {
                        dialog.dismiss();
                        LogUtils.e("abc", "==----------------error-------------");
                        // On a failed request nothing is shown to the user and the list stays
                        // empty.
                        e.printStackTrace();
                    }

                    @Override
                    public void callback(String s) {
                        dialog.dismiss();
                        // A null or empty body is ignored, leaving the list empty.
                        if (!TextUtils.isEmpty(s)) {
                            LogUtils.e("abc", "==----------------area p--------------" + s);
                            try {
                                JSONObject oResponse = new JSONObject(s);
                                // A reply without a "result" object returns silently; with one,
                                // status 0 means success and any other status shows result.msg as
                                // a toast.
                                JSONObject result = oResponse.optJSONObject("result");
                                if (result == null) {
                                    return;
                                }
                                if (result.optInt("status") == 0) {
                                    // The rows are read from "data" at the top level of the reply,
                                    // beside "result" rather than inside it, e.g.
                                    // {"result":{"status":0},"data":[{"id":"a","name":"b","has_sub":true}]}.
                                    JSONArray oArray = oResponse.optJSONArray("data");
                                    if (oArray != null && oArray.length() != 0) {
                                        for (int i = 0; i < oArray.length(); i++) {
                                            JSONObject oItem = oArray.optJSONObject(i);
                                            LocalAreaBean oBean = new LocalAreaBean();
                                            oBean.setId(oItem.optString("id"));
                                            oBean.setName(oItem.optString("name"));
                                            oBean.setHave_sub(oItem.optBoolean("has_sub"));
                                            // optString gives an empty string for a missing id, so
                                            // such a row is never marked selected.
                                            if (oItem.optString("id").equals(selPId)) {
                                                oBean.setHas_selected(true);
                                            } else {
                                                oBean.setHas_selected(false);
                                            }

                                            data.add(oBean);

                                            //保存省份信息到本地数据库
                                            Province item = new Province();
                                            item.setProvince_id(oItem.optString("id"));
                                            item.setProvince_name(oItem.optString("name"));
                                            proData.add(item);

                                        }
                                        //插入地区信息
                                        AppCtx.getInstance().getChinaAllCityDBService().insertLocalProvinceAllBean(AppCtx.getInstance().
                                                getBaseDaoSession(), proData);

                                        // An empty or missing "data" array skips both the insert
                                        // and this call, so the next open fetches again.
                                        refreshAdapter(data, true);
                                    }

                                } else {
                                    ToastUtils.show(SetUserLocalAreaFragment.this.getActivity(), result.optString("msg"));
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                    }
                });


    }

    @Override
    public I_MultiTypesViewHolder getViewHolderByMultiType(Activity activity, final int type) {
        // Only the LOCALAREATYPE ordinal gets a holder and any other type gets null, matching the
        // single type reported by getTypeCount.
        if (type == MessageTypeEnum.LOCALAREATYPE.ordinal()) {
            return new SetUserLocalAreaHolder();
        }
        return null;
    }

    @Override
    public int getTypeCount() {
        return 1;
    }
}
