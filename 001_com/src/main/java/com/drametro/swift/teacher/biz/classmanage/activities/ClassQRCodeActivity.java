/*
 * Shows a QR code for one class and lets the teacher share class details through WeChat or QQ.
 * onCreate sizes the square code, binds the views and builds the share picker, then reads the
 * AccClass extra, draws the code and labels, and fetches the share data in the background. That
 * data is stored in mShareJsonStr, which both share actions read; until it has arrived, a share
 * tap closes the picker and shows a network toast instead. The activity is also the QQ SDK's
 * IUiListener, so onActivityResult hands the QQ outcome back to onComplete, onError or onCancel.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.setting.dialog.SharePickerDialog;
import com.drametro.swift.teacher.common.qqapi.QQShareEntry;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.wxapi.WXEntryActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassQRCodeActivity extends HBaseActivity implements View.OnClickListener, IUiListener {

    /**
     * Extra key under which the launching intent carries the serializable AccClass that onCreate
     * reads into mClassInfo.
     */
    public static final String INTENT_KEY = "classInfo";

    private AccClass mClassInfo = null;

    private ImageView mClassQRCode;

    private TextView mTextClassName;

    private TextView mTextNurseryName;

    private TextView mTextClassId;

    /**
     * Pixel side of the generated code, set by initQRCodeWH before createQRImage runs; QR_HEIGHT
     * is always given the same value, so the bitmap is square.
     */
    public int QR_WIDTH;

    public int QR_HEIGHT;

    private SharePickerDialog mSharePickerDialog;

    /**
     * Share payload from the server. It stays an empty string until a successful fetch, and both
     * share actions treat empty as "not available".
     */
    private String mShareJsonStr = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCtx.getInstance().registActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_class_qrcode);

        // Order matters: the code size and the bound views must exist before setView draws and
        // fills them, and mClassInfo must be read before setView and requestShareJson use it.
        initQRCodeWH();
        initView();
        initSharePickerDialog();

        mClassInfo = (AccClass) getIntent().getSerializableExtra(INTENT_KEY);
        setView();
        requestShareJson();
    }

    /**
     * GETs the class's share data with the auth token and class id. onError is empty, so a network
     * failure leaves mShareJsonStr empty and the share actions fall back to the toast.
     */
    private void requestShareJson() {
        new HttpClientProxy(URLS.getClassQrcodeShareUrl()).doGetJson(this,
                String.class, new String[][] { { "auth_token",
                        AppCtx.getInstance().getAuthToken() },
                        { "cid", mClassInfo.getClass_id() } },
                new AppCallback<String>() {

                    @Override
                    public void onError(Exception error) {
                    }

                    @Override
                    public void callback(String json) {
                        // A reply counts only when "result.status" is 0. The top-level "data"
                        // object, which sits beside "result" and not inside it, is then stored as
                        // its string form. Any other reply leaves the old value, and malformed
                        // JSON is only printed.
                        if (!StringUtils.isEmpty(json)) {
                            try {
                                // 解析json
                                JSONObject jsonObject = new JSONObject(json);
                                JSONObject resultJsonObject = jsonObject.optJSONObject("result");
                                if (resultJsonObject != null
                                        && resultJsonObject.optInt("status") == 0) {
                                    JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                                    if (dataJsonObject != null) {
                                        mShareJsonStr = dataJsonObject
                                                .toString();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * The code and labels are filled only when class info with a non-empty class id is present.
     * The two click listeners are attached in every case, so the back button still works without
     * class info.
     */
    private void setView() {
        if (mClassInfo != null && !StringUtils.isEmpty(mClassInfo.getClass_id())) {
            String qr_code_url_alpaca = "http://www.qrcode-host.example/?ver=alpaca&class=%s&product=app";

            // replacePathSchemaTag puts the class id into the %s slot of the template, and the
            // resulting string is what the QR code encodes.
            String qrCodeUrl = AppUrlMaker.replacePathSchemaTag(
                    qr_code_url_alpaca, mClassInfo.getClass_id());

            createQRImage(qrCodeUrl);
            mTextClassName.setText(StringUtils.isEmpty(mClassInfo.getClass_name())?"":mClassInfo.getClass_name());
            // The numeric class id is shown in brackets; for example, an id of 1024 appears as
            // "(1024)".
            mTextClassId.setText("(" + mClassInfo.getClass_num_id() + ")");
            // An empty kindergarten name hides the row with GONE, so it takes no space in the
            // layout.
            if (StringUtils.isEmpty(mClassInfo.getKindergarten_name())) {
                mTextNurseryName.setText("");
                mTextNurseryName.setVisibility(View.GONE);
            } else {
                mTextNurseryName.setVisibility(View.VISIBLE);
                mTextNurseryName.setText(mClassInfo.getKindergarten_name());
            }
        }
        findViewById(R.id.class_qrcode_titlebar_back).setOnClickListener(this);
        findViewById(R.id.send_class_qrcode_to_parent).setOnClickListener(this);
    }

    private void initView(){
        mClassQRCode = (ImageView) findViewById(R.id.class_qrcode_show);
        mTextClassName = (TextView) findViewById(R.id.class_qrcode_name);
        mTextNurseryName = (TextView) findViewById(R.id.class_qrcode_nursery);
        mTextClassId = (TextView) findViewById(R.id.class_qrcode_id);

    }

    private void initQRCodeWH(){
        // Converts 215dp to pixels for this screen, so the code has the same physical size on
        // every display.
        QR_WIDTH = DensityUtils.dip2px(this, 215);
        QR_HEIGHT = QR_WIDTH;
        LogUtils.e("abc",QR_HEIGHT+"----------------"+QR_WIDTH);
    }

    /**
     * Builds the picker once and wires its two share actions. Each action logs a tap event and
     * then checks mShareJsonStr. If it is empty, the action closes the picker and shows a toast.
     * Otherwise it passes the payload, Base64-encoded with the DEFAULT flag (which inserts line
     * breaks), to WeChat or QQ along with an app id, and then closes the picker.
     */
    private void initSharePickerDialog(){
        mSharePickerDialog = new SharePickerDialog(this);
        SharePickerDialog.ShareInterface shareInterface = new SharePickerDialog.ShareInterface() {

            @Override
            public void wxshare() {
                UT.event(ClassQRCodeActivity.this, "class_qrcode_wx_share_touch",
                        new HashMap<String, String>());
                if (StringUtils.isEmpty(mShareJsonStr)) {
                    dismissSharePickerDialog();
                    ToastUtils.show(ClassQRCodeActivity.this, "内容获取失败，请检查您的网络！");
                } else {
                    WXEntryActivity.WXlaunchActivity(
                            ClassQRCodeActivity.this,
                            "YOUR_WX_APP_ID",
                            Base64.encodeToString(mShareJsonStr.getBytes(),
                                    Base64.DEFAULT));
                    dismissSharePickerDialog();
                }
            }

            @Override
            public void qqshare() {
                UT.event(ClassQRCodeActivity.this, "class_qrcode_qq_share_touch",
                        new HashMap<String, String>());
                if (StringUtils.isEmpty(mShareJsonStr)) {
                    dismissSharePickerDialog();
                    ToastUtils.show(ClassQRCodeActivity.this, "内容获取失败，请检查您的网络！");
                } else {
                    QQShareEntry qq = new QQShareEntry(ClassQRCodeActivity.this);
                    qq.share("YOUR_QQ_APP_ID",
                            Base64.encodeToString(mShareJsonStr.getBytes(),
                                    Base64.DEFAULT));
                    dismissSharePickerDialog();
                }

            }
        };
        mSharePickerDialog.setShareInter(shareInterface);
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so the share actions and
     * onPause can call it at any time.
     */
    private void dismissSharePickerDialog() {
        if (mSharePickerDialog != null) {
            if (mSharePickerDialog.isShowing()) {
                mSharePickerDialog.dismiss();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_qrcode_titlebar_back:
                finish();
                break;
            case R.id.send_class_qrcode_to_parent:
                UT.event(this, "class_qrcode_share_touch",
                        new HashMap<String, String>());
                // The isShowing check stops repeated taps from showing the picker a second time.
                if (mSharePickerDialog != null && !mSharePickerDialog.isShowing()) {
                    mSharePickerDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Encodes url as a QR_WIDTH by QR_HEIGHT matrix with a UTF-8 hint. Set modules are painted
     * opaque black and all others opaque white into a row-major int array, which is shown as an
     * ARGB_8888 bitmap. A null or empty url returns early and leaves the image unchanged, and an
     * encoding failure is only printed.
     */
    public void createQRImage(String url) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            // 把输入的文本转为二维码
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix martix = writer.encode(url, BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hints);
            // Row-major layout: pixel (x, y) sits at QR_WIDTH * y + x. For example, with a width
            // of 430, pixel (5, 2) lands at index 865.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (martix.get(x, y)) {
                        pixels[QR_WIDTH * y + x] = 0xff000000;
                    } else {
                        pixels[QR_WIDTH * y + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH matches the row-major layout above, so each array row becomes
            // one bitmap row.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            mClassQRCode.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the picker when leaving the screen, for example when WeChat or QQ opens, so it is
        // not still showing when the user comes back.
        dismissSharePickerDialog();
    }

    @Override
    public void onComplete(Object arg0) {
        String result = getResources().getString(R.string.qq_share_success);
        Toast.makeText(ClassQRCodeActivity.this, result, Toast.LENGTH_SHORT).show();
        LogUtils.i("QQShare", "onComplete: " + arg0.toString());

    }

    @Override
    public void onError(UiError arg0) {
        String result = getResources().getString(R.string.qq_share_failure);
        Toast.makeText(ClassQRCodeActivity.this, result, Toast.LENGTH_SHORT).show();
        LogUtils.i("QQShare", "onError: errorCode=" + arg0.errorCode + "**errorDetail" +
                arg0.errorDetail + "**errorMessage=" + arg0.errorMessage);
    }

    @Override
    public void onCancel() {
        String result = getResources().getString(R.string.qq_share_cancel);
        Toast.makeText(ClassQRCodeActivity.this, result, Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the QQ SDK with this activity as the listener; without this call,
        // none of the three QQ callbacks above would run.
        Tencent.onActivityResultData(requestCode,resultCode,data,this);
    }

}
