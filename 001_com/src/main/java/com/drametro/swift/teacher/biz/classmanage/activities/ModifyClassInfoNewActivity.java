/*
 * Lets a teacher edit the class name and kindergarten name for one class and send the change to
 * the server together with a location that is found on a best-effort basis. onCreate reads the old
 * values and class id from the intent. It then starts a background reverse geocode of the last
 * network-provider location, which fills the longtiude, latitude and gis_tag fields. After that it
 * binds the views and limits both inputs to 20 characters. When the complete button is tapped, the
 * inputs are checked, and values that have not changed simply close the screen. Otherwise
 * modifyClassInfo is sent while a loading dialog shows, the account info is resynced, and then the
 * activity finishes with the outcome.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.HAppCallback;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.setting.tools.ThNetUtils;
import com.drametro.swift.teacher.common.utils.TextInputUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ut.UT;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ModifyClassInfoNewActivity extends HBaseActivity implements View.OnClickListener {

    public static final String INTENT_OLD_CLASSNAME = "classNameOldValue";
    public static final String INTENT_OLD_NURSERYNAME = "nurseryOldValue";
    public static final String INTENT_CLASS_ID = "classId";
    private TextView mCompliteBtn;
    private Context mContext;
    private EditText mModifyClassName;
    private EditText mModifyNurseryName;
    private String classNameOldValue;
    private String nurseryOldValue;
    private String classId;
    private String longtiude;
    private String latitude;
    /**
     * Set only by the geocode's onPostExecute on the main thread, so they stay null until it
     * finishes with at least one address.
     */
    private String gis_tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCtx.getInstance().registActivity(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_modify_classinfo);
        mContext = this;
        // Must run before initView, which prefills the inputs from the old values read here.
        getIntentValue();
        initLocation();
        initView();
        // Comes after initView because the limits attach to the EditText fields that initView
        // looks up.
        TextInputUtils.textInputLimited(this, 20, mModifyClassName, "班级名称最多输入20字");
        TextInputUtils.textInputLimited(this, 20, mModifyNurseryName, "幼儿园名称最多输入20字");

    }

    private void initLocation() {
        final WeakReference<Context> ctxs = new WeakReference<Context>(this);
        // doInBackground does the location lookup and geocoding off the main thread, and
        // onPostExecute writes the results into the activity fields on the main thread.
        new AsyncTask<Void, Void, List<android.location.Address>>() {


            @Override
            protected List<android.location.Address> doInBackground(Void... params) {
                Context ctx = ctxs.get();
                List<android.location.Address> addressList = new ArrayList<>();

                if (ctx != null) {
                    Geocoder geocoder = new Geocoder(mContext);

                    LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                    locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    Location wifiLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    // With no cached network-provider location, the list returned is empty and the
                    // location fields stay null.
                    if (wifiLocation != null) {
                        try {
                            // Asks for at most one result, so addressList holds zero or one
                            // address.
                            List<Address> found = geocoder.getFromLocation(wifiLocation.getLatitude(), wifiLocation.getLongitude(), 1);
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
                // An empty result leaves longtiude, latitude and gis_tag untouched.
                if (!CheckUtils.isEmptyList(addresses)) {

                    String mcityName = "";
                    String featureName = "";
                    String areaStr = "";
                    // Coordinates are taken from the last address, and the name parts are joined
                    // with no separator; with the single result requested, the loop runs at most
                    // once.
                    for (int i = 0; i < addresses.size(); i++) {
                        longtiude = addresses.get(i).getLongitude() + "";
                        latitude = addresses.get(i).getLatitude() + "";
                        Address add = addresses.get(i);
                        mcityName += add.getLocality();
                        areaStr += add.getSubLocality();
                        featureName += add.getFeatureName();
                    }

                    // For example, locality "A", sub-locality "B" and feature "C" give "A,B , C".
                    // A null part becomes the text "null" through string concatenation.
                    gis_tag = mcityName + "," + areaStr + " , " + featureName;

                }
            }
        }.execute();
    }

    /**
     * A missing extra gives null. A null old value never equals the trimmed input, so the request
     * at the unchanged check is always sent to the server in that case.
     */
    private void getIntentValue() {
        classNameOldValue = getIntent().getStringExtra(INTENT_OLD_CLASSNAME);
        nurseryOldValue = getIntent().getStringExtra(INTENT_OLD_NURSERYNAME);
        classId = getIntent().getStringExtra(INTENT_CLASS_ID);
    }

    private void initView() {
        findViewById(R.id.modify_class_info_back).setOnClickListener(this);
        mCompliteBtn = (TextView) findViewById(R.id.complite_modify_class_info);
        mCompliteBtn.setOnClickListener(this);
        mModifyClassName = (EditText) findViewById(R.id.modify_class_name);
        mModifyNurseryName = (EditText) findViewById(R.id.modify_nursery_name);
        // Null or empty old values leave the field blank for the user to fill in.
        if (!TextUtils.isEmpty(classNameOldValue)) {
            mModifyClassName.setText(classNameOldValue);
        }
        if (!TextUtils.isEmpty(nurseryOldValue)) {
            mModifyNurseryName.setText(nurseryOldValue);
        }
    }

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_class_info_back:
                finish();
                break;
            case R.id.complite_modify_class_info:

                // The tokens are read when the button is tapped, not cached, so the request uses
                // the current session.
                String auth_token = AppCtx.getInstance().getAuthToken();
                final String session_id = AppCtx.getInstance().getSessionId();
                // Trimming means whitespace-only input counts as empty and is rejected below.
                final String className = mModifyClassName.getText().toString().trim();
                final String nurseryName = mModifyNurseryName.getText().toString().trim();
                if (StringUtils.isEmpty(className)) {
                    ToastUtils.show(mContext, "班级名称不能为空!");
                    return;
                }
                if (StringUtils.isEmpty(nurseryName)) {
                    ToastUtils.show(mContext, "幼儿园名称不能为空!");
                    return;
                }

                // When nothing changed, the screen closes with no request and no result is set, so
                // the caller receives the default cancelled result.
                if (className.equals(classNameOldValue) && nurseryName.equals(nurseryOldValue)) {
                    finish();
                    return;
                }
                // The dialog is dismissed on every callback path below: request error, sync
                // success and sync error.
                final PageLoadingDialog p = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE, this.getString(R.string.modify_class_info_loading));
                p.show();

                // The location values are read at the moment of the tap. If the geocode has not
                // finished or found nothing, "0" is sent for both coordinates and gis_tag goes
                // through StringUtils.makeSafe.
                AppCtx.getInstance().getAccV4Service().modifyClassInfo(mContext, auth_token, session_id, classId, AppCtx.getInstance().getClientType(),
                        className, nurseryName,
                        longtiude == null ? "0" : longtiude,
                        latitude == null ? "0" : latitude,
                        StringUtils.makeSafe(gis_tag)
                        , null, new HAppCallback<String>() {
                            @Override
                            public void error(Exception e) {
                                e.printStackTrace();
                                p.dismiss();
                            }

                            @Override
                            public void callback(String s) {
                                // ThNetUtils.parseJsonNoData decides whether the change counts as
                                // successful, and that choice sets both the toast text and whether
                                // a result is returned.
                                final boolean flag = ThNetUtils.parseJsonNoData(s);
                                String msg = "";
                                if (flag) {
                                    msg = "修改班级信息成功!";
                                } else {
                                    msg = "修改班级信息失败!";
                                }
                                final String s1 = msg;
                                // The account is resynced before returning, and RESULT_OK with the
                                // new names is set only when the server reported success.
                                AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
                                    @Override
                                    public void callback(Void aVoid) {
                                        p.dismiss();

                                        Toast.makeText(mContext, s1, Toast.LENGTH_LONG).show();
                                        if (flag) {
                                            Intent intent = new Intent();
                                            intent.putExtra("newClassName", className);
                                            intent.putExtra("newNurseryName", nurseryName);
                                            // The caller reads the new values from the
                                            // "newClassName" and "newNurseryName" extras together
                                            // with RESULT_OK.
                                            setResult(Activity.RESULT_OK, intent);
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        p.dismiss();
                                        Toast.makeText(mContext, s1, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });

                break;
        }
    }
}
