/*
 * Shows and edits the signed-in teacher's profile: name, signature, gender, region, avatar and
 * Alipay account. onCreate loads the profile from the profile service and fills the rows. Tapping
 * a row opens an editing screen, whose result comes back through onActivityResult. Avatar and
 * region changes arrive as launch extras, which getIntentValue turns into messages for
 * MineHandler. A new avatar is uploaded as a file, written to the profile, and followed by an
 * account sync and an avatar-changed notification. Region names are kept in the app's shared
 * preferences, and the area label is rebuilt from there.
 */
package com.drametro.swift.teacher.biz.personal.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.NetworkImgOprator;
import android.drametro.core.content.SimpleImageUploadCallback;
import android.drametro.core.net.http.UploadManager;
import android.drametro.core.notification.internal.NotifyInternal;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBPhotoPickActivity;
import com.drametro.swift.teacher.biz.album.activity.NetPhotoPreviewActivity;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.biz.exchange.activities.BindAliPayActivity;
import com.drametro.swift.teacher.biz.manage.ModifyNurseryNameActivity;
import com.drametro.swift.teacher.biz.manage.constant.ContastValue;
import com.drametro.swift.teacher.biz.setting.activitys.SelectedSexActivity;
import com.drametro.swift.teacher.biz.setting.activitys.SettingActivity;
import com.drametro.swift.teacher.biz.setting.bean.MineTeacherModel;
import com.drametro.swift.teacher.biz.setting.dialog.ModifyUserPhotoDialog;
import com.drametro.swift.teacher.biz.userimport.activities.NoUserPhotoActivity;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.callback.ApiResultOnlyCallback;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class MineActivity extends HBPhotoPickActivity implements View.OnClickListener {

    private static final String TAG = "MineActivity#";

    private static final String KEY_SAVE_INSTANCE_URI = "KEY_SAVE_INSTANCE_URI";

    /**
     * Values of the "uploadState" launch extra read by getIntentValue: 0 means a new avatar path
     * is in "imagePath", and 1 means the region changed and the label should be reread from shared
     * preferences.
     */
    public static final int MODIFY_USERPHOTO = 0;
    public static final int MODIFY_USERAREA = 1;
    public static int FROM_ALBUMDETAIL_NEW = 9 ;

    public SimpleDraweeView mAvatarImage;

    private TextView mSHowSign, mShowSex, mShowArea, mShowNickName;
    private TextView mAlipayInfo;
    private ModifyUserPhotoDialog mModifyPhotoDialog;

    /**
     * Request code for BindAliPayActivity; onActivityResult matches it to show the returned
     * account.
     */
    private static final int REQUEST_CODE_BIND_ALIPAY = 110;

    /**
     * Static handler holding only a weak reference, so queued messages do not keep a finished
     * activity alive. Because it is created in a field initializer on the main thread, it is bound
     * to the main looper.
     */
    private MineHandler mHandler = new MineHandler(this);

    /**
     * Name-missing hint dialog, built in initDialog and shown by both the title bar back button
     * and the hardware back key.
     */
    public StrongHintsDialog dialog = null;

    /**
     * Order matters here. initDialog must run before the title bar gets its back listener.
     * getIntentValue only queues messages, which the handler runs after onCreate returns, so by
     * then initViews has found the views they touch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_mine);
        initDialog();
        getIntentValue();
        initViews();
        setViews();
        loadData();
    }

    @Override
    protected void onHandleInstanceRestoredExtraBundle(Bundle extraBundle) {
    }


    /**
     * Configures the title bar passed from setViews and returns true.
     */
    protected boolean setTitleBar(TitleBar titleBar) {
        titleBar.setTitleText("我");
        titleBar.setLeftIconFontText(R.string.string_icon_font_title_bar_left_back);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is refused when both the shown name and the account's stored user name are
                // empty, so a user who never set a name must enter one before leaving.
                String nameStr = mShowNickName.getText().toString().trim();

                if (StringUtils.isEmpty(nameStr) && StringUtils.isEmpty(AppCtx.getInstance().mAccountInfo.getUserName())) {
                    dialog.show();

                } else
                    finish();
            }
        });
        titleBar.setRightIconFontText(R.string.string_icon_roll_call_setting);
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UT.event(MineActivity.this, "home_settings_touch", new HashMap<String, String>());
                SettingActivity.launchActivity(MineActivity.this);
            }
        });
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Builds the dialog once; its only button calls UT.event and dismisses it, leaving the user on
     * this screen. Outside taps are ignored, so the hint cannot be skipped by tapping past it.
     */
    private void initDialog() {
        dialog = new StrongHintsDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(MineActivity.this, "init_me_name_none_dialog_touch", new HashMap<String, String>());
                dialog.dismiss();
            }
        });
        dialog.setValue("还没输入姓名呢,请重新填写!");
        dialog.setCanceledOnTouchOutside(false);

}

    /**
     * Fetches the profile with the app's auth token, session id and user id, showing a loading
     * dialog until the callback or error arrives. A local variable named dialog hides the hint
     * dialog field inside this method. The reply is expected as
     * {"result":{"status":0},"data":{...}}. Status 0 fills a MineTeacherModel and the screen, and
     * any other status shows a failure toast. An empty reply or a JSON parse error only closes the
     * loader.
     */
    public void loadData() {
        final PageLoadingDialog dialog = new PageLoadingDialog(this,
                BaseLoadingView.STYLE_WHITE);
        dialog.show();
        AppCtx.getInstance().getProfileService().getMineInfo(this, AppCtx.getInstance()
                .getAuthToken(), AppCtx.getInstance().getSessionId(), AppCtx.getInstance().mAccountInfo.getUserId(), new HAppCallback<String>() {
            @Override
            public void callback(String result) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(result)) {
                    LogUtils.e("abc", result + "------------------mine");
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.optJSONObject("result").optInt("status") == 0) {
                            JSONObject dataObj = obj.optJSONObject("data");
                            MineTeacherModel tModel = new MineTeacherModel();
                            tModel.setId(dataObj.optString("user_id"));
                            tModel.setAvatarUrl(dataObj.optString("avatar_url"));
                            // Gender, name and signature pass through neverNull, so a JSON null,
                            // which optString returns as the text "null", reaches the views as an
                            // empty string and shows the hint instead.
                            tModel.setGender(neverNull(dataObj.optString("gender")));
                            tModel.setNickName(neverNull(dataObj.optString("user_name")));
                            tModel.setSignature(neverNull(dataObj.optString("signature")));
                            MineTeacherModel.MLocation mLocation = tModel.new MLocation();
                            mLocation.setProvinceId(dataObj.optString("province_id"));
                            mLocation.setProvinceName(dataObj.optString("province_name"));
                            mLocation.setCityId(dataObj.optString("city_id"));
                            mLocation.setCityName(dataObj.optString("city_name"));
                            mLocation.setAreaId(dataObj.optString("district_id"));
                            mLocation.setAreaName(dataObj.optString("district_name"));
                            tModel.setLocation(mLocation);
                            setViewStatus(tModel);

                        } else {
                            ToastUtils.show(MineActivity.this, "获取用户信息失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error(Exception ex) {
                LogHelper.e(TAG, "", ex);
                dialog.dismiss();
            }
        });
    }
    /**
     * Blanks any value that contains the letters null anywhere, not only an exact match: "null"
     * and "nullable" both give "", while "Anna" is returned as is. The argument must be non-null,
     * since contains is called on it directly.
     */
    public String neverNull(String value){
        if(value.contains("null")){
            return "";
        }else{
            return String.valueOf(value);
        }
    }
    /**
     * Turns launch extras into handler messages. uploadState 0 sends what 1 with the image path
     * under "image_path", and 1 sends what 2. The default -1, or any other value, sends nothing.
     */
    private void getIntentValue() {
        int uploadState = getIntent().getIntExtra("uploadState", -1);
        LogUtils.e("abc", "--------------getIntentValue---------" + uploadState);
        switch (uploadState) {
            case MODIFY_USERPHOTO:
                Message msgPhoto = Message.obtain(mHandler, 1);
                Bundle b = new Bundle();
                b.putString("image_path", getIntent().getStringExtra("imagePath"));
                msgPhoto.setData(b);
                msgPhoto.sendToTarget();
                break;
            case MODIFY_USERAREA:
                Message msgArea = Message.obtain(mHandler, 2);
                msgArea.sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * Every edit row shares this activity as its click listener, and onClick tells them apart by
     * view id. The photo dialog reports its button choice through mPhotoInterface.
     */
    private void initViews() {
        mSHowSign = (TextView) findViewById(R.id.mine_show_sign_tv);
        mShowArea = (TextView) findViewById(R.id.mine_show_area);
        mShowNickName = (TextView) findViewById(R.id.mine_show_nickname_tv);
        mShowSex = (TextView) findViewById(R.id.mine_show_sex);
        mAlipayInfo = (TextView) findViewById(R.id.mine_show_alipay_info_tv);

        findViewById(R.id.mine_modify_user_area_linear).setOnClickListener(this);
        findViewById(R.id.mine_modify_user_nickname_linear).setOnClickListener(this);
        findViewById(R.id.mine_modify_user_photo_linear).setOnClickListener(this);
        findViewById(R.id.mine_modify_user_sex_linear).setOnClickListener(this);
        findViewById(R.id.mine_modify_user_sign_linear).setOnClickListener(this);
        findViewById(R.id.mine_modify_user_alipay_bind_info_linear).setOnClickListener(this);

        mAvatarImage = (SimpleDraweeView) findViewById(R.id.mine_photo_iv);
        mModifyPhotoDialog = new ModifyUserPhotoDialog(this);
        mModifyPhotoDialog.setModifyPhotoInter(mPhotoInterface);
    }

    private void setViews() {
        // setTitleBar is called directly on the layout's title bar, and its return value is not
        // used.
        setTitleBar((TitleBar) findViewById(R.id.titleBar));
        mAvatarImage.setOnClickListener(this);
    }

    /**
     * Fills the rows from a freshly loaded model; the Alipay account comes from the cached account
     * info rather than the server reply. The six region ids and names are saved to shared
     * preferences first, and the area label is then built from those saved values. Later reads of
     * obtainSPFLocalInfo, such as the what 2 handler message, therefore see the same data.
     */
    private void setViewStatus(MineTeacherModel tModel) {
        setViewStatus(mShowNickName, tModel.getNickName());
        setViewStatus(mSHowSign, tModel.getSignature());
        setViewStatus(mShowSex, tModel.getGender());
        setAlipayAccount(AppCtx.getInstance().mAccountInfo.getAlipayAccount());

        if (!TextUtils.isEmpty(tModel.getAvatarUrl())) {
            setAvatarImage(tModel.getAvatarUrl());
        }
        if (tModel != null && tModel.getLocation() != null) {
            AppCtx.getInstance().commitSharedPreferences("province_name", tModel.getLocation().getProvinceName());
            AppCtx.getInstance().commitSharedPreferences("province_id", tModel.getLocation().getProvinceId());
            AppCtx.getInstance().commitSharedPreferences("city_name", tModel.getLocation().getCityName());
            AppCtx.getInstance().commitSharedPreferences("city_id", tModel.getLocation().getCityId());
            AppCtx.getInstance().commitSharedPreferences("area_name", tModel.getLocation().getAreaName());
            AppCtx.getInstance().commitSharedPreferences("area_id", tModel.getLocation().getAreaId());
            // If any saved name is null, string concatenation in obtainSPFLocalInfo writes the
            // word null into the result, so such a label is replaced by the hint.
            if(obtainSPFLocalInfo().contains("null")){
                setViewStatus(mShowArea,"");
            }else {
                setViewStatus(mShowArea, obtainSPFLocalInfo());
            }
        }
    }

    /**
     * Empty input only sets a hint for the four known row ids and leaves any text already shown
     * unchanged. Non-empty input replaces the text and switches to the normal content colour.
     */
    public void setViewStatus(TextView view, String str) {
        if (TextUtils.isEmpty(str)) {
            switch (view.getId()) {
                case R.id.mine_show_nickname_tv:
                    view.setHint("请输入您的姓名");
                    break;
                case R.id.mine_show_sign_tv:
                    view.setHint("您还没有签名");
                    break;
                case R.id.mine_show_sex:
                    view.setHint("请选择");
                    break;
                case R.id.mine_show_area:
                    view.setHint("请选择");
            }

        } else {
            view.setText(str);
            view.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));
        }
    }

    //读取已保存的地区信息
    public String obtainSPFLocalInfo() {
        String province_name = AppCtx.getInstance().getSharedPrefencesValue("province_name");
        String city_name = AppCtx.getInstance().getSharedPrefencesValue("city_name");
        String area_name = AppCtx.getInstance().getSharedPrefencesValue("area_name");
        if (TextUtils.isEmpty(province_name) && TextUtils.isEmpty(city_name) && TextUtils.isEmpty(area_name)) {
            return "";
        } else {
            return province_name + " " + city_name + " " + area_name;
        }
    }

    /**
     * Camera and gallery requests go to the base class's openCamera and openGallery, and the
     * picked image comes back in onPhotoPickedResult. Each button closes the dialog.
     */
    private ModifyUserPhotoDialog.modifyUserPhotoInterface mPhotoInterface = new ModifyUserPhotoDialog.modifyUserPhotoInterface() {
        @Override
        public void clickPZ() {
            MineActivity.this.openCamera(null, true);
            if (mModifyPhotoDialog != null)
                mModifyPhotoDialog.dismiss();
        }

        @Override
        public void clickAlbum() {
            MineActivity.this.openGallery(null, true);
            if (mModifyPhotoDialog != null)
                mModifyPhotoDialog.dismiss();
        }

        @Override
        public void clickCancle() {
            if (mModifyPhotoDialog != null)
                mModifyPhotoDialog.dismiss();

        }
    };


    /**
     * Most row clicks open editors that return through onActivityResult with request codes from
     * ContastValue. The current trimmed text is passed so the editor can start from it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_modify_user_photo_linear:
                UT.event(this, "home_me_change_profile_photo", new HashMap<String, String>());
                mModifyPhotoDialog.show();
                break;
            case R.id.mine_modify_user_sex_linear:
                UT.event(this, "person_sex_choose_touch", new HashMap<String, String>());
                SelectedSexActivity.launchActivity(this, mShowSex.getText().toString().trim());
                break;
            case R.id.mine_modify_user_sign_linear:
                String sign = mSHowSign.getText().toString().trim();
                ModifyNurseryNameActivity.launchActivity(this, ContastValue.MODIF_SIGN_FROM_MINEACTIVITY, ContastValue.PERSONALIZED_SIGNATURE_WORD_LIMIT, sign);  //6是修改个人签名
                break;
            case R.id.mine_modify_user_nickname_linear:
                String nick_name = mShowNickName.getText().toString().trim();
                ModifyNurseryNameActivity.launchActivity(this, ContastValue.MODIFY_NICKNAME_FROM_MINEACTIVITY, ContastValue.USER_NAME_WORD_LIMIT, nick_name);   //5是修改个人姓名
                break;
            case R.id.mine_modify_user_area_linear:
                SetUserLocalAreaActivity.launchActivity(this);
                break;
            // Tapping the avatar previews the account's stored avatar URL, not whatever image the
            // view currently shows; with no stored URL it opens NoUserPhotoActivity instead.
            case R.id.mine_photo_iv:
                ArrayList<String> imgPaths = new ArrayList< String >();
                String url = AppCtx.getInstance().mAccountInfo.getAvatarUrl();
                if (!StringUtils.isEmpty(url)) {
                    imgPaths.add(url);
                    NetPhotoPreviewActivity.launchActivity(this, imgPaths, 0 ) ;
                } else {
                    NoUserPhotoActivity.launch(this);
                }
                break;
            case R.id.mine_modify_user_alipay_bind_info_linear:
                UT.event(this, "person_alipay_account_entrance_touch", new HashMap<String, String>());
                BindAliPayActivity.launchForResult(this, REQUEST_CODE_BIND_ALIPAY, AppCtx.getInstance().mAccountInfo.getAlipayAccount(), AppCtx.getInstance().mAccountInfo.getAlipayName());
                break;
        }

    }

    /**
     * Opens this screen with no extras, so getIntentValue queues nothing.
     */
    public static void launchActivity(Activity act) {
        Intent intent = new Intent(act, MineActivity.class);
        act.startActivity(intent);
    }

    /**
     * Starts nothing: it sets RESULT_OK on the given activity with the string under "data" and
     * finishes that activity, handing the value back to whatever started it.
     */
    public static void launchActivityForResult(Activity act, String data) {
        Intent intent = new Intent(act, MineActivity.class);
        intent.putExtra("data", data);
        act.setResult(RESULT_OK, intent);
        act.finish();
    }

    /**
     * Only RESULT_OK replies are handled, and each editor returns its value under the "data"
     * extra. Cancelled editors leave the rows unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ContastValue.MODIFY_SEX_FROM_MINEACTIVITY:
                    String sex = data.getStringExtra("data");
                    mShowSex.setText(sex);
                    break;
                case ContastValue.MODIFY_NICKNAME_FROM_MINEACTIVITY:
                    String value = data.getExtras().getString("data");
                    setViewStatus(mShowNickName, value);
                    break;
                case ContastValue.MODIF_SIGN_FROM_MINEACTIVITY:
                    String sign = data.getExtras().getString("data");
                    setViewStatus(mSHowSign, sign);
                    mSHowSign.setText(sign);
                    break;
                case REQUEST_CODE_BIND_ALIPAY:
                    // The Alipay reply is null-checked and read from "intent_key_alipay_account";
                    // an empty or "undefined" value shows the not-set hint.
                    if (data != null)
                        setAlipayAccount(data.getStringExtra("intent_key_alipay_account"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the local image at once, before the upload completes, then uploads the file at the
     * URI's path. A null URI does nothing.
     */
    @Override
    protected void onPhotoPickedResult(Uri photoUri, Bundle extraBundle) {
        if (photoUri != null) {
            setAvatarImage(photoUri.toString());
            this.uploadImage(this, photoUri.getPath());
        }
    }


    /**
     * Treats both an empty account and the literal text "undefined" as unset, clearing the text
     * and showing the hint meaning "not set".
     */
    private void setAlipayAccount(String account) {
        if (!TextUtils.isEmpty(account) && !"undefined".equals(account))
            mAlipayInfo.setText(account);
        else {
            mAlipayInfo.setText("");
            mAlipayInfo.setHint("未设定");
        }
    }



    /**
     * Asks the system crop activity for a square crop scaled to 250 by 250 pixels, with the bitmap
     * returned in the result data, under request code 8.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, 8);
    }

    private void setAvatarImage(String uri) {
        ImageOprator.setSimpleDraweeViewURI(mAvatarImage, uri, NetworkImgOprator.ImageSize.MIDDLE);
    }

    /**
     * Reopens this screen with an avatar path, and FLAG_ACTIVITY_CLEAR_TOP removes activities
     * above an existing instance. Passing MODIFY_USERPHOTO as modifyUserPhotoFlag makes
     * getIntentValue upload the path.
     */
    public static void launchActivity(Activity act, String path, int modifyUserPhotoFlag, int whereFromFlag) {
        Intent intent = new Intent(act, MineActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("imagePath", path);
        intent.putExtra("uploadState", modifyUserPhotoFlag);
        intent.putExtra("whereFromFlag", whereFromFlag);

        act.startActivity(intent);
    }

    /**
     * Same launch pattern, used after a region is chosen; passing MODIFY_USERAREA makes the
     * handler reread the area label from shared preferences.
     */
    public static void launchActivityFromSelArea(Activity act, int modifyUserAreaFlag) {
        UT.event(act, "person_area_choose_success", new HashMap<String, String>());
        LogUtils.e("abc", "-------------launchActivityFromSelArea-----------" + modifyUserAreaFlag);
        Intent intent = new Intent(act, MineActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("uploadState", modifyUserAreaFlag);
        act.startActivity(intent);
    }

    private void setLocalArea(String area) {
        mShowArea.setText(area);
    }

    /**
     * Uploads the image with the auth token and session id as form fields, under the file part
     * name "file". The upload reply must carry data.id and data.photo_url. Only then is the
     * profile edited with those two values and the user id, with all other profile fields passed
     * as null. Every path dismisses the progress dialog: JSON errors and empty replies route to
     * error, and a failed profile edit calls showUploadError. After a successful edit, the account
     * sync dismisses it whether the sync succeeds or fails.
     */
    public void uploadImage(final Context act, final String path) {
        UT.event(this, "person_head_portrait_upload_touch", new HashMap<String, String>());

        // A null path fails at once with a toast and sends no request.
        if (path == null) {
            ToastUtils.show(this, "上传头像失败");
            return;
        }
        final ProgressDialog p = new PageLoadingDialog(MineActivity.this, BaseLoadingView.STYLE_WHITE, "头像上传中...");
        p.show();
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("auth_token", AppCtx.getInstance().getAuthToken());
        map.put("session_id", AppCtx.getInstance().getSessionId());

        UploadManager.uploadFile(AppUrlMaker.getUploadAddFileUrl(),
                "file",
                Collections.singletonList(new UploadManager.FileUploadEntity(path, map)),
                new SimpleImageUploadCallback() {
                    @Override
                    public void onProgress(UploadManager.FileResponse fileResponse) {
                        try {
                            String json = fileResponse.response;
                            JSONObject dataObj = new JSONObject(json).optJSONObject("data");
                            // An EmptyResultError sends a reply without an id or photo URL down
                            // the same failure path as a network error.
                            if (dataObj == null || StringUtils.isEmpty(dataObj.optString("id")) || StringUtils.isEmpty(dataObj.optString("photo_url"))) {
                                error(new EmptyResultError());
                                return;
                            }

                            final String photo_url = dataObj.optString("photo_url");
                            final String id = dataObj.optString("id");

                            AppCtx.getInstance().getProfileService().eidtMineInfo(act, AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getSessionId(), null, null, null, photo_url, id, AppCtx.getInstance().mAccountInfo.getUserId(), null, new ApiResultOnlyCallback() {
                                @Override
                                public void success() {
                                    // 更新头像时，立即同步
                                    AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
                                        @Override
                                        public void callback(Void result) {
                                            p.dismiss();
                                            NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_CHANGED_ACCOUNT_AVATAR_SUCCESS, photo_url);
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            p.dismiss();
                                            NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_CHANGED_ACCOUNT_AVATAR_SUCCESS, photo_url);
                                        }
                                    });
                                }

                                @Override
                                public void error(Exception ex) {
                                    showUploadError(p);
                                }
                            });
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "errorCallback :: JSONException !!!");
                            error(e);
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        // super.error runs first to keep the base callback's handling, then the
                        // dialog closes and the failure toast shows.
                        super.error(e);
                        showUploadError(p);
                    }
                });


    }


    /**
     * Shared failure ending for both the upload and the profile edit.
     */
    private void showUploadError(ProgressDialog p) {
        p.dismiss();
        ToastUtils.show(this, "上传头像失败");
    }


    /**
     * UT.onResume here is paired with UT.onPause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UT.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UT.onPause(this);
    }

    /**
     * Returns true to consume the back key and show the hint while both the shown name and the
     * account's user name are empty. All other keys, and back once a name exists, get default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDialogShow = true;
        String nameStr = mShowNickName.getText().toString().trim();
        if ((keyCode == KeyEvent.KEYCODE_BACK) && StringUtils.isEmpty(nameStr) && StringUtils.isEmpty(AppCtx.getInstance().mAccountInfo.getUserName())) {
            if (dialog != null)
                dialog.show();
        } else {
            isDialogShow = super.onKeyDown(keyCode, event);
        }
        return isDialogShow;
    }

    /**
     * Runs the work queued by getIntentValue on the main thread, after the views exist.
     */
    private static class MineHandler extends Handler {

        private WeakReference<MineActivity> mAct;

        private MineHandler(MineActivity act) {
            mAct = new WeakReference<MineActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final MineActivity act = mAct.get();
            // Once the activity is gone, all pending messages are dropped instead of handled.
            if (act == null) {
                this.removeCallbacksAndMessages(null);
                return;
            }

            switch (msg.what) {
                // what 1 shows and uploads the image path from the message data; a missing or
                // empty path only shows the upload failure toast.
                case 1:
                    Bundle extra = msg.getData();
                    if (extra != null && StringUtils.isNotEmpty(extra.getString("image_path"))) {
                        act.setAvatarImage(extra.getString("image_path"));
                        act.uploadImage(act, extra.getString("image_path"));
                    } else {
                        ToastUtils.show(act, "上传头像失败");
                    }
                    break;
                // what 2 refreshes the area label only when saved region names exist; otherwise
                // the previous text stays.
                case 2:
                    if (!TextUtils.isEmpty(act.obtainSPFLocalInfo())) {
                        act.setLocalArea(act.obtainSPFLocalInfo());
                    }
                    break;
            }
        }
    }
}
