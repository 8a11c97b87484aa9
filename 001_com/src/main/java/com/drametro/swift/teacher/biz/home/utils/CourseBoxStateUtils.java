/*
 * Fetches, stores and reads the course box state for the signed-in teacher. requestCourseBoxState
 * sends an authenticated GET and leaves the response to the caller's callback, while saveBoxState
 * and getBoxState keep one string in shared preferences per user id. isNewPattern and
 * getStateByClassId read such a string as a JSON array of objects with class_id and state fields.
 * Both return true when the string is empty, cannot be parsed or has no entry that decides the
 * result.
 */
package com.drametro.swift.teacher.biz.home.utils;

import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseBoxStateUtils {
    /**
     * Suffix of the preferences key. The user id and a hyphen go in front of it, so a value can
     * only be read back while the same account is loaded.
     */
    private static final String COURSE_STATE_SHAREDPREFERENCES_KEY = "course_state_sharedpreferences_key";
    public void requestCourseBoxState(Context context, ApiJsonCallback callback) {
        HttpClientProxy httpClientProxy = new HttpClientProxy(URLS.getCourseBoxStateUrl());

        // The auth token of the current session is the only query parameter.
        String[][] parameters = new String[][]{
                new String[]{"auth_token", AppCtx.getInstance().getAuthToken()},
        };

        httpClientProxy.doGetJson(context, parameters, callback);
    }

    public void saveBoxState(String courseBoxState) {
        // For user id 42 the key becomes "42-course_state_sharedpreferences_key", and getBoxState
        // reads that same key.
        AppCtx.getInstance().commitSharedPreferences(AppCtx.getInstance().mAccountInfo.getUserId() + "-" + COURSE_STATE_SHAREDPREFERENCES_KEY, courseBoxState);
    }

    public String getBoxState() {
        return AppCtx.getInstance().getSharedPrefencesValue(AppCtx.getInstance().mAccountInfo.getUserId() + "-" + COURSE_STATE_SHAREDPREFERENCES_KEY);
    }

    /**
     * 判断课程盒子是否处于新课态
     */
    public static boolean isNewPattern(String data){

        if(!StringUtils.isEmpty(data)){
            try {
                JSONArray dataArray = new JSONArray(data);
                // An empty array skips the loop and falls through to the final return of true.
                if(dataArray!=null && dataArray.length()!=0){

                    for (int i=0; i<dataArray.length(); i++){
                        JSONObject itemObject = dataArray.optJSONObject(i);
                        // One entry with state 2 makes the whole result false. States [1, 2, 0]
                        // give false and [1, 1] give true. A missing state reads as 0 through
                        // optInt.
                        if(itemObject.optInt("state")==2)
                            return false;
                    }
                    return true;
                }
            } catch (JSONException e) {
                // A parse failure is only logged, and the method still returns true.
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * 通过classId判断改班级的课程盖子是否是老课态
     */
    public boolean getStateByClassId(String data, String classId) {
        if(!StringUtils.isEmpty(data)){
            try {
                JSONArray dataArray = new JSONArray(data);
                if(dataArray!=null && dataArray.length()!=0){

                    for (int i=0; i<dataArray.length(); i++){
                        JSONObject itemObject = dataArray.optJSONObject(i);
                        String thisClassId = itemObject.optString("class_id");

                        // optString gives an empty string when class_id is absent. Only the first
                        // entry whose id matches is checked, and later duplicates are ignored.
                        if(thisClassId.equals(classId)){
                            int state = itemObject.optInt("state");
                            // States 0 and 1 give true and any other state gives false, so state 2
                            // gives false. A missing state reads as 0 and gives true.
                            if(state==0 || state==1)
                                return true;
                            else
                                return false;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This is reached with no matching class, an empty string or an unparsable string.
        return true;
    }

    /**
     * Builds a string in the shape both parsers read: two classes, each at state 1. isNewPattern
     * returns true on it, and so does getStateByClassId for either id.
     */
    public static String obtainTestValue(){
        JSONArray dataArray = new JSONArray();
        try {
            JSONObject oneJSONObject = new JSONObject();
            oneJSONObject.put("class_id", "c56158c5bc2c404393ef31d7cbe67030");
            oneJSONObject.put("state", 1);

            JSONObject twoJSONObject = new JSONObject();
            twoJSONObject.put("class_id", "599f769939984c8ca94732bf7637f7a8");
            twoJSONObject.put("state", 1);

            dataArray.put(oneJSONObject);
            dataArray.put(twoJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataArray.toString();
    }
}
