/*
 * Shows the course home page for the teacher's picked class. Its three tabs appear only when that
 * class has a box bound; otherwise an unbound panel is shown. Startup syncs account info, then
 * either applies the only class directly or opens the class picker, and each newly applied class
 * triggers a bind status query. A scanned string, from the launching intent under "SCAN_RESULT" or
 * from the scanner in onActivityResult, is parsed for its ssid and class parameters and passes
 * through a pre-bind check, an activation dialog and the bind request. Tab fragments that observe
 * class picks are kept in a map and receive the class id and box info whenever the page switches
 * to the bound state.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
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
import com.drametro.swift.teacher.biz.teachnew.dialogs.ActivateBoxDialog;
import com.drametro.swift.teacher.biz.teachnew.dialogs.CheckBeforeBindDialog;
import com.drametro.swift.teacher.biz.teachnew.dialogs.DialogEventListener;
import com.drametro.swift.teacher.biz.teachnew.dialogs.MemoryDialog;
import com.drametro.swift.teacher.biz.teachnew.fragments.CoursesTabFragment;
import com.drametro.swift.teacher.biz.teachnew.fragments.LessonResTabFragment;
import com.drametro.swift.teacher.biz.teachnew.fragments.RecommTabFragment;
import com.drametro.swift.teacher.biz.teachv1.models.CheckDialogModel;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;
import com.drametro.swift.teacher.common.widgets.slidemenu.SlidingTabLayout;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.content.callback.ApiResultOnlyCallback;
import com.drametro.swift.teacher.content.scan.QRScanLauncher;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.net.EmptyResultError;
import com.drametro.swift.teacher.net.InvalidStatusError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 课程首页
 * 
 */
public class CourseHomePageActivity extends HBaseActivity implements ClassPicker.OnConfirmer, ClassPicker.OnOpener, LessonResTabFragment.OnResPopListener, View.OnClickListener{
	/**
	 * Argument keys under which the pager adapter hands the picked class id and the current box
	 * info to each tab fragment.
	 */
	public static final String ARGUMENT_KEY_CLASS_ID = "argument_key_class_id";
	public static final String ARGUMENT_KEY_BOX_INFO = "argument_key_box_info";
	/**
	 * Result code used when the user leaves through the no-connection dialog's list item; the
	 * result intent carries the launching box info back under "SCAN_RESULT".
	 */
	public static final int RESULT_TEMP = 10;

	private Toolbar mToolBar;
	private SlidingTabLayout mSlidingTabLayout;
	private ViewPager mViewPager;
	private TextView mRightBtn ; // 右侧角标
	private PopupWindow mUnbindPop; // 解除绑定弹窗
	private View mUnbindView;// 未绑定视图

	private ClassPicker mClassPicker;
	/**
	 * Class whose bind status and tabs are shown; null until applyClassInfo runs, so
	 * getPickedClassId and getClassName return null before that.
	 */
	private AccClass mPickedClass;

	/**
	 * Color for the selected tab label and for every indicator; the gray below is for unselected
	 * labels.
	 */
	private int mTabMainColor = Color.parseColor("#FC4F0B");
	private int mOriginTabColor = Color.parseColor("#333333");
	/**
	 * Tab fragments that implement ClassPickObserver, keyed by their class name, so at most one
	 * entry exists per fragment type.
	 */
	private WeakHashMap<String, ClassPicker.ClassPickObserver> mObservers = new WeakHashMap<>();

	/**
	 * Result of the latest pre-bind check, replaced in checkBeforeBind and passed to the check
	 * dialog.
	 */
	private CheckDialogModel mCheckDialogModel = new CheckDialogModel();
	/**
	 * Box info of the bound box, set only in switchToBind; the adapter reads it when it builds a
	 * fragment, so fragments built before any binding get null.
	 */
	private String mCurBindBoxInfo; // 当前绑定的盒子信息

