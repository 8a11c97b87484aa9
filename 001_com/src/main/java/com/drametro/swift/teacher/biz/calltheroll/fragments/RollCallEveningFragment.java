/*
 * Shows the students held by RollCallActivity in a list and offers three header buttons (full,
 * half, absence) that set every student to one confirm state after a confirmation dialog. The
 * header icons mark which state, if any, all students share. The adapter reports row changes
 * through mModify, which re-checks and recolours the icons. While resumed, the fragment listens
 * for a refresh notification and for per-row click notifications. A row click that disagrees with
 * the row's earlier check-in flags opens a mismatch dialog once per row. Both dialog kinds share
 * one ExitAlertDialog field and one callback, told apart by exitOrModify.
 */
package com.drametro.swift.teacher.biz.calltheroll.fragments;

import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.notification.internal.NotiInteRunnable;
import android.drametro.core.notification.internal.NotifyInternal;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.calltheroll.activities.RollCallActivity;
import com.drametro.swift.teacher.biz.calltheroll.adapter.LateConfirmAdapter;
import com.drametro.swift.teacher.biz.calltheroll.models.LateConfirmStudent;
import com.drametro.swift.teacher.biz.setting.dialog.ExitAlertDialog;

import java.util.List;

public class RollCallEveningFragment extends Fragment implements View.OnClickListener{

    /**
     * Inflated once and kept, so a later onCreateView returns the same tree without finding its
     * views again.
     */
    private View view;
    private ListView fLateConfirmLv;
    private LateConfirmAdapter adapter;
    private ImageView fullType,halfType,absenceType;
    private ExitAlertDialog mSelectedAllDialog;
    /**
     * Row index of the last reported row change or row click; cancleInter uses it to reset that
     * row.
     */
    private int mPositon;
    private TextView mEveningNoDataAlertTv;
    private LinearLayout topLinear;

    /* 标记类型 0:缺勤，1：全勤，2：半勤 */
    public final int ABSENCE = 0;
    /**
     * These are instance finals, but they are still constant expressions, so sureInter's switch
     * can use them as case labels.
     */
    public final int FULL = 1;
    public final int HALF = 2;

    /**
     * Only greys the full icon and leaves the other two as they are, unlike the *SelectedAll
     * methods, which set all three icons.
     */
    public void allTypeGray(){
        fullType.setImageResource(R.drawable.rollcall_noselected);
    }

    public void halfTypeGray(){
        halfType.setImageResource(R.drawable.rollcall_noselected);
    }

    public void absenceTypeGray(){
        absenceType.setImageResource(R.drawable.rollcall_noselected);
    }

    /**
     * The same list object as RollCallActivity.data, assigned in onActivityCreated; the check
     * methods and setSelectedAll throw if they run before that.
     */
    private List<LateConfirmStudent> data = null;

    /* 确认状态 1：全勤，2：半勤，4：缺勤 */
    public boolean checkAllFullType(){
        // True only if every entry's state equals ALL_IN, and any other state returns false at
        // once; an empty list gives true.
        for (int i=0;i<data.size();i++){
            if (data.get(i).getmLastConfirmState() == LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_HALF_IN
                    || data.get(i).getmLastConfirmState() == LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_MISSING
                    || data.get(i).getmLastConfirmState() != LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_ALL_IN){
                return false;
            }
        }
        return true;
    }

    public boolean checkAllHalfType(){
        // Same scan as checkAllFullType, but every entry must be HALF_IN.
        for (int i=0;i<data.size();i++){
            if (data.get(i).getmLastConfirmState() == LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_ALL_IN
                    || data.get(i).getmLastConfirmState() == LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_MISSING
                    || data.get(i).getmLastConfirmState() != LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_HALF_IN){
                return false;
            }
        }
        return true;
    }

