/*
 * Parses a JSON response into provinces, each with its list of cities. The top-level result
 * object's status decides the path: 0 reads the data array, while any other value shows result.msg
 * as a toast and returns an empty list.
 */
package com.drametro.swift.teacher.biz.setting.tools;

import android.content.Context;
import android.drametro.core.common.utils.ToastUtils;
import android.text.TextUtils;

import com.drametro.swift.teacher.biz.setting.bean.AreaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaDomParserTool {

    /**
     * Returns null for null or empty input, an empty list for a nonzero status or a missing or
     * empty data array, and otherwise one AreaModel per data entry in order. Invalid JSON throws,
     * and a missing result object makes result.optInt throw a NullPointerException.
     */
    public List<AreaModel> parse(String str, Context mContext) throws Exception{
        AreaModel areaModel = null;
        List<AreaModel>proData=null;
        if (TextUtils.isEmpty(str)) {
            return proData;
        }
        proData=new ArrayList<>();

        JSONObject jsonObject = new JSONObject(str);
        JSONObject result = jsonObject.optJSONObject("result");
        int status = result.optInt("status");
        if(status==0) {
            JSONArray dataList = jsonObject.optJSONArray("data");
            if(dataList!=null&&dataList.length()!=0){
                for(int i =0;i<dataList.length();i++){
                    areaModel = new AreaModel();
                    JSONObject data = dataList.optJSONObject(i);
                    String proId = data.optString("province_id");
                    String proname = data.optString("name");
                    areaModel.setProId(proId);
                    areaModel.setProName(proname);
                    // A missing or empty city_list still gives the province an empty, non-null
                    // city list; entries inside it that are not objects are skipped.
                    JSONArray cityList = data.optJSONArray("city_list");
                    List<AreaModel.Citys> citysData=new ArrayList<>();
                      if(cityList!=null&&cityList.length()!=0){
                          for(int j=0;j<cityList.length();j++){
                              JSONObject cityObj = cityList.optJSONObject(j);
                              if(cityObj==null){continue;}
                                String cityName = cityObj.optString("name");
                                String cityId = cityObj.optString("id");

                                // Citys is an inner class, so each city is created through its
                                // province instance.
                                AreaModel.Citys city = areaModel.new Citys();
                                city.setCityId(cityId);
                                city.setCityName(cityName);
                                citysData.add(city);
                            }
                      }
                    areaModel.setCityList(citysData);
                    proData.add(areaModel);
                }
            }
        }
        else{
            String msg = result.optString("msg");
            ToastUtils.show(mContext,msg);
        }
       return proData;
    }
}