	/**
	 * Starts this page for a result with a scanned box string; bindedOrBind later compares it to
	 * the server's binding, or binds it if the class has none.
	 */
	public static void launchWithBoxInfo(Activity act, String boxInfo, int requestCode) {
		Intent intent = new Intent(act, CourseHomePageActivity.class);
		intent.putExtra("SCAN_RESULT", boxInfo);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.ac_course_home_page);

		// findViews must run first because setViews and loadData use the views it looks up.
		findViews();
		setViews();
		loadData();
	}

	/**
	 * Blocks with a progress dialog until account info is synced; the class list is read only
	 * inside the callback, because getClasses reads that synced data.
	 */
	private void loadData() {
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, null);
		AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
			@Override
			public void callback(Void aVoid) {
				progressDialog.dismiss();

				// With exactly one class, the pager and unbound panel lose their margins and the
				// picker dialog is never shown.
				boolean singleClass = isSingleClass();
				if(singleClass) {
					// 单班级时去掉边距
					((RelativeLayout.LayoutParams) mViewPager.getLayoutParams()).setMargins(0, 0, 0, 0);
					((RelativeLayout.LayoutParams)mUnbindView.getLayoutParams()).setMargins(0, 0, 0, 0);
				}
				initClassPicker(singleClass);
			}

			@Override
			public void onError(Exception e) {
				progressDialog.dismiss();
				// On sync failure no class is applied, and the dialog only offers ways to leave
				// the page.
				showConnectFailDialog();
			}
		});
	}

	// 展现激活盒子的确认对话框
	private void showBindingConfirmDialog(final String boxId, final String scope, final String boxInfo) {
		// Both texts have the picked class name formatted into them.
		String titleStr = String.format(getResources().getString(R.string.activate_box_alert_title),getClassName());
		String promptInfo = String.format(getResources().getString(R.string.activate_box_alert_info), getClassName());

		final ActivateBoxDialog dialog = new ActivateBoxDialog(this,
				titleStr,
				promptInfo,
				"取消", "激活");

		// Cancel falls back to the unbound panel. Confirm binds the class picked at click time,
		// not when the dialog opened, using the scanned box id, scope and raw scan string.
		dialog.setClickListeners(new ActivateBoxDialog.OnClickListener() {
			@Override
			public void onCancel() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				switchToUnbind();
			}

			@Override
			public void onConfirm() {
				// The request is sent before dismissing; requestToBind shows its own progress
				// dialog for the wait.
				requestToBind(getPickedClassId(), scope, boxId, boxInfo);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	// 展现当前取消绑定盒子的对话框
	private void showUnbindConfirmDialog() {
		String titleStr = String.format(getResources().getString(R.string.unselected_box_alert_title), getClassName());
		String promptInfo = getResources().getString(R.string.unselected_box_alert_info);

		final ActivateBoxDialog dialog = new ActivateBoxDialog(this,
				titleStr,
				promptInfo,
				"取消", "解除绑定");

		// Only confirm sends the unbind request; cancel leaves the current view unchanged.
		dialog.setClickListeners(new ActivateBoxDialog.OnClickListener() {
			@Override
			public void onCancel() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onConfirm() {
				UT.event(CourseHomePageActivity.this, "home_course_box_touch"); // 解绑友盟
				requestUnbind(CourseHomePageActivity.this, getPickedClassId());

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	private void initClassPicker(boolean isSingleClass) {
		// The picker is created once and reused by later calls and by onOpen.
		if (mClassPicker == null) {
			mClassPicker = new ClassPicker(this);
			mClassPicker.setOnOpener(this);
			mClassPicker.setOnConfirmer(this);
		}

		// For a single class the only entry is applied and the bind status queried; otherwise the
		// picker opens and onPickConfirm continues the flow.
		if (isSingleClass) {
			// Index 0 exists because isSingleClass returns true only for a list of exactly one
			// class.
			applyClassInfo(getClasses().get(0));
			bindedOrBind();
		} else {
			mClassPicker.showDialog(true, getClasses());
		}
	}

	private void findViews() {
		mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.pager_title_strip);
		mSlidingTabLayout.setCustomTabView(R.layout.tab_teach_new_home_page, R.id.tab_label);
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mRightBtn = (TextView)findViewById(R.id.curse_home_page_right_title_btn);
		mUnbindView = findViewById(R.id.no_register_box_linear);
	}

	// 开启解除 绑定pop
	private void toggleUnbindPop(View view) {
		// The popup is built on the first call only; every call then toggles it, showing it below
		// the anchor shifted 100 px left or dismissing it if already showing.
		if (mUnbindPop == null) {
			mUnbindPop = new PopupWindow(this);
			// 加载弹窗视图
			View conentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_unselected_box, null);
			mUnbindPop.setContentView(conentView);

			// 设置弹窗长宽
			mUnbindPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mUnbindPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mUnbindPop.setFocusable(true);
			mUnbindPop.setOutsideTouchable(true);
			mUnbindPop.update(); // 使之生效

			// 设置背景
			ColorDrawable dw = new ColorDrawable(0);
			mUnbindPop.setBackgroundDrawable(dw);

			// 设置点击事件
			conentView.findViewById(R.id.item_one).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup's one item closes the popup and hands over to the unbind confirm
					// dialog.
					mUnbindPop.dismiss();
					showUnbindConfirmDialog();
				}
			});
		}

		if (!mUnbindPop.isShowing()) {
			mUnbindPop.showAsDropDown(view, -100, 0);
		} else {
			mUnbindPop.dismiss();
		}
	}

	private void setViews() {
		// Setup runs only while the pager has no adapter, so a repeated call changes nothing.
		if (mViewPager.getAdapter() == null) {
			mViewPager.setAdapter(new CursePagerAdapter(getSupportFragmentManager()));

			mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
				@Override
				public int getIndicatorColor(int position) {
					return mTabMainColor;
				}
			});

			mSlidingTabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Positions 0, 1 and 2 match the adapter's recommend, course and resource
					// tabs; each selection logs its own event and then recolors the labels.
					if (position == 0 ) { // 推荐

						UT.event(CourseHomePageActivity.this, "home_course_recommendation", new HashMap());
					} else if (position == 1) { // 课程

						UT.event(CourseHomePageActivity.this, "home_course_lesson", new HashMap());
					} else if (position == 2) { // 资源

						UT.event(CourseHomePageActivity.this, "home_course_resource", new HashMap());
					}

					changeLabelColor(position);
				}
			});
			mSlidingTabLayout.setDistributeEvenly(true);
			mSlidingTabLayout.setViewPager(mViewPager);

			// The first tab is colored at setup, since no page-selected event fires for the
			// initial page.
			changeLabelColor(0);
		}
	}

	/**
	 * Walks every tab in the strip, giving the tab_label text of the tab at position the main
	 * color and all others gray; tabs without a TextView label are skipped. Example: position 1
	 * colors the middle label orange and the other two gray.
	 */
	private void changeLabelColor(int position) {
		ViewGroup mTabStrip = mSlidingTabLayout.getTabStrip();
		if (mTabStrip != null) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				View view = mTabStrip.getChildAt(i).findViewById(R.id.tab_label);
				if (view != null && TextView.class.isInstance(view)) {
					((TextView) view).setTextColor(position == i ?
							mTabMainColor : mOriginTabColor);
				}
			}
		}
	}

	/**
	 * Pushes the class id and box info to every registered fragment; fragments not built yet
	 * receive these values through their arguments when the adapter creates them.
	 */
	private void doNotifyClassChanged(String classId, String boxInfo) {
		// observer 没做 destory 管理
		Set<String> keys = mObservers.keySet();

		for (String key : keys) {
			ClassPicker.ClassPickObserver observer = mObservers.get(key);
			observer.notifyForClassChange(classId,boxInfo);
		}
	}

	/**
	 * Replaces the picked class only when the new id differs, and returns whether it did. Example:
	 * with class A picked, picking A again returns false and nothing is re-queried, while picking
	 * B returns true. A null class returns false.
	 */
	private boolean applyClassInfo(AccClass aClass) {
		boolean doNotify = false;
		if (aClass != null) {
			String classId = StringUtils.makeSafe(aClass.getClass_id());
			if (mPickedClass == null || !classId.equals(mPickedClass.getClass_id())) {
				mPickedClass = aClass;
				doNotify = true;
			}
		}

		return doNotify;
	}

	public String getPickedClassId() {
		return mPickedClass == null ? null : mPickedClass.getClass_id();
	}

	public String getClassName() {return mPickedClass == null ? null : mPickedClass.getClass_name();}

	private String getAuthToken() {
		return AppCtx.getInstance().getAuthToken();
	}

	private String getSessionId() {
		return AppCtx.getInstance().getSessionId();
	}

	@Override
	public void onPickConfirm(List<AccClass> classList) {
		// Acts only when exactly one class comes back; a pick of the already shown class leads to
		// no new query.
		if (classList != null && classList.size() == 1) {
			AccClass aClass = classList.get(0);
			if (aClass != null) {
				// 选择了新的班级，则重新查询绑定状态
				boolean doNotify = applyClassInfo(aClass);
				if (doNotify) {
					bindedOrBind();
				}
			}
		}
	}

	/**
	 * The scan string from the launching intent, or null if none was passed.
	 */
	private String getIntentBoxInfo() {
		return getIntent().getStringExtra("SCAN_RESULT");
	}

	/**
	 * Overwriting with an empty string makes later bind queries, such as after picking another
	 * class, ignore the scan.
	 */
	private void clearIntentBoxInfo() {
		getIntent().putExtra("SCAN_RESULT", "");
	}

	@Override
	public void onOpen() {
		mClassPicker.showDialog(true, getClasses());
	}

	@Override
	public void onPop(boolean popState) {
		// Disables the class picker while a resource tab popup is open and enables it again when
		// the popup closes.
		mClassPicker.setDisable(popState);
	}

	@Override
	public void onClick(View view) {
		// Dispatches the page's buttons by view id; any other id does nothing.
		switch (view.getId()) {
			case R.id.text_btn_back :
				finish();
				break;
			case R.id.curse_home_page_right_title_btn :
				toggleUnbindPop(view);
				// 解绑友盟
				UT.event(this, "home_course_box_touch");
				break;
			case R.id.scan_code_btn :
				scanQrCode();
				break;
			// 呼叫客服
			case R.id.call_service_phone :
				UT.event(this, "home_course_service_call", new HashMap());
				// ACTION_CALL dials at once without the dialer screen and requires the CALL_PHONE
				// permission.
				Intent phoneIntent = new Intent(
						"android.intent.action.CALL",
						Uri.parse("tel:" + "400-000-0000"));
				startActivity(phoneIntent);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful scanner results that carry data are handled; other results are ignored.
		if (QRScanLauncher.isFromScan(requestCode) && null != data && resultCode == RESULT_OK) {
			// 扫码回来
			String url = data.getStringExtra("SCAN_RESULT");
			Map<String, String> map = UrlParseTool.URLRequest(url, false);
			// The code is accepted only when its ssid has the expected prefix. A non-empty class
			// parameter marks a newer box that goes through the pre-bind check, otherwise the
			// old-box dialog is shown; any other code gets an unrecognized-code hint.
			if(map.containsKey("ssid") && map.get("ssid").startsWith("Drametro")) {
				if (map.containsKey("class") && !StringUtils.isEmpty(map.get("class"))) {
					String box_id = map.get("ssid");
					String scope = map.get("class");
					checkBeforeBind(box_id,scope,url);
				} else {
					// 老版盒子展示提示框
					showConnectOldBoxDialog(url);
				}
			} else {
				StrongHintsDialog dialog = new StrongHintsDialog(CourseHomePageActivity.this);
				dialog.setSureBtnValue("知道了");
				dialog.setValue("很抱歉，宝贝佳不认识这个二维码哦！");
				dialog.show();
			}
		}
	}

	private void scanQrCode() {
		QRScanLauncher.openToScan(this);
	}

	private void switchToBind(String boxinfo) {
		// Stores the box info for fragments built later, shows tabs, pager and corner button,
		// hides the unbound panel, and notifies the fragments already built.
		mCurBindBoxInfo = boxinfo;

		mUnbindView.setVisibility(View.GONE);
		mSlidingTabLayout.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.VISIBLE);
		mRightBtn.setVisibility(View.VISIBLE);

		// 切换激活tab
		mSlidingTabLayout.setVisibility(View.VISIBLE);
		doNotifyClassChanged(getPickedClassId(), boxinfo);

		mRightBtn.setVisibility(View.VISIBLE); // 右侧角标
	}

	/**
	 * Hides tabs, pager and corner button and shows the unbound panel; mCurBindBoxInfo keeps its
	 * last value.
	 */
	private void switchToUnbind() {
		mUnbindView.setVisibility(View.VISIBLE);

		// 隐藏盒子tab栏
		mSlidingTabLayout.setVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);

		mRightBtn.setVisibility(View.GONE); // 右侧角标
		mSlidingTabLayout.setVisibility(View.GONE);
	}

	// 查询当前班级是否已绑定盒子
	private void bindedOrBind() {
		final String intentBoxInfo = getIntentBoxInfo();
		if (StringUtils.isNotEmpty(intentBoxInfo)) {
			clearIntentBoxInfo();
		}

		String classId = getPickedClassId();
		// With no picked class no request is made and no progress dialog is shown.
		if (null != classId) {
			final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在加载");
			new HttpClientProxy(URLS.getHasRegisterBoxUrl(getPickedClassId()))
					.doGetJson(this, String.class, new String[][]{
									{"auth_token", getAuthToken()},
									{"session_id", getSessionId()}},
							new ApiJsonCallback() {
								@Override
								public void result(@NonNull JSONObject data) {
									progressDialog.dismiss();
									String boxInfo = data.optString("box_info");

									if (StringUtils.isEmpty(boxInfo)) {
										// An empty box_info is handled as a failure: a plain
										// VolleyError is not an InvalidStatusError, so error shows
										// the failure toast.
										error(new VolleyError());
									} else {
										if (StringUtils.isEmpty(intentBoxInfo)) {
											switchToBind(boxInfo);
										} else {
											if (!intentBoxInfo.equals(boxInfo)) {
												showConnectSucessDialog(boxInfo);
											} else {
												switchToBind(boxInfo);
											}
										}
									}
								}

								@Override
								public void error(Exception e) {
									progressDialog.dismiss();
									// Status 3 means the class has no box. Without a scan the
									// unbound panel is shown; with one, the scan is parsed the
									// same way as in onActivityResult and routed to the pre-bind
									// check or the old-box dialog.
									if (InvalidStatusError.class.isInstance(e)
											&& ((InvalidStatusError) e).status == 3) {
										// 未绑定
										if (StringUtils.isEmpty(intentBoxInfo)) {
											switchToUnbind();
										} else {
											Map<String, String> map = UrlParseTool.URLRequest(intentBoxInfo, false);
											if(map.containsKey("class") && !StringUtils.isEmpty(map.get("class"))) {
												String scope = map.get("class");
												String box_id = map.get("ssid");
												checkBeforeBind(box_id,scope,intentBoxInfo);
											} else {
												showConnectOldBoxDialog(intentBoxInfo);
											}

										}
									} else {
										// Any other error leaves the views as they were and only
										// shows a toast.
										ToastUtils.show(CourseHomePageActivity.this, "请求失败!");
									}
								}
							});
		}
	}

	// 解除绑定请求
	private void requestUnbind(final Context ctx, String classId) {
		final ProgressDialog dialog = ProgressDialog.show(CourseHomePageActivity.this, "", "正在解绑...");
		new HttpClientProxy(URLS.getUnregisterBoxUrl())
				.doPostJson(ctx, String.class, new String[][]{
								{"auth_token", AppCtx.getInstance().getAuthToken()},
								{"session_id", AppCtx.getInstance().getSessionId()},
								{"class_id", classId}, // 班级id
						},
						null,
						new ApiResultOnlyCallback() {
							@Override
							public void success() {
								dialog.dismiss();
								ToastUtils.show(ctx, "解除绑定成功!");

								switchToUnbind();
							}

							@Override
							public void error(Exception e) {
								dialog.dismiss();
								if (InvalidStatusError.class.isInstance(e)) {
									InvalidStatusError invalidStatusError = (InvalidStatusError)e;
									if (invalidStatusError.status == 3){
										switchToUnbind();

										ToastUtils.show(ctx, "未绑定盒子");

										return ;
									}
								}

								ToastUtils.show(ctx, "请求失败!");
							}
						});
	}

	// 绑定请求
	private void requestToBind(final String classId, String scope, String box_id, final String boxinfo) {
		final ProgressDialog proDialog = ProgressDialog.show(this, "", "正在绑定盒子...");
		new HttpClientProxy(URLS.getBindBoxUrl())
				.doPostJson(this, String.class,
						new String[][]{
								{"auth_token", getAuthToken()},
								{"session_id", getSessionId()},
								{"class_id", classId},
								{"box_id", box_id},
								{"scope", scope},
								{"box_info", boxinfo}
						}
						, null, new ApiResultOnlyCallback() {
							@Override
							public void success() {
								proDialog.dismiss();

								doNotifyClassChanged(classId, boxinfo);
								switchToBind(boxinfo);
							}

							@Override
							public void error(Exception e) {
								proDialog.dismiss();
								if (InvalidStatusError.class.isInstance(e)) {
									InvalidStatusError statuError = ((InvalidStatusError) e);
									// Status 4 means the class already has a box, so the page
									// shows the tabs anyway, using the scanned box info rather
									// than a server value.
									if (statuError.status == 4) {
										switchToBind(boxinfo);
										ToastUtils.show(CourseHomePageActivity.this, "该班级已绑定盒子");
										return;
									}
								}

								ToastUtils.show(CourseHomePageActivity.this, "绑定失败!");
							}
						});
	}

	// 是否单班教师
	public boolean isSingleClass() {
		return !(CheckUtils.isEmptyList(getClasses()) || getClasses().size() > 1);
	}

	/**
	 * Valid only after the sync in loadData has finished.
	 */
	public List<AccClass> getClasses() {
		return AppCtx.getInstance().mAccountInfo.getClasses();
	}
	/**
	 * 推荐、课程、资源三个tab页
	 *
	 */
	private class CursePagerAdapter extends FragmentPagerAdapter {
		public CursePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			// 推荐
			if (position == 0){
				f = new RecommTabFragment();
				// 课程
			} else if (position == 1){
				f = new CoursesTabFragment();
				// 资源
			} else {
				// Any position other than 0 or 1 yields the resource tab; getCount keeps positions
				// within 0 to 2.
				f = new LessonResTabFragment();
			}

			Bundle args = new Bundle();
			args.putString(ARGUMENT_KEY_CLASS_ID, getPickedClassId());
			args.putString(ARGUMENT_KEY_BOX_INFO, mCurBindBoxInfo);

			if (BaseRefreshListFragment.class.isInstance(f)) {
				((BaseRefreshListFragment)f).enableVisibleHint();
			}

			f.setArguments(args); // must set

			// Observer fragments are registered under their class name, so a re-created fragment
			// of the same type replaces the earlier entry.
			if (ClassPicker.ClassPickObserver.class.isInstance(f)) {
				String key = f.getClass().getName();
				mObservers.put(key, (ClassPicker.ClassPickObserver) f);
			}

			return f;
		}

		@Override
		public int getCount() {
			// Must stay in step with getItem, getPageTitle and the positions logged in
			// onPageSelected.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String label;
			if (position == 0) {
				label = "推荐";
			} else if (position == 1) {
				label = "课程";
			} else {
				label = "资源";
			}

			return label;
		}
	}

	// 连接服务器失败
	private void showConnectFailDialog() {
		String bottomText = getResources().getString(R.string.memory_no_internet_connect_box);
		String[] data = { bottomText };
		String text = getResources().getString(R.string.memory_no_internet_prompt);
		final MemoryDialog dialog = new MemoryDialog(this,  data, text, "我知道了");

		dialog.setClickInterface(new MemoryDialog.OnItemClickListener() {
			@Override
			public void clickBottomBtn(){
				finish();
				dialog.dismiss();
			}

			@Override
			public void clickListItemInterface(int position){
				if (position == 0) {
					UT.event(CourseHomePageActivity.this, "home_course_touch_no_connection", new HashMap());

					dialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("SCAN_RESULT", getIntentBoxInfo());
					setResult(RESULT_TEMP, intent);
					finish();
				}
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		dialog.show();
	}

	@Override
	public void finish() {
		UT.event(this, "home_course_back", new HashMap());
		super.finish();
	}

	// 老版盒子提示框
	private void showConnectOldBoxDialog(final String url) {
		String bottomText = getResources().getString(R.string.connecting_old_box_btn_prompt);
		String [] data = {bottomText};
		String text = getResources().getString(R.string.connecting_old_box_prompt);
		final MemoryDialog dialog = new MemoryDialog(this, data, text, "我知道了");
		dialog.setClickInterface(new MemoryDialog.OnItemClickListener() {
			@Override
			public void clickBottomBtn() {
				dialog.dismiss();
			}

			@Override
			public void clickListItemInterface(int position) {
				if (position == 0) {
					dialog.dismiss();
					Intent intent = new Intent(CourseHomePageActivity.this, TeachMainActivity.class);
					intent.putExtra("INTENT_KEY_SCANED_OUTSIDE", url);
					startActivity(intent);
					finish();
				}
			}
		});

		dialog.show();
	}

	// 当前班级已经绑定盒子
	private void showConnectSucessDialog(final String boxinfo) {
		String name = getClassName();
		String info = String.format(
				getResources().getString(R.string.course_home_already_has_register_alert_prompt_info),
				name,
				name);

		final StrongHintsDialog dialog = new StrongHintsDialog(CourseHomePageActivity.this);
		dialog.setSureBtnValue("我知道了");
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToBind(boxinfo);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setValue(info);
		dialog.show();
	}

	// 绑定前检查
	private void checkBeforeBind(final String boxId, final String scope, final String boxInfo) {
		AppCtx.getInstance().getBoxService().checkBeforeBind(this, AppCtx.getInstance().getAuthToken(),
				getPickedClassId(), boxId, scope, boxInfo,
				new ApiJsonCallback() {
					@Override
					public void result(@NonNull JSONObject data) {
						mCheckDialogModel = AppCtx.getInstance().getBoxService().getCheckInfoFromJson(data);
						if (mCheckDialogModel.getButtonModelList() != null
								&& mCheckDialogModel.getButtonModelList().size() > 0) {
							showBeforeBindConformDialog(boxId, scope, boxInfo);
						} else {
							// 数据为空
							ToastUtils.show(CourseHomePageActivity.this,
									getResources().getString(R.string.string_common_toast_net_error));
						}
					}

					@Override
					public void error(Exception e) {
						// 返回空数组
						if (e instanceof EmptyResultError) {
							showBindingConfirmDialog(boxId, scope, boxInfo);
						} else {
							ToastUtils.show(CourseHomePageActivity.this,
									getResources().getString(R.string.string_common_toast_net_error));
						}
					}
				});
	}

	// 绑定前确认dialog
	private void showBeforeBindConformDialog(final String boxid, final String scope, final String boxInfo) {
		// Continue opens the activation dialog, cancel does nothing, and contact dials the number
		// the dialog supplies.
		CheckBeforeBindDialog dialog = new CheckBeforeBindDialog(this,mCheckDialogModel, new DialogEventListener() {
			@Override
			public void onClickContinue() {
				showBindingConfirmDialog(boxid, scope, boxInfo);
			}

			@Override
			public void onClickCancel() {

			}

			@Override
			public void onClickContact(String phoneNumber) {
				Intent phoneIntent = new Intent(
						"android.intent.action.CALL",
						Uri.parse("tel:" + phoneNumber));
				startActivity(phoneIntent);
			}
		});

		dialog.show();
	}
}