    public boolean checkAllabsenceType(){
        // Same scan again, but every entry must be MISSING.
        for (int i=0;i<data.size();i++){
            if (data.get(i).getmLastConfirmState() == LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_HALF_IN
                    || data.get(i).getmLastConfirmState() == LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_ALL_IN
                    || data.get(i).getmLastConfirmState() != LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_MISSING){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the cached view is returned, so listeners and view fields are not set up
        // twice.
        if (view == null){
            // Inflated with a null root, so the container adds it.
            view = inflater.inflate(R.layout.fr_tab3,null);
            fLateConfirmLv = (ListView)view.findViewById(R.id.late_confirm_lv);
            view.findViewById(R.id.lateconfirm_absence_linear).setOnClickListener(this);
            view.findViewById(R.id.lateconfirm_full_linear).setOnClickListener(this);
            view.findViewById(R.id.lateconfirm_half_linear).setOnClickListener(this);
            mEveningNoDataAlertTv = (TextView)view.findViewById(R.id.evening_tab_nodata_alert);
            topLinear = (LinearLayout)view.findViewById(R.id.top_linear);
            fullType = (ImageView)view.findViewById(R.id.lateconfirm_full_typeface);
            halfType = (ImageView)view.findViewById(R.id.lateconfirm_half_typeface);
            absenceType = (ImageView)view.findViewById(R.id.lateconfirm_absence_typeface);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cast needs the host to be RollCallActivity; the list is shared by reference, so edits
        // here are seen by the activity.
        data = ((RollCallActivity)getActivity()).data;

        // Null or empty data shows the no-data text and hides the header buttons; the adapter is
        // still built either way.
        if (CheckUtils.isEmptyList(data)){
            mEveningNoDataAlertTv.setVisibility(View.VISIBLE);
            topLinear.setVisibility(View.GONE);
        }else {
            mEveningNoDataAlertTv.setVisibility(View.GONE);
            topLinear.setVisibility(View.VISIBLE);
        }
        adapter = new LateConfirmAdapter(data, getActivity());
        // Hooks mModify so each row change updates the header icons.
        adapter.setModifyInter(mModify);
        fLateConfirmLv.setAdapter(adapter);
    }

    /**
     * Called by the adapter with a flag and a row position; flags other than 1, 2 and 4 only
     * record the position.
     */
    LateConfirmAdapter.modifySelectedAllInterface mModify = new LateConfirmAdapter.modifySelectedAllInterface(){

        @Override
        public void modify(int flag,int position) {
            mPositon = position;
            // Case 1 always greys the full icon and case 2 the half icon; each then lights the
            // other two only when every row shares that state, else greys them.
            switch (flag){
                case 1:
                    if (checkAllHalfType()){
                        halfSelectedAll();
                    }else {
                        halfTypeGray();
                    }
                    if (checkAllabsenceType()) {
                        absenceSelectedAll();
                    }else{
                        absenceTypeGray();
                    }
                    allTypeGray();
                    break;
                case 2:
                    if (checkAllFullType()){
                        fullSelectedAll();
                    }else {
                        allTypeGray();
                    }
                    if (checkAllabsenceType()){
                        absenceSelectedAll();
                    }else {
                        absenceTypeGray();
                    }
                    halfTypeGray();
                    break;
                // Case 4 greys the absence icon and lights full or half only when all rows share
                // it; when neither holds, those two icons are left unchanged.
                case 4:
                    if (checkAllFullType()){
                        fullSelectedAll();
                    }
                    if (checkAllHalfType()){
                        halfSelectedAll();
                    }
                    absenceTypeGray();
                    break;
            }
        }
    };

    public int flag = -1;   // 全选类型标记 0:缺勤，1：全勤，2：半勤
    private int exitOrModify;  //全选dialog或改变与早点名记录不符标记 0：表示全选,1表示改变
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lateconfirm_full_linear:
                // If every row is already ALL_IN, only a toast is shown; otherwise flag and
                // exitOrModify = 0 tell sureInter to apply a select-all on confirm.
                if (checkAllFullType()){
                    ToastUtils.show(getActivity(), "'全勤'已经全部选中了！");
                }else {
                    flag = FULL;
                    exitOrModify = 0;
                    // Each click builds a new dialog and replaces the field, so dismiss in the
                    // callback reaches the latest one.
                    mSelectedAllDialog = new ExitAlertDialog(getActivity(),Html.fromHtml("<font size =\"32\" color=\"#333333\">确定全选吗？<font>"));
                    mSelectedAllDialog.setExitInter(mInterface);
                    mSelectedAllDialog.show();
                }

                break;
            case R.id.lateconfirm_half_linear:
                if (checkAllHalfType()){
                    ToastUtils.show(getActivity(), "'半勤'已经全部选中了！");
                }else {
                    flag = HALF;
                    exitOrModify = 0;
                    mSelectedAllDialog = new ExitAlertDialog(getActivity(),Html.fromHtml("<font size =\"32\" color=\"#333333\">确定全选吗？<font>"));
                    mSelectedAllDialog.setExitInter(mInterface);
                    mSelectedAllDialog.show();
                }


                break;
            case R.id.lateconfirm_absence_linear:
                if (checkAllabsenceType()){
                    ToastUtils.show(getActivity(), "'缺勤'已经全部选中了！");
                }else {
                    flag = ABSENCE;
                    exitOrModify = 0;
                    mSelectedAllDialog = new ExitAlertDialog(getActivity(),Html.fromHtml("<font size =\"32\" color=\"#333333\">确定全选吗？<font>"));
                    mSelectedAllDialog.setExitInter(mInterface);
                    mSelectedAllDialog.show();
                }

                break;
        }

    }


    /**
     * Shared by the select-all dialogs (exitOrModify 0) and the row mismatch dialogs (exitOrModify
     * 1).
     */
    ExitAlertDialog.exitAlertDialogInterface mInterface = new ExitAlertDialog.exitAlertDialogInterface() {
        @Override
        public void sureInter() {
            // Runs only when exitOrModify is 0, so confirming a mismatch dialog changes no data
            // and just dismisses.
            if (exitOrModify != 1 && exitOrModify ==0){
                switch (flag){
                    case ABSENCE:
                        setSelectedAll(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_MISSING);
                        absenceSelectedAll();
                        break;
                    case FULL:
                        setSelectedAll(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_ALL_IN);
                        fullSelectedAll();
                        break;
                    case HALF:
                        setSelectedAll(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_HALF_IN);
                        halfSelectedAll();
                        break;
                }
            }

            // Dismisses whichever dialog was shown last.
            if (mSelectedAllDialog!=null){
                mSelectedAllDialog.dismiss();
            }
        }

        @Override
        public void cancleInter() {
            // For a cancelled mismatch dialog, the row at mPositon gets setLastCheckMissing(false)
            // and the list redraws.
            if (exitOrModify == 1 || exitOrModify == 2){
                data.get(mPositon).setLastCheckMissing(false);
                adapter.notifyDataSetChanged();
            }
            if (mSelectedAllDialog != null){
                mSelectedAllDialog.dismiss();
            }
        }
    };

    /**
     * Writes the state into each student and adds each to the activity's modifyData, then redraws
     * once; on an empty list it only redraws.
     */
    public void setSelectedAll(int type){
        for (int i=0;i<data.size();i++){
            data.get(i).setmLastConfirmState(type);
            ((RollCallActivity)getActivity()).modifyData.add(data.get(i));
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Each of these three methods sets all three icons, lighting one and greying the rest.
     */
    public void absenceSelectedAll(){
        fullType.setImageResource(R.drawable.rollcall_noselected);
        halfType.setImageResource(R.drawable.rollcall_noselected);
        absenceType.setImageResource(R.drawable.rollcall_notselected);
    }
    public void fullSelectedAll(){
        fullType.setImageResource(R.drawable.rollcall_selected);
        halfType.setImageResource(R.drawable.rollcall_noselected);
        absenceType.setImageResource(R.drawable.rollcall_noselected);
    }

    public void halfSelectedAll(){
        fullType.setImageResource(R.drawable.rollcall_noselected);
        halfType.setImageResource(R.drawable.rollcall_selected);
        absenceType.setImageResource(R.drawable.rollcall_noselected);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handlers are registered here and removed in onPause, so notifications reach the fragment
        // only while it is resumed.
        registerMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterMessage();
    }

    private void registerMessage(){
        // Refresh handler: the body is fetched but unused; the list redraws and every check that
        // holds lights its icon. With empty data all three checks pass, so the absence icon is the
        // one left lit.
        NotifyInternal.getInstance().regist(getActivity(), E_NotifyCategoryDefine.NOTIFY_FRAGMENT_FROM_UPDATE, new NotiInteRunnable() {
            @Override
            public void run() {
                getNotiBody();
                adapter.notifyDataSetChanged();
                if (checkAllFullType()){
                    fullSelectedAll();
                }
                if (checkAllHalfType()){
                    halfSelectedAll();
                }
                if (checkAllabsenceType()){
                    absenceSelectedAll();
                }
            }
        });

        /**
         * 缺勤点击监听
         */
        NotifyInternal.getInstance().regist(getActivity(), E_NotifyCategoryDefine.NOTIFY_ROLLCALL_ABSTENCE_CLICK,new NotiInteRunnable(){

            @Override
            public void run() {
                // A body that is an Integer becomes the row position; any other body keeps the
                // previous mPositon.
                Object obj = getNotiBody();
                if (obj != null && obj instanceof Integer){
                    mPositon = (Integer)obj;
                }
                // setOpenFlag(true) below means each row raises its mismatch dialog at most once.
                if (!data.get(mPositon).isOpenFlag()){
                    // Alerts when the row has isIn or isInLCheck set.
                    if (data.get(mPositon).isIn()||data.get(mPositon).isInLCheck()){
                        Spanned mSpanned;
                        mSpanned = Html.fromHtml("<font size =\"32\" color=\"#333333\">与早(午)点名记录不符，确定要选择'缺勤'吗？<font>");
                        exitOrModify = 1;
                        data.get(mPositon).setOpenFlag(true);
                        // Stores "0" under a key made from the prefix and the student's kid id,
                        // one entry per student.
                        AppCtx.getInstance().commitSharedPreferences("DISAGREE_SHOW_SELECTED_DIALOG"+data.get(mPositon).getKidId(),"0");
                        mSelectedAllDialog = new ExitAlertDialog(getActivity(),mSpanned);
                        mSelectedAllDialog.setExitInter(mInterface);
                        mSelectedAllDialog.show();
                    }
                }
            }
        });

        /**
         *  全勤点击监听
         */

        NotifyInternal.getInstance().regist(getActivity(), E_NotifyCategoryDefine.NOTIFY_ROLLCALL_ATTENDANCD_CLICK,new NotiInteRunnable(){

            @Override
            public void run() {
                Object obj = getNotiBody();
                if (obj != null && obj instanceof Integer){
                    mPositon = (Integer)obj;
                }
                if (!data.get(mPositon).isOpenFlag()) {
                    // With noon check-in, the alert is skipped only when isIn and isInLCheck are
                    // both true; for example isIn true and isInLCheck false alerts. Without it,
                    // the alert fires when isIn is false.
                    boolean isAlert = ((RollCallActivity)getActivity()).has_noon_checkin ?  (!data.get(mPositon).isIn()||!data.get(mPositon).isInLCheck()):!data.get(mPositon).isIn();
                    if (isAlert) {
                        Spanned mSpanned;
                        mSpanned = Html.fromHtml("<font size =\"32\" color=\"#333333\">与早(午)点名记录不符，确定要选择'全勤'吗？<font>");
                        exitOrModify = 1;
                        data.get(mPositon).setOpenFlag(true);
                        AppCtx.getInstance().commitSharedPreferences("DISAGREE_SHOW_SELECTED_DIALOG" + data.get(mPositon).getKidId(), "0");
                        mSelectedAllDialog = new ExitAlertDialog(getActivity(), mSpanned);
                        mSelectedAllDialog.setExitInter(mInterface);
                        mSelectedAllDialog.show();
                    }
                }
            }
        });

        /**
         * 半勤点击监听
         */

        NotifyInternal.getInstance().regist(getActivity(), E_NotifyCategoryDefine.NOTIFY_ROLLCALL_HALF_CLICK,new NotiInteRunnable(){

            @Override
            public void run() {
                Object obj = getNotiBody();
                if (obj != null && obj instanceof Integer){
                    mPositon = (Integer)obj;
                }
                if (!data.get(mPositon).isOpenFlag()) {

                    // With noon check-in, there is no alert only for isIn with isNotLCheck, or
                    // isNot with isInLCheck. For example, isIn true and isNotLCheck true gives no
                    // alert. Without it, the alert fires when neither isIn nor isNot holds.
                    boolean isAlert = ((RollCallActivity)getActivity()).has_noon_checkin ? ((!data.get(mPositon).isIn() || !data.get(mPositon).isNotLCheck()) && (!data.get(mPositon).isNot() || !data.get(mPositon).isInLCheck())) : ((!data.get(mPositon).isIn() && !data.get(mPositon).isNot()));
                    if (isAlert) {
                        Spanned mSpanned;
                        mSpanned = Html.fromHtml("<font size =\"32\" color=\"#333333\">与早(午)点名记录不符，确定要选择'半勤'吗？<font>");
                        exitOrModify = 1;
                        data.get(mPositon).setOpenFlag(true);
                        AppCtx.getInstance().commitSharedPreferences("DISAGREE_SHOW_SELECTED_DIALOG" + data.get(mPositon).getKidId(), "0");
                        mSelectedAllDialog = new ExitAlertDialog(getActivity(), mSpanned);
                        mSelectedAllDialog.setExitInter(mInterface);
                        mSelectedAllDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Removes the same four categories that registerMessage adds.
     */
    private void unregisterMessage(){
        NotifyInternal.getInstance().unregist(getActivity(), E_NotifyCategoryDefine.NOTIFY_FRAGMENT_FROM_UPDATE);
        NotifyInternal.getInstance().unregist(getActivity(), E_NotifyCategoryDefine.NOTIFY_ROLLCALL_ABSTENCE_CLICK);
        NotifyInternal.getInstance().unregist(getActivity(), E_NotifyCategoryDefine.NOTIFY_ROLLCALL_ATTENDANCD_CLICK);
        NotifyInternal.getInstance().unregist(getActivity(), E_NotifyCategoryDefine.NOTIFY_ROLLCALL_HALF_CLICK);
    }
}
