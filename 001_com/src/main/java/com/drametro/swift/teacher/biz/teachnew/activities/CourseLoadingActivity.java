/*
 * Downloads or updates a course table through the CourseTableUpdate singleton and animates its
 * progress on a round progress bar. CourseTableUpdate posts status messages to mHandler, and each
 * status raises a target percentage that progressRun counts toward one percent per 100 ms. When
 * the count reaches 100, the success state is shown and the passed version is stored under the
 * course-version preference key. A download failure switches to a failure state with a retry
 * button. The caller receives RESULT_OK from the success button, or RESULT_CANCELED when the user
 * chooses to teach from the course library instead.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teachnew.tools.CourseTableUpdate;
import com.drametro.swift.teacher.common.widgets.CircleProgressBar.RoundProgressBar;
import com.drametro.swift.teacher.configuration.app.SharedPerfenceConfig;

/**
 * 课程表加载
 *
 */
public class CourseLoadingActivity extends HBaseActivity implements View.OnClickListener{
	/**传递进来的下载地址**/
	public static final String EXTRA_URL = "extra_url";
	/**是否需要更新**/
	public static final String EXTRA_ISUPDATE = "extra_isupdate";
	/**更新的的版本**/
	public static final String EXTRA_VERSION = "extra_version";
	/**更新的的内容**/
	public static final String EXTRA_CONTENT = "extra_content";

	/**加载中**/
	private static final int STATUS_LOADING = 1;
	/**加载失败**/
	private static final int STATUS_LOADING_FAILURE = 2;
	/**加载成功**/
	private static final int STATUS_LOADING_SUCCESS = 3;

	/**加载状态**/
	private int loadingStatus;
	/**加载百分百**/
	private int progress = 0;
	/**需要加载的进度**/
	private int progressStatusValue;
	/**传递进来的版本号**/
	private String version = "";
	/**更新文案内容**/
	private String updateContent = "";
	/**下载地址**/
	private String downUrl = "";
	/**是否是更新 true表示更新**/
	private boolean isUpdate;

	/**
	 * The icon and the progress bar take turns: the bar is visible only while loading, and the
	 * icon only in the success and failure states.
	 */
	private ImageView ivStatusIcon;
	private RoundProgressBar cpbLoadingPercent;
	/**加载中给出的提示文案**/
	private TextView tvMsg;
	/**先去上课**/
	private TextView tvUseCourseLib;
	/**取消加载**/
	private TextView tvCancel;
	/**加载状态的描述文案**/
	private TextView tvStautsMsg;
	/**重新加载**/
	private Button btnReLoading;
	/**知道了**/
	private Button btnKnown;

	/**
	 * Kept so that onKeyDown can tell whether a confirmation is already open before creating
	 * another one.
	 */
	private AlertDialog mConfirmationDialog;

	final Handler progressHandler = new Handler();
	/**
	 * Each run adds one to progress and shows it, reposting itself every 100 ms while progress
	 * stays at or below the target. For example, from 0 toward 30 it draws 1 through 30 over about
	 * 3 seconds. The next step reaches 31, is clamped back to 30, and the chain stops until a new
	 * status raises the target.
	 */
	public Runnable progressRun = new Runnable() {
		public boolean isRun = false;
		public void run() {
			progress++;
			if (progress <= progressStatusValue) {
				isRun = true;
				cpbLoadingPercent.setProgress(progress);
				progressHandler.postDelayed(progressRun, 100);
			}else{
				progress = progressStatusValue;
				isRun = false;
			}
			
			// Only the final status sets the target to 100, so the success state appears only
			// after that status and the count reaching 100.
			if(progress == 100){
				setStatusSuccess();
			}
		}
	};
	
