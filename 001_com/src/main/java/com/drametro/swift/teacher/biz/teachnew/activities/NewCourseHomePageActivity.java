/*
 * Runs the course home screen for the teacher's picked class. It shows a pager of class content
 * when the class has a box bound, or a not-bound view with scan and call actions otherwise.
 * onCreate builds the views and syncs account info, then either applies the only class or opens
 * the class picker; each newly picked class runs bindedOrBind, which asks the server for the
 * class's box and weighs that against any box info passed in the launch intent. Scanned QR codes
 * go through checkBeforeBind and confirmation dialogs to requestToBind, and the title popup leads
 * to requestUnbind. Binding records the current Wi-Fi, and the overridden finish() first tries to
 * restore that network through a HopeWifiService notifier chain before the real finish runs from
 * mWifiRecoveryFinishRunnable.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.classmanage.UrlParseTool;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.biz.teach.activity.TeachMainActivity;
import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;
import com.drametro.swift.teacher.biz.teachnew.dialogs.ActivateBoxDialog;
import com.drametro.swift.teacher.biz.teachnew.dialogs.CheckBeforeBindDialog;
import com.drametro.swift.teacher.biz.teachnew.dialogs.DialogEventListener;
import com.drametro.swift.teacher.biz.teachnew.dialogs.MemoryDialog;
import com.drametro.swift.teacher.biz.teachnew.fragments.LessonResTabFragment;
import com.drametro.swift.teacher.biz.teachnew.fragments.NewRecommTabFragment;
import com.drametro.swift.teacher.biz.teachv1.models.CheckDialogModel;
import com.drametro.swift.teacher.biz.tvbox.content.BoxDescriptor;
import com.drametro.swift.teacher.biz.tvbox.content.BoxDescriptorFactory;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.SafeHandler;
import com.drametro.swift.teacher.content.box.HopeWifiService;
import com.drametro.swift.teacher.content.box.SimpleHopeWifiNotifier;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.content.callback.ApiResultOnlyCallback;
import com.drametro.swift.teacher.content.dialog.CommonAlert;
import com.drametro.swift.teacher.content.scan.QRScanLauncher;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.net.EmptyResultError;
import com.drametro.swift.teacher.net.InvalidStatusError;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 首页课程页面
 */
