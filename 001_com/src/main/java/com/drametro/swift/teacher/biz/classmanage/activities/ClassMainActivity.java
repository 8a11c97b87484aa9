/*
 * Shows one class's home page and lets a teacher manage it: header details, a teacher-and-child
 * list, pay and attendance rates, adding children, menu actions on the class, and binding a box to
 * the class. onCreate reads the class id from the intent and caches session values, builds the
 * menu popup and the views, then starts two independent requests: loadData for class details and
 * requestCourseBoxState for the pay-rate row. A successful loadData stores classInfo, which most
 * later actions read, and then calls bindedOrBind to choose between the bound and unbound box
 * views. Screens and scanners launched from here report back through onActivityResult, keyed by
 * request code. Shared state that spans requests includes mClassId, the temporary classId,
 * isPushing and delIndex.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.account.models.AccKid;
import com.drametro.swift.teacher.biz.account.models.AccUser;
import com.drametro.swift.teacher.biz.classmanage.UrlParseTool;
import com.drametro.swift.teacher.biz.classmanage.adapters.ClassMemberAdapter;
import com.drametro.swift.teacher.biz.classmanage.dialogs.AlertClassNumLimitDialog;
import com.drametro.swift.teacher.biz.classmanage.dialogs.SelectBoxDialog;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.biz.classmanage.popwindow.ClassHomePagePopupWindow;
import com.drametro.swift.teacher.biz.classmanage.views.KeyboardListenRelativeLayout;
import com.drametro.swift.teacher.biz.classmanage.views.PinnedHeaderListView;
import com.drametro.swift.teacher.biz.home.utils.CourseBoxStateUtils;
import com.drametro.swift.teacher.biz.setting.dialog.PromptUserScanCodeDialog;
import com.drametro.swift.teacher.biz.teachnew.dialogs.ActivateBoxDialog;
import com.drametro.swift.teacher.biz.teachnew.dialogs.CheckBeforeBindDialog;
import com.drametro.swift.teacher.biz.teachnew.dialogs.DialogEventListener;
import com.drametro.swift.teacher.biz.teachnew.tools.LessonFileUpdate;
import com.drametro.swift.teacher.biz.teachv1.models.CheckDialogModel;
import com.drametro.swift.teacher.common.utils.TextInputUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.content.callback.ApiResultOnlyCallback;
import com.drametro.swift.teacher.content.scan.QRScanLauncher;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.net.EmptyResultError;
import com.drametro.swift.teacher.net.InvalidStatusError;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassMainActivity extends HBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

	private static final String TAG = "ClassMainActivity#";
	/**
	 * Intent extra key for the class id read in getIntentValues; when it is missing or empty,
	 * loadData only shows a toast and nothing is loaded.
	 */
	public static final String INTENT_KEY = "classId";
	/**
	 * Caller-supplied kindergarten name; setViews compares it with the loaded one and resyncs the
	 * account profile when both are non-empty and they differ.
	 */
	public static final String INTENT_KEY_KINDERGARTEN_NAME = "intent_key_kindergarten_name";
	/**
	 * Holds teachers and children in one list; onItemClick tells them apart by item view type, and
	 * children are appended or removed in place after add or delete.
	 */
	private ClassMemberAdapter mAdapter;
	private Context  mContext;
	private TextView mTextClassCode;
	private TextView mTextClassName;
	private TextView mTextSchoolName;
	private TextView mTextTeacherCount;
	private TextView mTextChildCount;
	private TextView mTextPayRate;
	private TextView mTextAttendanceRate;
	private EditText mEditName;
	private TextView mButtonAddChild;
	private PinnedHeaderListView mListView;
	/**
	 * Visible only while an add-child request is in flight; every callback path of
	 * pushChildNameToService hides it again.
	 */
	private ProgressBar mPushingChildNameProgressBar;
	/**
	 * Shown or hidden only by updatePayStatus, driven by the box state for the current class id.
	 */
	private RelativeLayout mRelPayRate;

	/**
	 * Shows the bound box's serial text; filled by bindedOrBind on load and by requestToBind after
	 * a successful bind.
	 */
	private TextView mShowBoxSNInfoText;
	/**
	 * The bind-state views come in pairs: setBindBoxLinearVisiable and setUnBindBoxLinearVisiable
	 * each show one of these two and hide the other.
	 */
	private LinearLayout mBindBoxLinear;       //绑定盒子view
	private LinearLayout mUnBindBoxLinear;     //未绑定盒子view

	/**
	 * Session values cached once in onCreate and reused by the add-child, quit and box-check
	 * requests; some other requests read AppCtx afresh instead.
	 */
	private String auth_token;
	private String session_id;
	private String client_type;

	private ClassHomePagePopupWindow popupWindow;

	/**
	 * Filled from the "school" object of the class detail response; used as the shown school name
	 * when the leave-kindergarten entry is shown, and passed to ClassRetreatActivity.
	 */
	private String     mSchoolId;
	private String     mSchoolName;
	/**
	 * Null until the first successful loadData; the menu, QR code and letter handlers check it,
	 * while the popup and box handlers assume it has been loaded.
	 */
	private AccClass classInfo = null;
	/**
	 * Both rates arrive as percentages from the server; setViews divides them by 100 before
	 * formatting them as percent text.
	 */
	private double    checkin_rate = 0;
	private double    pay_date = 0;

	/**
	 * Id of the class currently shown; replaced after joining a scanned class (request 4) or
	 * creating one (request 7), and read by requestCourseBoxState's callbacks.
	 */
	private String mClassId = "";
	/**
	 * Recomputed each time the menu opens; the create and join entries read it to show the
	 * class-limit dialog instead of proceeding.
	 */
	private boolean alreadyHasMaxClass = false;

	private Intent intent = null;

	/**
	 * Set to the linked kindergarten URL after a successful link; updateNurseryLinear colors the
	 * school name by whether it is empty.
	 */
	private String nurseryAddressInfo = "";
	/**
	 * Taken from account info in onCreate; compared with the account's class count each time the
	 * menu opens.
	 */
	private int maxClassNum = -1;
	/**
	 * Index of the tapped child within kid_list, stored in onItemClick and used when
	 * BabyInfoDetailActivity reports a rename or removal.
	 */
	private int delIndex = -1;
	private String mHomeNewKindergartenName;

	/**
	 * Replaced by each checkBeforeBind result and read by showBeforeBindConformDialog to build the
	 * check dialog.
	 */
	private CheckDialogModel mCheckDialogModel = new CheckDialogModel();

	/**
	 * Set from "school_relation_status" on each load, before setViews runs; it also selects which
	 * school name the header shows.
	 */
	boolean isShowClassExitSchoolBtn = false; //是否显示退园按钮

	/**
	 * Guard against sending the same child twice: set when a request starts, cleared in every
	 * callback path of pushChildNameToService.
	 */
	private boolean isPushing = false;

	/**
	 * Accepted values of the "ver" query parameter in a scanned class code; a scan whose ver is
	 * not in this list gets the "not a class code" dialog.
	 */
	private String[] verArray = {"alpaca", "billy", "cobra", "drone", "eagle", "ferret", "gavial", "hyena", "iguana",
			"jackal", "koala", "lynx", "mole", "nanny", "otter", "perch", "quail", "robin", "stork", "thrush", "ulua",
			"vicuna", "walrus", "xenops", "yabbi", "zebra"};

	/**
	 * Holds a scanned or newly created class id only until the reload for it has started, then is
	 * reset to the empty string.
	 */
	private String classId = "";

	/**
	 * Order matters here: the window feature is requested before setContentView, and the views are
	 * found in init before the asynchronous callbacks of loadData and requestCourseBoxState can
	 * write into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCtx.getInstance().registActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_class_main);

		maxClassNum = AppCtx.getInstance().mAccountInfo.getMaxClassNum();
		mContext = this;
		// Must run before loadData, which reads mClassId.
		getIntentValues();
		auth_token = AppCtx.getInstance().getAuthToken();
		session_id = AppCtx.getInstance().getSessionId();
		client_type = AppCtx.getInstance().getClientType();
		initPopupWindow();
		init();

		// 宝贝姓名最多输入10个字
		TextInputUtils.textInputLimited(this, 10, mEditName, "宝贝姓名最多输入10字");

		// The add button starts disabled because the name field is empty; onTextChanged enables it
		// once trimmed text exists.
		setSendChildNameBtnStatus(false);
		loadData();
		requestCourseBoxState();
	}

	/**
	 * Fetches box states for all classes, caches them through CourseBoxStateUtils and shows or
	 * hides the pay-rate row for mClassId; on failure it falls back to the cached state.
	 */
	private void requestCourseBoxState() {
		final CourseBoxStateUtils utils = new CourseBoxStateUtils();
		utils.requestCourseBoxState(this, new ApiJsonCallback() {
			@Override
			public void result(@NonNull JSONObject data) {
				JSONArray stateArray = data.optJSONArray("state_info");
				// A missing or empty state list leaves both the cache and the pay-rate row
				// unchanged.
				if (stateArray == null || stateArray.length() == 0) {
					return;
				}
				utils.saveBoxState(stateArray.toString());
				// 通知界面刷新
				updatePayStatus(utils.getStateByClassId(stateArray.toString(), mClassId));
			}

			@Override
			public void error(Exception e) {

				// A failed request reuses whatever state the last successful call saved.
				updatePayStatus(utils.getStateByClassId(utils.getBoxState(), mClassId));
			}
		});
	}

	/**
	 * 根据盒子状态切换缴费率栏的显示
	 * @param hidePayRate true 隐藏
	 */
	private void updatePayStatus(boolean hidePayRate) {
		if (hidePayRate) {
			mRelPayRate.setVisibility(View.GONE);
		} else {
			mRelPayRate.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * getStringExtra returns null for absent extras, so either field may be null; both readers
	 * handle that through StringUtils.isEmpty.
	 */
	private void getIntentValues() {
		mClassId = getIntent().getStringExtra(INTENT_KEY);
		mHomeNewKindergartenName = getIntent().getStringExtra(INTENT_KEY_KINDERGARTEN_NAME);
	}

	/**
	 * Reloads the current class; used at startup and after leaving a kindergarten.
	 */
	private void loadData() {
		loadData(true, mClassId);
	}

	/**
	 * The loading dialog is shown in every case; needDialogShow false only adds, after a
	 * successful load, a hint that the class was joined. The request uses the classid argument, so
	 * callers that switch classes set mClassId only after this call.
	 */
	private void loadData(final boolean needDialogShow, String classid) {
		if (StringUtils.isEmpty(classid)) {
			ToastUtils.show(this, "班级Id为空!!!!");
		} else {
			final PageLoadingDialog dialog = new PageLoadingDialog(mContext, BaseLoadingView.STYLE_WHITE);
			dialog.show();
			AppCtx.getInstance().getAccV4Service().classHomePage(mContext, auth_token, session_id, classid, AppCtx.getInstance().getClientType(), new HAppCallback<String>() {
				@Override
				public void error(Exception e) {
					if (dialog != null) {
						dialog.dismiss();
					}
					e.printStackTrace();
					ToastUtils.show(mContext, "获取班级信息失败!");
				}

				@Override
				public void callback(String jsonstr) {
					if (dialog != null) {
						dialog.dismiss();
					}
					LogUtils.e("ClassMainActivity", jsonstr + "------------班级详情页面");

					if (StringUtils.isEmpty(jsonstr)) {
						ToastUtils.show(mContext, "获取班级信息失败!");
					} else {
						try {
							JSONObject obj = new JSONObject(jsonstr);
							JSONObject resultObj = obj.optJSONObject("result");
							// A non-zero status ends silently; the loading dialog was already
							// dismissed above.
							if (resultObj.optInt("status") != 0) {
								return;
							}
							JSONObject jsonObject = obj.optJSONObject("data");
							checkin_rate = jsonObject.optDouble("checkin_rate");
							pay_date = jsonObject.optDouble("pay_date");
							JSONObject schoolObject = jsonObject.optJSONObject("school");
							// Must be read before setViews, which uses it to pick the displayed
							// school name.
							isShowClassExitSchoolBtn = jsonObject.optBoolean("school_relation_status");
							if (schoolObject != null){
							mSchoolId = schoolObject.optString("id");
							mSchoolName = schoolObject.optString("name");
							}
							JSONObject specific_class = jsonObject.optJSONObject("specific_class");
							if (specific_class != null) {
								// Gson maps "specific_class" onto AccClass; bindedOrBind runs
								// after setViews because it reads classInfo's class id.
								classInfo = new Gson().fromJson(specific_class.toString(), AccClass.class);
								setViews(classInfo);
								bindedOrBind();
								if (!needDialogShow) {
									// This hint dialog has the same name as the loading dialog
									// above and shadows it inside this block.
									StrongHintsDialog dialog = new StrongHintsDialog(mContext);
									dialog.setValue("已成功加入" + classInfo.getClass_name() + "!");
									dialog.show();
								}
							} else {
								ToastUtils.show(mContext, "获取班级信息失败!");
							}

						} catch (JSONException e) {
							// A parse failure shows no message; it only makes sure the loading
							// dialog is closed.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							e.printStackTrace();
						}
					}
				}
			});
		}
	}


	/**
	 * Fills the header, member list and rate text from a freshly loaded class; it also attaches
	 * the school-name click listener, so that handler only runs after classInfo exists.
	 */
	private void setViews(AccClass classInfo) {
		// A profile resync happens only when both names are non-empty and differ; an empty name on
		// either side skips it.
		if (!StringUtils.isEmpty(mHomeNewKindergartenName)
				&& !StringUtils.isEmpty(classInfo.getKindergarten_name())) {
			if (!mHomeNewKindergartenName.equals(classInfo.getKindergarten_name())) {
				resyncMyProfile();
			}
		}
		mTextClassName.setText(classInfo.getClass_name());
		if (!isShowClassExitSchoolBtn){
			mTextSchoolName.setText(classInfo.getKindergarten_name());
		}else {
			mTextSchoolName.setText(mSchoolName);
		}
		// The orange color marks a linked kindergarten page; the click handler opens the page only
		// when this URL is non-empty.
		if (StringUtils.isEmpty(classInfo.getKindergarten_url())) {
			mTextSchoolName.setTextColor(Color.parseColor("#333333"));
		} else {
			mTextSchoolName.setTextColor(Color.parseColor("#ff6a4b"));
		}
		mTextSchoolName.setOnClickListener(this);
		LogUtils.e("abc", mTextTeacherCount + "--------------------控件是否为空-----------" + classInfo.getTeacher_list());
		mTextTeacherCount.setText("" + classInfo.getTeacherNum());
		mTextChildCount.setText("" + classInfo.getKidNum());
		// The class code shows in parentheses, for example "1024" becomes "(1024)"; an empty code
		// clears the text.
		if (StringUtils.isEmpty(classInfo.getClass_num_id())) {
			mTextClassCode.setText("");
		} else {
			mTextClassCode.setText("(" + classInfo.getClass_num_id() + ")");
		}
		mAdapter.setTeachers(classInfo.getTeacher_list());
		mAdapter.setChildren(classInfo.getKid_list());

		// A class with no children gets a three-step hint on every load, including reloads.
		if(classInfo.noStudents()) {
			StrongHintsDialog dialog = new StrongHintsDialog(this);
			dialog.setTitleText("接下来怎么做?");
			dialog.setSureBtnValue("知道了");
			dialog.setValue("1.请使用新加宝贝功能录入全班宝贝名单\n" +
					"2.通知家长扫描班级二维码关注宝贝成长\n" +
					"3.每个宝贝目前最多可以有三个家长关注");
			dialog.show();
		}
		mAdapter.notifyDataSetChanged();

		// The percent pattern multiplies by 100 and keeps no decimals; a server pay rate of 87.5
		// becomes 0.875 here and is shown as "88%" under HALF_UP.
		DecimalFormat df = new DecimalFormat( "######0%" );
		df.setRoundingMode(RoundingMode.HALF_UP);
		mTextPayRate.setText(df.format(pay_date / 100));
		mTextAttendanceRate.setText(df.format(checkin_rate / 100));
	}

	/**
	 * Starts an account-info sync and ignores its outcome; both callbacks are empty.
	 */
	private void resyncMyProfile() {
		AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
			@Override
			public void callback(Void result) {

			}

			@Override
			public void onError(Exception e) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Looks up every view and wires listeners; it must run after setContentView, since all lookups
	 * go through findViewById.
	 */
	private void init() {
		TextView mButtonBack = (TextView) findViewById(R.id.text_btn_back);
		TextView mButtonMenu = (TextView) findViewById(R.id.text_btn_menu);
		ImageView mButtonBarcode = (ImageView) findViewById(R.id.text_btn_barcode);
		mTextClassName = (TextView) findViewById(R.id.text_class_name);
		mTextClassCode = (TextView) findViewById(R.id.text_class_code);
		mTextSchoolName = (TextView) findViewById(R.id.text_school_name);
		ImageView mButtonSendLetter = (ImageView) findViewById(R.id.layout_send_letter);
		mTextTeacherCount = (TextView) findViewById(R.id.text_teacher_count);
		mTextChildCount = (TextView) findViewById(R.id.text_baby_count);
		mTextPayRate = (TextView) findViewById(R.id.text_pay_rate);
		mTextAttendanceRate = (TextView) findViewById(R.id.text_attendance_rate);
		mEditName = (EditText) findViewById(R.id.edit_name);
		mButtonAddChild = (TextView) findViewById(R.id.btn_add_baby);
		mListView = (PinnedHeaderListView) findViewById(R.id.list_view);
		mPushingChildNameProgressBar = (ProgressBar) findViewById(R.id.pushing_child_name_progressbar);
		mRelPayRate = (RelativeLayout) findViewById(R.id.pay_rate_rel);

		Button mBindBoxBtn = (Button)findViewById(R.id.goto_bind_box_btn);
		Button mUnBindBoxBtn = (Button) findViewById(R.id.goto_unbind_box_btn);
		mShowBoxSNInfoText = (TextView)findViewById(R.id.show_bind_box_sn_info);
		mBindBoxLinear = (LinearLayout)findViewById(R.id.bind_box_linear);
		mUnBindBoxLinear = (LinearLayout)findViewById(R.id.unbind_box_linear);


		mButtonBack.setOnClickListener(this);
		mButtonMenu.setOnClickListener(this);
		mButtonBarcode.setOnClickListener(this);
		mButtonSendLetter.setOnClickListener(this);
		mButtonAddChild.setOnClickListener(this);
		mEditName.addTextChangedListener(this);
		mUnBindBoxBtn.setOnClickListener(this);
		mBindBoxBtn.setOnClickListener(this);

		// Returning false leaves the touch to the EditText, so focus and cursor still work; only
		// ACTION_DOWN logs the event.
		mEditName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					UT.event(ClassMainActivity.this, "home_class_homepage_add_name_input", new HashMap<String, String>());
				}
				return false;
			}
		});

		// The adapter also serves as the list's scroll listener.
		mAdapter = new ClassMemberAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mAdapter);

		// The pinned header starts with the teacher title and an empty subtitle.
		View headerView = getLayoutInflater().inflate(R.layout.item_group_header, null);
		headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		((TextView) headerView.findViewById(R.id.text_title)).setText(R.string.teacher);
		((TextView) headerView.findViewById(R.id.text_sub_title)).setText("");
		mListView.setPinnedHeaderView(headerView);

		mListView.setOnItemClickListener(this);

		KeyboardListenRelativeLayout keyBoardRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.rootView);

		// Both keyboard show and hide move the list selection to mListView.getBottom().
		keyBoardRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				switch (state) {
					case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW: // 键盘显示
						LogUtils.e("abc", "键盘显示");

						mListView.setSelection(mListView.getBottom());
						break;
					case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE: // 键盘隐藏
						LogUtils.e("abc", "键盘隐藏");

						mListView.setSelection(mListView.getBottom());
						break;
				}
			}
		});
	}

	/**
	 * Teacher rows open a read-only detail screen; child rows open a detail screen for a result so
	 * a rename or removal can be applied here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter.getItemViewType(position) == ClassMemberAdapter.VIEW_TYPE_TEACHER) {
			UT.event(this, "home_class_homepage_teacher_profile", new HashMap<String, String>());

			AccUser accUser = (AccUser) mAdapter.getItem(position);
			intent = new Intent(mContext, TeacherInfoDetailActivity.class);
			intent.putExtra("TeacherInfo", accUser);
			startActivity(intent);
		} else if (mAdapter.getItemViewType(position) == ClassMemberAdapter.VIEW_TYPE_CHILD) {
			UT.event(this, "home_class_homepage_kid_profile", new HashMap<String, String>());
			// The child index is the list position minus the teacher count minus 2; with 3
			// teachers, tapping position 7 stores 2.
			delIndex = position - mAdapter.getTeacherListSize() - 2;
			AccKid accKid = (AccKid) mAdapter.getItem(position);
			intent = new Intent(mContext, BabyInfoDetailActivity.class);
			intent.putExtra("intent_key_babyinfo", accKid);
			intent.putExtra("intent_key_classid", mClassId);
			startActivityForResult(intent, BabyInfoDetailActivity.BABY_INFO_REQUEST_CODE);
		}
	}

	/**
	 * Each branch first logs a tracking event; branches that need loaded data check classInfo or
	 * mClassId before acting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_btn_back:
				UT.event(this, "home_class_homepage_back", new HashMap<String, String>());
				finish();
				break;
			case R.id.text_btn_menu:
				UT.event(this, "home_class_homepage_menu_touch", new HashMap<String, String>());
				if (classInfo != null) {
					// The class-limit flag uses >=, so with a limit of 5 and 5 classes it becomes
					// true and the create and join entries are grayed.
					if (AppCtx.getInstance().mAccountInfo.getClasses().size() >= maxClassNum) {
						alreadyHasMaxClass = true;
					} else {
						alreadyHasMaxClass = false;
					}

					// Graying does not disable the entries; their listeners in initPopupWindow
					// check the flag themselves.
					if(alreadyHasMaxClass) {
						popupWindow.mEnterNewClass.setTextColor(Color.parseColor("#999999"));
						popupWindow.mScanCode.setTextColor(Color.parseColor("#999999"));
					}
					if (isShowClassExitSchoolBtn){
						popupWindow.mExitKindergartenLinear.setVisibility(View.VISIBLE);
					}else {
						popupWindow.mExitKindergartenLinear.setVisibility(View.GONE);
					}
					popupWindow.showPopupWindow(v);
				}
				break;
			case R.id.text_btn_barcode:
				UT.event(this, "home_class_homepage_qrcode_touch", new HashMap<String, String>());
				if (classInfo != null && !StringUtils.isEmpty(classInfo.getClass_id())) {
					intent = new Intent(mContext, ClassQRCodeActivity.class);
					intent.putExtra("classInfo", classInfo);
					startActivity(intent);
				}
				break;
			case R.id.text_school_name:
				UT.event(this, "home_class_homepage_kindergarten_website", new HashMap<String, String>());
				if (!StringUtils.isEmpty(classInfo.getKindergarten_url())) {
					KindergartenWebActivity.launch(this,classInfo.getKindergarten_url());
				}
				break;
			case R.id.layout_send_letter:
				UT.event(this, "home_class_homepage_parent_letter_touch", new HashMap<String, String>());
				if (classInfo != null && !StringUtils.isEmpty(mClassId)) {
					intent = new Intent(mContext, MakeAParentLetterActivity.class);
					intent.putExtra("classId", mClassId);
					startActivity(intent);
				}
				break;
			case R.id.btn_add_baby:
				UT.event(this, "home_class_homepage_add_button", new HashMap<String, String>());
				LogUtils.e("ClassMainActivity", "------isPushing-------点集了添加按钮" + isPushing);
				// A tap while a request is pending does nothing; the button is also made
				// unclickable right away.
				if (!isPushing) {
					setSendChildNameBtnStatus(false);
					isPushing = true;
					String name = mEditName.getText().toString().trim();
					// An empty trimmed name undoes the pending state at once and only shows a
					// toast.
					if (StringUtils.isEmpty(name)) {
						isPushing = false;
						setSendChildNameBtnStatus(true);
						Toast.makeText(mContext, "姓名不能为空!", Toast.LENGTH_LONG).show();
					} else {
						pushChildNameToService(name);
						mPushingChildNameProgressBar.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.goto_unbind_box_btn:
				UT.event(this, "class_main_page_unbind_box_touch", new HashMap<String, String>());
				showUnbindConfirmDialog();
				break;
			case R.id.goto_bind_box_btn:
				UT.event(this, "class_main_page_bind_box_touch", new HashMap<String, String>());
				QRScanLauncher.openToScan(this);
				break;
		}
	}

	/**
	 * Enables or disables the add button by both clickability and color: white when enabled, gray
	 * when not.
	 */
	private void setSendChildNameBtnStatus(boolean isEabled) {
		LogUtils.e("ClassMainActivity", "------setSendChildNameBtnStatus-------" + isPushing);
		mButtonAddChild.setClickable(isEabled);
		if (isEabled) {
			mButtonAddChild.setTextColor(Color.parseColor("#ffffff"));
		} else {
			mButtonAddChild.setTextColor(Color.parseColor("#999999"));
		}
	}

	/**
	 * Sends a new child name for mClassId; each response first clears the pending state and
	 * re-enables the button, so later branches only update data or show messages.
	 */
	private void pushChildNameToService(final String name) {

		AppCtx.getInstance().getAccV4Service().createKidByTeacher(mContext, auth_token, session_id, mClassId, client_type, name, new HAppCallback<String>() {
			@Override
			public void callback(String jsonstr) {

				LogUtils.e("ClassMainActivity", "------callback----------添加孩子返回结果" + isPushing);
				LogUtils.e("ClassMainActivity", jsonstr + "----------------添加孩子返回结果");
				isPushing = false;
				setSendChildNameBtnStatus(true);
				mPushingChildNameProgressBar.setVisibility(View.GONE);
				if (StringUtils.isEmpty(jsonstr)) {
					ToastUtils.show(mContext, "创建孩子失败!");
				} else {
					try {

						JSONObject obj = new JSONObject(jsonstr);
						JSONObject resultObj = obj.optJSONObject("result");
						// Status 0 is applied only when exactly one kid comes back; any other
						// count returns without changing the list.
						if (resultObj.optInt("status") == 0) {
							JSONObject jsonObject = obj.optJSONObject("data");
							JSONArray jsonArray = jsonObject.optJSONArray("kid_list");
							if (jsonArray == null || jsonArray.length() != 1) {
								return;
							}
							JSONObject childObject = jsonArray.optJSONObject(0);
							// The local entry combines the server's kid_id with the submitted
							// name; the child count is then taken from the adapter's list size.
							AccKid accKid = new AccKid();
							accKid.setKid_id(childObject.optString("kid_id"));
							accKid.setKid_name(name);
							mAdapter.appendChild(accKid);
							mTextChildCount.setText("" + mAdapter.getChildListSize());
							mEditName.setText("");
							mListView.setSelection(mListView.getBottom());
							AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
								@Override
								public void callback(Void result) {

								}

								@Override
								public void onError(Exception e) {

								}
							});
						} else if (resultObj.optInt("status") == 3) {
							// 班级里已有同名宝贝
							StrongHintsDialog dialog = new StrongHintsDialog(mContext);
							dialog.setValue("新加失败,班级里已经有一个名为" + name + "的宝贝了.如果班内有重名的小朋友,为了家长方便区分,建议在姓名后加以标识,如:张三(大),张三(小).");
							dialog.setSureBtnValue("我知道了");
							dialog.show();
							// The duplicate-name branch clears the field; other non-zero statuses
							// show nothing, relying on the reset done at the top of the callback.
							mEditName.setText("");
							mPushingChildNameProgressBar.setVisibility(View.GONE);
							isPushing = false;
							setSendChildNameBtnStatus(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						isPushing = false;
						mPushingChildNameProgressBar.setVisibility(View.GONE);
						setSendChildNameBtnStatus(true);
					}
				}
			}

			@Override
			public void error(Exception e) {
				e.printStackTrace();
				LogUtils.e("abc", e + "-------------------");
				isPushing = false;
				mPushingChildNameProgressBar.setVisibility(View.GONE);
				// isPushing was just cleared, so this always passes true and re-enables the
				// button.
				setSendChildNameBtnStatus(!isPushing);
			}
		});
	}

	/**
	 * Attaches one handler to each popup entry; every handler logs an event and dismisses the
	 * popup before acting. The entries' look is set later, each time the menu opens.
	 */
	public void initPopupWindow() {
		popupWindow = new ClassHomePagePopupWindow(this);
		popupWindow.mModifyClassName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UT.event(ClassMainActivity.this, "home_class_homepage_menu_edit_touch", new HashMap<String, String>());
				popupWindow.dismiss();
				intent = new Intent(mContext, ModifyClassInfoNewActivity.class);
				intent.putExtra("classId", mClassId);
				intent.putExtra("classNameOldValue", classInfo.getClass_name());
				intent.putExtra("nurseryOldValue", classInfo.getKindergarten_name());
				// Request code 6 comes back with the new class and kindergarten names, which
				// onActivityResult writes into classInfo and the header.
				startActivityForResult(intent, 6);
			}
		});
		popupWindow.mRelationGardenWeb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UT.event(ClassMainActivity.this, "home_class_homepage_menu_link_touch", new HashMap<String, String>());
				popupWindow.dismiss();
				scanQrCodeFromRelationGardenWeb();
			}
		});
		popupWindow.mEnterNewClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UT.event(ClassMainActivity.this, "home_class_homepage_menu_creat_touch", new HashMap<String, String>());
				popupWindow.dismiss();
				// Uses the flag computed when the menu was last opened.
				if (alreadyHasMaxClass) {
					AlertClassNumLimitDialog dialog = new AlertClassNumLimitDialog(mContext, R.style.Action_Sheet);
					dialog.setMaxClassNum(maxClassNum);
					dialog.show();
				} else {
					intent = new Intent(mContext, CreateClassActivityNew.class);
					intent.putExtra("whereFrom", CreateClassActivityNew.FROM_CLASS_MAIN);
					// Request code 7 returns the new class id, which onActivityResult loads and
					// makes current.
					startActivityForResult(intent, 7);
				}
			}
		});
		popupWindow.mExitClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UT.event(ClassMainActivity.this, "home_class_homepage_menu_exit_touch", new HashMap<String, String>());
				popupWindow.dismiss();
				// Quitting starts with a server query; the actual quit happens in exitClass only
				// after the user confirms.
				requestQuitClass();
			}
		});
		popupWindow.mScanCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UT.event(ClassMainActivity.this, "home_class_homepage_menu_join_touch", new HashMap<String, String>());
				popupWindow.dismiss();
				if (alreadyHasMaxClass) {//班级已满，没办法添加进来
					AlertClassNumLimitDialog dialog = new AlertClassNumLimitDialog(mContext, R.style.Action_Sheet);
					dialog.show();
				} else {//班级未满，可以添加进来
					scanQrCode();
				}
			}
		});
		//退园按钮
		popupWindow.mExitKindergartenTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UT.event(ClassMainActivity.this, "class_homepage_menu_exit_kindergarten_touch", new HashMap<String, String>());
				popupWindow.dismiss();
				// onActivityResult reloads the class details for this request code.
				ClassRetreatActivity.launchActivity(ClassMainActivity.this, ClassRetreatActivity.CLASS_RETREAT_REQUEST_CODE,mSchoolName,classInfo.getClass_id(),mSchoolId);
			}
		});
	}

	/**
	 * Nothing is handled when data is null, so a screen that returns without an intent causes no
	 * reload, even for the leave-kindergarten code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
				case 4://绑定班级
					// Joining a class from a scanned code: the query must carry a "ver" from
					// verArray and a non-empty "class", and the class must not already be in the
					// account.
					String url = data.getStringExtra("SCAN_RESULT");

					Map<String, String> mapRequest = UrlParseTool.URLRequest(url);
					String ver = "";
					// A scan with no parsable query parameters is rejected with the same hint as a
					// wrong version.
					if (mapRequest == null || mapRequest.size() == 0) {
						StrongHintsDialog dialog = new StrongHintsDialog(mContext);
						dialog.setValue("这不是一个班级二维码，请联系主班老师，获取班级二维码。");
						dialog.show();
					} else {
						if (mapRequest.keySet().contains("ver")) {
							ver = mapRequest.get("ver");
						}
						// Reset before parsing so a class value left from an earlier scan cannot
						// leak into this one.
						classId = "";
						if (mapRequest.keySet().contains("class")) {
							classId = mapRequest.get("class");
						}

						// Comparing with every class already in the account stops a second join of
						// the same class.
						List<AccClass> classes = AppCtx.getInstance().mAccountInfo.getClasses();
						if (classes != null) {
							for (AccClass accClass : classes) {
								if (accClass != null && StringUtils.makeSafe(classId).equals(accClass.getClass_id())) {
									ToastUtils.show(this, "您已经加入此班级了");
									return;
								}
							}
						}

						if ((Arrays.asList(verArray).contains(ver) && !StringUtils.isEmpty(classId))) {

							final PageLoadingDialog dialog = new PageLoadingDialog(mContext, BaseLoadingView.STYLE_WHITE);
							dialog.show();
							AppCtx.getInstance().getAccV4Service().confirmJoinClass(mContext, auth_token, session_id, classId, AppCtx.getInstance().getClientType(), new HAppCallback<String>() {
								@Override
								public void error(Exception e) {
									e.printStackTrace();
									dialog.dismiss();
									ToastUtils.show(mContext, "班级加入失败!请重试!");
								}

								@Override
								public void callback(String jsonstr) {

									// An empty response only closes the loading dialog, with no
									// message.
									if (StringUtils.isEmpty(jsonstr)) {
										dialog.dismiss();
									} else {
										try {
											JSONObject obj = new JSONObject(jsonstr);

											JSONObject resultObj = obj.optJSONObject("result");
											if (resultObj != null && resultObj.optInt("status") == 0) {
												// The account is synced before the new class is
												// shown; success and failure then run the same
												// steps. classId is still needed by loadData, and
												// mClassId must be set before requestCourseBoxState
												// reads it in its callback.
												AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
													@Override
													public void callback(Void result) {
														dialog.dismiss();
														loadData(false, classId);
														mClassId = classId;
														requestCourseBoxState();
														classId = "";
													}

													@Override
													public void onError(Exception e) {
														dialog.dismiss();
														loadData(false, classId);
														mClassId = classId;
														requestCourseBoxState();
														classId = "";
													}
												});
											} else {
												dialog.dismiss();
												ToastUtils.show(mContext, "班级加入失败!请重试!");
											}
										} catch (JSONException e) {
											dialog.dismiss();
											e.printStackTrace();
											ToastUtils.show(mContext, "班级加入失败!请重试!");
										}
									}
								}
							});

						} else {
							StrongHintsDialog dialog = new StrongHintsDialog(mContext);
							dialog.setValue("这不是一个班级二维码，请联系主班老师，获取班级二维码。");
							dialog.show();
						}
					}
					break;
				case 5://绑定宝贝网址
					// Linking a kindergarten page: a non-empty scan always opens the prompt
					// dialog, and whether it matches the pattern only decides the flag passed to
					// setScanCodeResult.
					String scanData = data.getStringExtra("SCAN_RESULT");
					if (!StringUtils.isEmpty(scanData)) {
						// The pattern needs the http scheme, at most three leading host labels,
						// one fixed domain and a path under "/s/" made of letters, digits, slashes
						// and underscores.
						Pattern p = Pattern.compile("^http://([0-9a-zA-Z]+\\.){0,3}kidstory\\.com/s/[0-9a-zA-Z/_]+$");
						Matcher matcher = p.matcher(scanData);
						if (matcher.matches()) {
							// Assigned to the shared field so the dialog's own buttons can dismiss
							// it.
							dialog = initPromptUserDialog(scanData, true);
						} else {
							dialog = initPromptUserDialog(scanData, false);
						}
						dialog.show();
						// The width is applied after show; on a screen 1080 pixels wide the dialog
						// becomes 864 wide.
						setDialogWithAndHeight(dialog);
					}
					break;
				case 6:
					String newClassName = data.getStringExtra("newClassName");
					String newNurseryName = data.getStringExtra("newNurseryName");
					classInfo.setClass_name(newClassName);
					classInfo.setKindergarten_name(newNurseryName);
					updateUI(newClassName, newNurseryName);//修改班级名和幼儿园名
					break;
				// A newly created class is loaded without the "joined" hint and then becomes the
				// current class.
				case 7:
					classId = data.getStringExtra("classId");
					if (!StringUtils.isEmpty(classId)) {
						loadData(true, classId);
						mClassId = classId;
						requestCourseBoxState();
						classId = "";
					}
					break;
				case ClassRetreatActivity.CLASS_RETREAT_REQUEST_CODE: // 退出幼儿园
					loadData();
					break;
				case BabyInfoDetailActivity.BABY_INFO_REQUEST_CODE:
					// A missing result_type defaults to -1, which matches neither case, so nothing
					// changes.
					int result_type = data.getIntExtra("result_type", -1);
					switch (result_type) {
						case BabyInfoDetailActivity.MODIFY_BABY_NAME_RESULT_TYPE:
							List<AccKid> kid_list = classInfo.getKid_list();
							// delIndex from the last child tap selects the renamed entry; the
							// adapter is then given the updated list.
							kid_list.get(delIndex).setKid_name(data.getStringExtra("baby_info_name_key"));
							classInfo.setKid_list(kid_list);

							mAdapter.setChildren(classInfo.getKid_list());
							mAdapter.notifyDataSetChanged();
							break;
						case BabyInfoDetailActivity.REMOVE_BABY_RESULT_TYPE:
							mAdapter.removeChild(delIndex);
							mTextChildCount.setText("" + classInfo.getKidNum());
							// The caller of this screen receives RESULT_OK after a child was
							// removed.
							setResult(Activity.RESULT_OK);
							break;
					}
					break;
				case QRScanLauncher.REQUEST_CODE_SCAN://绑定盒子
					String boxScanResult = data.getStringExtra("SCAN_RESULT");
					Map<String, String> map = UrlParseTool.URLRequest(boxScanResult, false);
					// A box code must carry an ssid that starts with "Drametro". With a non-empty
					// class it goes on to the pre-bind check; without one it is handled as an
					// older box.
					if (map.containsKey("ssid") && map.get("ssid").startsWith("Drametro")) {
						if (map.containsKey("class") && !StringUtils.isEmpty(map.get("class"))) {
							String scope = map.get("class");
							String box_id = map.get("ssid");
							// The ssid becomes the box id, the class value the scope, and the
							// whole scanned text is sent as box info.
							checkBeforeBind(box_id, scope, boxScanResult);
						} else {
							showConnectOldBoxDialog();
						}
					} else {
						StrongHintsDialog dialog = new StrongHintsDialog(this);
						dialog.setSureBtnValue("知道了");
						dialog.setValue("很抱歉，宝贝佳不认识这个二维码哦！");
						dialog.show();
					}
					break;
			}
		}
	}

	/**
	 * Applies an edited class and kindergarten name to the header; while the leave-kindergarten
	 * entry is shown, the header keeps the school name instead.
	 */
	private void updateUI(String newClassName, String newNurseryName) {
		mTextClassName.setText(newClassName);
		if (!isShowClassExitSchoolBtn) {
			mTextSchoolName.setText(newNurseryName);
		}
	}

	/**
	 * The scan result returns to onActivityResult under request code 4.
	 */
	private void scanQrCode() {
		QRScanLauncher.openToScan(this, "", 1, 4);
	}

	/**
	 * The scan result returns to onActivityResult under request code 5.
	 */
	private void scanQrCodeFromRelationGardenWeb() {
		QRScanLauncher.openToScan(this, "", 1, 5);
	}

	/**
	 * Shared by initPromptUserDialog and onActivityResult case 5; each link scan replaces it.
	 */
	PromptUserScanCodeDialog dialog = null;

	/**
	 * Builds the confirm dialog used both for quitting and for dissolving a class; the confirm
	 * button runs exitClass either way, and the prompt gets the class name through
	 * AppUrlMaker.replacePathSchemaTag.
	 */
	private SelectBoxDialog initSelectBox(String toastInfo, String positiveText) {
		final SelectBoxDialog dialog = new SelectBoxDialog(mContext);
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitClass();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setmPrompt(AppUrlMaker.replacePathSchemaTag(toastInfo, classInfo.getClass_name()));
		dialog.setPositiveText(positiveText);
		return dialog;
	}

	/**
	 * Asks the server which kind of quit applies to mClassId; a non-zero status, an unknown
	 * quit_status or a failed request shows nothing.
	 */
	private void requestQuitClass() {
		AppCtx.getInstance().getAccV4Service().requestQuitClass(mContext, auth_token, session_id, mClassId, client_type, new HAppCallback<String>() {
			@Override
			public void error(Exception e) {
				e.printStackTrace();
			}

			@Override
			public void callback(String jsonstr) {
				if (StringUtils.isEmpty(jsonstr)) {
					ToastUtils.show(mContext, "退出班级失败!");
				} else {
					try {
						JSONObject obj = new JSONObject(jsonstr);
						JSONObject resultObj = obj.optJSONObject("result");
						if (resultObj.optInt("status") == 0) {
							JSONObject jsonObject = obj.optJSONObject("data");
							int quit_status = jsonObject.optInt("quit_status");
							switch (quit_status) {//1 可直接退出, 2 最后一位老师且班里有宝贝, 3 最后一位老师且没有宝贝, 可解散班级
								case 1:
									String promptStr = getResources().getString(R.string.class_home_page_exit_class_prompt);
									final SelectBoxDialog dialog = initSelectBox(promptStr, "退出");
									dialog.show();
									break;
								case 2:
									StrongHintsDialog dialog2 = new StrongHintsDialog(mContext);
									dialog2.setValue(getResources().getString(R.string.class_home_page_exit_class_when_last_teacher_with_student));
									dialog2.show();
									break;
								case 3:
									String promptStrJie = getResources().getString(R.string.class_home_page_exit_class_when_last_teacher_no_student);
									SelectBoxDialog dialogJie = initSelectBox(promptStrJie, "解散");
									dialogJie.show();
									break;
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
	 * Confirms the quit; once any response arrives the account is synced and the screen finishes,
	 * whether or not the sync succeeds, while a request error only closes the loading dialog.
	 */
	private void exitClass() {
		popupWindow.dismiss();
		final PageLoadingDialog dialog = new PageLoadingDialog(mContext, BaseLoadingView.STYLE_WHITE, "正在退出班级...");
		dialog.show();
		AppCtx.getInstance().getAccV4Service().confirmQuitClass(mContext, auth_token, session_id, mClassId, client_type, new HAppCallback<String>() {
			@Override
			public void error(Exception e) {
				e.printStackTrace();
				dialog.dismiss();
			}

			@Override
			public void callback(String jsonstr) {
				LogUtils.e("ClassMainActivity", jsonstr + "----------------------确认退出班级的结果");
				AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
					@Override
					public void callback(Void result) {
						dialog.dismiss();
						finish();
					}

					@Override
					public void onError(Exception e) {
						dialog.dismiss();
						finish();
					}
				});
			}
		});
	}

	/**
	 * The sure button sends modifyClassInfo with only the URL filled and the other fields null,
	 * then closes the dialog at once without waiting for the reply.
	 */
	private PromptUserScanCodeDialog initPromptUserDialog(final String url, boolean isTrueScanCode) {
		dialog = new PromptUserScanCodeDialog(mContext);
		dialog.setmClick(new PromptUserScanCodeDialog.clickBtnInterface() {
			@Override
			public void clickSureBtn() {
				//关联幼儿园按钮接口调用
				AppCtx.getInstance().getAccV4Service().modifyClassInfo(mContext, AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getSessionId(), mClassId, AppCtx.getInstance().getClientType(), null, null, null, null, null, url, new HAppCallback<String>() {
					@Override
					public void error(Exception e) {
						UT.error(mContext, e);
						ToastUtils.show(mContext, "关联园失败!");
					}

					@Override
					public void callback(String jsonstr) {
						if (StringUtils.isEmpty(jsonstr)) {
							ToastUtils.show(mContext, "关联园失败!");
						} else {
							try {
								JSONObject object = new JSONObject(jsonstr);
								JSONObject resultObject = object.optJSONObject("result");
								int resultFlag = resultObject.optInt("status");
								switch (resultFlag) {
									// Only status 0 stores the URL, recolors the school name and
									// updates classInfo; other statuses just show a toast.
									case 0:
										nurseryAddressInfo = url;
										updateNurseryLinear();
										classInfo.setKindergarten_url(url);
										ToastUtils.show(mContext, "关联园成功!");
										break;
									case 2:
										ToastUtils.show(mContext, "关联园失败!参数错误");
										break;
									case 3:
										ToastUtils.show(mContext, "关联园失败,非法的幼儿园地址!");
										break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void clickCancleBtn() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setScanCodeResult(isTrueScanCode);
		return dialog;
	}

	/**
	 * Colors the school name by whether a kindergarten URL is stored.
	 */
	private void updateNurseryLinear(){
		if (!StringUtils.isEmpty(nurseryAddressInfo)) {
			mTextSchoolName.setTextColor(getResources().getColor(R.color.color_title_bar_bg));
		} else {
			mTextSchoolName.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));
		}
	}

	/**
	 * Sets the dialog width to 80 percent of the screen width, keeping its height.
	 */
	private void setDialogWithAndHeight(PromptUserScanCodeDialog dialog) {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8);
		dialog.getWindow().setAttributes(p);

	}





	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * The button follows the trimmed text, so "  " keeps it disabled; typing during a pending add
	 * may re-enable it, but onClick's isPushing check still blocks a second request.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtils.e("abc", start + "---------------------");
		String text = mEditName.getText().toString().trim();
		if (StringUtils.isEmpty(text)) {
			setSendChildNameBtnStatus(false);
		} else {
			setSendChildNameBtnStatus(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}


	/**
	 * Posts the bind request with the session, class, box id, scope and box info. Success switches
	 * to the bound view with the box serial and refreshes the box state; status 4 means the class
	 * already has a box, and any other error shows a generic failure.
	 */
	private void requestToBind(String classId, String scope, final String box_id, String boxinfo) {
		final PageLoadingDialog proDialog = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE, "正在绑定盒子...");
		proDialog.show();
		new HttpClientProxy(URLS.getBindBoxUrl()).doPostJson(this, String.class, new String[][]{
				{"auth_token", AppCtx.getInstance().getAuthToken()},
				{"session_id", AppCtx.getInstance().getSessionId()},
				{"class_id", classId},
				{"box_id", box_id},
				{"scope", scope},
				{"box_info", boxinfo}
		}, null, new ApiResultOnlyCallback() {
			@Override
			public void success() {
				proDialog.dismiss();
				setBindBoxLinearVisiable();
				mShowBoxSNInfoText.setText(String.format(getResources().getString(R.string.class_main_bind_box_sn_info), box_id));
				requestCourseBoxState();
			}

			@Override
			public void error(Exception e) {
				proDialog.dismiss();
				if (InvalidStatusError.class.isInstance(e)) {
					InvalidStatusError error = (InvalidStatusError) e;
					if (error.status == 4) {
						ToastUtils.show(ClassMainActivity.this, "该班级已绑定盒子");
						return;
					}
				}
				ToastUtils.show(ClassMainActivity.this, "绑定失败!");
			}
		});
	}

	/**
	 * Shows the bind button view and hides the bound-box view.
	 */
	private void setUnBindBoxLinearVisiable() {
		mUnBindBoxLinear.setVisibility(View.VISIBLE);
		mBindBoxLinear.setVisibility(View.GONE);
	}

	/**
	 * Shows the bound-box view and hides the bind button view.
	 */
	private void setBindBoxLinearVisiable() {
		mUnBindBoxLinear.setVisibility(View.GONE);
		mBindBoxLinear.setVisibility(View.VISIBLE);
	}


	/**
	 * 扫描旧盒子的提示
	 */
	private void showConnectOldBoxDialog() {
		StrongHintsDialog dialog = new StrongHintsDialog(mContext);
		dialog.setValue(getResources().getString(R.string.classmain_prompt_scan_old_box));
		dialog.setSureBtnValue("我知道了");
		dialog.show();
	}

	/**
	 * 绑定盒子确认框
	 */
	private void showBindingConfirmDialog(final String  boxId, final String scope, final String boxInfo) {

		// Title and prompt are both formatted with the class name, so classInfo must be loaded
		// before a box scan is confirmed.
		String titleStr = String.format(getResources().getString(R.string.activate_box_alert_title), classInfo.getClass_name());
		String promptInfo = String.format(getResources().getString(R.string.activate_box_alert_info), classInfo.getClass_name());

		final ActivateBoxDialog dialog = new ActivateBoxDialog(this, titleStr, promptInfo, "取消", "激活");
		dialog.setClickListeners(new ActivateBoxDialog.OnClickListener() {
			@Override
			public void onCancel() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onConfirm() {
				// The bind uses the loaded class's id, while the scanned class value travels only
				// as scope.
				requestToBind(classInfo.getClass_id(), scope, boxId, boxInfo);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 解除盒子绑定
	 */
	private void requestUnbind(final Context ctx, String classId) {

		// Unbinds whichever box the class has; success switches to the unbound view and refreshes
		// the box state, and status 3 means no box was bound.
		final PageLoadingDialog dialog = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE, "正在解绑...");
		dialog.show();
		new HttpClientProxy(URLS.getUnregisterBoxUrl())
				.doPostJson(ctx, String.class, new String[][]{
						{"auth_token", AppCtx.getInstance().getAuthToken()},
						{"session_id", AppCtx.getInstance().getSessionId()},
						{"class_id", classId},
				}, null, new ApiResultOnlyCallback() {
					@Override
					public void success() {
						dialog.dismiss();
						ToastUtils.show(ctx, "解除绑定成功!");
						setUnBindBoxLinearVisiable();
						requestCourseBoxState();
					}

					@Override
					public void error(Exception e) {
						dialog.dismiss();
						if (InvalidStatusError.class.isInstance(e)) {
							InvalidStatusError error = (InvalidStatusError) e;
							if (error.status == 3) {
								ToastUtils.show(ctx, "未绑定盒子");
								return;
							}
						}

						ToastUtils.show(ctx, "请求失败!");
					}
				});
	}

	/**
	 * The confirm button sends the unbind for the loaded class and closes the dialog; cancel only
	 * closes it.
	 */
	private void showUnbindConfirmDialog() {
		String titleStr = String.format(getResources().getString(R.string.unselected_box_alert_title), classInfo.getClass_name());
		String promptInfo = getResources().getString(R.string.unselected_box_alert_info);
		final ActivateBoxDialog dialog = new ActivateBoxDialog(this, titleStr, promptInfo, "取消", "解除绑定");
		dialog.setClickListeners(new ActivateBoxDialog.OnClickListener() {
			@Override
			public void onCancel() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onConfirm() {
				UT.event(ClassMainActivity.this, "home_course_box_touch", new HashMap<String, String>());
				requestUnbind(ClassMainActivity.this, classInfo.getClass_id());
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 查询当前班级是否已经被绑定, 如果未被绑定, result.status=3
	 */
	private void bindedOrBind() {
		// Runs after each class load; a null class id skips the check entirely.
		String classId = classInfo.getClass_id();
		if (classId != null) {
			new HttpClientProxy(URLS.getHasRegisterBoxUrl(classId)).doGetJson(this, String.class,
					new String[][]{
							{"auth_token", AppCtx.getInstance().getAuthToken()},
							{"session_id", AppCtx.getInstance().getSessionId()},

					}, new ApiJsonCallback() {
						@Override
						public void result(@NonNull JSONObject data) {
							String newBoxInfo = data.optString("box_info");
							if (StringUtils.isEmpty(newBoxInfo)) {
								// An empty box_info takes the error path with a plain VolleyError,
								// which is not an InvalidStatusError, so the generic failure toast
								// shows.
								error(new VolleyError());
							} else {
								setBindBoxLinearVisiable();
								// The shown serial is the SSID that LessonFileUpdate extracts from
								// box_info.
								String box_id = LessonFileUpdate.getSSIDFromBoxInfo(newBoxInfo);
								mShowBoxSNInfoText.setText(String.format(getResources().getString(R.string.class_main_bind_box_sn_info), box_id));
							}
						}

						@Override
						public void error(Exception e) {
							if (InvalidStatusError.class.isInstance(e)) {
								InvalidStatusError error = (InvalidStatusError) e;
								// Status 3 means no box is bound and shows the bind button; any
								// other failure keeps the current views and shows a toast.
								if (error.status == 3) {
									setUnBindBoxLinearVisiable();
								} else {
									ToastUtils.show(ClassMainActivity.this, "请求失败!");
								}
							} else {
								ToastUtils.show(ClassMainActivity.this, "请求失败!");
							}
						}
					});

		}
	}


	/**
	 * A check result with at least one button shows the check dialog; an EmptyResultError goes
	 * straight to the bind confirmation; any other result or error shows the network error toast.
	 */
	private void checkBeforeBind(final String boxId, final String scope, final String boxInfo) {
		AppCtx.getInstance().getBoxService().checkBeforeBind(this,auth_token, mClassId, boxId, scope, boxInfo, new ApiJsonCallback() {
			@Override
			public void result(@NonNull JSONObject data) {
				mCheckDialogModel = AppCtx.getInstance().getBoxService().getCheckInfoFromJson(data);
				if (mCheckDialogModel.getButtonModelList() != null && mCheckDialogModel.getButtonModelList().size() > 0) {
					showBeforeBindConformDialog(boxId, scope, boxInfo);
				} else {
					ToastUtils.show(ClassMainActivity.this, getResources().getString(R.string.string_common_toast_net_error));
				}
			}

			@Override
			public void error(Exception e) {
				if (e instanceof EmptyResultError) {
					showBindingConfirmDialog(boxId, scope, boxInfo);
				} else {
					ToastUtils.show(ClassMainActivity.this, getResources().getString(R.string.string_common_toast_net_error));
				}
			}
		});
	}


	/**
	 * Continue leads to the same bind confirmation as an empty check; cancel does nothing; contact
	 * starts a direct call to the given number.
	 */
	private void showBeforeBindConformDialog(final String boxId, final String scope, final String boxInfo) {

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
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + phoneNumber));
				startActivity(phoneIntent);
			}
		});
		dialog.show();
	}
}
