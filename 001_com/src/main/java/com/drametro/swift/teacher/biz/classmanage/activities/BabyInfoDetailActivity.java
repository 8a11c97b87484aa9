/*
 * Shows one child's details and parent contacts, and lets a teacher remove a parent, remove the
 * child or rename the child. onCreate reads the child and class id from the intent, binds the
 * views, requests the contacts, fills the child fields and builds the menu popup. The contact
 * request fills parentList and relationList, which feed the list adapter. A row's delete click
 * stores its index in mDeletedPosition, a confirm dialog follows, and removeParent reads that
 * index again when the server replies. Rename and child removal are reported to the caller through
 * setResult, keyed by BABY_INFO_RESULT_DATA.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.NetworkImgOprator;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.account.models.AccKid;
import com.drametro.swift.teacher.biz.account.models.AccRelation;
import com.drametro.swift.teacher.biz.account.models.AccUser;
import com.drametro.swift.teacher.biz.classmanage.adapters.BabyInfoDetailContactAdapter;
import com.drametro.swift.teacher.biz.classmanage.popwindow.BabyInfoPagePopupWindow;
import com.drametro.swift.teacher.biz.manage.ModifyNurseryNameActivity;
import com.drametro.swift.teacher.biz.manage.constant.ContastValue;
import com.drametro.swift.teacher.biz.setting.dialog.ExitAlertDialog;
import com.drametro.swift.teacher.biz.setting.tools.ThNetUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one child's profile; it handles the back and menu clicks itself through onClick.
 */
@SuppressWarnings("deprecation")
public class BabyInfoDetailActivity  extends HBaseActivity implements View.OnClickListener{

    private static final String TAG = "BabyInfoDetailActivity";
    public static final int BABY_INFO_REQUEST_CODE = 11;
    /**
     * onActivityResult only acts on this request code, and only when RESULT_OK comes with data.
     */
    public static final int MODIFY_BABY_NAME_REQUEST_CODE = 12;
    /**
     * Key of the result extra whose value is MODIFY_BABY_NAME_RESULT_TYPE (1) after a rename or
     * REMOVE_BABY_RESULT_TYPE (2) after the child is removed, so the caller can tell which change
     * happened.
     */
    public static final String BABY_INFO_RESULT_DATA = "result_type";
    public static final int MODIFY_BABY_NAME_RESULT_TYPE = 1;
    public static final int REMOVE_BABY_RESULT_TYPE = 2;
    /**
     * Used both to read the new name from the rename screen's result and to pass that name on in
     * this screen's own result.
     */
    public static final String BABY_INFO_NAME_KEY= "baby_info_name_key";
    public static final String INTENT_KEY_BABYINFO = "intent_key_babyinfo";
    public static final String INTENT_KEY_CLASSID = "intent_key_classid";
    /**
     * Set from the intent in getIntentValue; loadData, the dialogs and the popup handlers read it
     * without a null check.
     */
    private AccKid mKid = null;
    private Context mContext;
    private TextView mNameTv;
    private TextView mSexTv;
    private ListView mContactList;
    private SimpleDraweeView mHeadImg;
    private String auth_token;
    private String session_id;
    /**
     * Replaced by the intent extra in getIntentValue; loadData sends no request when it is empty.
     */
    private String mClassId = "";
    /**
     * Set by the loadData callback from parent_list alone, and used by setParentListViews to
     * choose between the list and the prompt.
     */
    private boolean noParentList = false;
    private TextView mBirthdayTv;
    private BabyInfoPagePopupWindow popupWindow;
    private ExitAlertDialog mRemoveBabyDialog;
    private TypefaceTextView mTextIconGender;
    /**
     * Confirm handler for removing the child: it sends the removal and dismisses the dialog at
     * once, without waiting for the reply; the reply is handled in deletedChild.
     */
    private ExitAlertDialog.exitAlertDialogInterface removeBabyInterface = new ExitAlertDialog.exitAlertDialogInterface() {
        @Override
        public void sureInter() {
            UT.event(BabyInfoDetailActivity.this, "home_class_homepage_kid_delete_done", new HashMap<String, String>());
            deletedChild(mKid.getKid_id());
            if(null != mRemoveBabyDialog && mRemoveBabyDialog.isShowing())
                mRemoveBabyDialog.dismiss();
        }

        @Override
        public void cancleInter() {
            if(null != mRemoveBabyDialog && mRemoveBabyDialog.isShowing())
                mRemoveBabyDialog.dismiss();
        }
    };