	Handler mHandler = new Handler(){
	    
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        
	        if (CourseTableUpdate.STATUS_DOWNLOADING == msg.what) {
	        	progressStatusValue = 30; 
	        	// Removing pending callbacks first keeps a single chain running. Two chains would
	        	// each add one per tick and double the speed. This status runs the step
	        	// immediately, while the later statuses post it to the queue.
	        	progressHandler.removeCallbacks(progressRun);
	        	progressRun.run();
			}
	        else if (CourseTableUpdate.STATUS_DOWNLOAD_SUCCESS == msg.what) {
	        	progressStatusValue = 35;
	        	progressHandler.removeCallbacks(progressRun);
	        	progressHandler.post(progressRun);
			}
	        else if (CourseTableUpdate.STATUS_UNZIPING == msg.what) {
	        	progressStatusValue = 40;
	        	progressHandler.removeCallbacks(progressRun);
	        	progressHandler.post(progressRun);
			}
	        else if (CourseTableUpdate.STATUS_UNZIP_SUCCESS == msg.what) {
	        	progressStatusValue = 70;
	        	progressHandler.removeCallbacks(progressRun);
	        	progressHandler.post(progressRun);
			}
	        else if (CourseTableUpdate.STATUS_INSERTDBING == msg.what) {
	        	progressStatusValue = 90;
	        	progressHandler.removeCallbacks(progressRun);
	        	progressHandler.post(progressRun);
			}
	        else if (CourseTableUpdate.STATUS_INSERTDB_SUCCESS == msg.what) {
	        	progressStatusValue = 100;
	        	progressHandler.removeCallbacks(progressRun);
	        	progressHandler.post(progressRun);
			}
	        else if (CourseTableUpdate.STATUS_DOWNLOAD_FAILURE == msg.what) {
				setStatusFailure();
			}
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.drametro.swift.teacher.R.layout.ac_course_loading);
		Intent intent = getIntent();
		downUrl = intent.getStringExtra(EXTRA_URL);
		// If the extra is absent, the screen assumes an update and shows the update wording.
		isUpdate = intent.getBooleanExtra(EXTRA_ISUPDATE, true);
		version = intent.getStringExtra(EXTRA_VERSION);
		updateContent = intent.getStringExtra(EXTRA_CONTENT);
		initView();
		addListenner();
		setStatusLoading(isUpdate);
	}

	/**
     * 初始化View
     */
    private void initView() {
        ivStatusIcon = (ImageView) findViewById(com.drametro.swift.teacher.R.id.ivStatusIcon);
        cpbLoadingPercent = (RoundProgressBar) findViewById(com.drametro.swift.teacher.R.id.cpbLoadingPercent);
        tvMsg = (TextView) findViewById(com.drametro.swift.teacher.R.id.tvMsg);
        tvUseCourseLib = (TextView) findViewById(com.drametro.swift.teacher.R.id.tvUseCourseLib);
        tvCancel = (TextView) findViewById(com.drametro.swift.teacher.R.id.tvCancel);
        tvStautsMsg = (TextView) findViewById(com.drametro.swift.teacher.R.id.tvStautsMsg);
        btnReLoading = (Button) findViewById(com.drametro.swift.teacher.R.id.btnReLoading);
        btnKnown = (Button) findViewById(com.drametro.swift.teacher.R.id.btnKnown);
        tvMsg.setText(updateContent);
    }

    /**
     * 点击事件监听
     */
    private void addListenner(){
		tvUseCourseLib.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		btnReLoading.setOnClickListener(this);
		btnKnown.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		//先去上课
		if (id == com.drametro.swift.teacher.R.id.tvUseCourseLib) {
			// The caller gets this when the user leaves without a loaded course table.
			setResult(RESULT_CANCELED);
			finish();
		}
		//取消加载
		else if (id == com.drametro.swift.teacher.R.id.tvCancel) {
			initTwoConfirmationDialog();
		}
		//重新加载
		else if (id == com.drametro.swift.teacher.R.id.btnReLoading) {
			// A retry stops the old chain and resets the count to 0. setStatusLoading then shows
			// the loading state again and starts a fresh download.
			progressHandler.removeCallbacks(progressRun);
			progress = 0;
			setStatusLoading(isUpdate);
		}
		//去上课
		else if (id == com.drametro.swift.teacher.R.id.btnKnown) {
			// This button is visible only in the success state.
			setResult(RESULT_OK);
			finish();
		}
	}

    /**
     * 设置加载中状态
     */
	private void setStatusLoading(boolean isUpdate){
		// Every entry into the loading state ends in loadCourseData, so both the first show and
		// each retry start a download. The isUpdate flag only chooses between the loading and
		// update texts.
		loadingStatus = STATUS_LOADING;
		String sStatusMsg = "正在加载课程表...";
		String sCancel = "取消加载";
		if (isUpdate) {
			sStatusMsg = "正在更新课程表...";
			sCancel = "取消更新";
		}
		ivStatusIcon.setVisibility(View.GONE);
		cpbLoadingPercent.setVisibility(View.VISIBLE);
		// This sets only the bar's display to 1; the progress field is left unchanged, and
		// progressRun counts on from its current value.
		cpbLoadingPercent.setProgress(1);
		tvStautsMsg.setText(sStatusMsg);
		tvStautsMsg.setTextSize(21.0f);
		tvUseCourseLib.setVisibility(View.GONE);
		tvCancel.setVisibility(View.VISIBLE);
		tvCancel.setText(sCancel);
		btnReLoading.setVisibility(View.GONE);
		btnKnown.setVisibility(View.GONE);
		loadCourseData();
	}

	/**
	 * 设置加载失败状态
	 */
	private void setStatusFailure(){
		loadingStatus = STATUS_LOADING_FAILURE;
		ivStatusIcon.setVisibility(View.VISIBLE);
		cpbLoadingPercent.setVisibility(View.GONE);
		ivStatusIcon.setImageResource(com.drametro.swift.teacher.R.drawable.course_loading_fail);
		tvStautsMsg.setText("课程表加载失败\n请检查您的手机网络或wifi");
		tvStautsMsg.setTextSize(16.0f);
		tvUseCourseLib.setVisibility(View.VISIBLE);
		tvUseCourseLib.setText("先去上课");
		tvCancel.setVisibility(View.GONE);
		btnReLoading.setVisibility(View.VISIBLE);
		btnKnown.setVisibility(View.GONE);
	}

	/**
	 * 设置加载成功后状态
	 */
	private void setStatusSuccess(){
		loadingStatus = STATUS_LOADING_SUCCESS;
		ivStatusIcon.setVisibility(View.VISIBLE);
		cpbLoadingPercent.setVisibility(View.GONE);
		ivStatusIcon.setImageResource(com.drametro.swift.teacher.R.drawable.course_loading_success);
		tvStautsMsg.setText("课程表加载成功\n可以用课程表上课啦!");
		tvStautsMsg.setTextSize(16.0f);
		tvUseCourseLib.setVisibility(View.GONE);
		tvCancel.setVisibility(View.GONE);
		btnReLoading.setVisibility(View.GONE);
		btnKnown.setVisibility(View.VISIBLE);
		// The version from the intent is saved only here, so a failed or cancelled load leaves the
		// stored course version unchanged.
		AppCtx.getInstance().commitSharedPreferences(SharedPerfenceConfig.getCourseVersionKey(), version);
	}

	/**
     * 加载课程表数据
     */
    private void loadCourseData() {
    	// The handler is registered before checkAndUpdate, so status messages sent during the
    	// download reach this activity's mHandler.
    	CourseTableUpdate courseTableUpdate = CourseTableUpdate.getInstantce();
		//注册回调方法  用于更新百分百
		courseTableUpdate.initHandler(mHandler);
		//开始下载课程表文件
		courseTableUpdate.checkAndUpdate(downUrl);
	}

	/**
     * 取消加载确认对话框
     */
    private void initTwoConfirmationDialog() {

        // A new dialog is built on every call and kept in mConfirmationDialog. Choosing to
        // continue only closes it, while the other choice returns RESULT_CANCELED and finishes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("取消加载课程表吗?");
        builder.setMessage("取消课程表加载，您只能使用课程库上课。");

        builder.setNegativeButton("继续加载",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.setPositiveButton("先去上课", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            	setResult(RESULT_CANCELED);
                CourseLoadingActivity.this.finish();
            }
        });

        mConfirmationDialog = builder.create();
        mConfirmationDialog.show();
    }

    /**
     * 拦截返回键
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back opens the confirmation only while loading and only if no confirmation is
            // already showing. The key event is consumed when the confirmation opens; otherwise it
            // is passed to the superclass.
            if (mConfirmationDialog == null || !mConfirmationDialog.isShowing()) {
            	if(loadingStatus == STATUS_LOADING){
            		initTwoConfirmationDialog();
            		return true;
            	}
            }
        }

        // In the success or failure state, Back gets the default handling. Because no result has
        // been set by then, the caller receives the default RESULT_CANCELED.
        return super.onKeyDown(keyCode, event);
    };
}
