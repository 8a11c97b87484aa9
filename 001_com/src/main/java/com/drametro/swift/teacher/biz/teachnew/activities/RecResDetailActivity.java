/*
 * Lists lesson resources for one class and month. The data comes from a JSON string supplied by
 * the caller or, when that string is empty, from the server using the class and month ids.
 * onCreate reads the extras in getIntentValue, builds the adapter in initView and then calls
 * loadData; the order matters because loadData notifies the adapter that initView creates. Both
 * loading paths copy the same eleven fields from each "lesson_list" entry into a LessonResItem by
 * hand and append it to mData. Unlike LessonDetailActivity, they notify the adapter even when the
 * array is missing or empty.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.net.http.HttpClientProxy;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teachnew.adapters.RecResDetailAdapter;
import com.drametro.swift.teacher.biz.teachnew.models.LessonResItem;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每月一加强详情
 */

public class RecResDetailActivity extends HBaseActivity implements View.OnClickListener {


    /**
     * Keys shared by launch and getIntentValue; an Intent built elsewhere must use them.
     */
    public static final String INTENT_CLASSID_KEY = "classId";
    public static final String INTENT_MONTHID_KEY = "monthId";
    public static final String INTENT_SELECTED_BOX_INFO_KEY = "mSelectedBoxInfo";
    public static final String INTENT_TITLE_KEY = "title";
    public static final String INTENT_JSONDATA_KEY = "jsonData";

    private ListView mList;
    private RecResDetailAdapter mAdapter;

    private Context mContext;

    private TextView mTitleText;

    private List<LessonResItem> mData = new ArrayList<>();

    /**
     * These start as "", but getIntentValue overwrites each with getStringExtra, so any missing
     * extra ends up null.
     */
    private String mClassId = "";
    private String mMonthId = "";
    private String mSelectedBoxInfo = "";
    private String mTitle = "";
    private String mJsonDataStr = "";

    /**
     * The parameter order differs from the extra order: the JSON string comes second, right after
     * classId. A null act does nothing.
     */
    public static void launch(Activity act, String classId, String jsonStr,String monthId, String boxInfo, String title) {
        if (act != null) {
            Intent intent = new Intent(act, RecResDetailActivity.class);
            intent.putExtra(INTENT_CLASSID_KEY, classId);
            intent.putExtra(INTENT_MONTHID_KEY, monthId);
            intent.putExtra(INTENT_SELECTED_BOX_INFO_KEY, boxInfo);
            intent.putExtra(INTENT_TITLE_KEY, title);
            intent.putExtra(INTENT_JSONDATA_KEY,jsonStr);
            act.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_recommended_resource);
        // Used as the toast context inside the anonymous network callback.
        mContext = this;
        getIntentValue();
        initView();
        loadData();
    }

    private void getIntentValue() {
        mClassId = getIntent().getStringExtra(INTENT_CLASSID_KEY);
        mMonthId = getIntent().getStringExtra(INTENT_MONTHID_KEY);
        mSelectedBoxInfo = getIntent().getStringExtra(INTENT_SELECTED_BOX_INFO_KEY);
        mTitle = getIntent().getStringExtra(INTENT_TITLE_KEY);
        mJsonDataStr = getIntent().getStringExtra(INTENT_JSONDATA_KEY);
        LogUtils.e("abc", mSelectedBoxInfo);
    }

    private void loadData() {
        // A non-empty JSON string from the caller wins; only an empty one leads to the request.
        if(StringUtils.isEmpty(mJsonDataStr)){
            loadDataFromService();
        }else{
            try {
                JSONObject jo = new JSONObject(mJsonDataStr);
                JSONArray jsonArray = jo.optJSONArray("lesson_list");
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        // Fields are copied with opt getters, so a missing key gives a default: 0
                        // for version and time, false for is_down and is_new, and "" for the
                        // strings.
                        LessonResItem item = new LessonResItem();
                        item.setVersion(obj.optInt("version"));
                        item.setIs_down(obj.optBoolean("is_down"));
                        item.setTime(obj.optLong("time"));
                        item.setTitle(obj.optString("title"));
                        item.setId(obj.optString("id"));
                        item.setPic_url(obj.optString("pic_url"));
                        item.setType_name(obj.optString("type_name"));
                        item.setIs_new(obj.optBoolean("is_new"));
                        item.setContent_url(obj.optString("content_url"));
                        item.setOld_course_id(obj.optString("old_course_id"));
                        item.setOld_lesson_id(obj.optString("old_lesson_id"));
                        mData.add(item);
                    }
                }
                // Runs whether or not any entries were added, so an empty result still refreshes
                // the list.
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadDataFromService() {
        // Progress dialog with no title or message, dismissed first in both callbacks.
        final ProgressDialog dialog = ProgressDialog.show(this, null, null);
        String auth_token = AppCtx.getInstance().getAuthToken();
        String clientType = AppCtx.getInstance().getClientType();
        // All ids travel as query parameters next to the token and client type; unlike
        // LessonDetailActivity, no session id is sent.
        HttpClientProxy proxy = new HttpClientProxy(URLS.getMouthSourceUrl());
        proxy.doGetJson(this, new String[][]{
                        {"auth_token", auth_token},
                        {"client_type", clientType},
                        {"class_id", mClassId},
                        {"month_id", mMonthId}
                },
                new ApiJsonCallback() {

                    @Override
                    public void error(Exception e) {
                        dialog.dismiss();
                        // No exception type is told apart; every error shows the same failure
                        // toast.
                        ToastUtils.show(mContext, "信息获取失败!");
                    }

                    @Override
                    public void result(@NonNull JSONObject dataObj) {
                        dialog.dismiss();
                        // This mirrors the local JSON path field by field, so both must be kept in
                        // step when LessonResItem gains or loses fields.
                        JSONArray jsonArray = dataObj.optJSONArray("lesson_list");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.optJSONObject(i);
                                LessonResItem item = new LessonResItem();
                                item.setVersion(obj.optInt("version"));
                                item.setIs_down(obj.optBoolean("is_down"));
                                item.setTime(obj.optLong("time"));
                                item.setTitle(obj.optString("title"));
                                item.setId(obj.optString("id"));
                                item.setPic_url(obj.optString("pic_url"));
                                item.setType_name(obj.optString("type_name"));
                                item.setIs_new(obj.optBoolean("is_new"));
                                item.setContent_url(obj.optString("content_url"));
                                item.setOld_course_id(obj.optString("old_course_id"));
                                item.setOld_lesson_id(obj.optString("old_lesson_id"));
                                mData.add(item);
                            }
                        }
                        // As in the local path, this runs even when nothing was added.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }


    private void initView() {
        mList = (ListView) findViewById(R.id.recommended_resources_list);
        mAdapter = new RecResDetailAdapter(this, mData);
        mAdapter.setBoxInfo(mSelectedBoxInfo);
        mAdapter.setClassId(mClassId);
        mList.setAdapter(mAdapter);
        mTitleText = (TextView) findViewById(R.id.recommended_resources_title);
        if(!StringUtils.isEmpty(mTitle)){
            // The title gets a fixed prefix: "Unit 3" is shown as "每月一加强: Unit 3". An empty title
            // leaves the layout's text in place.
            mTitleText.setText("每月一加强: " + mTitle);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back button id is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.text_btn_back:
                finish();
                break;
        }
    }

}