public class NewCourseHomePageActivity extends HBaseActivity implements ClassPicker.OnConfirmer,
        ClassPicker.OnOpener,
        LessonResTabFragment.OnResPopListener,
        View.OnClickListener {

    /**
     * Bundle keys under which CursePagerAdapter hands the picked class id and the bound box info
     * to each tab fragment it creates.
     */
    public static final String ARGUMENT_KEY_CLASS_ID = "argument_key_class_id";
    public static final String ARGUMENT_KEY_BOX_INFO = "argument_key_box_info";

    public static final int RESULT_TEMP = 10;

    private ViewPager mViewPager;
    /***
     * 解绑盒子的入口
     */
    private PopupWindow mUnbindPop;

    /**
     * Fragments that want class changes, keyed by fragment class name and filled in
     * CursePagerAdapter.getItem, so a second fragment of the same class replaces the first entry.
     */
    private WeakHashMap<String, ClassPicker.ClassPickObserver> mObservers = new WeakHashMap<>();

    private TextView mRightBtn;
    private View mUnbindView;

    private ClassPicker mClassPicker;

    /**
     * Class the whole screen works on; null until applyClassInfo sets it, and while null
     * getPickedClassId and getClassName return null.
     */
    private AccClass mPickedClass;

    private ProgressDialog mCommonProgress;
    /**
     * Used for the delayed network check after Wi-Fi recovery and for posting the final finish
     * runnable.
     */
    private SafeHandler<NewCourseHomePageActivity> mHandler;

    /**
     * Passes box info under "SCAN_RESULT", the same extra that bindedOrBind reads through
     * getIntentBoxInfo and clears after its first use.
     */
    public static void launchWithBoxInfo(Activity act, String boxInfo, int requestCode) {
        Intent i = new Intent(act, NewCourseHomePageActivity.class);
        i.putExtra("SCAN_RESULT", boxInfo);
        act.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mHandler = new SafeHandler<>(this);
        setContentView(R.layout.ac_course_home_page);
        // Order matters: setViews creates mCommonProgress, which loadData shows right away, so
        // setViews must come before loadData.
        findViews();
        setViews();
        loadData();
    }

    /***
     * 数据加载入口
     */
    private void loadData() {
        mCommonProgress.setTitle("提示");
        mCommonProgress.setMessage("正在加载");
        mCommonProgress.setCanceledOnTouchOutside(false);
        mCommonProgress.show();
        // The class list is only reliable after this sync, so class picking starts inside the
        // callback. With one class the progress stays up, because bindedOrBind shows it again and
        // dismisses it when its request ends; with several classes it is dismissed here because
        // the picker dialog takes over.
        AppCtx.getInstance().mAccountInfo.beginSync(this, new AppCallback<Void>() {
            @Override
            public void callback(Void result) {
                boolean isSingle = isSingleClass();
                if (isSingle) {
                    RelativeLayout.LayoutParams paramsPager = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                    paramsPager.setMargins(0, 0, 0, 0);
                    RelativeLayout.LayoutParams paramsUnbind = (RelativeLayout.LayoutParams) mUnbindView.getLayoutParams();
                    paramsUnbind.setMargins(0, 0, 0, 0);
                } else {
                    mCommonProgress.dismiss();
                }
                initClassPicker(isSingle);
            }

            @Override
            public void onError(Exception e) {

                // On sync failure the empty-class dialog is shown, and its confirm button finishes
                // the activity.
                mCommonProgress.dismiss();
                initEmptyDialog();

            }
        });
    }
    /***
     * 显示激活诚信框
     */
    private void showBindingConfirmDialog(final String boxId, final String scope, final String boxInfo){
        // Both strings get the picked class name formatted in; if no class is picked yet,
        // String.format writes "null" in its place.
        String titleStr = String.format(getResources().getString(R.string.activate_box_alert_title), getClassName());
        String promptInfo = String.format(getResources().getString(R.string.activate_box_alert_info), getClassName());
        final ActivateBoxDialog dialog = new ActivateBoxDialog(this, titleStr, promptInfo, "取消", "激活");
        dialog.setClickListeners(new ActivateBoxDialog.OnClickListener() {
            @Override
            public void onCancel() {
                // Declining activation puts the screen in the not-bound state, whatever was
                // showing before.
                if (dialog.isShowing()) dialog.dismiss();
                switchToUnbind();
            }

            @Override
            public void onConfirm() {
                // Binds the picked class with the scope and box id parsed from the QR text; the
                // dialog closes once the request has started and its progress dialog is up.
                requestToBind(getPickedClassId(), scope, boxId, boxInfo);
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        dialog.show();
    }

    /***
     * 显示解绑诚信框
     */
    private void showUnbindConfirmDialog(){
        String titleStr = String.format(getResources().getString(R.string.unselected_box_alert_title), getClassName());
        String promptInfo = getResources().getString(R.string.unselected_box_alert_info);
        final ActivateBoxDialog dialog = new ActivateBoxDialog(this, titleStr, promptInfo, "取消", "解除绑定");
        dialog.setClickListeners(new ActivateBoxDialog.OnClickListener() {
            @Override
            public void onCancel() {
                if (dialog.isShowing()) dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Logs the same event id that opening the popup logs in onClick.
                UT.event(NewCourseHomePageActivity.this, "home_course_box_touch");
                requestUnbind(NewCourseHomePageActivity.this, getPickedClassId());
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        dialog.show();
    }

    /***
     * 控件初始化
     * @param single
     */
    private void initClassPicker(boolean single) {
        // The picker is built once and this activity is wired as both its opener and its
        // confirmer; later calls reuse it.
        if (mClassPicker == null) {
            mClassPicker = new ClassPicker(this);
            mClassPicker.setOnOpener(this);
            mClassPicker.setOnConfirmer(this);
            mClassPicker.showDialog(true, getClasses());
        }
        if (single) {
            // The picker's confirm step is skipped here, so bindedOrBind is called directly rather
            // than through onPickConfirm.
            applyClassInfo(getClasses().get(0)); // 单班情况, 我们默认将第一个班级赋值给当前班级.
            bindedOrBind();
        } else {
            mClassPicker.showDialog(true, getClasses());
        }
    }

    private void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mRightBtn = (TextView) findViewById(R.id.curse_home_page_right_title_btn);
        mUnbindView = findViewById(R.id.no_register_box_linear);
    }

    /**
     * 切换页面弹出框
     * @param view
     */
    private void toggleUnbindPop(View view) {
        // The popup is inflated lazily on first use; its only item closes the popup and opens the
        // unbind confirmation.
        if (mUnbindPop == null) {
            mUnbindPop = new PopupWindow(this);
            View conentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_unselected_box, null);
            mUnbindPop.setContentView(conentView);

            mUnbindPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mUnbindPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mUnbindPop.setFocusable(true);
            mUnbindPop.setOutsideTouchable(true);
            mUnbindPop.update();
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mUnbindPop.setBackgroundDrawable(dw);

            conentView.findViewById(R.id.item_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUnbindPop.dismiss();
                    showUnbindConfirmDialog();
                }
            });
        }

        // Each call toggles the popup: it shows below the anchor shifted 100 px left, or closes it
        // if it is already showing.
        if ( !mUnbindPop.isShowing()) {
            mUnbindPop.showAsDropDown(view, -100, 0);
        } else {
            mUnbindPop.dismiss();
        }
    }

    private void setViews() {
        // The adapter is set only once, so fragments created by it are not rebuilt if this runs
        // again.
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(new CursePagerAdapter(getSupportFragmentManager()));
        }

        // Shared progress dialog, reused by loadData, bindedOrBind and the Wi-Fi recovery step
        // with different titles and messages.
        mCommonProgress = new ProgressDialog(this);
    }

    private void doNotifyClassChanged(String classId, String boxInfo) {

        // Pushes the new class id and box info to every registered fragment; fragments registered
        // earlier get this instead of new arguments.
        Set<String> keys = mObservers.keySet();
        for (String key: keys) {
            ClassPicker.ClassPickObserver observer = mObservers.get(key);
            observer.notifyForClassChange(classId, boxInfo);
        }
    }

    /**
     * Returns true only when newClass is non-null and its id differs from the current one. For
     * example, current id "12" and new id "12" gives false and nothing reloads; with no current
     * class any non-null class gives true.
     */
    private boolean applyClassInfo(AccClass newClass) {
        boolean changed = false;
        if (newClass != null) {
            String classId = StringUtils.makeSafe(newClass.getClass_id());
            if (mPickedClass == null || ! classId.equals(mPickedClass.getClass_id())) {
                mPickedClass = newClass;
                changed = true;
            }
        }
        return changed;
    }

    public String getPickedClassId() {
        return mPickedClass == null ? null : mPickedClass.getClass_id();
    }

    public String getClassName() {
        return mPickedClass == null ? null : mPickedClass.getClass_name();
    }

    private String getAuthToken() {
        return AppCtx.getInstance().getAuthToken();
    }

    private String getSessionId() {
        return AppCtx.getInstance().getSessionId();
    }

    /**
     * Only a single-class selection is acted on, and bindedOrBind runs only if the class really
     * changed, so confirming the same class again sends no request.
     */
    @Override
    public void onPickConfirm(List<AccClass> data) {
        if (data != null && data.size() == 1) {
            AccClass newClass = data.get(0);
            if (newClass != null && applyClassInfo(newClass)) {

                bindedOrBind();
            }
        }
    }

    private String getIntentBoxInfo() {
        return getIntent().getStringExtra("SCAN_RESULT");
    }

    private void clearIntentBoxInfo() {
        // Overwrites rather than removes the extra, so a later bindedOrBind reads an empty string
        // and takes the path with no scanned box.
        getIntent().putExtra("SCAN_RESULT", "");
    }

    @Override
    public void onOpen() {
        mClassPicker.showDialog(true, getClasses());
    }

    @Override
    public void onPop(boolean pop) {
        mClassPicker.setDisable(pop);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_btn_back:
                finish();
                break;
            case R.id.curse_home_page_right_title_btn:
                toggleUnbindPop(view);
                UT.event(this, "home_course_box_touch");
                break;
            case R.id.scan_code_btn:
                scanQrCode();
                break;
            case R.id.call_service_phone:
                UT.event(this, "home_course_service_call");
                // ACTION_CALL dials straight away instead of opening the dialer, which needs the
                // CALL_PHONE permission.
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
                startActivity(phoneIntent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan from QRScanLauncher with data is handled. The scanned text is
        // parsed as URL query parameters: an ssid with the expected prefix plus a non-empty class
        // goes to checkBeforeBind with ssid as box id and class as scope, such an ssid without
        // class is treated as an old box, and anything else gets the unknown-code hint.
        if (QRScanLauncher.isFromScan(requestCode) && data != null && resultCode == Activity.RESULT_OK) {

            String url = data.getStringExtra("SCAN_RESULT");

            Map<String, String> map = UrlParseTool.URLRequest(url, false);
            if (map.containsKey("ssid") && map.get("ssid")
                    .startsWith("Drametro")) {
                if (map.containsKey("class") && !StringUtils.isEmpty(map.get("class"))) {
                    String scope = map.get("class");
                    String box_id = map.get("ssid");
                    checkBeforeBind(box_id, scope, url);
                } else {
                    showConnectOldBoxDialog(url);
                }

            } else {
                StrongHintsDialog dialog = new StrongHintsDialog(this);
                dialog.setSureBtnValue("知道了");
                dialog.setValue("很抱歉，宝贝佳不认识这个二维码哦！");
                dialog.show();
            }
        }

    }

    private void scanQrCode() {
        QRScanLauncher.openToScan(this);
    }

    /**
     * Box info last passed to switchToBind; CursePagerAdapter copies it into the arguments of
     * fragments it creates later.
     */
    private String mCurBindBoxInfo;

    /**
     * Wi-Fi is recorded only when the box info parses into a descriptor, which arms the network
     * restore in finish(). The pager is shown and fragments are told about the class either way.
     */
    private void switchToBind(String bindBoxInfo){
        mCurBindBoxInfo = bindBoxInfo;
        BoxDescriptor descriptor = BoxDescriptorFactory.createFromQRInfo(mCurBindBoxInfo);
        if (descriptor!=null){
            //保存当前wifi信息
            tryRecordWifi();
        } else {
            ToastUtils.show(this,"盒子信息错误");
        }
        mUnbindView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.VISIBLE);
        // 通知内部Fragment页面进行刷新
        doNotifyClassChanged(getPickedClassId(), bindBoxInfo);
        mRightBtn.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the not-bound view and hides the pager and the title button that opens the unbind
     * popup.
     */
    private void switchToUnbind(){
        mUnbindView.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
        mRightBtn.setVisibility(View.GONE);
    }


    /**
     * The scanned box info is read and cleared before the request, so it counts only for this
     * call. On success: empty server box_info is routed to error; no scanned info binds with the
     * server's; scanned info that differs shows the already-bound dialog and then binds with the
     * server's; matching info binds. Error status 3 means no box is bound: scanned info then goes
     * through the same class/old-box split as onActivityResult, without the ssid prefix check;
     * otherwise the not-bound view is shown.
     */
    private void bindedOrBind() {
        final String intentBoxInfo = getIntentBoxInfo();
        if (StringUtils.isNotEmpty(intentBoxInfo)) {
            clearIntentBoxInfo();
        }

        String classId = getPickedClassId();
        // With no class id nothing is requested and the screen state is left unchanged.
        if (classId != null) {
            mCommonProgress.setTitle("提示");
            mCommonProgress.setMessage("正在加载");
            mCommonProgress.show();
            new HttpClientProxy(URLS.getHasRegisterBoxUrl(getPickedClassId()))
                .doGetJson(this, String.class,
                        new String[][] { {"auth_token", getAuthToken()}, {"session_id", getSessionId()} },
                        new ApiJsonCallback() {
                            @Override
                            public void result(@NonNull JSONObject data) {
                                mCommonProgress.dismiss();
                                String newBoxInfo = data.optString("box_info");
                                if (StringUtils.isEmpty(newBoxInfo)) {
                                    // A plain VolleyError is not an InvalidStatusError, so an
                                    // empty box_info ends in the failure toast.
                                    error(new VolleyError());
                                } else if (StringUtils.isEmpty(intentBoxInfo)) {
                                    switchToBind(newBoxInfo);
                                } else if (! intentBoxInfo.equals(newBoxInfo)) {
                                    showConnectSucessDialog(newBoxInfo);
                                } else {
                                    switchToBind(newBoxInfo);
                                }
                            }

                            @Override
                            public void error(Exception e)
                            {
                                mCommonProgress.dismiss();
                                if (InvalidStatusError.class.isInstance(e) && ( (InvalidStatusError)e ).status == 3) {
                                    //自动弹出ActivateBoxDialog
                                    if (!StringUtils.isEmpty(intentBoxInfo)) {
                                        Map<String, String> map = UrlParseTool.URLRequest(intentBoxInfo, false);
                                        if (map.containsKey("class") && !StringUtils.isEmpty(map.get("class"))) {
                                            String scope = map.get("class");
                                            String box_id = map.get("ssid");
                                            checkBeforeBind(box_id, scope, intentBoxInfo);
                                        } else {
                                            showConnectOldBoxDialog(intentBoxInfo);
                                        }

                                    } else {
                                        switchToUnbind();
                                    }
                                } else {
                                    ToastUtils.show(NewCourseHomePageActivity.this,"请求失败!");
                                }
                            }
                        });
        }
    }

    /**
     * 请求解绑
     * @param class_id
     */
    private void requestUnbind(final Context ctx, final String class_id){
        // The request and toasts use ctx while the progress dialog uses this activity. Status 3 is
        // read as "no box bound", so the screen switches to not-bound as on success but with a
        // different toast.
        final ProgressDialog dialog = ProgressDialog.show(this,"","正在解绑...");
        new HttpClientProxy(URLS.getUnregisterBoxUrl())
                .doPostJson(ctx, String.class,
                        new String[][]{{"auth_token",AppCtx.getInstance().getAuthToken()},
                                {"session_id",AppCtx.getInstance().getSessionId()},
                                {"class_id",class_id}},
                        null,
                        new ApiResultOnlyCallback(){
                            @Override
                            public void success() {
                                dialog.dismiss();
                                ToastUtils.show(ctx,"解除绑定成功!");
                                switchToUnbind();
                            }

                            @Override
                            public void error(Exception e) {
                                dialog.dismiss();
                                if (InvalidStatusError.class.isInstance(e)) {
                                    InvalidStatusError error = (InvalidStatusError) e;
                                    if (error.status == 3) {
                                        switchToUnbind();
                                        ToastUtils.show(ctx,"未绑定盒子");
                                        return;
                                    }
                                }
                                ToastUtils.show(ctx,"请求失败!");
                            }
                        });
    }

    /***
     * 请求绑定
     * @param class_id
     * @param scope
     * @param box_id
     * @param boxinfo
     */
    private void requestToBind(final String class_id, final String scope, final String box_id, final String boxinfo) {
        // On success the screen switches to bound with the scanned box info. Status 4 also
        // switches to bound with that same scanned info before showing its toast, and every other
        // error only shows a toast.
        final ProgressDialog proDialog = ProgressDialog.show(this,"","正在绑定盒子...");
        new HttpClientProxy(URLS.getBindBoxUrl()).doPostJson(this, String.class, new String[][]{
                {"auth_token", getAuthToken()},
                {"session_id", getSessionId()},
                {"class_id", class_id},
                {"box_id", box_id},
                {"scope", scope},
                {"box_info", boxinfo}
        }, null, new ApiResultOnlyCallback() {

            @Override
            public void success() {
                proDialog.dismiss();
                switchToBind(boxinfo);
            }

            @Override
            public void error(Exception e)
            {
                proDialog.dismiss();
                if (InvalidStatusError.class.isInstance(e)) {
                    InvalidStatusError error = (InvalidStatusError) e;

                    if (error.status == 4) { // 此状态码为班级已被绑定盒子
                        switchToBind(boxinfo);
                        ToastUtils.show(NewCourseHomePageActivity.this,"该班级已绑定盒子");
                        return;
                    }
                }
                ToastUtils.show(NewCourseHomePageActivity.this,"绑定失败!");
            }
        });
    }

    /**
     * Read from the account info on every call rather than cached, so it reflects the latest sync.
     */
    public List<AccClass> getClasses() {
        return AppCtx.getInstance().mAccountInfo.getClasses();
    }

    /**
     * True only for exactly one class; a null or empty list gives false, as does two or more.
     */
    public boolean isSingleClass() {

        return  ! CheckUtils.isEmptyList(getClasses())
                && getClasses().size() == 1;

    }

    /**
     * Serves a single page. FragmentPagerAdapter calls getItem only when the fragment is not
     * already in the FragmentManager, so the arguments hold the class and box info of that moment,
     * and later changes reach the fragment only through mObservers.
     */
    private class CursePagerAdapter extends FragmentPagerAdapter {
        public CursePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Positions other than 0 leave fragment null, which getCount of 1 never asks for.
            if (position == 0) {
                fragment = new NewRecommTabFragment();
            }

            Bundle bundle = new Bundle();
            bundle.putString(ARGUMENT_KEY_CLASS_ID, getPickedClassId());
            bundle.putString(ARGUMENT_KEY_BOX_INFO, mCurBindBoxInfo);
            // The visible hint is enabled before the arguments are attached, for list fragments
            // only.
            if (BaseRefreshListFragment.class.isInstance(fragment)) {
                BaseRefreshListFragment listFrag = (BaseRefreshListFragment) fragment;
                listFrag.enableVisibleHint();
            }
            if (fragment!=null){
                fragment.setArguments(bundle);
            }
            if (ClassPicker.ClassPickObserver.class.isInstance(fragment)) {
                ClassPicker.ClassPickObserver observer = (ClassPicker.ClassPickObserver) fragment;
                // Keyed by class name, so recreating the fragment replaces the old observer
                // instead of adding a second one.
                String key = fragment.getClass().getName();
                mObservers.put(key, observer);
            }
            return fragment;
        }
        @Override
        public int getCount() {
            return 1;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;

            if (position == 0) {
                title = "推荐";
            }

            return title;
        }
    }

    /**
     * 旧版盒子连接弹框提示
     */
    private void showConnectOldBoxDialog(final String boxInfo){
        // The dialog has one list item. Tapping it opens TeachMainActivity with the scanned box
        // info and finishes this screen, which goes through the overridden finish() and its Wi-Fi
        // restore.
        String prompt_item = getResources().getString(R.string.connecting_old_box_btn_prompt);
        String[] datas = {prompt_item};
        String prompt = getResources().getString(R.string.connecting_old_box_prompt);
        final MemoryDialog dialog = new MemoryDialog(this,datas,prompt,"我知道了");
        dialog.setClickInterface(new MemoryDialog.OnItemClickListener() {
            @Override
            public void clickBottomBtn() {
                dialog.dismiss();
            }

            @Override
            public void clickListItemInterface(int position) {
                if (position == 0 ){
                    dialog.dismiss();
                    //进入老版
                    Intent intent = new Intent(NewCourseHomePageActivity.this, TeachMainActivity.class);
                    intent.putExtra("INTENT_KEY_SCANED_OUTSIDE", boxInfo);
                    startActivity(intent);
                    finish();
                }
            }
        });
        dialog.show();
    }

    /***
     * 首页已经有绑定盒子
     */
    private void showConnectSucessDialog(final String boxInfo){
        String name = getClassName();
        // The class name fills both placeholders of the prompt. Confirming binds with the server's
        // box info, not the scanned one.
        String info = String.format(getResources().getString(R.string.course_home_already_has_register_alert_prompt_info), name, name);
        final StrongHintsDialog dialog = new StrongHintsDialog(this);
        dialog.setSureBtnValue("我知道了");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToBind(boxInfo);
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        dialog.setValue(info);
        dialog.show();
    }

    /**
     * 如果没有班级,就弹框提示
     */
    private void initEmptyDialog(){
        // Shown when account sync fails. Confirm finishes the activity only if the dialog is still
        // showing, so a second tap after dismissal does nothing.
        final StrongHintsDialog dialog = new StrongHintsDialog(this);
        dialog.setSureBtnValue("我知道了");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                    finish();
                }
            }
        });
        dialog.setValue(getResources().getString(R.string.course_homepage_empty_alert));
        dialog.show();
    }

    /**
     * The real finish: clears all pending handler work, calls Activity.finish through super to
     * skip the override, then resets the flag.
     */
    private Runnable mWifiRecoveryFinishRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacksAndMessages(null);
            NewCourseHomePageActivity.super.finish();
            mIsFinishing = false;
        }
    };

    /**
     * False until the first finish() call starts network recovery; while true, another finish()
     * skips recovery.
     */
    boolean mIsFinishing;

    @Override
    public void finish() {

        System.out.println("---Back Back ");
        UT.event(this, "home_course_back");

        synchronized (this) {
            if (!mIsFinishing) {
                tryToReconverConnection();
            }
            else {
                HopeWifiService.getInstance().destroy();
                finishWithWifiRecovery(0);
            }
        }
    }

    /**
     * isRecord turns true once a box has been bound; mRecordInfo is the Wi-Fi connection at that
     * moment, or null if the phone was not on Wi-Fi.
     */
    boolean isRecord;
    private WifiInfo mRecordInfo;

    private void tryRecordWifi() {
        isRecord = true;
        mRecordInfo = getCurWifi();
    }

    /**
     * Returns null when the phone is not connected to Wi-Fi, so callers can tell "no Wi-Fi" from a
     * real connection.
     */
    private WifiInfo getCurWifi() {
        WifiInfo wifiInfo = null;
        if (ConnectionUtils.isConnectedWifi(this)) {
            final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
        }
        return wifiInfo;
    }

    /**
     * Recovery runs only if Wi-Fi was recorded and the phone is on Wi-Fi now, and only if the
     * recorded network is missing or has a different id. For example, recorded id 5 and current id
     * 8 triggers recovery, while recorded 5 and current 5 finishes at once.
     */
    private void tryToReconverConnection() {
        mIsFinishing = true;
        HopeNativeManager.destroy();
        final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo curInfo = getCurWifi();
        if (isRecord && curInfo != null) { //有切换过, 需要进行恢复网络
            boolean isGoingToRecovery = mRecordInfo == null || mRecordInfo.getNetworkId() != curInfo.getNetworkId(); //判断之前是否连接网络与之后的网络是否一致, 不一致需要恢复为之前网络
            if (isGoingToRecovery) {
                // The current network, joined after recording, is the one removed to start the
                // chain.
                final int netId = curInfo.getNetworkId();
                mCommonProgress.setTitle("网络");
                mCommonProgress.setMessage("正在恢复网络");
                mCommonProgress.show();
                // With a usable recorded network the chain is: remove current, check Wi-Fi is on,
                // open it if needed, scan for the recorded SSID, check whether it is saved, then
                // add and switch or switch directly, and finally confirm. Without one, the chain
                // removes the current network and turns Wi-Fi off.
                if (mRecordInfo!=null && mRecordInfo.getNetworkId()!=-1){
                    HopeWifiService.getInstance().buildNotifier(new SimpleHopeWifiNotifier() {

                        // Network id to switch to, taken from the existing saved configuration or
                        // from a newly added one.
                        private int mAddedNetId = -1;
                        @Override
                        public void onRemoveResult(boolean result) {
                            if (result) { //删除之前保存的网络信息成功
                                // After a successful removal the configuration is saved so it
                                // persists; both outcomes continue with the Wi-Fi-on check.
                                wifiManager.saveConfiguration();
                                HopeWifiService.getInstance().checkWifiOpen();
                            }
                            else { //删除失败
                                HopeWifiService.getInstance().checkWifiOpen();
                            }
                        }

                        @Override
                        public void onCloseResult(boolean result) {
                            // Either result asks for removal of the current network.
                            if (result) {
                                HopeWifiService.getInstance().requestRemoveWifi(netId);
                            }
                            else {
                                HopeWifiService.getInstance().requestRemoveWifi(netId);
                            }
                        }
                        //检查wifi状态
                        @Override
                        public void onWifiState(boolean isOpened) {
                            if (!isOpened) {
                                HopeWifiService.getInstance().requestOpenWifi();
                            }
                            else {
                                // Wi-Fi is already on, so the chain goes straight to scanning for
                                // the recorded SSID.
                                HopeWifiService.getInstance().requestScan(mRecordInfo.getSSID());
                            }
                        }

                        @Override
                        public void onOpenWifiResult(boolean success) {
                            if (success) {
                                HopeWifiService.getInstance().requestScan(mRecordInfo.getSSID());
                            }
                            else {
                                handleWifiConnectFailed();
                            }
                        }

                        @Override
                        public void onScanResult(boolean success) {
                            // A failed scan still checks the saved state, so the chain keeps going
                            // either way.
                            if (success) {
                                HopeWifiService.getInstance().checkAddedState(mRecordInfo.getSSID());
                            }
                            else {
                                HopeWifiService.getInstance().checkAddedState(mRecordInfo.getSSID());
                            }
                        }
                        //检查wifi是否已添加
                        @Override
                        public void onAddedStateResult(WifiConfiguration wifiConfig) {
                            // A saved network is switched to only if it is not already in use; an
                            // unsaved one is added first.
                            if (wifiConfig != null) { //已经添加过了
                                mAddedNetId = wifiConfig.networkId;
                                HopeWifiService.getInstance().checkIsCurrentUsing(wifiConfig.SSID);
                            }
                            else { //未添加, 直接连
                                HopeWifiService.getInstance().requestAddWifi(mRecordInfo.getSSID());
                            }
                        }

                        @Override
                        public void onAddWifiResult(int netId) {
                            // -1 marks a failed add, the same value WifiManager.addNetwork returns
                            // on failure.
                            if (netId == -1) {
                                handleWifiConnectFailed();
                            }
                            else {
                                mAddedNetId = netId;
                                HopeWifiService.getInstance().requestSwitch(mRecordInfo.getSSID(), mAddedNetId);
                            }
                        }
                       //检查wifi是否正在使用
                        @Override
                        public void onIsCurrentUsingResult(WifiInfo info) {
                            // Already connected to the recorded network, so nothing has to be
                            // switched.
                            if (info != null) { //已经在连接了
                                handleWifiConnectSuccess();
                            }
                            else {
                                HopeWifiService.getInstance().requestSwitch(mRecordInfo.getSSID(), mAddedNetId);
                            }
                        }

                        @Override
                        public void onSwitchResult(boolean success) {
                            if (success) {
                                handleWifiConnectSuccess();
                            }
                            else {
                                handleWifiConnectFailed();
                            }
                        }
                    });
                }else{
                    HopeWifiService.getInstance().buildNotifier(new SimpleHopeWifiNotifier() {
                        @Override
                        public void onRemoveResult(boolean result) {
                            if (result) { //删除之前保存的网络信息成功
                                wifiManager.saveConfiguration();
                                HopeWifiService.getInstance().requestCloseWifi();
                            }
                            else { //删除失败
                                HopeWifiService.getInstance().requestCloseWifi();
                            }
                        }

                        @Override
                        public void onCloseResult(boolean result) {
                            // Both outcomes count as success, so the delayed network check and the
                            // finish always follow.
                            if (result) {
                                handleWifiConnectSuccess();
                            }
                            else {
                                handleWifiConnectSuccess();
                            }
                        }
                    });
                }
                // Starts whichever chain was built above; every later step is driven by the
                // notifier callbacks.
                HopeWifiService.getInstance().requestRemoveWifi(netId);
            }
            else { //网络OK, 不用恢复
                finishWithWifiRecovery(0);
            }
        }
        else { //无需进行恢复处理
            finishWithWifiRecovery(0);
        }
    }

    /**
     * Waits 2.5 s for the restored network to settle, then sends one GET request. Success and
     * error both only log and finish, so the result never blocks leaving the screen.
     */
    private void handleWifiConnectSuccess() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final HttpClientProxy clientProxy = new HttpClientProxy("https://api.sample.example");
                clientProxy.doGetJson(NewCourseHomePageActivity.this, new String[][]{}, new AppCallback<String>() {
                    @Override
                    public void callback(String result) {
                        LogHelper.i("HopeWifiManager#BAIDU--", result);
                        finishWithWifiRecovery(0);
                        HopeWifiService.getInstance().destroy();
                    }

                    @Override
                    public void onError(Exception e) {
                        LogHelper.i("HopeWifiManager#BAIDU--", "error", e);
                        finishWithWifiRecovery(0);
                        HopeWifiService.getInstance().destroy();
                    }
                });
            }
        }, 2500);
    }

    /**
     * Dismisses the recovery progress and asks the user to fix the network. Both buttons finish
     * the screen; the positive one also opens the Wi-Fi settings screen.
     */
    void handleWifiConnectFailed() {

        mCommonProgress.dismiss();
        final CommonAlert alert = CommonAlert.build(this);
        alert.setTitleText("恢复网络失败")
                .setMessageText("恢复您原来手机网络失败，请手动设置恢复网络。")
                .setPositiveButton("去设置网络", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        finishWithWifiRecovery(0);
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        finishWithWifiRecovery(0);
                    }
                });
        alert.show();
    }

    /**
     * 延时(或立即)结束页面
     */
    private void finishWithWifiRecovery(long mill) {
        if (mill == 0) {
            mHandler.postSafety(mWifiRecoveryFinishRunnable);
        }
        else if (mill > 0) {
            mHandler.postSafetyDelayed(mWifiRecoveryFinishRunnable, mill);
        }
    }

    /**
     * 绑定班级前 校验
     * @param boxId
     * @param scope
     * @param boxInfo
     */
    private void checkBeforeBind(final String boxId, final String scope, final String boxInfo) {
        // The result is parsed into mCheckDialogModel and needs at least one button model,
        // otherwise the network-error toast is shown. EmptyResultError is taken to mean nothing to
        // warn about, so the flow goes straight to the activation dialog; any other error only
        // shows the toast.
        AppCtx.getInstance().getBoxService().checkBeforeBind(this, AppCtx.getInstance().getAuthToken(),
                this.getPickedClassId(), boxId, scope, boxInfo,
                new ApiJsonCallback() {
                    @Override
                    public void result(@NonNull JSONObject data) {
                        mCheckDialogModel = AppCtx.getInstance().getBoxService().getCheckInfoFromJson(data);
                        if (null==mCheckDialogModel.getButtonModelList()||
                                !(mCheckDialogModel.getButtonModelList().size()>0)){
                            ToastUtils.show(NewCourseHomePageActivity.this,getResources().getString(R.string.string_common_toast_net_error));
                        }else {
                            showBeforeBindConformDialog(boxId,scope,boxInfo);
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        if (e instanceof EmptyResultError){
                            showBindingConfirmDialog(boxId, scope, boxInfo);
                        }else {
                            ToastUtils.show(NewCourseHomePageActivity.this,getResources().getString(R.string.string_common_toast_net_error));
                        }
                    }
                });

    }

    /**
     * 绑定班级前 校验弹窗提示
     * @param boxId
     * @param scope
     * @param boxInfo
     */
    private void showBeforeBindConformDialog(final String boxId, final String scope, final String boxInfo){
        // Reads mCheckDialogModel, so checkBeforeBind must store its result first. Continue leads
        // to the activation dialog, cancel does nothing, and contact dials the given number
        // directly.
        CheckBeforeBindDialog dialog = new CheckBeforeBindDialog(this, mCheckDialogModel, new DialogEventListener() {
            @Override
            public void onClickContinue() {
                    showBindingConfirmDialog(boxId, scope, boxInfo);
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void onClickContact(String phoneNumber) {
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
                startActivity(phoneIntent);
            }
        });
        dialog.show();
    }

    /**
     * Starts as an empty model and is replaced by each successful check.
     */
    private CheckDialogModel mCheckDialogModel = new CheckDialogModel();
}
