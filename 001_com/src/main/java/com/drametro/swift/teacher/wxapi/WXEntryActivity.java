/*
 * Shares content to WeChat through its SDK. WXlaunchActivity starts this activity with app_id and
 * share_data extras, and onCreate closes it at once unless both are non-empty. Otherwise
 * weixinShare creates and registers the IWXAPI and checks that WeChat is installed and supported.
 * It then decodes the Base64 JSON into a WXShareJSObject on a background task and gives it to
 * WXPoster.post. Later intents reach the SDK through onNewIntent, and the SDK calls back into
 * onReq or onResp, which show a toast and close the activity. mEnable, toggled by start() and
 * end(), keeps two shares from overlapping.
 */
package com.drametro.swift.teacher.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.content.LogHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity#";
    /**
     * Created by the first weixinShare and kept for the activity's life. onNewIntent forwards to
     * it only once it exists, and onDestroy unregisters it.
     */
    private IWXAPI mApi;
    private ProgressDialog mProgressDialog;
    /**
     * True while no share is running; see start() and end().
     */
    private boolean mEnable = true;

    /**
     * If either extra is missing, the activity finishes without showing anything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.d(TAG, "BIG");
        final String shareData = getIntent().getStringExtra("share_data");
        final String app_id = getIntent().getStringExtra("app_id");
        if (StringUtils.isNotEmpty(shareData) && StringUtils.isNotEmpty(app_id)) {
            weixinShare(app_id, shareData);
        } else {
            finish();
        }
    }

    /**
     * setIntent keeps getIntent() current, and handleIntent passes the intent to the SDK, which
     * calls onReq or onResp here. Before the first share mApi is null and the intent is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mApi != null) {
            mApi.handleIntent(intent, this);
        }
    }

    /**
     * The extra names written here must match the ones onCreate reads.
     */
    public static void WXlaunchActivity(Activity act, String app_id, String share_data) {
        Intent intent = new Intent(act, WXEntryActivity.class);
        intent.putExtra("app_id", app_id);
        intent.putExtra("share_data", share_data);
        act.startActivity(intent);
    }

    /**
     * Shows the numeric request type as a toast for types 3 and 4, ignores other types, and closes
     * the activity in every case.
     */
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case 3:
                Toast.makeText(AppCtx.getInstance(), String.valueOf(req.getType()), Toast.LENGTH_LONG).show();
                break;
            case 4:
                Toast.makeText(AppCtx.getInstance(), String.valueOf(req.getType()), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Maps the SDK error code to a message resource: success, user cancel and auth denied each
     * have their own text, and any other code shows the unknown text.
     */
    @Override
    public void onResp(BaseResp resp) {
        int result = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.wx_share_errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.wx_share_errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.wx_share_errcode_deny;
                break;
            default:
                result = R.string.wx_share_errcode_unknown;
                break;
        }
        Toast.makeText(AppCtx.getInstance(), getString(result), Toast.LENGTH_LONG).show();

        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Any stop finishes the activity, including one caused by another screen covering it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing()) {
            finish();
        }
    }


    /**
     * The empty check runs before start(), so an invalid call leaves mEnable untouched. Every path
     * after start() calls end(): the two install branches directly, and the share branch in
     * onPostExecute.
     */
    public void weixinShare(String app_id, final String share_json) {
        if (StringUtils.isEmpty(app_id) || StringUtils.isEmpty(share_json)) {
            ToastUtils.show(this, "网络出错");
            return;
        }
        // A second call while a share is running gets false from start() and stops here, for
        // example on two taps before the first post ends.
        if (!start()) {
            ToastUtils.show(this, "网络出错  1111");
            return;
        }
        // handleIntent gives the launching intent to the SDK once, when mApi is created;
        // onNewIntent does the same for later intents.
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(this, app_id, false);
            mApi.registerApp(app_id);
            mApi.handleIntent(getIntent(), this);
        }

        if (!mApi.isWXAppInstalled()) {
            end();
            showInstallDialog("您尚未安装微信，是否现在下载安装？");
        } else if (!mApi.isWXAppSupportAPI()) {
            end();
            showInstallDialog("您的微信版本过低，是否现在下载安装最新版本？");
        } else {
            showProgressDialog();
            // The share payload arrives Base64-encoded JSON; decode and post it off the UI thread
            AsyncTask task = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        // Decoding, parsing and posting share one try, so a bad Base64 string or
                        // bad JSON only prints a stack trace. onPostExecute still dismisses the
                        // dialog and calls end(), and no message reaches the user.
                        WXShareJSObject share = new Gson().fromJson(new String(Base64.decode(share_json, Base64.DEFAULT)).trim(), WXShareJSObject.class);
                        WXPoster.post(mApi, share);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    dismissProgressDialog();
                    end();
                }
            };
            // executeParallel runs the task on the thread-pool executor instead of the serial one,
            // so it does not wait behind other AsyncTasks.
            AsyncTaskCompat.executeParallel(task);
        }
    }

    /**
     * Created once per activity, and later calls do nothing even after a dismiss, so the dialog
     * appears only for this instance's first share.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null, "分享中...");
            // Cancelable lets the user close the dialog while the background post goes on; end()
            // still runs when the post completes.
            mProgressDialog.setCancelable(true);
        }
    }

    /**
     * Does nothing if the dialog was never made or is already hidden, so onPostExecute and
     * onDestroy can both call it in either order.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Test-and-set: returns true and clears mEnable only when it was set, and returns false
     * without change when a share is already running.
     */
    private boolean start() {
        boolean result = true;
        if (mEnable) {
            mEnable = false;
        } else {
            result = false;
        }
        return result;
    }

    private void end() {
        mEnable = true;
    }

    /**
     * Either button closes the activity. The positive one first opens the download page through
     * ACTION_VIEW.
     */
    private void showInstallDialog(String msg) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://weixin.qq.com/m"));
                        startActivity(intent);
                        WXEntryActivity.this.finish();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WXEntryActivity.this.finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed while the window is still there; a post that ends later then finds it closed.
        dismissProgressDialog();
        if (mApi != null) {
            mApi.unregisterApp();
        }
    }
}
