/*
 * Lets a principal link their account to a school whose id arrives in the "schoolId" extra.
 * onCreate reads the id, and getData fetches the school, filling the prompt with its name and the
 * detail with the principal's name. If the fetch or its parsing fails, a dialog appears that
 * closes the screen. The confirm button posts the auth token, teacher id and school id to create
 * the link and maps the server's result code to a message; only code 1 sets RESULT_OK and closes
 * the screen. onDestroy dismisses the loading dialog and clears mIsActive so a late failure does
 * not open a dialog.
 */
package com.drametro.swift.teacher.biz.kindergarten.activities;

import android.app.ProgressDialog;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.biz.kindergarten.dialogs.ClassErrorToast;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级关联
 */
public class ClassCorrelationActivity extends HBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller passes the school id used by both requests.
     */
    public static final String SCHOOL_ID = "schoolId";
    private TextView mClassCorrelationPrompt;
    private TextView mClassCorrelationDetail;

    private String mSchoolId;

    /**
     * Custom toast used for generic link failures; success and the specific server cases use plain
     * Toasts.
     */
    private ClassErrorToast mErrorToast;

    /**
     * Set to false in onDestroy; initEmptyDialog checks it so a response arriving after destroy
     * shows no dialog on a window that is gone.
     */
    private boolean mIsActive = true;

    /**
     * Only the loading dialog from getData is kept here so onDestroy can dismiss it; the dialog
     * shown on confirm stays local to the click.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_class_correlation);
        mSchoolId = getIntent().getStringExtra(SCHOOL_ID);
        initViews();
        getData();
    }

    private void initViews() {
        this.mClassCorrelationPrompt = (TextView) findViewById(R.id.class_correlation_prompt);
        this.mClassCorrelationDetail = (TextView) findViewById(R.id.class_correlation_prompt_detail);
        findViewById(R.id.class_correlation_confirm).setOnClickListener(this);
        findViewById(R.id.class_correlation_cancel).setOnClickListener(this);

        mErrorToast = new ClassErrorToast(this);
    }

    private void getData() {
        // Modal progress that stays up until either callback dismisses it.
        final ProgressDialog p = ProgressDialog.show(this, null, getString(R.string.prompt_kindergarten_get_information));
        mProgressDialog = p;
        String url = URLS.getSchoolUrl();
        HttpClientProxy client = new HttpClientProxy(url);

        // Expected reply shape:
        // {"result":{"status":0},"data":{"result":{"name":...,"principal_name":...}}}; a non-zero
        // status or a missing object falls back to the failure dialog.
        client.doGetJson(this, new String[][]{
                {"auth_token", AppCtx.getInstance().getAuthToken()},
                {"school_id", mSchoolId}}, new HAppCallback<String>() {
            @Override
            public void error(Exception e) {
                p.dismiss();
                initEmptyDialog();
                LogHelper.d("HomeNewActivity", "error:", e);
            }

            @Override
            public void callback(String s) {
                p.dismiss();
                LogHelper.d("HomeNewActivity", "callback:" + s);
                JSONObject obj;
                try {
                    obj = new JSONObject(s);
                    // getJSONObject throws JSONException when "result" is absent, which lands in
                    // the catch below; optInt gives 0 for a missing status, so that case takes the
                    // success branch.
                    int status = obj.getJSONObject("result").optInt("status");
                    if (status == 0) {
                        JSONObject dataObj = obj.getJSONObject("data").getJSONObject("result");
                        if (dataObj != null) {
                            mClassCorrelationPrompt.setText(obtainTitleByClassName(dataObj.optString("name")));
                            // The resource string is formatted with the principal name as its
                            // argument; optString gives an empty string if that field is missing.
                            mClassCorrelationDetail.setText(String.format(
                                    getResources().getString(R.string.prompt_kindergarten_authority),
                                    dataObj.optString("principal_name")));
                        } else {
                            initEmptyDialog();
                        }
                    } else {
                        initEmptyDialog();
                    }
                } catch (JSONException e) {
                    initEmptyDialog();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a dialog with the verification failure text; its confirm button dismisses the dialog
     * and closes the screen.
     */
    private void initEmptyDialog() {
        final StrongHintsDialog dialog = new StrongHintsDialog(this);
        dialog.setSureBtnValue(getString(R.string.prompt_i_see));
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    finish();
                }
            }
        });
        dialog.setValue(getResources().getString(R.string.vertification_failed_alert));
        if (mIsActive) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is torn down so the progress dialog does not outlive its
        // window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
        this.mIsActive = false;
    }

    /**
     * Wraps the name and the fixed "进行关联" suffix in two font colors and parses the result with
     * Html.fromHtml; for example, name "Class A" renders in the first color, followed by the
     * suffix in the second.
     */
    private Spanned obtainTitleByClassName(String name) {
        String sourceStr = "<font color=\"#ff6a46\">" + name + "</font><font color=\"#333333\">进行关联</font>";
        return Html.fromHtml(sourceStr);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.translate_activity_none, R.anim.translate_activity_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_correlation_confirm:
                // Local progress dialog, dismissed by whichever callback runs.
                final ProgressDialog p = ProgressDialog.show(this, null, getString(R.string.prompt_kindergarten_correlating));
                String url = URLS.getCreateRelationUrl();
                HttpClientProxy client = new HttpClientProxy(url);

                client.doPostJson(this, new String[][]{
                        {"auth_token", AppCtx.getInstance().getAuthToken()},
                        {"teacher_id", AppCtx.getInstance().mAccountInfo.getUserId()},
                        {"school_id", mSchoolId}}, new HAppCallback<String>() {
                    @Override
                    public void error(Exception e) {
                        LogHelper.d("HomeNewActivity", "error:", e);
                        p.dismiss();
                        mErrorToast.show(R.string.prompt_kindergarten_correlate_error);
                    }

                    @Override
                    public void callback(String s) {
                        LogHelper.d("HomeNewActivity", "callback:" + s);
                        p.dismiss();
                        JSONObject obj;
                        try {
                            obj = new JSONObject(s);
                            int status = obj.getJSONObject("result").optInt("status");
                            if (status == 0) {
                                // Per the case comments, data.result codes mean 0 failure, 1
                                // linked, 2 class missing, 4 already linked and 8 already bound to
                                // another principal; a missing value reads as 0, and unknown codes
                                // show the generic failure.
                                switch(obj.getJSONObject("data").optInt("result")) {
                                    case 0: //关联失败
                                        mErrorToast.show(R.string.prompt_kindergarten_correlate_error);
                                        break;
                                    case 1://关联成功
                                        Toast.makeText(getApplicationContext(), R.string.prompt_kindergarten_done, Toast.LENGTH_LONG).show();
                                        // RESULT_OK tells a caller that started this screen for a
                                        // result that the link was made; every other path leaves
                                        // the default result.
                                        setResult(RESULT_OK);
                                        // The analytics event is recorded only on a successful
                                        // link.
                                        UT.event(ClassCorrelationActivity.this, "home_scan_class_add_done", new HashMap<String, String>());
                                        finish();
                                        break;
                                    case 2://班级不存在
                                        Toast.makeText(getApplicationContext(), R.string.prompt_kindergarten_class_dont_exist, Toast.LENGTH_LONG).show();
                                        break;
                                    case 4://已经关联过
                                        Toast.makeText(getApplicationContext(), R.string.prompt_kindergarten_already_correlated, Toast.LENGTH_LONG).show();
                                        break;
                                    case 8:// 已经绑定过其他园长
                                        Toast.makeText(getApplicationContext(), R.string.prompt_kindergarten_already_correlated_other, Toast.LENGTH_LONG).show();
                                        break;
                                    default:
                                        mErrorToast.show(R.string.prompt_kindergarten_correlate_error);
                                        break;
                                }
                            } else {
                                mErrorToast.show(R.string.prompt_kindergarten_correlate_error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mErrorToast.show(R.string.prompt_kindergarten_correlate_error);
                        }
                    }
                });
                break;
            case R.id.class_correlation_cancel:
                // Cancel closes without setting a result, so a caller sees RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }
    }

}