    private BabyInfoDetailContactAdapter adapter;
    /**
     * The adapter reports a row's delete click with that row's index; the index is kept for
     * exitInterface and for the removeParent reply.
     */
    private BabyInfoDetailContactAdapter.ClickDeleted mDeletedInterface = new BabyInfoDetailContactAdapter.ClickDeleted() {
        @Override
        public void click(int position) {
            mDeletedPosition = position;
            // The relation name is taken from the same index only if relationList is long enough;
            // for example position 2 with two relations shows an empty relation name.
            dialog = new ExitAlertDialog(mContext,
                    Html.fromHtml("<font size =\"32\" color=\"#333333\">确定要将</font>" +
                            "<font size =\"32\" color=\"#ff6a46\">" + mKid.getKid_name() +
                            "</font><font size=\"32\" color=\"#333333\">的</font><font size=\"32\" color=\"#333333\">" + (position < relationList.size() ? relationList.get(position).getRelation_name() : "") +
                            "</font><font size=\"32\" color=\"#333333\">" + parentList.get(position).getUser_name() +
                            "</font><font size =\"32\" color=\"#333333\"> 从班级删除?" +
                            "删除后Ta将无法继续收到宝贝的动态.<font>"));

            dialog.setExitInter(exitInterface);
            dialog.show();
        }
    };
    /**
     * Confirm dialog for deleting a parent; each delete click replaces it with a new one.
     */
    private ExitAlertDialog dialog;
    /**
     * -1 means no row has been chosen; exitInterface skips the removal in that case.
     */
    private int mDeletedPosition = -1;
    private TextView mNoParentListPrompt;
    private ExitAlertDialog.exitAlertDialogInterface exitInterface = new ExitAlertDialog.exitAlertDialogInterface() {
        @Override
        public void sureInter() {
            // Only when a row was chosen and the entry at that index is non-null is the removal
            // request sent; the dialog is dismissed either way.
            UT.event(BabyInfoDetailActivity.this, "home_class_homepage_kid_profile_delete_done", new HashMap<String, String>());
            if(mDeletedPosition != -1 && parentList.get(mDeletedPosition) != null){
                removeParent(parentList.get(mDeletedPosition));
            }
            if(null != dialog && dialog.isShowing()){
                dialog.dismiss();
            }
        }

        @Override
        public void cancleInter() {
            if(null != dialog && dialog.isShowing()){
                dialog.dismiss();
            }
        }
    };
    /**
     * Filled only by the loadData callback, and handed to the adapter in setParentListViews;
     * removeParent removes entries from these lists after a successful delete and then refreshes
     * the adapter.
     */
    private List<AccUser> parentList = new ArrayList<AccUser>();
    private List<AccRelation> relationList = new ArrayList<AccRelation>();

