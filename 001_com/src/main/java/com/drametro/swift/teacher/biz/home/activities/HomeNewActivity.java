package com.drametro.swift.teacher.biz.home.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.biz.passport.content.SPAccountManager;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.blur.BlurAndDimView;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.NetworkImgOprator;
import android.drametro.core.db.Caution;
import android.drametro.core.db.CautionDao;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.MessageItem;
import android.drametro.core.db.MessageItemDao;
import android.drametro.core.db.TeachScoreStat;
import android.drametro.core.db.TeachScoreStatDao;
import android.drametro.core.db.TeahcerBehaviorCard;
import android.drametro.core.db.TeahcerBehaviorCardDao;
import android.drametro.core.db.WeekCheckin;
import android.drametro.core.db.WeekCheckinDao;
import android.drametro.core.net.http.HttpClientProxy;
import android.drametro.core.net.socket.WebSocketDispatchType;
import android.drametro.core.notification.internal.NotiInteRunnable;
import android.drametro.core.notification.internal.NotifyInternal;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AnnounceManager;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.AppUpdateUtils;
import com.drametro.swift.teacher.app.activities.HWebViewActivity;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.album.activity.FlowAlbumActivity;
import com.drametro.swift.teacher.biz.album.activity.PhotoSelectorActivity;
import com.drametro.swift.teacher.biz.calltheroll.activities.FlowCheckInActivity;
import com.drametro.swift.teacher.biz.calltheroll.activities.RollCallActivity;
import com.drametro.swift.teacher.biz.classmanage.UrlParseTool;
import com.drametro.swift.teacher.biz.classmanage.activities.ClassMainActivity;
import com.drametro.swift.teacher.biz.classmanage.activities.ClassQRCodeActivity;
import com.drametro.swift.teacher.biz.classmanage.activities.SelectIsHeadmasterActivity;
import com.drametro.swift.teacher.biz.classmanage.dialogs.AlertClassNumLimitDialog;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.biz.exchange.activities.BindAliPayActivity;
import com.drametro.swift.teacher.biz.exchange.activities.ExchangeWebActivity;
import com.drametro.swift.teacher.biz.home.content.Blurrer;
import com.drametro.swift.teacher.biz.home.content.SocketBizProxy;
import com.drametro.swift.teacher.biz.home.content.SoundPlayer;
import com.drametro.swift.teacher.biz.home.utils.CourseBoxStateUtils;
import com.drametro.swift.teacher.biz.home.views.HomeLeftSliderItemView;
import com.drametro.swift.teacher.biz.homework.activity.FlowHomeworkActivity;
import com.drametro.swift.teacher.biz.homework.activity.PubHomeworkActivity;
import com.drametro.swift.teacher.biz.interaction.activities.InteractionActivity;
import com.drametro.swift.teacher.biz.kindergarten.activities.AuthenticationActivity;
import com.drametro.swift.teacher.biz.kindergarten.activities.ClassCorrelationActivity;
import com.drametro.swift.teacher.biz.notice.activities.FlowNoticeActivity;
import com.drametro.swift.teacher.biz.notice.activities.NoticeCreateActivity;
import com.drametro.swift.teacher.biz.pay.activities.PayActivity;
import com.drametro.swift.teacher.biz.performance.activity.FMBabygoActivity;
import com.drametro.swift.teacher.biz.personal.activities.MineActivity;
import com.drametro.swift.teacher.biz.setting.activitys.HPhotoMasterBindActivty;
import com.drametro.swift.teacher.biz.setting.activitys.TaskListActivity;
import com.drametro.swift.teacher.biz.setting.tools.UpdateUtils;
import com.drametro.swift.teacher.biz.teach.activity.TeachMainActivity;
import com.drametro.swift.teacher.biz.teachnew.activities.ConnectingBoxActivity;
import com.drametro.swift.teacher.biz.teachnew.activities.NewCourseHomePageActivity;
import com.drametro.swift.teacher.biz.userimport.activities.MessageActivity;
import com.drametro.swift.teacher.common.utils.ScanUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.AppHelper;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.SafeHandler;
import com.drametro.swift.teacher.content.XGDelegate;
import com.drametro.swift.teacher.content.box.TvBoxRecorder;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.content.scan.QRScanLauncher;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.FlowDBReader;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbum;
import com.drametro.swift.teacher.db.flow.flowModels.homework.FMHomework;
import com.drametro.swift.teacher.db.flow.flowModels.notice.FMNotice;
import com.drametro.swift.teacher.service.external.DraftEventSender;
import com.drametro.swift.teacher.service.external.HPhotoMaster;
import com.drametro.swift.teacher.service.internal.remote.ScoreService;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewActivity extends HPhotoMasterBindActivty implements View.OnClickListener, TvBoxRecorder.RecordObserver {

    private static final String TAG = "HomeNewActivity#";

    /**
     * One advert banner page: the image url, the page opened on tap, and the display time in
     * milliseconds.
     */
    private static class AdverPage {
        public String advertActionUrl;
        public String advertUrl;
        public int duration;

        public AdverPage(String url, String actionUrl, int duration) {
            this.advertActionUrl = actionUrl;
            this.advertUrl = url;
            this.duration = duration;
        }
    }

    // 发布通知
    private static final int REQUEST_CODE_NOTICE = 3;

    // RollCall
    private static final int REQUEST_CODE_ROLLCALL = 5;
    // Message列表
    private static final int REQUEST_CODE_MESSAGE = 6;
    // 扫码
    private static final int REQUEST_CODE_SCAN = 7;
    // 收入
    private static final int REQUEST_CODE_EXCHANGE = 8;
    // 个人中心
    private static final int REQUEST_CODE_MINE = 9;

    // 绑定支付宝
    private static final int REQUEST_CODE_BIND_ALIPAY = 13;

    private static final int REQUEST_CODE_COURSE_HOME_NO_INFO = 11;

    private static final int REQUEST_CODE_BABYGO = 4;
    private FrameLayout mButtonKindergarten;
    private ImageView mDotKindergarten;

    /**
     * Pager adapter for the advert banner. It keeps its own copy of the pages and a pool of
     * released views.
     */
    private static class AdverPagerAdapter extends PagerAdapter {

        List<AdverPage> mAdverPages = new ArrayList<>();
        LinkedList<SimpleDraweeView> mViews = new LinkedList<>();

        private Context mCtx;

        public AdverPagerAdapter(Context ctx, List<AdverPage> adverPages) {
            mCtx = ctx;
            // A null or empty list leaves the adapter with zero pages.
            if (adverPages != null && adverPages.size() > 0) {
                mAdverPages.clear();
                mAdverPages.addAll(adverPages);
            }
        }

        @Override
        public int getCount() {
            return mAdverPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses a view released by destroyItem when the pool has one; otherwise it builds a
            // new SimpleDraweeView with a placeholder, a 300 ms fade, 10 px corners and
            // center-crop. A reused view keeps its hierarchy and only gets a new image and click
            // target.
            SimpleDraweeView view = mViews.poll();
            if (view == null) {
                view = new SimpleDraweeView(mCtx);
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mCtx.getResources());
                builder.setPlaceholderImage(new BitmapDrawable(mCtx.getResources(), AppCtx.getInstance().mMessCache.mDefaultImagePlaceHolder), ScalingUtils.ScaleType.CENTER_CROP);
                builder.setFadeDuration(300);
                builder.setRoundingParams(RoundingParams.fromCornersRadius(10));
                builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                view.setHierarchy(builder.build());
            }

            final AdverPage page = mAdverPages.get(position);
            if (page != null) {
                ImageOprator.setSimpleDraweeViewURI(view, page.advertUrl, NetworkImgOprator.ImageSize.LARGE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UT.event(mCtx, "home_ads_banner_touch", new HashMap());
                        // mCtx is cast to Activity, so this adapter must be built with an Activity
                        // context.
                        HWebViewActivity.HBaseLaunch((Activity) mCtx, page.advertActionUrl);
                    }
                });
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view goes back into the pool here, so later pages can reuse it.
            mViews.offer((SimpleDraweeView) object);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Pager adapter for the user's classes, one card per class. A tap opens the class page for
     * result; the barcode link opens the class QR screen.
     */
    private class ClassPageAdapter extends PagerAdapter {

        private LinkedList<View> mViews = new LinkedList<>();
        private List<AccClass> mPeriods = new ArrayList<>();

        public ClassPageAdapter(List<AccClass> classes) {
            if (classes != null) {
                mPeriods.clear();
                mPeriods.addAll(classes);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the pool is empty, a new card is inflated.
            View view = mViews.poll();
            if (view == null) {
                view = LayoutInflater.from(HomeNewActivity.this).inflate(R.layout.item_home_class, null);
            }

            final AccClass accC = mPeriods.get(position);
            if (null != accC) {
                String kidNum = String.valueOf(accC.getKidNum());

                ((TextView) view.findViewById(R.id.text_kid_count)).setText(kidNum);

                // The class number is hidden when it is empty and otherwise shown in parentheses.
                if (StringUtils.isEmpty(accC.getClass_num_id())) {
                    view.findViewById(R.id.text_class_id).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.text_class_id).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.text_class_id)).setText("("+accC.getClass_num_id()+")");
                }

                ((TextView) view.findViewById(R.id.text_school_name)).setText(accC.getKindergarten_name());
                ((TextView) view.findViewById(R.id.text_class_name)).setText(accC.getClass_name());
                view.findViewById(R.id.text_barcode).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UT.event(HomeNewActivity.this, "home_class_qrcode_touch", new HashMap());
                        Intent intent = new Intent(HomeNewActivity.this, ClassQRCodeActivity.class);
                        intent.putExtra("classInfo", accC);
                        startActivity(intent);
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UT.event(HomeNewActivity.this, "home_class_homepage_touch", new HashMap());
                        Intent intent = new Intent(HomeNewActivity.this, ClassMainActivity.class);
                        intent.putExtra("classId", accC.getClass_id());
                        intent.putExtra("intent_key_kindergarten_name", accC.getKindergarten_name());
                        startActivityForResult(intent, REQUEST_CODE_CLASS_MAIN);
                    }
                });
            }

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mPeriods.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    // ui members
    private ImageView mButtonMenu;
    private ImageView mButtonNotice;
    //新手指导页面
    private RelativeLayout mGuideLayerLayout;

    private Button mButtonCreateClass;
    private SimpleDraweeView mImageAvatar;

    private LinearLayout mButtonCountPeriod;
    private TextView mTextCountPeriod;
    private LinearLayout mButtonCountHomework;
    private TextView mTextCountHomework;
    private LinearLayout mButtonCountPhoto;
    private TextView mTextCountPhoto;
    private LinearLayout mButtonCountFavorite;
    private TextView mTextCountFavorite;
    private TextView mTextBonus;
    private TextView mTextBonusToday;

    // left menu items
    private HomeLeftSliderItemView mSliderAlbum;
    private HomeLeftSliderItemView mSliderParentHomework;
    private HomeLeftSliderItemView mSliderNotification;
    private HomeLeftSliderItemView mSliderBabyGo;
    private HomeLeftSliderItemView mSliderRollCall;
    private HomeLeftSliderItemView mSliderLetters;
    private HomeLeftSliderItemView mSliderContact;

    private View mLayoutNullNameBannedView;
    private View mLayoutNullNameBannedAvatar;

    private TextView mTextName;
    private ViewPager mViewPagerClass;
    private RadioGroup mLayoutIndicatorClass;
    private ViewPager mViewPagerAdvert;
    private RadioGroup mLayoutIndicatorAdvert;


    private RelativeLayout mButtonFunction1;
    private RelativeLayout mButtonFunction2;
    private RelativeLayout mButtonFunction3;
    private RelativeLayout mButtonFunction4;
    private RelativeLayout mButtonFunction5;

    private RelativeLayout mButtonFunction6;
    private LinearLayout mButtonBonusList;
    private LinearLayout mButtonExchange;
    private LinearLayout mButtonPayment;


    private ImageView mButtonHelp;
    private ImageView mButtonTask;

    private ImageView mButtonScan;

    private ImageView mDotMenu;
    private ImageView mDotNotice;

    private TextView mDotTask;

    private TextView mTextFamilyActivityCount;

    private DrawerLayout mDrawerLayout;
    private FrameLayout mDrawerLeftContainer;

    private BlurAndDimView mBlurView;
    private Blurrer mBlurrer;

    // data members
    private HomeHandler mHomeHandler = new HomeHandler(this);
    private SocketBizProxy mSocketBizProxy = SocketBizProxy.getInstance();

    // controllers
    public static boolean mIsNeedShowPrompt = true;  //标识是否需要弹出升级提示，防止弹出多次提示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Re-arms the one-shot upgrade prompt each time the home screen is created.
        mIsNeedShowPrompt = true;
        AppCtx.getInstance().registActivity(this);

        AppCtx.getInstance().startTaskService();
        LogHelper.onCreate();

        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ac_home_new);

        // Must follow setContentView, because initialize() looks up views. The Blurrer and the
        // socket proxy below need the drawer, the blur view and the handler that exist only after
        // it.
        initialize();

        mBlurrer = new Blurrer(mDrawerLayout, mBlurView);

        mSocketBizProxy.init(this, mHomeHandler);

        //check version update
        AppUpdateUtils.CheckAllUpdate(this, mHomeHandler);

        registMessages();
    }

    private void initAccountDelegate() {
        //systemInit
        AppCtx.getInstance().mAccountInfo.registerRefreshMonitor(this);
        // Loads the cached account before setViews, so the avatar and name fill in from cache
        // before any network sync.
        AppCtx.getInstance().mAccountInfo.loadCache();
    }

    private void initialize() {
        initAccountDelegate();
        //推送
        XGDelegate.getInstance().onCreate();

        initViews();
        setViews();
        initData();
    }


    private void initViews() {
        mButtonMenu = (ImageView) findViewById(R.id.text_btn_menu);
        mButtonNotice = (ImageView) findViewById(R.id.text_btn_notice);
        mButtonHelp = (ImageView) findViewById(R.id.text_btn_help);
        mButtonTask = (ImageView) findViewById(R.id.text_btn_task);
        mButtonScan = (ImageView) findViewById(R.id.text_btn_scan);

        mImageAvatar = (SimpleDraweeView) findViewById(R.id.image_avatar);

        mTextName = (TextView) findViewById(R.id.text_name);
        mTextBonus = (TextView) findViewById(R.id.text_bonus);
        mTextBonusToday = (TextView) findViewById(R.id.text_bonus_today);

        mButtonCountPeriod = (LinearLayout) findViewById(R.id.layout_count_period);
        mTextCountPeriod = (TextView) findViewById(R.id.text_count_period);
        mButtonCountHomework = (LinearLayout) findViewById(R.id.layout_count_homework);
        mTextCountHomework = (TextView) findViewById(R.id.text_count_homework);
        mButtonCountPhoto = (LinearLayout) findViewById(R.id.layout_count_photo);
        mTextCountPhoto = (TextView) findViewById(R.id.text_count_photo);
        mButtonCountFavorite = (LinearLayout) findViewById(R.id.layout_count_favorite);
        mTextCountFavorite = (TextView) findViewById(R.id.text_count_favorite);

        mButtonCreateClass = (Button) findViewById(R.id.button_create_class);

        mViewPagerClass = (ViewPager) findViewById(R.id.viewpager_class);
        mLayoutIndicatorClass = (RadioGroup) findViewById(R.id.layout_indicator_class);

        mViewPagerAdvert = (ViewPager) findViewById(R.id.viewpager_advert);
        mLayoutIndicatorAdvert = (RadioGroup) findViewById(R.id.layout_indicator_advert);

        mButtonFunction1 = (RelativeLayout) findViewById(R.id.layout_function_1);
        mButtonFunction2 = (RelativeLayout) findViewById(R.id.layout_function_2);
        mButtonFunction3 = (RelativeLayout) findViewById(R.id.layout_function_3);
        mButtonFunction4 = (RelativeLayout) findViewById(R.id.layout_function_4);
        mButtonFunction5 = (RelativeLayout) findViewById(R.id.layout_function_5);

        mButtonFunction6 = (RelativeLayout) findViewById(R.id.layout_function_6);
        mButtonBonusList = (LinearLayout) findViewById(R.id.layout_bonus_list);
        mButtonExchange = (LinearLayout) findViewById(R.id.layout_exchange);
        mButtonPayment = (LinearLayout) findViewById(R.id.layout_payment);

        mButtonKindergarten = (FrameLayout) findViewById(R.id.layout_kindergarten);

        mDotMenu = (ImageView) findViewById(R.id.dot_menu);
        mDotNotice = (ImageView) findViewById(R.id.dot_notice);
        mDotKindergarten = (ImageView) findViewById(R.id.dot_kindergarten);
        mDotTask = (TextView) findViewById(R.id.dot_btn_task);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLeftContainer = (FrameLayout) findViewById(R.id.left_drawer);
        mBlurView = (BlurAndDimView) findViewById(R.id.blur_img);

        mSliderAlbum = (HomeLeftSliderItemView) findViewById(R.id.menu_left_item_album);
        mSliderBabyGo = (HomeLeftSliderItemView) findViewById(R.id.menu_left_item_baby_go);
        mSliderParentHomework = (HomeLeftSliderItemView) findViewById(R.id.menu_left_item_parent_homework);
        mSliderRollCall = (HomeLeftSliderItemView) findViewById(R.id.menu_left_item_roll_call);
        mSliderNotification = (HomeLeftSliderItemView) findViewById(R.id.menu_left_item_notification);
        mSliderLetters = (HomeLeftSliderItemView) findViewById(R.id.menu_left_item_letters);
        mSliderContact = (HomeLeftSliderItemView) findViewById(R.id.menu_left_item_contacts);

        mLayoutNullNameBannedView = findViewById(R.id.layout_tip_no_name);
        mLayoutNullNameBannedAvatar = findViewById(R.id.img_tip_avatar);
        mTextFamilyActivityCount = (TextView) findViewById(R.id.show_family_not_join_number);
        //新手引导页面控件初始化
        mGuideLayerLayout = (RelativeLayout) findViewById(R.id.layout_guide_layer_teacher);

    }

    private void initListener() {
        mButtonMenu.setOnClickListener(this);
        mButtonNotice.setOnClickListener(this);
        mButtonHelp.setOnClickListener(this);
        mButtonTask.setOnClickListener(this);
        mButtonScan.setOnClickListener(this);
        mImageAvatar.setOnClickListener(this);
        mTextName.setOnClickListener(this);

        mButtonCountPeriod.setOnClickListener(this);
        mButtonCountHomework.setOnClickListener(this);
        mButtonCountPhoto.setOnClickListener(this);
        mButtonCountFavorite.setOnClickListener(this);

        mButtonFunction1.setOnClickListener(this);
        mButtonFunction2.setOnClickListener(this);
        mButtonFunction3.setOnClickListener(this);
        mButtonFunction4.setOnClickListener(this);
        mButtonFunction5.setOnClickListener(this);
        mButtonFunction6.setOnClickListener(this);

        mButtonBonusList.setOnClickListener(this);
        mButtonExchange.setOnClickListener(this);
        mButtonPayment.setOnClickListener(this);

        mButtonCreateClass.setOnClickListener(this);

        mLayoutNullNameBannedAvatar.setOnClickListener(this);

        mButtonKindergarten.setOnClickListener(this);

        mSliderAlbum.setOnClickListener(this);
        mSliderBabyGo.setOnClickListener(this);
        mSliderParentHomework.setOnClickListener(this);

        mSliderRollCall.setOnClickListener(this);
        mSliderNotification.setOnClickListener(this);
        mSliderLetters.setOnClickListener(this);
        mSliderContact.setOnClickListener(this);

        findViewById(R.id.layout_bonus).setOnClickListener(this);
        findViewById(R.id.guide_layer_i_know_btn).setOnClickListener(this);
    }

    private void setViews() {
        initListener();
        setSlideDrawers();
        // At start-up the no-name check is skipped. The banner and the drawer lock are applied
        // only once refreshProfileUI runs after an account sync or a changed cache.
        setProfileViews(false);
        initScoreStatisticsViews();
    }

    private void setProfileViews() {
        setProfileViews(true);
    }

    private void setProfileViews(boolean needCheckNullName) {
        ImageOprator.setSimpleDraweeViewURI(mImageAvatar, AppCtx.getInstance().mAccountInfo.getAvatarUrl(), NetworkImgOprator.ImageSize.MIDDLE);
        mTextName.setText(AppCtx.getInstance().mAccountInfo.getUserName());

        if (needCheckNullName) {
            boolean noName = false;
            String name = AppCtx.getInstance().mAccountInfo.getUserName();
            if (StringUtils.isEmpty(name)) {
                noName = true;
            }

            mLayoutNullNameBannedView.setVisibility(noName ? View.VISIBLE : View.GONE);

            if (noName) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }

    }

    private void initScoreStatisticsViews() {
        setScoreStatisticsViewsWithModel(initTeachScoreStatDataFromDB());
    }

    /**
     * Returns the single score row for the local user, creating and inserting an empty one first
     * if none exists. So every later update() has a row to write to. unique() expects at most one
     * row per owner_id.
     */
    private TeachScoreStat initTeachScoreStatDataFromDB() {
        TeachScoreStat model;
        String userId = SPAccountManager.getLocalUserId();
        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
        QueryBuilder<TeachScoreStat> builder = daoSession.queryBuilder(TeachScoreStat.class);
        builder.where(TeachScoreStatDao.Properties.Owner_id.eq(userId));
        model = builder.unique();

        if (model == null) {
            model = new TeachScoreStat();
            model.setOwner_id(userId);

            daoSession.insert(model);
        }
        return model;
    }

    private void setSlideDrawers() {
        // The scrim is transparent because the blur view covers the content instead. Any positive
        // slide offset blurs; an offset of 0 or a closed drawer removes the blur.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // 用户在侧边栏滑动过程中会多次调用此回调，其中slideOffset表示滑动进度

                if (slideOffset > 0) {
                    mBlurrer.startBlurring(slideOffset);
                } else {
                    mBlurrer.destoryBlurring();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mBlurrer.destoryBlurring();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    private void initData() {
        requestScoreStatistics(true);
        resyncMyProfile();
    }

    private void setScoreStatisticsViewsWithModel(TeachScoreStat model) {
        if (model != null) {
            long nowTime = System.currentTimeMillis();
            long updateTime = BDTUtils.makeSafe(model.getUpdate_time());
            String countStr = String.valueOf(BDTUtils.makeSafe(model.getScore_today_count()));
            // Today's score is shown only if the cached row was refreshed on the current day.
            // Otherwise the text keeps whatever it had before, and it is not reset to 0.
            if (DateUtils.isSameDay(nowTime, updateTime)) {
                mTextBonusToday.setText(countStr);
            }

            countStr = String.valueOf(BDTUtils.makeSafe(model.getScore_total_count()));
            mTextBonus.setText(countStr);

            // lesson_time is in milliseconds and is shown as hours, cut down to one decimal. For
            // example, 5,430,000 ms is 1.508 h and shows as "1.5"; 359,999 ms shows as "0.0".
            double hour = BDTUtils.makeSafe(model.getLesson_time()) / (3600 * 1000d);
            countStr = String.valueOf(Math.floor(hour * 10) / 10);
            mTextCountPeriod.setText(countStr);

            countStr = String.valueOf(BDTUtils.makeSafe(model.getHomework_pub_count()));
            mTextCountHomework.setText(countStr);

            countStr = String.valueOf(BDTUtils.makeSafe(model.getPhoto_pub_count()));
            mTextCountPhoto.setText(countStr);

            countStr = String.valueOf(BDTUtils.makeSafe(model.getPhoto_collected_count()));
            mTextCountFavorite.setText(countStr);
        }
    }

    private void initViewPagerClass() {
        List<AccClass> classes = AppCtx.getInstance().mAccountInfo.getClasses();

        // With no classes the "no class" panel shows. The pager and its indicator are made
        // INVISIBLE, not GONE, so they still take up their space.
        if (classes == null || classes.size() == 0) {
            findViewById(R.id.layout_no_class).setVisibility(View.VISIBLE);
            mViewPagerClass.setVisibility(View.INVISIBLE);
            mLayoutIndicatorClass.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.layout_no_class).setVisibility(View.GONE);
            mViewPagerClass.setVisibility(View.VISIBLE);
            mLayoutIndicatorClass.setVisibility(View.VISIBLE);

            mViewPagerClass.setAdapter(new ClassPageAdapter(classes));

            mLayoutIndicatorClass.removeAllViews();
            // Indicators and the page listener are added only for two or more classes. A single
            // class shows no dots.
            if (classes.size() > 1) {
                for (int i = 0; i < classes.size(); i++) {
                    RadioButton button = genIndicatorView();
                    mLayoutIndicatorClass.addView(button);
                }

                ((RadioButton)mLayoutIndicatorClass.getChildAt(0)).setChecked(true);

                mViewPagerClass.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        UT.event(HomeNewActivity.this, "home_class_list_drag", new HashMap());

                        // Guards against a page index that has no indicator dot.
                        if (position < mLayoutIndicatorClass.getChildCount()) {
                            ((RadioButton) mLayoutIndicatorClass.getChildAt(position)).setChecked(true);
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
    }

    private void startAdvertMovement(final List<AdverPage> pages) {
        mViewPagerAdvert.setVisibility(View.VISIBLE);
        mViewPagerAdvert.setAdapter(new AdverPagerAdapter(this, pages));

        // With one page the pager gets the adapter but no indicators, no listener and no
        // auto-scroll.
        if (pages.size() > 1) {
            mLayoutIndicatorAdvert.removeAllViews();

            for (int i = 0; i < pages.size(); i++) {
                RadioButton button = genIndicatorView();
                mLayoutIndicatorAdvert.addView(button);
            }

            mViewPagerAdvert.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private static final int MIN_MILL_TIME = 5 * 1000;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    UT.event(HomeNewActivity.this, "home_ads_banner_change", new HashMap());
                    if (pages.size() == 0) {
                        return;
                    }
                    AdverPage page = pages.get(position);
                    if (page != null) {
                        // Each selection schedules a move to the next page and wraps from the last
                        // page back to 0. For example, with 3 pages, selecting page 2 schedules
                        // page 0, and selecting page 0 schedules page 1. arg2 keeps the page that
                        // was current when the message was scheduled.
                        int toPosition = position == pages.size() - 1 ? 0 : position + 1;
                        // show_time is in milliseconds and is raised to at least 5000. For
                        // example, 3000 becomes 5000 and 8000 stays 8000. A missing show_time
                        // reads as 0 and also becomes 5000.
                        int duration = page.duration >= MIN_MILL_TIME ? page.duration : MIN_MILL_TIME;
                        Message msg = Message.obtain();
                        msg.what = MSG_VIEW_PAGE_ADVER_AUTO_SCROLL;
                        msg.arg1 = toPosition;
                        msg.arg2 = position;

                        // Drops any pending auto-scroll first, so a manual swipe restarts the
                        // timer and only one scroll is ever queued.
                        mHomeHandler.removeMessages(MSG_VIEW_PAGE_ADVER_AUTO_SCROLL);
                        mHomeHandler.sendMessageDelayed(msg, duration);
                    }

                    // Guards against a page index that has no indicator dot.
                    if (position < mLayoutIndicatorAdvert.getChildCount()) {
                        ((RadioButton)mLayoutIndicatorAdvert.getChildAt(position)).setChecked(true);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Moving to page 1 fires onPageSelected for the first time and so starts the
            // auto-scroll chain. The pager starts on page 0, which does not fire the listener.
            // With a single page no listener is set, and the banner never scrolls by itself.
            mViewPagerAdvert.setCurrentItem(1);
        }
    }

    /**
     * Builds one 10 dp square indicator dot with a 2 dp left margin. Its checked state draws the
     * selected page.
     */
    private RadioButton genIndicatorView() {
        RadioButton button = new RadioButton(this);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 10));
        params.setMargins(DensityUtils.dip2px(this, 2), 0, 0, 0);
        button.setLayoutParams(params);

        button.setText(null);
        button.setGravity(Gravity.CENTER);

        button.setButtonDrawable(R.drawable.selector_indicator_background);

        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();

        UT.onResume(this);

        // The profile UI refreshes on resume only when the account reports a change for this
        // activity.
        if (AppCtx.getInstance().mAccountInfo.consume(this)) {
            refreshProfileUI();
        }

        // Announcements pop 2000 ms after resume.
        mHomeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnnounceManager.tryToPop();
            }
        }, 2000);

        mSocketBizProxy.onResume();
        AppCtx.getInstance().getTvBoxRecorder().uploadIfNecessary();
        AppCtx.getInstance().getCourseRecorder().uploadCourseRecoder();

        updateDots();
        updatePrincipalMessageDot();
        requestCourseBoxState();
        checkPushInfo();

    }


    private void checkResourceZipInfo() {
        LogUtils.d(TAG,"checkResourceZipInfo local html exist:" + UpdateUtils.isLocalHtmlExist());
        // With local HTML present, only the prompt is considered. It needs the stored flag to
        // equal 1 and the static mIsNeedShowPrompt to be true, and that static is reset to true on
        // every onCreate.
        if (UpdateUtils.isLocalHtmlExist()) {
            //弹出升级提示
            if (UpdateUtils.getIsNeedPromptFromSP() == 1 && mIsNeedShowPrompt) {
                UpdateUtils.getInstance().checkBeforeShowPrompt(this);
            }
        } else {
            //没有基础版本，优先下载基础版本
            UpdateUtils updateUtils = UpdateUtils.getInstance();
            updateUtils.initHandler(mHomeHandler);
            // Without a base copy of the local HTML, the download runs only when
            // isLocalResourceVersionLatest() returns true.
            if (updateUtils.isLocalResourceVersionLatest()) {
                updateUtils.downloadZip();
            }
        }

    }



    private void checkPushInfo() {
        String notifyType = AppCtx.getInstance().getSharedPrefencesValue("push_type");
        // An upgrade push is acted on only once. The stored type is overwritten with a value that
        // no longer matches, then the version check runs. Without an upgrade push, resource
        // updates are checked instead.
        if (!StringUtils.isEmpty(notifyType) && notifyType.equals("push_app_upgrade")) {
            // "push_app_upgrade"表示通知跳转到应用升级
            AppCtx.getInstance().commitSharedPreferences("push_type", "push_type");
            UpdateUtils.getInstance().checkNewVersion(this,true,UpdateUtils.UPGRADE_FROM_PUSH);
        } else {
            //检查资源文件更新
            checkResourceZipInfo();
        }
    }

    private void requestCourseBoxState() {

        final CourseBoxStateUtils utils = new CourseBoxStateUtils();
        utils.requestCourseBoxState(this, new ApiJsonCallback() {


            @Override
            public void result(@NonNull JSONObject result) {

                JSONArray stateArray = result.optJSONArray("state_info");

                // Only a non-empty state array is cached. An empty one still decides the layout,
                // but it keeps the older cached state for the error path.
                if (stateArray != null && stateArray.length() != 0) {
                    utils.saveBoxState(stateArray.toString());
                }
                updateUIbyBoxState(CourseBoxStateUtils.isNewPattern(stateArray.toString()));
            }

            @Override
            public void error(Exception e) {

                // When the request fails, the last cached box state decides the layout.
                updateUIbyBoxState(CourseBoxStateUtils.isNewPattern(utils.getBoxState()));
            }
        });

    }


    /**
     * The new box mode hides both payment and exchange entries; any other state shows them both.
     */
    private void updateUIbyBoxState(boolean isNewPattern) {
        //如果是新模式，则隐藏充值相关
        if(isNewPattern){
            mButtonPayment.setVisibility(View.GONE);
            mButtonExchange.setVisibility(View.GONE);
        } else{
            mButtonPayment.setVisibility(View.VISIBLE);
            mButtonExchange.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The guide is hidden for users without a name and for users who have already seen it. While
     * it shows, the drawer is locked closed.
     */
    private void showGuideLayer() {
        String name = AppCtx.getInstance().mAccountInfo.getUserName();

        if (StringUtils.isEmpty(name) || getGuideLayerStatus()) {
            mGuideLayerLayout.setVisibility(View.GONE);
        } else {
            mGuideLayerLayout.setVisibility(View.VISIBLE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }



    /**
     * Saves "true" under the guide key and unlocks the drawer, so the guide stays hidden from then
     * on.
     */
    private void recordGuideLayerStatus() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        AppCtx.getInstance().commitSharedPreferences(SP_KEY_SHOW_GUIDE, "true");
    }

    /**
     * A missing key parses as false, so the guide counts as not yet seen.
     */
    private boolean getGuideLayerStatus() {
        return Boolean.parseBoolean(AppCtx.getInstance().getSharedPrefencesValue(SP_KEY_SHOW_GUIDE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        UT.onPause(this);

        mSocketBizProxy.onPause();
    }

    @Override
    protected void onDestroy() {
        LogHelper.onDestroy();

        unregistMessages();
        mSocketBizProxy.onDestroy();

        AppCtx.getInstance().mAccountInfo.unregistRefreshMonitor(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_btn_menu:
                UT.event(this, "home_lbar_button_touch", new HashMap());
                toggleSlideMenu();
                break;

            case R.id.image_avatar:
            case R.id.text_name:
                UT.event(this, "home_me_touch", new HashMap());
                startActivityForResult(new Intent(this, MineActivity.class), REQUEST_CODE_MINE);
                break;

            case R.id.layout_bonus:
                UT.event(this, "integral_exchange_entrance_touch", new HashMap());
                HWebViewActivity.HBaseLaunch(this, getExchangeWebUrl());
                break;
            case R.id.button_create_class:
                UT.event(this, "init_class_creat_touch", new HashMap());
                startActivity(new Intent(this, SelectIsHeadmasterActivity.class));
                break;
            case R.id.layout_function_1:   //上课
                UT.event(this, "home_course_touch", new HashMap());

                if (isClzAvaliable()) {
                    Intent intent = new Intent(this, NewCourseHomePageActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_COURSE_HOME_NO_INFO);
               }
                break;

            case R.id.layout_function_5://亲子活动
            {
                if (isClzAvaliable()) {
                    UT.event(this, "home_family_activity_touch", new HashMap());
                    startActivity(new Intent(this, InteractionActivity.class));
                }
            }
            break;
            case R.id.layout_function_3:
                UT.event(this, "home_homework_touch", new HashMap());
                if (isClzAvaliable()) {
                    //发布作业
                    PubHomeworkActivity.launchActivityForResult(this, REQUEST_CODE_PARENT_HOMEWORK);
                }
                break;
            case R.id.layout_function_2:
                UT.event(this, "home_take_photo_touch", new HashMap());
                if (isClzAvaliable()) {
                    PhotoSelectorActivity.launchActivityForResult(this, REQUEST_CODE_ALBUM);
                }
                break;
            case R.id.layout_function_4:  //通知
                UT.event(this, "home_notify_touch", new HashMap());
                if (isClzAvaliable()) {
                    //发布通知
                    NoticeCreateActivity.launchForResult(this, REQUEST_CODE_NOTICE);
                }
                break;
            case R.id.layout_function_6:  //点名
                UT.event(this, "home_signin_touch", new HashMap());
                if (isClzAvaliable()) {
                    //点名
                    RollCallActivity.launchActivityForResult(this, REQUEST_CODE_ROLLCALL);
                }
                break;
            case R.id.text_btn_notice:
                //跳至消息列表
                UT.event(this, "home_message_touch", new HashMap());
                MessageActivity.launchActivityForResult(this, REQUEST_CODE_MESSAGE);
                break;

            case R.id.text_btn_help:
                UT.event(this, "home_help_center_touch", new HashMap());
                HWebViewActivity.HBaseLaunch(this, getHelpWebUrl());
                break;

            case R.id.text_btn_task:
                UT.event(this, "home_uploading_touch", new HashMap());
                TaskListActivity.launchActivity(this);
                break;

            case R.id.text_btn_scan:
                //跳至扫码页面
                UT.event(this, "home_scan_touch", new HashMap());
                QRScanLauncher.openToScan(this, REQUEST_CODE_SCAN);
                break;
            case R.id.layout_bonus_list:
                UT.event(this, "home_points_touch", new HashMap());
                HWebViewActivity.HBaseLaunch(this, getScoreWebUrl());
                break;

            case R.id.layout_exchange:  //兑换中心 (extended from 收入)
                UT.event(this, "home_exchange_touch", new HashMap());
                // Without a bound Alipay account this goes to the bind screen. Its result comes
                // back as REQUEST_CODE_BIND_ALIPAY and clicks this button again.
                if (AppCtx.getInstance().mAccountInfo.alipayBinded()) {
                    ExchangeWebActivity.launch(this, getExchangeV2WebUrl(), REQUEST_CODE_EXCHANGE);

                } else {
                    //跳转到绑定页面
                    BindAliPayActivity.launchForResult(this, REQUEST_CODE_BIND_ALIPAY);
                }
                break;
            case R.id.layout_payment:  //充值
                UT.event(this, "home_charge_touch", new HashMap());
                PayActivity.launchActivity(this);
                break;
            case R.id.layout_kindergarten: //成为园长
                UT.event(this, "home_principal_touch", new HashMap());
                AuthenticationActivity.launchActivity(this);
                break;
            case R.id.guide_layer_i_know_btn:
                recordGuideLayerStatus();
                mGuideLayerLayout.setVisibility(View.GONE);
                break;
            case R.id.img_tip_avatar:
                UT.event(this, "init_head_portrait_touch", new HashMap());
                startActivityForResult(new Intent(this, MineActivity.class), REQUEST_CODE_MINE);
                break;
            case R.id.menu_left_item_album:
                UT.event(this, "lbar_photo_stream_touch", new HashMap());
                startSliderActivityDelayed(new Intent(this, FlowAlbumActivity.class));

                //点击之后设置相册数量已读
                FlowDBReader.markAllHasRead(FMAlbum.class);
                break;

            case R.id.menu_left_item_parent_homework:
                UT.event(this, "lbar_homework_touch", new HashMap());
                startSliderActivityDelayed(new Intent(this, FlowHomeworkActivity.class));
                //点击之后设置家庭作业数量已读
                FlowDBReader.markAllHasRead(FMHomework.class);
                break;

            case R.id.menu_left_item_notification:
                UT.event(this, "lbar_notify_touch", new HashMap());
                startSliderActivityDelayed(new Intent(this, FlowNoticeActivity.class));
                //点击之后设置家庭通知数量已读
                FlowDBReader.markAllHasRead(FMNotice.class);
                break;

            case R.id.menu_left_item_baby_go:
                UT.event(this, "lbar_performance_touch", new HashMap());
                startSliderActivityDelayed(new Intent(this, FMBabygoActivity.class));
                //点击之后设置表现已读
                AppCtx.getInstance().getDBHasReadService().clearTeacherPerformanceHasRead();
                break;

            case R.id.menu_left_item_roll_call:
                UT.event(this, "lbar_checklist_touch", new HashMap());
                startSliderActivityDelayed(new Intent(this, FlowCheckInActivity.class));
                //点击之后设置点名是否已读完成
                AppCtx.getInstance().getDBHasReadService().cleanTeacherRollcallHasRead();
                break;
        }
    }

    private String getScoreWebUrl() {
        return AppUrlMaker.getMainHosts()
                +"/api/v4/coin/task?noheader=1&tab=1"
                + "&auth_token=" + AppCtx.getInstance().getAuthToken();
    }

    private String getExchangeWebUrl() {
        return AppUrlMaker.getMainHosts()
                +"/api/v4/gift/main_page?noheader=1&tab=2"

                + "&auth_token=" + AppCtx.getInstance().getAuthToken();
    }

    /**
     * The auth token is sent as a query parameter here, as in the other web urls. The full url is
     * built fresh on each call.
     */
    private String getExchangeV2WebUrl() {
        return AppUrlMaker.getMainHosts()
                +"/api/v4/cash/main_page"
                + "?auth_token=" + AppCtx.getInstance().getAuthToken()
                + "&client_type=teacher";
    }

    private String getHelpWebUrl() {
        return AppUrlMaker.getMainHosts()
                +"/api/v4/help/list/teacher"
                + "?auth_token=" + AppCtx.getInstance().getAuthToken();
    }

    private static final int REQUEST_CODE_PARENT_HOMEWORK = 2;
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int REQUEST_CODE_COURSE_TEMP = 10;
    private static final int REQUEST_CODE_COURSE_HOME_WITH_INFO = 12;

    private static final int REQUEST_CODE_CLASS_CORRELATION = 14;
    private static final int REQUEST_CODE_CLASS_MAIN = 15;
    /**
     * Public so that other screens can use the same request code.
     */
    public final static int REQUEST_CODE_USER_UPGRADE = 16;
    private static final String SP_KEY_SHOW_GUIDE = "sp_key_show_guide";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on the result code, not the request code. RESULT_OK and
        // REQUEST_CODE_COURSE_TEMP (10) are the only result codes handled; any other result,
        // including a cancel, returns at once and skips handleResultAnyway. So the Mine and
        // exchange refreshes also run only after one of these two results.
        switch (resultCode) {
            case RESULT_OK:
                handleResultOk(requestCode, data);
                break;

            // Value 10 serves both as a request code for the temporary-course scan and as a result
            // code that the course screens return to ask for the scan step. Changing the constant
            // changes both meanings at once.
            case REQUEST_CODE_COURSE_TEMP:
                handleResultCourseTemp(requestCode, data);
                break;

            default:
                return;
        }

        handleResultAnyway(requestCode, data);
    }


    /**
     * Runs after both handled result codes, RESULT_OK and 10. Returning from Mine also unlocks the
     * drawer, which undoes the no-name lock.
     */
    private void handleResultAnyway(int requestCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_EXCHANGE:
                requestScoreStatistics();
                break;


            case REQUEST_CODE_MINE:
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                resyncMyProfile();
                break;
        }
    }

    /**
     * Runs only when a child returned result code 10. From the no-info course entry it opens the
     * scanner with request code 10, and that scan comes back through handleResultOk. From the
     * with-info entry the scan string is already in the returned intent.
     */
    private void handleResultCourseTemp(int requestCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_COURSE_HOME_NO_INFO:
                QRScanLauncher.openToScan(this, REQUEST_CODE_COURSE_TEMP);
                break;
            case REQUEST_CODE_COURSE_HOME_WITH_INFO: {

                // This reads the extra without a null check, so it relies on the course screen
                // always returning an intent with result code 10.
                handleTempCourseWithScanResult(data.getStringExtra("SCAN_RESULT"));
            }
            break;
        }
    }

    /**
     * After publishing homework, a notice or a roll call, the matching list opens. Each launch is
     * preceded by pauseOneTime on the socket proxy.
     */
    private void handleResultOk(int requestCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PARENT_HOMEWORK: {
                TeachScoreStat model = initTeachScoreStatDataFromDB();
                // Bumps the local counter right away so the home screen changes without waiting
                // for the server. The next requestScoreStatistics response overwrites it with the
                // server value.
                int count = BDTUtils.makeSafe(model.getHomework_pub_count()) + 1;
                model.setHomework_pub_count(count);

                AppCtx.getInstance().getBaseDaoSession().update(model);

                mTextCountHomework.setText(String.valueOf(count));

                mSocketBizProxy.pauseOneTime();
                //跳到作业列表
                startActivity(new Intent(this, FlowHomeworkActivity.class));
            }
            break;
            case REQUEST_CODE_NOTICE: {
                mSocketBizProxy.pauseOneTime();
                //跳到通告列表
                startActivity(new Intent(this, FlowNoticeActivity.class));
            }
            break;

            case REQUEST_CODE_ROLLCALL: {
                mSocketBizProxy.pauseOneTime();
                //跳至点名列表
                startActivity(new Intent(this, FlowCheckInActivity.class));
            }
            break;

            case REQUEST_CODE_SCAN:   //扫码结果
            {
                UT.event(this, "home_scan_back", new HashMap());
                String code = data.getStringExtra("SCAN_RESULT");
                if (code != null) {
                    Map<String, String> map = UrlParseTool.URLRequest(code, false);
                    // The order of these tests is the dispatch rule. A code with both ip and ssid
                    // is always treated as a box, even if it also has ver and class. A join-class
                    // code needs ver and class, and a kindergarten code needs ver plus school or
                    // s. Anything else only shows the help dialog.
                    if (map.containsKey("ip") && map.containsKey("ssid")) {
                        if (isClzAvaliable()) {
                            NewCourseHomePageActivity.launchWithBoxInfo(this, code, REQUEST_CODE_COURSE_HOME_WITH_INFO);
                        }
                    } else if (map.containsKey("ver") && map.containsKey("class")) {

                        handleAddToClass(map);

                    } else if (map.containsKey("ver") && (map.containsKey("school") || map.containsKey("s"))) {
                        if (isClzAvaliable()) {
                            // When both keys are present, "school" wins over "s".
                            String school = map.containsKey("school") ? map.get("school") : map.get("s");
                            handlerAddToKindergarten(school);
                        }
                    } else {
                        final StrongHintsDialog dialog = new StrongHintsDialog(this);
                        dialog.setTitleText("你想要做什么?");
                        dialog.setSureBtnValue("知道了");
                        dialog.setValue("1.如果加入班级，请扫描班级的二维码\n2.如果扫码上课，请扫描宝盒启动屏幕的二维码\n3.如果扫码加入园，请扫描园长提供的园二维码");
                        dialog.show();
                    }
                }
            }
            break;

            case REQUEST_CODE_COURSE_TEMP:   //临时上课取到扫码结果
            {
                //需要获取扫码结果做出判断
                String dataStr = data.getStringExtra("SCAN_RESULT");
                // Only a code whose ssid starts with "Drametro" counts as a box here. Any other code,
                // including an empty one, gets the "unknown QR code" dialog.
                if (isValidQRCode(dataStr)) {
                    handleTempCourseWithScanResult(dataStr);
                } else {
                    final StrongHintsDialog dialog = new StrongHintsDialog(this);
                    dialog.setSureBtnValue("知道了");
                    dialog.setValue("很抱歉，宝贝佳不认识这个二维码哦！");
                    dialog.show();
                }

            }
            break;

            case REQUEST_CODE_BIND_ALIPAY:   //绑定支付宝返回, 审核失败需要同步，data的boolean为true
                //如果已经绑定支付宝，前往提现
                if (data != null && data.getBooleanExtra("INTENT_KEY_SYNC_FAIL", false)) {
                    AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
                        @Override
                        public void callback(Void result) {
                            mSocketBizProxy.pauseOneTime();
                            // Replays the exchange button click, so the alipayBinded() check runs
                            // again with the updated account.
                            findViewById(R.id.layout_exchange).performClick();
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtils.show(HomeNewActivity.this, "信息同步失败，请检查网络");
                        }
                    });
                } else {
                    mSocketBizProxy.pauseOneTime();
                    findViewById(R.id.layout_exchange).performClick();
                }
                break;
            case REQUEST_CODE_CLASS_CORRELATION: {
                resyncMyProfile();
            }
            break;
            case REQUEST_CODE_CLASS_MAIN: {
                resyncMyProfile();
            }
            break;
        }
    }

    private boolean isValidQRCode(String code) {
        if (!StringUtils.isEmpty(code)) {
            Map<String, String> map = UrlParseTool.URLRequest(code, false);
            if (map.containsKey("ssid")) {
                String ssid = map.get("ssid");
                if (!StringUtils.isEmpty(ssid) && ssid.startsWith("Drametro")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void handleTempCourseWithScanResult(String dataStr) {
        Map<String, String> mapRequest = UrlParseTool.URLRequest(dataStr, false);
        // A "version" key sends the scan to the new connection flow, which accepts version 1 only;
        // any other number shows "unsupported box". A present but empty version does nothing at
        // all. With no version key the scan goes to the older teaching screen.
        if (mapRequest.containsKey("version")) {
            String versionStr = mapRequest.get("version");
            if (!StringUtils.isEmpty(versionStr)) {
                int version = Integer.parseInt(versionStr);
                if (version == 1) {
                    Intent scanIntent = new Intent(HomeNewActivity.this, ConnectingBoxActivity.class);
                    scanIntent.putExtra("INTENT_KEY_SCANED_OUTSIDE", dataStr);
                    startActivity(scanIntent);
                } else {
                    ToastUtils.show(this, "暂不支持该盒子！");
                }
            }
        } else {

            Intent scanIntent = new Intent(HomeNewActivity.this, TeachMainActivity.class);
            scanIntent.putExtra("INTENT_KEY_SCANED_OUTSIDE", dataStr);
            startActivity(scanIntent);
        }
    }

    /**
     * Asks the server whether this teacher may join the scanned kindergarten. The loading dialog
     * is closed on both outcomes before the reply is parsed. Only result 1 moves on, to class
     * correlation; each other known code has its own toast, and anything else shows the network
     * error.
     */
    private void handlerAddToKindergarten(final String schoolId) {
        final PageLoadingDialog dialog = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE);
        dialog.show();
        HttpClientProxy httpClientProxy = new HttpClientProxy(URLS.getIsCanRelationUrl());
        httpClientProxy.doGetJson(this, new String[][]{
                        {"auth_token", AppCtx.getInstance().getAuthToken()},
                        {"teacher_id", AppCtx.getInstance().mAccountInfo.getUserId()},
                        {"school_id", schoolId}
                }, new HAppCallback<String>() {
                    @Override
                    public void error(Exception e) {
                        LogHelper.d(TAG, "error:", e);
                        dialog.dismiss();
                    }

                    @Override
                    public void callback(String result) {
                        dialog.dismiss();
                        LogHelper.d(TAG, "callback:" + result);
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            JSONObject statusObject = resultObject.optJSONObject("result");
                            if (statusObject.optInt("status") == 0) {
                                JSONObject jsonObject = resultObject.optJSONObject("data");
                                switch (jsonObject.optInt("result")) {
                                    case 0: //幼儿园不存在
                                        Toast.makeText(HomeNewActivity.this.getApplicationContext(), R.string.prompt_kindergarten_dont_exist, Toast.LENGTH_LONG).show();
                                        break;
                                    case 1:
                                        Intent intent = new Intent(HomeNewActivity.this, ClassCorrelationActivity.class);
                                        intent.putExtra("schoolId", schoolId);
                                        //关联成功的园
                                        startActivityForResult(intent, REQUEST_CODE_CLASS_CORRELATION);
                                        overridePendingTransition(R.anim.translate_activity_up, R.anim.translate_activity_none);
                                        break;
                                    case 2: //班级不存在
                                        Toast.makeText(HomeNewActivity.this.getApplicationContext(), R.string.prompt_kindergarten_class_dont_exist, Toast.LENGTH_LONG).show();

                                        break;
                                    case 4: //已经关联该园
                                        Toast.makeText(HomeNewActivity.this.getApplicationContext(), R.string.prompt_kindergarten_already_correlated, Toast.LENGTH_LONG).show();
                                        break;
                                    case 8: //已经关联其它园
                                        Toast.makeText(HomeNewActivity.this.getApplicationContext(), R.string.prompt_kindergarten_already_correlated_other, Toast.LENGTH_LONG).show();
                                        break;
                                    default: //默认无法使用
                                        Toast.makeText(HomeNewActivity.this.getApplicationContext(), R.string.net_error, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(HomeNewActivity.this.getApplicationContext(), R.string.net_error, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(HomeNewActivity.this.getApplicationContext(), R.string.net_error, Toast.LENGTH_LONG).show();
                        }
                    }
                }

        );
    }

    private void handleAddToClass(Map<String, String> mapRequest) {
        String ver = null;
        List<AccClass> classes = AppCtx.getInstance().mAccountInfo.getClasses();
        // The class limit is checked before the QR content. A user already at getMaxClassNum()
        // sees the limit dialog even for a class they are already in.
        if (classes != null && classes.size() >= AppCtx.getInstance().mAccountInfo.getMaxClassNum()) {
            //弹出班级数量限制弹窗
            new AlertClassNumLimitDialog(this, R.style.Action_Sheet).show();

        } else {
            if (mapRequest.keySet().contains("ver")) {
                ver = mapRequest.get("ver");
            }
            if (ScanUtils.valid(ver)) {
                String classId = null;
                if (mapRequest.keySet().contains("class")) {
                    classId = mapRequest.get("class");
                }

                // Joining a class the user already has is stopped here, before any network call.
                if (classes != null) {
                    for (AccClass accClass : classes) {
                        if (accClass != null && StringUtils.makeSafe(classId).equals(accClass.getClass_id())) {
                            ToastUtils.show(this, "您已经加入此班级了");
                            return;
                        }
                    }
                }

                if (!StringUtils.isEmpty(classId)) {
                    // This final copy is needed because the nested callbacks below use the class
                    // id after this method has returned.
                    final String joinedClassId = classId;
                    final PageLoadingDialog dialog = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE);
                    dialog.show();
                    AppCtx.getInstance().getAccV4Service().confirmJoinClass(this,
                            AppCtx.getInstance().getAuthToken(),
                            AppCtx.getInstance().getSessionId(),
                            classId, AppCtx.getInstance().getClientType(), new HAppCallback<String>() {
                                @Override
                                public void error(Exception e) {
                                    e.printStackTrace();
                                    dialog.dismiss();
                                }

                                @Override
                                public void callback(String result) {
                                    if (!StringUtils.isEmpty(result)) {
                                        try {
                                            JSONObject obj = new JSONObject(result);
                                            JSONObject resultObj = obj.optJSONObject("result");
                                            if (resultObj.optInt("status") == 0) {
                                                //加入成功
                                                //从服务器拉取刷新classes
                                                AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
                                                    @Override
                                                    public void callback(Void result) {
                                                        refreshProfileUI();
                                                        dialog.dismiss();

                                                        List<AccClass> syncedClasses = AppCtx.getInstance().mAccountInfo.getClasses();
                                                        String joinedClassName = null;
                                                        if (syncedClasses != null) {
                                                            AccClass cls = null;
                                                            for (AccClass c : syncedClasses) {
                                                                if (c != null && joinedClassId.equals(c.getClass_id())) {
                                                                    cls = c;
                                                                    break;
                                                                }
                                                            }
                                                            if (cls != null) {
                                                                joinedClassName = cls.getClass_name();
                                                            }
                                                        }
                                                        if (joinedClassName != null) {
                                                            final StrongHintsDialog joinedDialog = new StrongHintsDialog(HomeNewActivity.this);
                                                            joinedDialog.setValue("已成功加入" + joinedClassName + "!");
                                                            joinedDialog.setOnConfirmListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    joinedDialog.dismiss();
                                                                    Intent intent = new Intent(HomeNewActivity.this, ClassMainActivity.class);
                                                                    intent.putExtra("classId", joinedClassId);
                                                                    startActivityForResult(intent, REQUEST_CODE_CLASS_MAIN);
                                                                }
                                                            });
                                                            joinedDialog.show();

                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Exception e) {
                                                        ToastUtils.show(HomeNewActivity.this, "班级加入失败!请重试!");
                                                        refreshProfileUI();
                                                        dialog.dismiss();
                                                    }
                                                });

                                            } else {
                                                //加入失败
                                                dialog.dismiss();
                                                ToastUtils.show(HomeNewActivity.this, "班级加入失败!请重试!");
                                            }

                                        } catch (JSONException e) {
                                            dialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }

            }
        }
    }

    /**
     * Assumes the drawer is open, since only drawer items call this, so the toggle closes it. The
     * launch waits 200 ms so the close starts before the next screen covers it. The callers mark
     * items read right after this returns, before the new screen starts.
     */
    private void startSliderActivityDelayed(final Intent intent) {
        toggleSlideMenu();
        mHomeHandler.postSafetyDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        }, 200);
    }

    private void toggleSlideMenu() {
        if (mDrawerLayout.isDrawerOpen(mDrawerLeftContainer)) {
            mDrawerLayout.closeDrawer(mDrawerLeftContainer);
        } else {
            mDrawerLayout.openDrawer(mDrawerLeftContainer);
        }
    }

    @Override
    public void onBoxRecordSyncSuccess() {
        requestScoreStatistics();
    }

    /**
     * Shows the "create or join a class" dialog and returns false when the user has no class.
     * Every class-bound entry on the home screen is gated by this check.
     */
    private boolean isClzAvaliable() {
        boolean noclass = AppCtx.getInstance().mAccountInfo.noClasses();
        if (noclass) {
            final StrongHintsDialog dialog = new StrongHintsDialog(this, true);
            dialog.setSureBtnValue("现在就去");
            dialog.setValue("请每个班主班老师创建班级，其他老师加入班级");
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // creat class now
                    final Intent teacherToSleectIntent = new Intent(HomeNewActivity.this, SelectIsHeadmasterActivity.class);
                    teacherToSleectIntent.putExtra("INTENT_KEY_NEED_TOAST", true);
                    startActivity(teacherToSleectIntent);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return !noclass;
    }

    private static final int MSG_VIEW_PAGE_ADVER_AUTO_SCROLL = 101;

    private void scrollAdverPagerToPosition(int position) {
        if (mViewPagerAdvert != null && mViewPagerAdvert.getVisibility() == View.VISIBLE && position >= 0) {
            // Animation is skipped only when the target is page 0, so the wrap from the last page
            // back to the first jumps instead of sliding across every page. The move is ignored
            // while the pager is not visible.
            mViewPagerAdvert.setCurrentItem(position, position != 0);
        }
    }

    private void handleNeedRefreshScoreUI(Bundle data) {
        if (data != null) {
            // A score or album-favour change refreshes the statistics. A class change re-syncs the
            // profile only when neither of those flags is set.
            if (data.getBoolean("msg_data_key_has_score_type")
                    || data.getBoolean("msg_data_key_has_album_favor_type")) {
                requestScoreStatistics();
            } else if (data.getBoolean("msg_data_key_has_class_changed_type")) {
                resyncMyProfile();
            }
        }
    }

    /**
     * Static, so queued messages do not hold the activity through an inner-class reference.
     * SafeHandler passes the activity into onMessage.
     */
    public static class HomeHandler extends SafeHandler<HomeNewActivity> {

        public HomeHandler(HomeNewActivity act) {
            super(act);
        }

        @Override
        public void onMessage(HomeNewActivity act, Message msg) {
            // MSG_VIEW_PAGE_ADVER_AUTO_SCROLL (101) drives the advert banner. what=1 refreshes
            // scores or the profile according to the Bundle flags, then updates the dots. what=2
            // carries a socket event.
            switch (msg.what) {
                case MSG_VIEW_PAGE_ADVER_AUTO_SCROLL:
                    act.scrollAdverPagerToPosition(msg.arg1);
                    break;
                case SocketBizProxy.MSG_WHAT_SOCKET_LIST_HTTP_PULL_OVER:
                    act.handleNeedRefreshScoreUI(msg.getData());
                    act.updateDots();
                    break;
                case SocketBizProxy.MSG_WHAT_SOCKET_NOTIFY:
                    act.handleSocketNotify(msg);
                    break;
            }
        }
    }

    private void handleSocketNotify(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            // Socket events arrive in the Bundle as a type name and a string list. The type is
            // mapped to WebSocketDispatchType before the switch.
            final String type = bundle.getString("msg_data_socket_notify_type");
            final List<String> value = bundle.getStringArrayList("msg_data_socket_notify_value");
            final WebSocketDispatchType dispatchType = WebSocketDispatchType.getType(type);
            // The work is posted to run later on the handler. updateDots below therefore runs
            // before the event itself is handled, so a count changed by the event shows only on
            // the next dot update.
            mHomeHandler.postSafety(new Runnable() {
                @Override
                public void run() {
                    switch (dispatchType){
                        case P_SUB_HOMEWORK:
                            //收到家长提交的作业 声音提示 ，更新未读提示信息
                            SoundPlayer.playEffectSound(HomeNewActivity.this);
                            break;
                        case T_ALBUM_LIST:
                            //收到学校推送成长相册信息，声音提示 ，更新未读提示信息
                            SoundPlayer.playEffectSound(HomeNewActivity.this);
                            break;
                        case P_ALBUM_CLAIMS:
                            //收到家长对成长相册的赞
                            SoundPlayer.playEffectSound(HomeNewActivity.this);

                            // A like from a parent is counted locally, in the same way as a
                            // published homework. The server statistics replace this number on the
                            // next refresh.
                            TeachScoreStat model = initTeachScoreStatDataFromDB();
                            int count = BDTUtils.makeSafe(model.getPhoto_collected_count()) + 1;
                            model.setPhoto_collected_count(count);

                            AppCtx.getInstance().getBaseDaoSession().update(model);

                            mTextCountFavorite.setText(String.valueOf(count));
                            break;
                        case USER_IMPORT_MESSAGE:
                            //收到家长发送的消息，声音提示 ，更新未读提示信息
                            SoundPlayer.playEffectSound(HomeNewActivity.this);
                            break;
                        case TP_INVALID_AUTHTOKEN:
                            //socket 连接判断authToken 失效了
                            AppHelper.jumpToLogin(value, mHomeHandler);
                            break;
                        case CHAT_MESSAGE:
                            sendMsgreceiver();
                            break;
                        case COIN_ACCOMPLISH_TASK:
                            //当老师达成任务获取金币的时候，刷新收入信息
                            requestScoreStatistics();
                            break;

                        case CLASS_CHANGE_NOTIFY:
                            resyncMyProfile();
                            break;
                    }
                }
            });

            updateDots();
        }
    }

    private void sendMsgreceiver() {
    }

    private void requestScoreStatistics() {
       requestScoreStatistics(false);
    }

    private void requestScoreStatistics(final boolean needRefreshAdver) {
        final ScoreService scoreService = AppCtx.getInstance().getScoreService();
        String auth_token = AppCtx.getInstance().getAuthToken();
        scoreService
                .getUserScoreStatistics(this, auth_token, new HAppCallback<String>() {
                    @Override
                    public void error(Exception e) {
                        LogUtils.e(TAG,"requestScoreStatistics", e);
                    }

                    @Override
                    public void callback(String result) {
                        try {
                            JSONObject jsonObjectResult = new JSONObject(result);
                            JSONObject status = jsonObjectResult.optJSONObject("result");
                            JSONObject data = jsonObjectResult.optJSONObject("data");
                            if (status != null && status.optInt("status") == 0 && data != null) {
                                JSONObject model = data.optJSONObject("total_info_msg");
                                if (model != null) {
                                    TeachScoreStat score =  initTeachScoreStatDataFromDB();
                                    // Replaces all cached counters with the server values; optInt
                                    // and optLong give 0 for any missing field. update_time is
                                    // stamped with now, and that makes today's score visible in
                                    // setScoreStatisticsViewsWithModel.
                                    score.setLesson_time(model.optLong("lesson_time"));
                                    score.setHomework_pub_count(model.optInt("homework_pub_count"));
                                    score.setPhoto_collected_count(model.optInt("photo_collected_count"));
                                    score.setScore_today_count(model.optInt("score_today_count"));
                                    score.setScore_total_count(model.optInt("score_total_count"));
                                    score.setPhoto_pub_count(model.optInt("photo_pub_count"));
                                    score.setUpdate_time(System.currentTimeMillis());

                                    AppCtx.getInstance().getBaseDaoSession().update(score);

                                    setScoreStatisticsViewsWithModel(score);

                                    // Adverts are read only when the flag is set, which is only on
                                    // the first load from initData. Later refreshes leave the
                                    // banner as it is. Entries that are not JSON objects are
                                    // skipped, and an empty result never shows the pager.
                                    if (needRefreshAdver) {
                                        JSONArray adInfo = model.optJSONArray("advertisement_infos");
                                        if (adInfo != null && adInfo.length() > 0) {
                                            List<AdverPage> pages = new ArrayList<AdverPage>();
                                            for (int i = 0; i < adInfo.length(); i++) {
                                                JSONObject page = adInfo.optJSONObject(i);
                                                if (page != null) {
                                                    pages.add(new AdverPage(page.optString("pic_url"), page.optString("link_url"), page.optInt("show_time")));
                                                }
                                            }
                                            if (pages.size() > 0) {
                                                startAdvertMovement(pages);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.e(TAG,"", e);
                        }
                        System.out.println("requestScoreStatistics is " + result);
                    }
                });
    }

    /**
     * A failed sync still refreshes the UI, from the cached account data.
     */
    private void resyncMyProfile() {

        AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
            @Override
            public void callback(Void result) {
                refreshProfileUI();
            }

            @Override
            public void onError(Exception e) {
                refreshProfileUI();
            }
        });
    }

    /**
     * Runs the no-name check, so it can lock the drawer, and rebuilds the class pager.
     */
    private void refreshProfileUI() {
        setProfileViews();
        initViewPagerClass();
        // the first-use guide needs the synced name; nothing else showed it
        showGuideLayer();
    }

    /**
     * Local unread counts are recomputed at once. The family-activity badge follows when its
     * network reply arrives.
     */
    private void updateDots() {
        updateSlideItemNum();
        updateSlideTitleIconDot();
        updateMessageDot();

        updateFamilyActivityDot();
    }

    private void updateFamilyActivityDot() {
        HttpClientProxy client = new HttpClientProxy(URLS.getHomenewFamilyActivityMessageCountUrl());
        client.doGetJson(this, String.class, new String[][]{
                {"auth_token", AppCtx.getInstance().getAuthToken()}
        }, new HAppCallback<String>() {

            @Override
            public void error(Exception error) {

            }

            @Override
            public void callback(String result) {
                if (!StringUtils.isEmpty(result)) {
                    LogUtils.d(TAG, "update_family_activity_message_count_api result : " + result);

                    try {
                        JSONObject resultObj = new JSONObject(result);
                        JSONObject status = resultObj.optJSONObject("result");
                        if (status != null && status.optInt("status") == 0) {
                            JSONObject data = resultObj.optJSONObject("data");
                            int messageCount = data.optInt("message_count");

                            // More than 99 shows "99+", and exactly 0 hides the badge. A negative
                            // count leaves the badge unchanged.
                            if (messageCount > 0) {
                                visibleFamilyActivityDot(messageCount > 99 ? "99+" : messageCount + "");
                            } else if (messageCount == 0) {
                                hideFamilyActivityDot();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void hideFamilyActivityDot() {
        mTextFamilyActivityCount.setVisibility(View.GONE);
    }

    private void visibleFamilyActivityDot(String message_count) {
        mTextFamilyActivityCount.setVisibility(View.VISIBLE);
        mTextFamilyActivityCount.setText(message_count);
    }

    private void registMessages() {
        NotifyInternal.getInstance().regist(this,
                E_NotifyCategoryDefine.NOTIFY_ALBUM_GROWN_PHOTO_UPLOAD_RESULT,
                new NotiInteRunnable() {
                    @Override
                    public void run() {
                        updateDots();
                        requestScoreStatistics();
                    }
                });
    }

    private void unregistMessages() {
        NotifyInternal.getInstance().unregist(this,
                E_NotifyCategoryDefine.NOTIFY_ALBUM_GROWN_PHOTO_UPLOAD_RESULT);
    }

    @Override
    protected void onBindPhotoMasterSuccess() {
        updateTaskVisibility();
    }

    @Override
    protected void handleUploadPhotoReport(DraftEventSender.DraftEvent event) {
        // Only these three draft states refresh the task button; other states leave it as it is.
        switch (event.getState()) {
            case HPhotoMaster.EVENT_DONE:
            case HPhotoMaster.EVENT_FAILED:
            case HPhotoMaster.EVENT_ADDED:
                updateTaskVisibility();
                break;
        }
    }


    private boolean mIsEnableFinish;

    @Override
    public void onBackPressed() {
        // An open drawer takes the back key first. Only with the drawer closed does back reach
        // finish() and its double-press rule.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every finish(), whether from the back key or called in code, is intercepted. The first call
     * only sets the flag and shows the toast. A second call within 2000 ms really finishes; after
     * that the flag resets and the next call needs a second one again.
     */
    @Override
    public void finish() {
        // Once the activity is already finishing, further calls are ignored, so the toast never
        // shows during a real exit.
        if (!isFinishing()) {
            // The first call starts a 2000 ms window in which a second call really exits.
            if (!mIsEnableFinish) {
                mIsEnableFinish = true;

                ToastUtils.show(this, "再次点击退出");
                mHomeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsEnableFinish = false;
                    }
                }, 2000);
            } else {
                super.finish();
            }
        }
    }

    /**
     * The task button and its badge show only while there are draft tasks. A failed draft shows an
     * exclamation badge instead of a number. Counts up to 9 use an 18 dp circle; 10 or more use an
     * oval with 5 dp side padding; above 99 the badge shows "99+".
     */
    private void updateTaskVisibility() {
        HPhotoMaster.DraftTaskWrapper wrapper = mMaster.getCurrentTasks();

        boolean isGone = wrapper == null || wrapper.size() == 0;

        mButtonTask.setVisibility(isGone ? View.GONE : View.VISIBLE);

        mDotTask.setVisibility(isGone ? View.GONE : View.VISIBLE);

        if (!isGone) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDotTask.getLayoutParams();

            if (wrapper.hasFailedDraft()) {
                mDotTask.setText("");

                mDotTask.setBackgroundResource(R.drawable.icon_tanhao);
                lp.topMargin = DensityUtils.dip2px(this, 4);
                lp.height = lp.width = DensityUtils.dip2px(this, 18);
            } else {
                lp.height = lp.width = DensityUtils.dip2px(this, wrapper.size() < 10 ? 18 : -2);

                int horizontalPadding = wrapper.size() < 10 ? 0 : DensityUtils.dip2px(this, 5);
                mDotTask.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                mDotTask.setBackgroundResource(wrapper.size() < 10 ? R.drawable.shape_circle_red : R.drawable.shape_circle_red_oval);
                mDotTask.setText(wrapper.size() > 99 ? "99+" : String.valueOf(wrapper.size()));
            }

            mDotTask.setLayoutParams(lp);
        }
    }

    private void updatePrincipalMessageDot() {
        LogHelper.d("updatePrincipalMessageDot", "updatePrincipalMessageDot");
        HttpClientProxy httpClientProxy = new HttpClientProxy(URLS.getPrincipalMsg());
        httpClientProxy.doGetJson(this, new String[][]{
                        {"auth_token", AppCtx.getInstance().getAuthToken()}
                }, new HAppCallback<String>() {
                    @Override
                    public void error(Exception e) {
                        LogHelper.d("updatePrincipalMessageDot", "error:", e);
                    }

                    @Override
                    public void callback(String result) {
                        LogHelper.d("updatePrincipalMessageDot", "callback:" + result);
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            JSONObject statusObject = resultObject.optJSONObject("result");
                            if (statusObject.optInt("status") == 0) {
                                JSONObject jsonObject = resultObject.optJSONObject("data");
                                int hasMessage = jsonObject.optInt("message_status");
                                // The kindergarten dot shows only when message_status is 1; any
                                // other value hides it.
                                mDotKindergarten.setVisibility(hasMessage == 1 ? View.VISIBLE : View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

        );
    }

    /**
     * The notice dot counts rows not marked read in both messages and cautions, and shows if their
     * sum is above zero.
     */
    private void updateMessageDot() {

        long count = 0;

        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();

        count += DBManager.queryForCount(daoSession, MessageItem.class, MessageItemDao.Properties.Msg_has_read.notEq(true));

        count += DBManager.queryForCount(daoSession, Caution.class, CautionDao.Properties.Msg_has_read.notEq(true));

        mDotNotice.setVisibility(count > 0? View.VISIBLE:View.GONE);
    }

    /**
     * The menu button dot sums unread album, homework, notice, roll-call and behaviour items. It
     * shows when any of them is unread.
     */
    private void updateSlideTitleIconDot() {
        long count = 0;
        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();

        //获取相册未读数量
        count += FlowDBReader.getUnreadCount(FMAlbum.class);

        //作业数量未读数量
        count += FlowDBReader.getUnreadCount(FMHomework.class);

        //通告数量未读数量
        count += FlowDBReader.getUnreadCount(FMNotice.class);

        //未读的点名数量
        count += DBManager.queryForCount(daoSession, WeekCheckin.class, WeekCheckinDao.Properties.Msg_has_read.notEq(true));

        //未读表现数量
        count += DBManager.queryForCount(daoSession, TeahcerBehaviorCard.class, TeahcerBehaviorCardDao.Properties.Msg_has_read.notEq(true));

        final boolean showLeft = count > 0;

        mHomeHandler.postSafety(new Runnable() {
            @Override
            public void run() {
                mDotMenu.setVisibility(showLeft ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Each drawer item gets its own unread count. The long counts are cast to int for the badge.
     */
    private void updateSlideItemNum() {
        DaoSession daoSession = BaseAppCtx.getBaseInstance().getBaseDaoSession();
        //获取相册未读数量
        long nums = FlowDBReader.getUnreadCount(FMAlbum.class);
        mSliderAlbum.setTagNums((int) nums);

        //通告未读数量
        nums = FlowDBReader.getUnreadCount(FMNotice.class);
        mSliderNotification.setTagNums((int) nums);

        //作业未读数量
        nums = FlowDBReader.getUnreadCount(FMHomework.class);
        mSliderParentHomework.setTagNums((int) nums);

        //未读的点名数量
        nums = DBManager.queryForCount(daoSession, WeekCheckin.class, WeekCheckinDao.Properties.Msg_has_read.notEq(true));
        mSliderRollCall.setTagNums((int) nums);

        //未读表现数量
        nums = DBManager.queryForCount(daoSession, TeahcerBehaviorCard.class, TeahcerBehaviorCardDao.Properties.Msg_has_read.notEq(true));
        mSliderBabyGo.setTagNums((int) nums);
    }

}
