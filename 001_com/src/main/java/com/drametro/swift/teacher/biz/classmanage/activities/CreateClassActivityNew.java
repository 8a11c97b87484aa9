/*
 * Collects a class name and a kindergarten name and submits them, with a place tag and coordinates
 * from the device's last known location, to create a class. onCreate reads the caller code from
 * the intent, wires both inputs and the done and back views, then starts a background lookup that
 * fills longitude, latitude and gis_tag and shows the area line. Tapping done is guarded by
 * isCreate, validates both names, then commitClassInfo shows a loading dialog and posts the
 * request. On a status-0 response with a class id it syncs account info, then opens
 * ClassMainActivity or returns the id as a result, depending on the caller code.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.HAppCallback;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.classmanage.dialogs.SelectBoxDialog;
import com.drametro.swift.teacher.common.utils.TextInputUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建班级
 *
 */
public class CreateClassActivityNew extends HBaseActivity implements View.OnClickListener,TextWatcher {

    private EditText mInputNurseryName;
    private EditText mInputClassName;
    private TextView mDone;
    /**
     * Both coordinates stay null until the location lookup delivers an address; commitClassInfo
     * sends "0" for either one while it is still null, so done works before or without a location
     * fix.
     */
    private String longitude;
    private String latitude;
    /**
     * Comma-joined place tag built in onPostExecute from locality, sub-locality and feature name;
     * it starts empty, so a request with no address found sends an empty tag.
     */
    private String gis_tag = "";
    private TypefaceTextView mAreaView;
    private Context mContext;
    /**
     * Hold the trimmed inputs read at the moment done or back is tapped, not the live field
     * contents.
     */
    private String className = "";
    private String nurseryInfo = "";
    /**
     * Stays -1 when the intent has no extra; then a successful create just finishes, without
     * starting ClassMainActivity or setting a result.
     */
    private int whereFrom = -1;
    /**
     * True while a create request is in flight, so repeated taps on done are ignored; every
     * validation failure and failed response sets it back to false.
     */
    private boolean isCreate = false;