    /**
     * Shows a loading dialog and asks the server to remove this parent from the class for this
     * child; the reply is success when result.status is 0.
     */
    private void removeParent(AccUser user) {
        final PageLoadingDialog dialog = new PageLoadingDialog(mContext, BaseLoadingView.STYLE_WHITE, "正在删除...");
        dialog.show();
        // Unlike loadData and deletedChild, this reads the token and session from AppCtx at call
        // time instead of the values cached in onCreate.
        AppCtx.getInstance().getAccV4Service().removeParentByTeacher(mContext,
                AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getSessionId(),AppCtx.getInstance().getClientType(),
                mClassId, mKid.getKid_id(), user.getUser_id(),
                new HAppCallback<String>() {

                    @Override
                    public void error(Exception ex) {
                        dialog.dismiss();
                        ex.printStackTrace();
                    }

                    @Override
                    public void callback(String data) {
                        dialog.dismiss();
                        // An empty reply is treated as a failure and only shows a toast.
                        if(StringUtils.isEmpty(data)){
                            ToastUtils.show(mContext, "将联系人从班级中删除失败!");
                            return;
                        }
                        LogUtils.e(TAG, data + "---------------删除家长的返回结果");
                        try {
                            JSONObject obj = new JSONObject(data);
                            JSONObject result = obj.optJSONObject("result");
                            int status = result.optInt("status");
                            if(status == 0){
                                ToastUtils.show(mContext, "将联系人从班级中删除成功!");
                                // The index is read from mDeletedPosition when the reply arrives,
                                // not when the request was sent. The row leaves parentList, its
                                // relations leave relationList, and notifyDataSetChanged redraws the list.
                                AccUser removed = parentList.remove(mDeletedPosition);
                                // Walks backwards so that removing index i does not shift the
                                // entries still to be checked; for example [A(p1), B(p2), C(p1)]
                                // with p1 removed drops C, keeps B, drops A, leaving [B].
                                for(int i = relationList.size() - 1; i >= 0; i--){
                                    if(removed.getUser_id().equals(relationList.get(i).getParent_id())){
                                        relationList.remove(i);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(mContext, "将联系人从班级中删除失败!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. requestWindowFeature must run before setContentView. getIntentValue
        // must set mKid and mClassId before loadData reads them. initView must bind the views
        // before setKidInfoView fills them.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Cached once here and used by loadData and deletedChild.
        auth_token = AppCtx.getInstance().getAuthToken();
        session_id = AppCtx.getInstance().getSessionId();
        AppCtx.getInstance().registActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_baby_info_detail);
        getIntentValue();
        initView();
        loadData();
        setKidInfoView();
        initPopWindow();
    }

    private void getIntentValue() {
        // Either extra may be absent, which leaves mKid or mClassId null.
        mKid = (AccKid) getIntent().getSerializableExtra(INTENT_KEY_BABYINFO);
        mClassId = getIntent().getStringExtra(INTENT_KEY_CLASSID);

    }

    /**
     * Builds the menu popup: "remove child" opens a confirm dialog naming the child, and "rename"
     * opens ModifyNurseryNameActivity with the current name, the child id and the name length
     * limit.
     */
    private void initPopWindow() {
        popupWindow = new BabyInfoPagePopupWindow(this);
        popupWindow.mRemoveBaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UT.event(BabyInfoDetailActivity.this, "home_class_homepage_kid_delete", new HashMap<String, String>());

                // The popup is dismissed before the dialog or the next screen opens.
                popupWindow.dismiss();
                mRemoveBabyDialog  = new ExitAlertDialog(mContext,
                        Html.fromHtml("<font size =\"32\" color=\"#333333\">确定要删除</font>" +
                                "<font size =\"32\" color=\"#ff6a46\">" + mKid.getKid_name() +
                                "</font><font size =\"32\" color=\"#333333\"> 小朋友吗?<font>"));
                mRemoveBabyDialog.setExitInter(removeBabyInterface);
                mRemoveBabyDialog.show();
            }
        });



        popupWindow.mModifyBabyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改宝宝名称
                UT.event(BabyInfoDetailActivity.this, "class_main_page_baby_detail_alter_name_touch", new HashMap<String, String>());
                popupWindow.dismiss();
                ModifyNurseryNameActivity.launchActivity(BabyInfoDetailActivity.this, ContastValue.MODIFY_STUDENT_NAME, ContastValue.BABY_NAME_WORD_LIMIT, mKid.getKid_name(),mKid.getKid_id());
            }
        });
    }

    /**
     * Fills the child fields; any empty field shows "未知". Nothing is filled when mKid is null.
     */
    private void setKidInfoView() {
        if(mKid != null){
            mNameTv.setText(StringUtils.isEmpty(mKid.getKid_name()) ? "未知" : mKid.getKid_name());
            // An empty gender shows the generic icon; "男" and "女" pick their own icons; any other
            // value keeps the icon from the layout but still shows the text as given.
            if(StringUtils.isEmpty(mKid.getKid_gender())){
                mSexTv.setText("未知");
                mTextIconGender.setText(getResources().getString(R.string.string_icon_sex));
            } else {
                if(mKid.getKid_gender().equals("男")){
                    mTextIconGender.setText(getResources().getString(R.string.string_icon_nan));
                } else if(mKid.getKid_gender().equals("女")){
                    mTextIconGender.setText(getResources().getString(R.string.string_icon_nv));
                }
                mSexTv.setText(mKid.getKid_gender());
            }
            mBirthdayTv.setText(StringUtils.isEmpty(mKid.getKid_birthday()) ? "未知" : mKid.getKid_birthday());


            // The avatar is only loaded when a URL is present; otherwise the head view keeps what
            // the layout gives it.
            if(!StringUtils.isEmpty(mKid.getKid_avatar_url())){

                ImageOprator.setSimpleDraweeViewURI(mHeadImg, mKid.getKid_avatar_url(),
                        NetworkImgOprator.ImageSize.MIDDLE);
            }
        }
    }


    /**
     * Precondition: mKid is not null, because its id is read before any check. With an empty
     * class id or kid id, nothing is requested, and neither the contact list nor the no-parent
     * prompt is made visible here.
     */
    private void loadData() {
        String kidId = mKid.getKid_id();
        if(StringUtils.isEmpty(mClassId) || StringUtils.isEmpty(kidId))
            return;
        final PageLoadingDialog dialog = new PageLoadingDialog(mContext, BaseLoadingView.STYLE_WHITE);
        dialog.show();
        // Uses the token and session cached in onCreate, together with the class id, client type
        // and kid id.
        AppCtx.getInstance().getAccV4Service().lookKidParentInfo(mContext,
                auth_token, session_id, mClassId, AppCtx.getInstance().getClientType(), kidId,
                new HAppCallback<String>() {
                    @Override
                    public void error(Exception ex) {
                        dialog.dismiss();
                        ex.printStackTrace();
                    }

                    @Override
                    public void callback(String data) {
                        dialog.dismiss();
                        if(StringUtils.isEmpty(data)){
                            return;
                        }
                        LogUtils.i(TAG, data + "--------------宝贝详情");
                        try {
                            JSONObject obj = new JSONObject(data);
                            JSONObject result = obj.optJSONObject("result");
                            int status = result.optInt("status");
                            // For any other status the reply is ignored, so neither the list nor
                            // the prompt is shown.
                            if(status == 0){//返回数据正确
                                JSONObject jsonData = obj.optJSONObject("data");
                                JSONArray jsonParentListArray = jsonData.optJSONArray("parent_list");
                                // Whether parent_list has entries decides noParentList;
                                // relation_list is read on its own and may be empty even when
                                // there are parents.
                                if(null != jsonParentListArray && jsonParentListArray.length() != 0){
                                    noParentList = false;
                                    for (int i = 0; i < jsonParentListArray.length(); i++) {
                                        JSONObject parentJson = jsonParentListArray.optJSONObject(i);
                                        // Each element is turned back into JSON text and mapped by
                                        // Gson onto AccUser.
                                        AccUser user = new Gson().fromJson(parentJson.toString(), AccUser.class);
                                        // Appends to the list; the lists start empty and loadData
                                        // is only called from onCreate.
                                        parentList.add(user);
                                    }
                                } else {
                                    noParentList = true;
                                }
                                JSONArray jsonRelationListArray = jsonData.optJSONArray("relation_list");
                                if(null != jsonRelationListArray && jsonRelationListArray.length() != 0){
                                    for (int i = 0; i < jsonRelationListArray.length(); i++) {
                                        JSONObject relationJson = jsonRelationListArray.optJSONObject(i);
                                        AccRelation relation = new Gson().fromJson(relationJson.toString(), AccRelation.class);
                                        relationList.add(relation);
                                    }
                                }
                                // Called only after both arrays have been read, so the adapter
                                // receives both lists filled.
                                setParentListViews();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * With no parents, only the prompt is made visible and the list is left as the layout set it;
     * otherwise a new adapter is built over parentList and relationList, given the delete
     * callback, and the prompt is hidden.
     */
    private void setParentListViews() {
        if(noParentList){
            mNoParentListPrompt.setVisibility(View.VISIBLE);
        } else {
            mContactList.setVisibility(View.VISIBLE);
            adapter = new BabyInfoDetailContactAdapter(parentList, relationList,this);
            adapter.setmDeletedInterface(mDeletedInterface);
            mContactList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            mNoParentListPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views used by setKidInfoView and setParentListViews; must run before either of
     * them. The back and menu buttons route to onClick.
     */
    private void initView() {
        findViewById(R.id.baby_info_detail_back).setOnClickListener(this);
        mNoParentListPrompt = (TextView) findViewById(R.id.baby_info_detail_no_parentlist_prompt);
        mNameTv = (TextView) findViewById(R.id.baby_info_detail_name);
        mSexTv = (TextView) findViewById(R.id.baby_info_detail_sex);
        mContactList = (ListView) findViewById(R.id.baby_info_detail_contact_list);
        mHeadImg = (SimpleDraweeView) findViewById(R.id.baby_info_detail_head);
        mBirthdayTv = (TextView) findViewById(R.id.baby_info_detail_birthday);
        mTextIconGender = (TypefaceTextView) findViewById(R.id.baby_info_detail_sex_icon);
        findViewById(R.id.text_btn_menu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the menu button logs an event and opens the popup built in
        // initPopWindow.
        switch (v.getId()){
            case R.id.baby_info_detail_back:
                finish();
                break;

            case R.id.text_btn_menu:
                UT.event(BabyInfoDetailActivity.this, "class_main_page_baby_detail_title_menu_touch", new HashMap<String, String>());
                popupWindow.showPopupWindow(v);
                break;

        }
    }

    /**
     * After a successful rename, updates mKid and the name label, then sets a result of type
     * MODIFY_BABY_NAME_RESULT_TYPE with the new name. The screen stays open, and a later child
     * removal replaces this result, because setResult keeps only the last call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(MODIFY_BABY_NAME_REQUEST_CODE == requestCode && resultCode == RESULT_OK && data != null) {
            //修改宝宝姓名成功
            String name = data.getStringExtra(BABY_INFO_NAME_KEY);
            mKid.setKid_name(name);
            // An empty returned name is shown as "未知" but is still stored in mKid and in the
            // result.
            mNameTv.setText(StringUtils.isEmpty(name) ? "未知" : name);
            Intent i = new Intent();
            i.putExtra(BABY_INFO_RESULT_DATA, MODIFY_BABY_NAME_RESULT_TYPE);
            i.putExtra(BABY_INFO_NAME_KEY, name);
            setResult(RESULT_OK, i);
        }
    }

    /**
     * Asks the server to remove the child from the class; when ThNetUtils.parseJsonNoData returns
     * true, it sets a result of type REMOVE_BABY_RESULT_TYPE and closes the screen, otherwise it
     * shows a toast and the screen stays.
     */
    private void deletedChild(String kidId) {
        final PageLoadingDialog dialog = new PageLoadingDialog(mContext, BaseLoadingView.STYLE_WHITE, "正在删除...");
        dialog.show();
        AppCtx.getInstance().getAccV4Service().removeKidByTeacher(mContext,
                auth_token, session_id, mClassId, AppCtx.getInstance().getClientType(), kidId, new HAppCallback<String>() {
                    @Override
                    public void error(Exception ex) {
                        dialog.dismiss();
                        ex.printStackTrace();
                    }

                    @Override
                    public void callback(String response) {
                        dialog.dismiss();
                        LogUtils.e(TAG, response + "---------------删除宝贝");
                        if(ThNetUtils.parseJsonNoData(response)){
                            ToastUtils.show(mContext, "删除成功!");
                            Intent it = new Intent();
                            it.putExtra(BABY_INFO_RESULT_DATA, REMOVE_BABY_RESULT_TYPE);
                            // The result must be set before finish so the caller receives it.
                            setResult(RESULT_OK, it);
                            finish();
                        }else{
                            ToastUtils.show(mContext, "删除失败!");
                        }
                    }
                });

    }
}
