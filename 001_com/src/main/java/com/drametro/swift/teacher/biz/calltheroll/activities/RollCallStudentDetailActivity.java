/*
 * Shows one child's attendance for each day of a week in a list and lets the teacher change an
 * entry through dialogs. On creation the views are looked up first, then initData builds seven
 * items from the parallel day-name and flag arrays and attaches the adapter to the list. A long
 * press reported by the adapter carries a flag that picks which of two dialogs opens. Each
 * dialog's callback object, held in a field, only shows a toast where it has one and dismisses the
 * dialog, without changing the list data. Lifecycle hooks forward start and stop to Countly when
 * it is initialized, and resume and pause to UT.
 */
package com.drametro.swift.teacher.biz.calltheroll.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.activities.BaseActivity;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.calltheroll.adapter.ChildTurnOutDetailAdapter;
import com.drametro.swift.teacher.biz.calltheroll.dialog.ModifyCallTheRollDialog;
import com.drametro.swift.teacher.biz.calltheroll.dialog.ModifyTurnOutStatusDialog;
import com.drametro.swift.teacher.biz.calltheroll.models.ChildRollCallDetailItem;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.ArrayList;
import java.util.List;

import ly.count.android.sdk.Countly;

/**
 * 学生考勤情况详情
 */
public class RollCallStudentDetailActivity extends BaseActivity implements View.OnClickListener{
    private ListView mChildTurnOutDetailLv;
    private TextView mShowStudentName;
    private ChildTurnOutDetailAdapter adapter;
    /**
     * Backing list handed to the adapter; it is filled once in initData, so each item's position
     * matches its index in date and checkFlags.
     */
    private List<ChildRollCallDetailItem> dataList = new ArrayList<>();
    private String date[] = new String[]{"周一","周二","周三","周四","周五","周六","周日"};
    /**
     * One row per entry in date, read as [morning, lunch, evening] by initData. Row six, for 周日,
     * is {false,true,false}, so only the lunch flag is set for that day.
     */
    private boolean checkFlags[][] = new boolean[][]{{true,false,true},{false,false,true},{true,false,true},{false,false,true},{true,false,true},{false,false,true},{false,true,false}};
    /**
     * Replaced by a new dialog on every long press that opens it; the callbacks read this field to
     * dismiss the dialog now shown, and it stays null until the first such press.
     */
    private ModifyCallTheRollDialog modifyMLDialog;
    private ModifyTurnOutStatusDialog modifyTurnOutStatusDialog;

    @Override
    protected void onStart() {
        super.onStart();
        // Countly is told about the start only after its shared instance has been initialized;
        // otherwise the call is skipped.
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStop();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_turnoutschooldetail_teacher;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("出勤详情");
        titleBar.enableBackFinish(this);
        return true;
    }

    @Override
    protected void doCreate() {

        // initViews must run first because initData attaches the adapter to the ListView found
        // there.
        initViews();
        initData();
    }
    private void initData() {
        // Indexes both arrays with the same i, so checkFlags needs at least as many rows as date
        // has entries, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0;i<date.length;i++)
        {
            ChildRollCallDetailItem item = new ChildRollCallDetailItem();
            // Every item gets the same fixed child name; only the weekday and the three flags
            // vary.
            item.setChildName("王小明");
            item.setWeek(date[i]);
            item.setMorType(checkFlags[i][0]);
            item.setLunType(checkFlags[i][1]);
            item.setEveType(checkFlags[i][2]);
            dataList.add(item);
        }

        adapter = new ChildTurnOutDetailAdapter(dataList, mContext);
        // Gives the adapter the listener that turns its long presses into the dialogs below.
        adapter.setmLongClick(mLongClick);
        mChildTurnOutDetailLv.setAdapter(adapter);

    }

    private void initViews() {
        mChildTurnOutDetailLv = (ListView)findViewById(R.id.turnoutschool_teacher_lv);
        mShowStudentName = (TextView)findViewById(R.id.show_detail_roll_name);
        mShowStudentName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.show_detail_roll_name:
                break;
        }
    }

    /**
     * Plain start with no extras; the screen shows only the data built locally in initData.
     */
    public static void launchActivity(Activity act){
        Intent intent = new Intent(act,RollCallStudentDetailActivity.class);
        act.startActivity(intent);
    }

    private ChildTurnOutDetailAdapter.longClick mLongClick = new ChildTurnOutDetailAdapter.longClick() {
        @Override
        public void click(int flag) {
            // Flags 0 and 1 both open the in/not-in dialog, flag 2 opens the full/half/absence
            // dialog, and any other value opens nothing.
            switch (flag){
                case 0:
                    modifyMLDialog = new ModifyCallTheRollDialog(mContext);
                    modifyMLDialog.setmInterface(mModifyInterface);
                    modifyMLDialog.show();
                    break;
                case 1:
                    modifyMLDialog = new ModifyCallTheRollDialog(mContext);
                    modifyMLDialog.setmInterface(mModifyInterface);
                    modifyMLDialog.show();
                    break;
                case 2:
                    modifyTurnOutStatusDialog = new ModifyTurnOutStatusDialog(mContext);
                    modifyTurnOutStatusDialog.setmClick(clickTurnOutStatus);
                    modifyTurnOutStatusDialog.show();
                    break;
            }
        }
    };
    /**
     * Each choice shows a toast naming the option and dismisses the dialog; none of them changes
     * dataList or the adapter.
     */
    ModifyTurnOutStatusDialog.ClickTurnOutStatus clickTurnOutStatus = new ModifyTurnOutStatusDialog.ClickTurnOutStatus() {
        @Override
        public void clickFull() {
            ToastUtils.show(mContext,"点击了全勤");

            // Null check guards the field in case it was never assigned, although this callback is
            // only attached to a dialog created in the long-press handler.
            if(modifyTurnOutStatusDialog!=null){
                modifyTurnOutStatusDialog.dismiss();
            }
        }

        @Override
        public void clickHalf() {
            ToastUtils.show(mContext,"点击了半勤");
            if(modifyTurnOutStatusDialog!=null){
                modifyTurnOutStatusDialog.dismiss();
            }
        }

        @Override
        public void cancle() {
            ToastUtils.show(mContext,"点击了取消");
            if(modifyTurnOutStatusDialog!=null){
                modifyTurnOutStatusDialog.dismiss();
            }
        }

        @Override
        public void clickAbsence() {
            ToastUtils.show(mContext,"点击了缺勤");
            if(modifyTurnOutStatusDialog!=null){
                modifyTurnOutStatusDialog.dismiss();
            }
        }
    };

    /**
     * Every choice here just dismisses the dialog, with no toast and no change to the list.
     */
    ModifyCallTheRollDialog.ClickModifyCallTheRollInterface mModifyInterface = new ModifyCallTheRollDialog.ClickModifyCallTheRollInterface() {
        @Override
        public void clickIn() {
            if(modifyMLDialog != null){
                modifyMLDialog.dismiss();
            }
        }

        @Override
        public void clickNotIn() {
            if(modifyMLDialog != null){
                modifyMLDialog.dismiss();
            }
        }

        @Override
        public void clickCancle() {
            if(modifyMLDialog != null){
                modifyMLDialog.dismiss();
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume and pause to UT, alongside the Countly calls in onStart and onStop.
        UT.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UT.onPause(this);
    }
}