    public static final String INTENT_KEY = "whereFrom";
    /**
     * Caller codes read under INTENT_KEY: 0 makes a successful create open ClassMainActivity, 1
     * hands the class id back to the caller through setResult.
     */
    public static final int FROM_SELECT_IS_HEADMASTER = 0;
    public static final int FROM_CLASS_MAIN = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCtx.getInstance().registActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_create_class_new);
        Intent intent = getIntent();
        // Missing extra yields -1, which matches neither caller code.
        whereFrom = intent.getIntExtra(INTENT_KEY,-1);
        mContext = this;
        initView();
        // Both inputs get a limit of 20 together with the prompt shown for that field.
        TextInputUtils.textInputLimited(CreateClassActivityNew.this,20,mInputClassName,"班级名称最多输入20字");
        TextInputUtils.textInputLimited(CreateClassActivityNew.this,20,mInputNurseryName,"幼儿园名称最多输入20字");
        // Runs after initView because the task's onPostExecute writes to mAreaView.
        initGPS();
    }

    private void initView(){
        mInputNurseryName = (EditText) findViewById(R.id.create_class_new_input_nurseryname);
        mInputClassName = (EditText) findViewById(R.id.create_class_new_input_classname);
        mDone = (TextView) findViewById(R.id.create_class_done);
        mInputClassName.addTextChangedListener(this);
        mInputNurseryName.addTextChangedListener(this);
        mDone.setOnClickListener(this);
        mAreaView = (TypefaceTextView) findViewById(R.id.create_class_new_local);
        findViewById(R.id.create_class_new_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_class_done://完成
                // The flag is set before validation so a second tap during the request does
                // nothing; each early return below must clear it again or done would stay dead.
                if(!isCreate) {
                    isCreate = true;
                    className = mInputClassName.getText().toString().trim();
                    nurseryInfo = mInputNurseryName.getText().toString().trim();
                    // Values are trimmed first, so an input of only spaces counts as empty.
                    if (StringUtils.isEmpty(className)) {
                        Toast.makeText(mContext, "班级名称不能为空！", Toast.LENGTH_SHORT).show();
                        isCreate = false;
                        return;
                    }
                    if (StringUtils.isEmpty(nurseryInfo)) {
                        Toast.makeText(mContext, "幼儿园名称不能为空！", Toast.LENGTH_SHORT).show();
                        isCreate = false;
                        return;
                    }
                    //提交班级信息
                    commitClassInfo(className, nurseryInfo);
                }
                break;
            case R.id.create_class_new_back://返回
                className = mInputClassName.getText().toString().trim();
                nurseryInfo = mInputNurseryName.getText().toString().trim();
                // Leaves at once only when both trimmed fields are empty; any text in either one
                // brings up the confirm dialog, where the positive button finishes and the
                // negative one only closes the dialog.
                if(StringUtils.isEmpty(className) && StringUtils.isEmpty(nurseryInfo)){
                    finish();
                }else {
                    final SelectBoxDialog dialog = new SelectBoxDialog(mContext);
                    dialog.setPositiveText("放弃");
                    dialog.setmPrompt("确定放弃创建班级?");
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // One watcher serves both inputs, so any edit rechecks both; done becomes clickable and
        // white only when both trimmed values are non-empty, otherwise it is unclickable and grey.
        // onClick repeats the same check on its own.
        if(StringUtils.isEmpty(mInputClassName.getText().toString().trim()) || StringUtils.isEmpty(mInputNurseryName.getText().toString().trim())){
            mDone.setClickable(false);
            mDone.setTextColor(Color.parseColor("#999999"));
        }else {
            mDone.setClickable(true);
            mDone.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    //初始化GPS功能
    private void initGPS(){
        // The background step does the lookup only while this reference still resolves; otherwise
        // it returns an empty list and onPostExecute changes nothing.
        final  WeakReference<Context> ctxs = new WeakReference<Context>(this);
        AsyncTask<Void, Void, List<Address>> task = new AsyncTask<Void, Void, List<Address>>() {
            List<Address> addressList;
            @Override
            protected List<Address> doInBackground(Void... params) {
                Context ctx = ctxs.get();
                addressList = new ArrayList<Address>();
                if (ctx != null) {
                    Geocoder geocoder = new Geocoder(mContext);
                    LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                    // Uses a cached fix rather than requesting one: GPS first, then the network
                    // provider; if both are null no geocoding happens and the list stays empty.
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location == null) location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        try {
                            // Asks the geocoder for at most one address; an IOException leaves the
                            // list empty, so the area line stays hidden.
                            List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (found != null) {
                                addressList.addAll(found);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return addressList;
            }

            @Override
            protected void onPostExecute(List<Address> addresses) {
                if(!CheckUtils.isEmptyList(addresses)){
                    String mcityName = "";
                    String featureName = "";
                    String areaStr = "";
                    // City names are concatenated across all addresses, while sub-locality,
                    // feature name and coordinates keep only the last address's values; with at
                    // most one result this is one address.
                    for (int i=0;i<addresses.size();i++) {
                        Address add = addresses.get(i);
                        if (add.getLocality() != null) mcityName += add.getLocality();
                        areaStr = add.getSubLocality();
                        featureName = add.getFeatureName();
                        longitude = add.getLongitude() + "";
                        latitude = add.getLatitude() + "";
                    }
                    // Parts are joined with commas, skipping empty ones. Example: locality "A",
                    // sub-locality "B", feature "C" gives "A,B,C"; only a feature name "C" gives
                    // "C".
                    if(!StringUtils.isEmpty(mcityName)) {
                        gis_tag += mcityName;
                    }
                    if(!StringUtils.isEmpty(areaStr)) {
                        if(StringUtils.isEmpty(gis_tag)) {
                            gis_tag += areaStr;
                        }else {
                            gis_tag += "," + areaStr;
                        }
                    }
                    if(!StringUtils.isEmpty(featureName)) {
                        if(StringUtils.isEmpty(gis_tag)) {
                            gis_tag += featureName;
                        }else {
                            gis_tag += "," + featureName;
                        }
                    }
                    // The area text is built from the string resource and gis_tag through
                    // replacePathSchemaTag; the view is shown only when that text is non-empty.
                    String areaInfo = AppUrlMaker.replacePathSchemaTag(getResources().getString(R.string.string_homepage_area),gis_tag);
                    if(!StringUtils.isEmpty(areaInfo)) {
                        mAreaView.setVisibility(View.VISIBLE);
                        mAreaView.setText(areaInfo);
                    }
                }
            }
        };
        task.execute();
    }


    /**
     * 提交班级信息
     */
    private void commitClassInfo(String name,String nursery){
        String auth_token = AppCtx.getInstance().getAuthToken();
        String session_id = AppCtx.getInstance().getSessionId();
        // Shown before the request; every response path below dismisses it, the success path only
        // after the account sync finishes.
        final PageLoadingDialog dialog = new PageLoadingDialog(mContext, BaseLoadingView.STYLE_WHITE, "正在上传班级信息...");
        dialog.show();
        // gis_tag is passed through StringUtils.makeSafe and missing coordinates become "0".
        AppCtx.getInstance().getAccV4Service().createClassNew(mContext, auth_token, session_id, name,
                nursery,
                longitude == null ? "0" : longitude, latitude == null ? "0" : latitude,
                StringUtils.makeSafe(gis_tag), new HAppCallback<String>() {
                    @Override
                    public void error(Exception e) {
                        dialog.dismiss();
                        // Clearing the flag lets the user tap done again after a failed request.
                        isCreate = false;
                        e.printStackTrace();
                        ToastUtils.show(mContext,"班级创建失败！");

                    }

                    @Override
                    public void callback(String s) {
                        System.out.println("---创建班级---"+s);
                        // An empty body is treated as a failed create.
                        if(TextUtils.isEmpty(s)) {
                            dialog.dismiss();
                            isCreate = false;
                            ToastUtils.show(mContext,"班级创建失败！");
                        }else {
                            try {
                                JSONObject obj = new JSONObject(s);
                                JSONObject resultObj = obj.optJSONObject("result");
                                // Status 0 inside "result" means the class was created; the new id
                                // is then read from "data" as class_id.
                                if(resultObj.optInt("status") == 0){
                                    JSONObject dataObj = obj.optJSONObject("data");
                                    final String classId = dataObj.optString("class_id");
                                    if(!TextUtils.isEmpty(classId)) {
                                        ToastUtils.show(mContext, getResources().getString(R.string.create_class_success_prompt));
                                        // Account info is synced before leaving; success and error
                                        // run the same steps, so navigation never depends on the
                                        // sync succeeding.
                                        AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
                                            @Override
                                            public void callback(Void aVoid) {
                                                dialog.dismiss();
                                                // Caller code 0 starts ClassMainActivity with the
                                                // new id; caller code 1 sets it as the result; any
                                                // other value only finishes.
                                                if (whereFrom == FROM_SELECT_IS_HEADMASTER) {
                                                    startClassMainActivity(classId);
                                                } else if (whereFrom == FROM_CLASS_MAIN) {
                                                    setResultClassMainActivity(classId);
                                                }
                                                CreateClassActivityNew.this.finish();
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                dialog.dismiss();
                                                if (whereFrom == FROM_SELECT_IS_HEADMASTER) {
                                                    startClassMainActivity(classId);
                                                } else if (whereFrom == FROM_CLASS_MAIN) {
                                                    setResultClassMainActivity(classId);
                                                }
                                                CreateClassActivityNew.this.finish();
                                            }
                                        });
                                        // the loading dialog is dismissed once the account sync finishes
                                        return;
                                    }else {
                                        // A status-0 response without a class id is a failure; the
                                        // flag is cleared so the user can retry.
                                        isCreate = false;
                                        ToastUtils.show(mContext,"创建班级返回的classid为空！！！！！");
                                    }
                                }else {
                                    isCreate = false;
                                    // Any non-zero status shows the server's msg text.
                                    ToastUtils.show(mContext,resultObj.optString("msg"));
                                }
                            } catch (JSONException e) {
                                isCreate = false;
                                e.printStackTrace();
                                ToastUtils.show(mContext,"班级创建失败！");
                            }
                            // Reached after every failure branch inside this else, so the dialog
                            // closes whatever went wrong.
                            dialog.dismiss();
                        }
                    }
                });

    }

    /**
     * 进入班级主页面
     * @param classId 班级ID
     */
    private void startClassMainActivity(String classId){
        // Passes the new id under the "classId" extra.
        Intent intent = new Intent(mContext, ClassMainActivity.class);
        intent.putExtra("classId", classId);
        startActivity(intent);
    }

    private void setResultClassMainActivity(String classId){
        Intent intent = new Intent(mContext, ClassMainActivity.class);
        intent.putExtra("classId", classId);
        // This intent is only handed back as the result data with RESULT_OK; nothing starts it
        // here, so its "classId" extra is what carries the new id back.
        setResult(Activity.RESULT_OK,intent);
    }
}
