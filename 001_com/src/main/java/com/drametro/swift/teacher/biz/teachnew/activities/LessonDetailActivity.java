/*
 * Shows the lessons of one course. They come from a JSON string passed in by the caller or, when
 * that string is empty, from a server request keyed by course id and class id. launch packs the
 * ids, box info, title and JSON into intent extras, and onCreate reads them back before calling
 * initView and then loadData. Both loading paths turn each entry of the "lesson_list" array into a
 * LessonItem, append it to mData and notify the adapter, so the adapter must exist before any
 * loading starts.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.net.http.HttpClientProxy;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teachnew.adapters.LessonDetailAdapter;
import com.drametro.swift.teacher.biz.teachnew.models.LessonItem;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonDetailActivity extends HBaseActivity implements View.OnClickListener{

    /**
     * Extra keys shared by launch and onCreate; an Intent built elsewhere must use these same
     * keys, or the fields read back as null.
     */
    public static final String INTENT_KEY_COURSE_ID = "course_id";
    public static final String INTENT_KET_CLASS_ID = "class_id";
    public static final String INTENT_SELECTED_BOX_INFO = "selected_box_info";
    public static final String INTENT_TITLE_KEY = "title";
    public static final String INTENT_JSONDATA_KEY = "jsonStr";

    public String mBoxInfo;
    public String mJsonDataStr = "";
    public String mTitle;
    public String mClassId;

    private LessonDetailAdapter mAdapter;

    /**
     * Handed to the adapter in initView; both loading paths only append to it, and nothing in this
     * class clears it.
     */
    private List<LessonItem> mData = new ArrayList<>();
    private TypefaceTextView mBackBtn;
    private ListView mList;

    private String mCourseId;

    private TextView mTitleText;


    /**
     * Does nothing when act is null; otherwise every value, null ones included, goes in as a
     * string extra.
     */
    public static void launch(Activity act,String classId, String course_id,String boxInfo,String title,String jsonStr){
        if(act != null){
            Intent intent = new Intent(act, LessonDetailActivity.class);
            intent.putExtra(INTENT_SELECTED_BOX_INFO,boxInfo);
            intent.putExtra(INTENT_KEY_COURSE_ID,course_id);
            intent.putExtra(INTENT_KET_CLASS_ID,classId);
            intent.putExtra(INTENT_TITLE_KEY,title);
            intent.putExtra(INTENT_JSONDATA_KEY,jsonStr);
            act.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_recommended);
        mCourseId = getIntent().getStringExtra(INTENT_KEY_COURSE_ID);
        mClassId = getIntent().getStringExtra(INTENT_KET_CLASS_ID);
        mBoxInfo = getIntent().getStringExtra(INTENT_SELECTED_BOX_INFO);
        mTitle = getIntent().getStringExtra(INTENT_TITLE_KEY);
        mJsonDataStr = getIntent().getStringExtra(INTENT_JSONDATA_KEY);
        LogUtils.e("abc",mBoxInfo);

        // initView must come first, because the JSON path in loadData calls
        // mAdapter.notifyDataSetChanged at once, and mAdapter is only created in initView.
        initView();
        loadData();

    }

    private void loadData(){
        // A caller-supplied JSON string skips the network entirely; only an empty one triggers the
        // request.
        if(StringUtils.isEmpty(mJsonDataStr)){
            loadDataFromService();
        }else{
            try {
                JSONObject root = new JSONObject(mJsonDataStr);
                JSONArray array = root.optJSONArray("lesson_list");
                // A missing or empty "lesson_list" leaves mData empty and skips the notification,
                // so the list simply shows nothing.
                if(array != null && array.length() != 0){
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object  = array.optJSONObject(i);
                        // Each element is turned back into text and mapped by Gson onto LessonItem
                        // by field name.
                        LessonItem item = new Gson().fromJson(object.toString(),LessonItem.class);
                        mData.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void loadDataFromService() {
        // Progress dialog with no title or message; both callbacks dismiss it first.
        final ProgressDialog dialog = ProgressDialog.show(this,null, null);
        // The course id goes into the URL; the token, the session id and the class id go as query
        // parameters.
        HttpClientProxy proxy = new HttpClientProxy(URLS.getCourseDetailListUrl(mCourseId));
        proxy.doGetJson(this, new String[][]{
                        {"auth_token", AppCtx.getInstance().getAuthToken()},
                        {"session_id", AppCtx.getInstance().getSessionId()},
                        {"class_id",mClassId},
                },
                new ApiJsonCallback() {
                    @Override
                    public void error(Exception e) {
                        dialog.dismiss();
                        // EmptyResultError gets its own toast saying there are no recommended
                        // courses; any other exception gets a generic failure toast.
                        if(EmptyResultError.class.isInstance(e)){
                            ToastUtils.show(LessonDetailActivity.this,"没有推荐课程!");
                        }else{
                            ToastUtils.show(LessonDetailActivity.this,"获取失败!");
                        }


                    }

                    @Override
                    public void result(@NonNull JSONObject data) {
                        dialog.dismiss();
                        // Same mapping as the local JSON path, and the adapter is not notified
                        // when the array is missing or empty.
                        JSONArray array = data.optJSONArray("lesson_list");
                        if(array != null && array.length() != 0){
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object  = array.optJSONObject(i);
                                LessonItem item = new Gson().fromJson(object.toString(),LessonItem.class);
                                mData.add(item);
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    private void initView() {
        mBackBtn = (TypefaceTextView) findViewById(R.id.text_btn_back);
        mList = (ListView) findViewById(R.id.recommended_list);
        mAdapter = new LessonDetailAdapter(this,mData);
        // Box info and class id are set on the adapter before it is attached; this activity does
        // not use them itself.
        mAdapter.setBoxInfo(mBoxInfo);
        mAdapter.setClassId(mClassId);
        mList.setAdapter(mAdapter);
        mTitleText = (TextView) findViewById(R.id.recommended_lesson_detail_title);
        // With an empty title, the title view keeps the text from the layout.
        if(!StringUtils.isEmpty(mTitle)){
            mTitleText.setText(mTitle);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_btn_back:
                finish();
                break;
        }
    }
}
