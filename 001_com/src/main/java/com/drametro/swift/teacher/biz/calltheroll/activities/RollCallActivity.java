/*
 * Teacher roll-call screen. It picks a class with ClassPicker, loads each child's morning, noon
 * and evening check-in state from the roll-call service into data, then asks the service whether
 * noon check-in is on for that class, which decides whether the pager holds two or three
 * fragments. The loaded list is passed on through NotifyInternal notifications. modifyData is
 * treated as the set of unsaved edits: the title bar's save button turns it into JSON and posts
 * it, and a non-empty list makes leaving go through a confirm dialog. That confirm dialog is
 * shared with reopening the class picker, so exitFromWhere must be set just before it opens. A
 * separate method rolls today's evening attendance rate into locally stored week and day records.
 */
package com.drametro.swift.teacher.biz.calltheroll.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.drametro.core.app.activities.BaseListActivity;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.DayCheckInItems;
import android.drametro.core.db.DayCheckInItemsDao;
import android.drametro.core.db.WeekCheckin;
import android.drametro.core.db.WeekCheckinDao;
import android.drametro.core.notification.internal.NotifyInternal;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.calltheroll.fragments.RollCallEveningFragment;
import com.drametro.swift.teacher.biz.calltheroll.fragments.RollCallLCheckFragment;
import com.drametro.swift.teacher.biz.calltheroll.fragments.RollCallMorningFragment;
import com.drametro.swift.teacher.biz.calltheroll.models.LateConfirmStudent;
import com.drametro.swift.teacher.biz.setting.dialog.ExitAlertDialog;
import com.drametro.swift.teacher.biz.setting.tools.ThNetUtils;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.common.widgets.slidemenu.E_LeftMenuChild;
import com.drametro.swift.teacher.content.ut.UT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ly.count.android.sdk.Countly;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RollCallActivity extends BaseListActivity {
	private TextView 		morningRollCall;
	private View morningTag;
	private View 			lcheckTag;
	private View 			eveningTag;
	private TextView 		lcheckTv;
	private TextView			eveningTv;
	private  View 		view;
	private ClassPicker mClassSelectorComponent;

	/**
	 * Result code expected back from the settings screen, which is opened with request code 1;
	 * onActivityResult turns the noon tab on when it arrives.
	 */
	public static final int RESULT_ADD_LCHECK = 10086;

	/**
	 * Result code that makes onActivityResult hide the noon tab and rebuild the pages with two
	 * fragments.
	 */
	public static final int RESULT_REMOVE_LCHECK = 10087;

	/**
	 * Set from the server settings in checkNoon or from the settings result.
	 * onGenerateListFragment reads it to choose two or three pages, and onPageSelected reads it to
	 * map page 1 to noon or evening.
	 */
	public boolean has_noon_checkin;

	private RelativeLayout 				mLCheckLinear;

	/**
	 * Values for exitFromWhere that tell the shared confirm handler whether to finish the screen
	 * or reopen the class list.
	 */
	public final int CLICK_FROM_GOBACK = 0;

	public final int CLICK_FROM_SELECTEDCLASS = 1;

	private ExitAlertDialog exitDialog;

	/**
	 * Stays -1 until doFinsh or the picker opener sets it. With -1 the confirm button hits the
	 * default branch, does nothing and leaves the dialog open.
	 */
	private int 							exitFromWhere = -1;

	/**
	 * Full student list for the current class. initData clears and rebuilds it, and checkNoon
	 * broadcasts it; saveWeekCheckin computes its rate from it.
	 */
	public List<LateConfirmStudent> 		data = new ArrayList<LateConfirmStudent>();

	/**
	 * A non-empty list means unsaved changes. It is cleared after a successful save and when a class is loaded.
	 */
	public List<LateConfirmStudent> 		modifyData = new ArrayList<LateConfirmStudent>();
	/**
	 * Class id used for loading, saving and the settings screen. It stays empty until a class is
	 * picked or the account has exactly one class.
	 */
	private String periodId = "";

	private String periodName = "";

	/**
	 * Set from the picked class's getKidNum and written as the student and check counts in
	 * saveWeekCheckin.
	 */
	private int 							periodSize;									// 当前班级人数

	/**
	 * Page indices passed to setSelection by the three tab-highlighting methods.
	 */
	public static final int TAB_INDEX_TAB_1 = 0;
	public static final int TAB_INDEX_TAB_2 = 1;
	public static final int TAB_INDEX_TAB_3 = 2;

	@Override
	protected void onStart() {
		super.onStart();
		// Countly session tracking runs only once the SDK is initialized; onStop mirrors this
		// check.
		if (Countly.sharedInstance().isInitialized()) Countly.sharedInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (Countly.sharedInstance().isInitialized()) Countly.sharedInstance().onStop();
	}

	@Override
	protected boolean buildTitle(TitleBar titleBar) {
		titleBar.enableBackFinish(this);
		// Title-bar back asks for confirmation only when modifyData holds edits; otherwise it
		// finishes at once.
		titleBar.setLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//TODO 老师端2 lbar_checklist_back
				UT.event(mActivity, "lbar_checklist_back");
				if (!CheckUtils.isEmptyList(modifyData)) {		//数据有修改
					doFinsh();
				} else {										//数据没有修改，直接退出
					finish();
				}
			}
		});


		titleBar.setRollCallSettingFrameVisibility(View.VISIBLE);
		titleBar.setRollCallSettingClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//TODO 老师端2 home_signin_settings_touch
				UT.event(mActivity, "home_signin_settings_touch", new HashMap());
				// The first visit to settings stores "1" under this key. When the settings screen
				// returns, smailRedCircle sees the key and hides the red dot.
				if (AppCtx.getInstance().getSharedPrefencesValue("rollcall_isfrist_enter_key").equals("")) {
					AppCtx.getInstance().commitSharedPreferences("rollcall_isfrist_enter_key", "1");
				}
				// The settings screen gets the first picked class and request code 1, so its
				// result comes back through onActivityResult.
				periodId = mClassSelectorComponent.getPickedClasses().get(0).getClass_id();
				RollCallSettingActivity.launchActivity(RollCallActivity.this, 1, periodId);

			}
		});
		titleBar.setmNaviRollCallSetting(R.string.string_icon_roll_call_setting, 18);
		smailRedCircle();
		titleBar.setTitleText("点名");
		titleBar.setRightText("保存");
		titleBar.setRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//TODO 老师端2 home_signin_send
				UT.event(mActivity, "home_signin_send", new HashMap());

				String auth_token = AppCtx.getInstance().getAuthToken();
				String session_id = AppCtx.getInstance().getSessionId();
				// Returns an empty string when nothing was modified, which leads to the "nothing
				// selected" toast instead of a request.
				String checkinData = obtainRollCallInfo();
				LogUtils.e("abc", "-----------checkinData-------------" + checkinData);
				if (StringUtils.isEmpty(checkinData)) {
					ToastUtils.show(RollCallActivity.this.mActivity, "您还没有选择要提交的内容哦！");
				} else {
					final PageLoadingDialog pageLoadingDialog = new PageLoadingDialog(RollCallActivity.this, BaseLoadingView.STYLE_WHITE, "正在发送...");
					pageLoadingDialog.show();
					AppCtx.getInstance().getRollCallService().postROllCallCreate(mContext, auth_token, session_id, checkinData, new HAppCallback<String>() {
						@Override
						public void error(Exception e) {
							e.printStackTrace();
							showToast("保存失败!");
							pageLoadingDialog.dismiss();
						}

						@Override
						public void callback(String s) {
							pageLoadingDialog.dismiss();
							LogUtils.e("abc","--------------------uploadinfo------------" + s);
							// On success the edits are cleared, the home screen is told to refresh
							// its roll-call entry, and RESULT_OK reaches a caller that used
							// launchActivityForResult. On failure only a toast is shown and
							// modifyData is kept, so the user can press save again.
							if (ThNetUtils.parseJsonNoData(s)) {
								ToastUtils.show(mContext, "保存成功！");
								modifyData.clear();
								NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_FOR_NEED_REFRESH_CURRENT_HOME_ACTIVITY_WITH_SPCIFIC_FRAGMENT, E_LeftMenuChild.ITEM_ROLL_CALL);
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtils.show(mContext, "保存失败！");
							}
						}

					});
				}
			}
		});
		return true;
	}

	/**
	 * Marks the confirm dialog as coming from back, so its confirm button finishes the screen.
	 */
	private void doFinsh() {
		exitFromWhere = CLICK_FROM_GOBACK;
		openSelectedClassDialog();
	}

	/**
	 * The red dot under the settings icon stays visible until the first-visit key has been stored.
	 */
	private void smailRedCircle() {
		if (AppCtx.getInstance().getSharedPrefencesValue("rollcall_isfrist_enter_key").equals("")) {
			getTitleBar().setRollCallTagVisibility(View.VISIBLE);
		} else {
			getTitleBar().setRollCallTagVisibility(View.GONE);
		}
	}

	/**
	 * Rolls the current class's evening attendance into a week row and today's day row, then
	 * recomputes the week rate as the mean of its day rates.
	 */
	private void saveWeekCheckin() {
		DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
		long startDayTime  = DateUtils.getCurrentWeekSunday();
		// The end is six days after the start. The long literal makes the multiplication long
		// arithmetic.
		long endDayTime = startDayTime + 86400000 * 6l;
		String fromDate = getDate(startDayTime);
		String endDate = getDate(endDayTime);
		float dayRate = 0.0f;
		if (data.size() > 0) {
			int count = 0;
			for (LateConfirmStudent student : data) {
				if (student != null) {
					if (student.isLastCheckAllIn() || student.isLastCheckHalfIn()) {
						count++;
					}
				}
			}
			// Attendance and half attendance both count. For example, 20 students with 15 attended
			// and 3 half present give 18 / 20 = 0.9; an empty list leaves the rate at 0.
			dayRate = count * 1.0f / data.size();
		}

		boolean notSaveWeek = true;
		List<WeekCheckin> items = DBManager.queryWithWhere(daoSession, WeekCheckin.class,
				WeekCheckinDao.Properties.Period_id.eq(periodId), WeekCheckinDao.Properties.From_date.eq(fromDate));
		WeekCheckin weekCheckin;
		// Week rows are keyed by class id and start date. A missing row is inserted with the class
		// name and headcount, and an existing one is reused.
		if (CheckUtils.isEmptyList(items)) {
			weekCheckin = new WeekCheckin();
			weekCheckin.setFrom_date(fromDate);
			weekCheckin.setTo_date(endDate);
			weekCheckin.setPeriod_id(periodId);
			weekCheckin.setPeriod_name(periodName);
			weekCheckin.setStudents_num(String.valueOf(periodSize));
			DBManager.insert(daoSession, weekCheckin);
		} else {
			notSaveWeek = false;
			weekCheckin = items.get(0);
			DBManager.update(daoSession, weekCheckin);
		}

		// Reloads the week entity before its id is used to key the day row and its day list.
		weekCheckin.refresh();
		DayCheckInItems dayItem;
		boolean notSaveDay = true;
		String todayDate = getDate(System.currentTimeMillis());
		// Today's row is matched on date, class and week id. It is updated if found, otherwise
		// inserted, so repeated calls on one day keep a single day row.
		List<DayCheckInItems> tempDayItems = DBManager.queryWithWhere(daoSession, DayCheckInItems.class,
				DayCheckInItemsDao.Properties.Date.eq(todayDate), DayCheckInItemsDao.Properties.Period_id.eq(periodId),
				DayCheckInItemsDao.Properties.WeekCheckinId.eq(weekCheckin.getId()));
		if (!CheckUtils.isEmptyList(tempDayItems)) {
			notSaveDay = false;
			dayItem = tempDayItems.get(0);
		} else {
			dayItem = new DayCheckInItems();
		}
		dayItem.setDay_checkin_rate(dayRate);
		dayItem.setCheck_nums(String.valueOf(periodSize));
		dayItem.setDate(todayDate);
		dayItem.setWeekCheckinId(weekCheckin.getId());
		if (notSaveDay) {
			DBManager.insert(daoSession, dayItem);
		} else {
			DBManager.update(daoSession, dayItem);
		}
		// Drops the cached day list so getDayItems queries again and includes the row just
		// written.
		weekCheckin.resetDayItems();
		List<DayCheckInItems> dayItems = weekCheckin.getDayItems();
		float weekRate = 0.0f;
		if (!CheckUtils.isEmptyList(dayItems)) {
			float sumRate = 0.0f;
			for (DayCheckInItems item : dayItems) {
				if (item != null) {
					sumRate += item.getDay_checkin_rate();
				}
			}
			// Nulls are skipped in the sum but still counted in the size. For example, day rates
			// 0.9, 0.8 and 1.0 average to 0.9.
			weekRate = sumRate / dayItems.size();
		}
		weekCheckin.setWeek_checkin_rate(weekRate);
		// Writes the new week rate into the row with the week's existing id.
		DBManager.insertOrMerge(daoSession, WeekCheckin.class, weekCheckin, weekCheckin.getId());
	}

	/**
	 * Formats in the device's default time zone. The yyyyMMdd strings are the keys matched in the
	 * week and day queries.
	 */
	private String getDate(long date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date d = new Date(date);
		return format.format(d);
	}

	/**
	 * "checkin_data":[
	 * {
	 * "kid_id":"",
	 * "kid_name":"",
	 * "morning_checkin":"yes/no/undefined",   		//早晨的描述
	 * "noon_checkin":"yes/no/undefined",			//中午的描述
	 * "afternoon_checkin":"attendance/semi-ground/absence/undefined"	//晚上的描述
	 * },
	 * {
	 * "kid_id":"",
	 * "kid_name":"",
	 * "morning_checkin":"yes/no/undefined",
	 * "noon_checkin":"yes/no/undefined",
	 * "afternoon_checkin":"attendance/semi-ground/absence/undefined"
	 * },
	 * ]
	 */

	public String obtainRollCallInfo() {
		// An empty string here tells the save button that there is nothing to send.
		if (modifyData == null || modifyData.size() == 0)
			return "";
		JSONObject obj = new JSONObject();
		JSONArray checkinData = new JSONArray();
		LateConfirmStudent model;
		// Each student gets only the sessions whose changed flag is set. A student with only a
		// morning change that is marked present yields kid_id, kid_name and
		// "morning_checkin":"yes".
		for (int i = 0; i < modifyData.size(); i++ ) {
			try {
				model = modifyData.get(i);
				if (model != null) {
					JSONObject itemObj = new JSONObject();
					itemObj.put("kid_id", model.getKidId());
					itemObj.put("kid_name", model.getStudentName());
					if (model.isMorningCheckedChanged()) {
						// The present flag is tested first, so "yes" wins if both present and
						// absent are set; neither set gives "undefined".
						if (model.isIn()) {
							itemObj.put("morning_checkin", "yes");
						} else if (model.isNot()) {
							itemObj.put("morning_checkin", "no");
						} else {
							itemObj.put("morning_checkin", "undefined");
						}
					}

					if (model.isLuanchCheckedChanged()) {
						if (model.isInLCheck()) {
							itemObj.put("noon_checkin", "yes");
						} else if (model.isNotLCheck()) {
							itemObj.put("noon_checkin", "no");
						} else {
							itemObj.put("noon_checkin", "undefined");
						}
					}

					if (model.isEveningCheckedChanged()) {
						// The evening state maps to attendance, semi-ground or absence; any other
						// state, including the null state, is sent as "undefined".
						if (model.getmLastConfirmState() == LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_ALL_IN) {
							itemObj.put("afternoon_checkin", "attendance");
						} else if (model.getmLastConfirmState() == LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_HALF_IN) {
							itemObj.put("afternoon_checkin", "semi-ground");
						} else if (model.getmLastConfirmState() == LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_MISSING) {
							itemObj.put("afternoon_checkin", "absence");
						} else {
							itemObj.put("afternoon_checkin", "undefined");
						}
					}

					checkinData.put(itemObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The array is wrapped with the class id. If this step fails, an empty string is returned
		// and save shows the nothing-to-submit toast.
		try {
			obj.put("period_id", periodId);
			obj.put("checkin_data", checkinData);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}

	public void openSelectedClassDialog() {
		// One dialog serves both exit paths; what its confirm button does is decided by
		// exitFromWhere at the moment it is pressed.
		exitDialog = new ExitAlertDialog(mContext,  Html.fromHtml("<font size =\"32\" color=\"#333333\">确定要放弃本次操作吗？<font>"));
		exitDialog.setExitInter(mInterface);
		exitDialog.show();
	}

	ExitAlertDialog.exitAlertDialogInterface mInterface = new ExitAlertDialog.exitAlertDialogInterface() {
		@Override
		public void sureInter() {
			// From back, confirming closes the dialog and the screen. From the picker, confirming
			// shows the account's class list again and closes the dialog, and a new pick reloads
			// through initData, which discards the edits.
			switch(exitFromWhere) {
				case CLICK_FROM_GOBACK:
					if (exitDialog != null) {
						exitDialog.dismiss();
						finish();
					}
					break;
				case CLICK_FROM_SELECTEDCLASS:
					if (mClassSelectorComponent != null) {
						mClassSelectorComponent.showDialog(true, AppCtx.getInstance().mAccountInfo.getClasses());
					}
					if (exitDialog != null) {
						exitDialog.dismiss();
					}
					break;
				default:
			}
		}

		@Override
		public void cancleInter() {
			// Cancel only closes the dialog; the screen, the edits and the current class stay as
			// they were.
			if (exitDialog != null) {
				exitDialog.dismiss();
			}
		}
	};

	/**
	 * Starts the screen without a result; launchActivityForResult is the variant whose caller
	 * receives RESULT_OK after a successful save.
	 */
	public static void launchActivity (Activity act) {
		Intent intent = new Intent(act, RollCallActivity.class);
		act.startActivity(intent);
	}

	public static void launchActivityForResult (Activity act, int requestCode) {
		Intent intent = new Intent(act, RollCallActivity.class);
		act.startActivityForResult(intent, requestCode);
	}

	private List<AccClass> getClasses() {
		return AppCtx.getInstance().mAccountInfo.getClasses();
	}

	/**
	 * Whenever the account has classes, the class picker opens at once. With exactly one class,
	 * periodId is preset and handleJustOneClass at the end also loads that class's data without
	 * waiting for a pick.
	 */
	@Override
	protected void doCreate() {


		mClassSelectorComponent = new ClassPicker(this);
		mClassSelectorComponent.setOnOpener(mOnOpener);
		mClassSelectorComponent.setOnConfirmer(mClickSureBtn);
		if (AppCtx.getInstance().mAccountInfo != null && !CheckUtils.isEmptyList(getClasses())) {
			if (getClasses().size() > 1) {		// 班级数量大于１个
				mClassSelectorComponent.showDialog(true, getClasses());
				mClassSelectorComponent.setDialogClickOutSize(true);
			} else if (getClasses().size() == 1){		// 班级数量为1个
				Log.v("TAG", "size == 1");
				periodId = getClasses().get(0).getClass_id();
				mClassSelectorComponent.showDialog(true, getClasses());
				mClassSelectorComponent.setDialogClickOutSize(true);
			}
		}

		LogUtils.e("doCreage", "---------------------doCreate");
		// Keeps the tab header in step with swipes. With noon off there are two pages, so page 1
		// highlights the evening tab.
		setPagerSelectedListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				switch(i) {
					case 0:
						//TODO 老师端2 home_signin_morning
						UT.event(RollCallActivity.this, "home_signin_morning", new HashMap());
						seletedMorning();
						break;
					case 1:
						if (has_noon_checkin){
								//TODO 老师端2 home_signin_day
								UT.event(RollCallActivity.this, "home_signin_day", new HashMap());
								selectedLCheck();
						} else {
							selectedEvening();
						}

						break;
					case 2:
						//TODO 老师端2 home_signin_night
						UT.event(mActivity, "home_signin_night", new HashMap());
						selectedEvening();

						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// The tab header is inflated once and kept in view, so the same header and text views are
		// reused if this runs again.
		if (view == null) {
			//生成view
			view = LayoutInflater.from(mContext).inflate(R.layout.ac_rollcall,null);

			//找到三个要变色的textview
			morningRollCall = (TextView) view.findViewById(R.id.morning);

			//找到每个textview下面的橙色圆点
			morningTag = view.findViewById(R.id.morning_tag);
			lcheckTag = view.findViewById(R.id.lcheck_tag);
			eveningTag = view.findViewById(R.id.evening_tag);

			lcheckTv = (TextView) view.findViewById(R.id.l_check);
			eveningTv = (TextView) view.findViewById(R.id.evening);

			mLCheckLinear = (RelativeLayout) view.findViewById(R.id.lcheck_linear_enable);

		}
		// The morning tab starts as selected; the tab views must already be found before this
		// call.
		seletedMorning();

		morningRollCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UT.event(RollCallActivity.this, "home_signin_morning", new HashMap());
				seletedMorning();
			}
		});

		lcheckTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UT.event(mActivity, "home_signin_day", new HashMap());
				selectedLCheck();
			}
		});

		eveningTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UT.event(mActivity, "home_signin_night", new HashMap());
				selectedEvening();
			}
		});

		// Places the tab header above the pager.
		addFragmentIndicator(view, E_IndicatorGravity.TOP);
		handleJustOneClass();
	}

	/**
	 * Blocks overlapping loads, for example a quick second pick. Both callbacks reset it; the
	 * success path resets it before parsing.
	 */
	private boolean mIsLoading = false;
	private void initData(String pId) {		// 居家点名数据
		if (mIsLoading) {
			return;
		}else{
			mIsLoading = true;
		}

		periodId = pId;
		final PageLoadingDialog pageLoadingDialog = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE);
		pageLoadingDialog.show();
		// Both lists are emptied before the request, so pending edits are dropped whenever a class
		// is loaded.
		data.clear();
		modifyData.clear();
		String auth_token = AppCtx.getInstance().getAuthToken();
		String session_id = AppCtx.getInstance().getSessionId();
		AppCtx.getInstance().getRollCallService().postRollCallStatus(mContext, auth_token, session_id, pId, new HAppCallback<String>() {
			@Override
			public void error(Exception e) {
				showToast("获取数据失败！");
				pageLoadingDialog.dismiss();
				e.printStackTrace();
				mIsLoading = false;
			}

			@Override
			public void callback(String s) {
				pageLoadingDialog.dismiss();
				mIsLoading = false;
				if (TextUtils.isEmpty(s)) {
					showToast("获取数据失败！");
				} else {
					LogUtils.e("abc","-------------------s-----------" + s);
					try {
						JSONObject obj = new JSONObject(s);
						if (obj.optJSONObject("result").optInt("status") == 0) {
							/*
							* "checkin_data":[
							*  {
							*  "kid_id":"",
							*  "kid_name":"",
							*  "kid_avatar_url":"",
							*  "morning_checkin":"yes",
							*  "noon_checkin":"no",
							*  "afternoon_checkin":"attendance"
							*  },
							*  {
							*  "kid_id":"",
							*  "kid_name":"",
							*  "kid_avatar_url":"",
							*  "morning_checkin":"no",
							*  "noon_checkin":"yes",
							*  "afternoon_checkin":"semi-ground"
							*  }
							* ]
							 */

							JSONArray checkinDataArry = obj.optJSONObject("data").optJSONArray("checkin_data");
							if (checkinDataArry != null) {
								for (int i = 0; i < checkinDataArry.length(); i ++) {
									// Morning and noon take "yes" as present and "no" as absent;
									// any other value sets only the present flag to false, or the
									// absent flag for noon.
									JSONObject item = checkinDataArry.optJSONObject(i);
									LateConfirmStudent student = new LateConfirmStudent();
									student.setKidId(item.optString("kid_id"));
									student.setStudentName(item.optString("kid_name"));
									student.setPhotoUrl(item.optString("kid_avatar_url"));
									if (item.optString("morning_checkin").equals("yes")) {
										student.setIn(true);
									} else if (item.optString("morning_checkin").equals("no")){
										student.setNot(true);
									} else {
										student.setIn(false);
									}

									if (item.optString("noon_checkin").equals("yes")) {
										student.setInLCheck(true);
									} else if (item.optString("noon_checkin").equals("no")){
										student.setNotLCheck(true);
									} else {
										student.setNotLCheck(false);
									}


									// An evening value outside the four known strings leaves the
									// student's default evening state unchanged.
									if (item.optString("afternoon_checkin").equals("undefined")) {
										student.setmLastConfirmState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_NULL);
									}else if (item.optString("afternoon_checkin").equals("attendance")){
										student.setmLastConfirmState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_ALL_IN);
									} else if (item.optString("afternoon_checkin").equals("semi-ground")) {
										student.setmLastConfirmState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_HALF_IN);
									} else if (item.optString("afternoon_checkin").equals("absence")) {
										student.setmLastConfirmState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_MISSING);
									}
									// The per-child flag is on only when the stored preference for
									// that kid id is exactly "0".
									if (AppCtx.getInstance().getSharedPrefencesValue("DISAGREE_SHOW_SELECTED_DIALOG" + student.getKidId()).equals("0")) {
										student.setOpenFlag(true);
									} else {
										student.setOpenFlag(false);
									}
									data.add(student);
								}
								//判断状态
								checkNoon(pageLoadingDialog);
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
	 * Highlights one tab in orange and shows the dot under it; the other two tab methods follow
	 * the same pattern for their pages.
	 */
	public void seletedMorning() {
			setSelection(TAB_INDEX_TAB_1);
			morningRollCall.setTextColor(Color.parseColor("#ff6a47"));
			lcheckTv.setTextColor(Color.parseColor("#333333"));
			eveningTv.setTextColor(Color.parseColor("#333333"));
			morningTag.setVisibility(View.VISIBLE);
			lcheckTag.setVisibility(View.GONE);
			eveningTag.setVisibility(View.GONE);

	}


	public void selectedLCheck() {
			setSelection(TAB_INDEX_TAB_2);
			morningRollCall.setTextColor(Color.parseColor("#333333"));
			lcheckTv.setTextColor(Color.parseColor("#ff6a47"));
			eveningTv.setTextColor(Color.parseColor("#333333"));
			morningTag.setVisibility(View.GONE);
			lcheckTag.setVisibility(View.VISIBLE);
			eveningTag.setVisibility(View.GONE);
	}

	public void selectedEvening() {
			setSelection(TAB_INDEX_TAB_3);
			morningRollCall.setTextColor(Color.parseColor("#000000"));
			lcheckTv.setTextColor(Color.parseColor("#000000"));
			eveningTv.setTextColor(Color.parseColor("#ff6a47"));
			morningTag.setVisibility(View.GONE);
			lcheckTag.setVisibility(View.GONE);
			eveningTag.setVisibility(View.VISIBLE);
	}

    /**
     * The page set depends on has_noon_checkin, so the flag must be set before reloadViews runs.
     */
    @Override
    protected Fragment[] onGenerateListFragment() {
		LogUtils.e("onGenerateListFragment","----------onGenerateListFragment-----------" + AppCtx.getInstance().getSharedPrefencesValue("CALLTHEROLL_IS_LCHECK_OPEN"));
		return has_noon_checkin ?
						new Fragment[]{new RollCallMorningFragment(), new RollCallLCheckFragment(), new RollCallEveningFragment()}
						: new Fragment[]{new RollCallMorningFragment(), new RollCallEveningFragment()};

    }

	/**
	 * Second request of a class load. It reads has_noon_checkin, shows or hides the noon tab,
	 * rebuilds the pages, and only then broadcasts data. The noon update is sent only when that
	 * page exists.
	 */
	private void checkNoon(final PageLoadingDialog pageLoadingDialog) {
		String auth_token = AppCtx.getInstance().getAuthToken();
		String session_id = AppCtx.getInstance().getSessionId();
		AppCtx.getInstance().getRollCallService().getRollCallSetInfo(mContext, auth_token, session_id, periodId, new HAppCallback<String>() {
			@Override
			public void error(Exception e) {
				ToastUtils.show(mContext, "数据加载失败！");
				pageLoadingDialog.dismiss();
				e.printStackTrace();
			}

			@Override
			public void callback(String s) {
				pageLoadingDialog.dismiss();
				if (TextUtils.isEmpty(s)) {
					ToastUtils.show(mContext, "数据加载失败！");
				} else {
					LogUtils.e("abc","--------------s----------" + s);
					try {
						JSONObject obj = new JSONObject(s);
						JSONObject resultObj = obj.optJSONObject("result");
						JSONObject dataObj = obj.optJSONObject("data");
						// A missing result or data object, or a non-zero status, ends in the
						// failure toast and leaves the pages as they were.
						if (resultObj != null && resultObj.optInt("status") == 0 && dataObj != null) {

							has_noon_checkin = dataObj.optBoolean("has_noon_checkin");
							if (has_noon_checkin) {
								mLCheckLinear.setVisibility(View.VISIBLE);
							} else {
								mLCheckLinear.setVisibility(View.GONE);
							}
							reloadViews();
							NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_FRAGMENT_FROM_UPDATE, data);
							NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_MORNINGFRAGMENT_FROM_UPDATE, data);
							if (has_noon_checkin) {
								NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_LCHECKFRAGMENT_FROM_UPDATE, data);
							}
						} else {
							ToastUtils.show(mContext, "数据加载失败！");
						}
					} catch (JSONException e) {
						ToastUtils.show(mContext, "数据加载失败！");
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * Only the first picked class is used. Its name and kid count are kept for saveWeekCheckin
	 * before the load starts.
	 */
	private ClassPicker.OnConfirmer mClickSureBtn = new ClassPicker.OnConfirmer() {

		@Override
		public void onPickConfirm(List<AccClass> data) {
			if (!CheckUtils.isEmptyList(data)) {
				AccClass period = data.get(0);
				if (period != null) {
					periodId = data.get(0).getClass_id();
					periodName = period.getClass_name();
					periodSize = period.getKidNum();
					initData(periodId);
				}
			}
		}
	};

	/**
	 * Opening the picker first goes through the confirm dialog, whose confirm then shows the class
	 * list.
	 */
	private ClassPicker.OnOpener mOnOpener = new ClassPicker.OnOpener() {
		@Override
		public void onOpen() {
			exitFromWhere = CLICK_FROM_SELECTEDCLASS;
			openSelectedClassDialog();
		}
	};

	/**
	 * Loads a single-class account's only class without a pick; a null first entry or more than
	 * one class skips the load.
	 */
	private void handleJustOneClass() {
		List<AccClass> periodList = AppCtx.getInstance().mAccountInfo.getClasses();
		if (!CheckUtils.isEmptyList(periodList) && periodList.size() == 1 && !CheckUtils.isNull(periodList.get(0))) {
			initData(periodList.get(0).getClass_id());

		}
	}


	/**
	 * Only the settings request is handled. The red dot is checked again for any result code,
	 * while the noon result codes also switch the tab and rebuild the pages.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			smailRedCircle();
			switch (resultCode) {
				case RESULT_ADD_LCHECK:
					has_noon_checkin = true;
					mLCheckLinear.setVisibility(View.VISIBLE);
					reloadViews();
					break;
				case RESULT_REMOVE_LCHECK:
					has_noon_checkin = false;
					mLCheckLinear.setVisibility(View.GONE);
					reloadViews();
					break;
				default:
					break;
			}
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
	public void onBackPressed() {
		// Back presses not handled in onKeyDown always ask for confirmation, even when nothing was changed.
		doFinsh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back confirms only when modifyData is non-empty; otherwise it finishes at once.
		if (keyCode == KeyEvent.KEYCODE_BACK && !CheckUtils.isEmptyList(modifyData)) { 	// 有数据修改
			doFinsh();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && CheckUtils.isEmptyList(modifyData)) {		// 没有数据修改
			finish();
		}
		// Returning true for back without calling super keeps the default back handling from also
		// running, so onBackPressed is not reached through this key.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
