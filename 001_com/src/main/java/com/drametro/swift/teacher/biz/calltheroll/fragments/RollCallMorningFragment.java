/*
 * Shows the morning roll call tab: a list of students, each marked present or absent through the
 * isIn and isNot flags, plus two header toggles that mark the whole class one way. The list is the
 * host RollCallActivity's data list taken by reference in onActivityCreated, and bulk changes are
 * also appended to the activity's modifyData. A header tap records the chosen side in flag before
 * opening a confirm dialog, whose callback applies that side to every student. Row taps report
 * back through mClick so the header icons follow the rows. While the fragment is resumed, an
 * internal update message redraws the list and re-lights the headers.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.calltheroll.activities.RollCallActivity;
import com.drametro.swift.teacher.biz.calltheroll.adapter.MorningRollCallAdapter;
import com.drametro.swift.teacher.biz.calltheroll.models.LateConfirmStudent;
import com.drametro.swift.teacher.biz.setting.dialog.ExitAlertDialog;

import java.util.List;

public class RollCallMorningFragment extends Fragment implements View.OnClickListener{
    /**
     * Kept after the first inflation and handed back on later onCreateView calls.
     */
    public View view;
    private ListView fStudentList;
    /**
     * Shared with RollCallActivity.data after onActivityCreated, so flag changes here are seen by
     * the activity.
     */
    private List<LateConfirmStudent> data=null;
    private LinearLayout topLinear;
    private TextView noDataAlertInfo;
    /**
     * True only for a non-empty list where every student has isIn set and isNot clear. For
     * example, four students where one is absent gives false. Null or empty gives false.
     */
    public boolean checkSelectedAll(){//判断“在”是否全选
        if(data==null||data.size()==0){
            return false;
        }else {
            for(int i=0;i<data.size();i++){
                if(data.get(i).isNot()||!data.get(i).isIn()){
                    return false;
                }
            }
            return true;
        }
    }
    /**
     * Same test with isIn and isNot swapped. On a non-empty list it can't be true together with
     * checkSelectedAll.
     */
    public boolean checkNotSelectedAll(){//判断“不在”是否全选
        if(data==null||data.size()==0){
            return false;
        }else {
            for(int i=0;i<data.size();i++){
                if(data.get(i).isIn()||!data.get(i).isNot()){
                    return false;
                }
            }
            return true;

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private MorningRollCallAdapter adapter;
    private ImageView inTypeface,notInTypeface;//在/不在对号
    public static final int SELECTED_ALL_IN=0;
    public static final int SELECTED_ALL_NOT=1;
    /**
     * Set by onClick, read by sureInter; the starting -1 falls to the default case.
     */
    private int flag=-1;//0表示“在”全选/1表示“不在”全选，初始化为-1
    private ExitAlertDialog selectAllDialog; //全选dialog
    /**
     * Row-level callback from the adapter. The tapped side's header is always grayed, and the
     * opposite header is lit only when every student already holds that side. notifyDataSetChanged
     * then redraws the rows with their new marks.
     */
    MorningRollCallAdapter.clickNotify mClick=new MorningRollCallAdapter.clickNotify() {
        @Override
        public void click(int flag,LateConfirmStudent mLateConfirmStudent) {
            switch (flag) {

                case 0://用来判断选中“在”之后改变状态
                    setInTypefaceGray();
                    if(checkNotSelectedAll()){ //判断其余的学生是否选中了”不在“（全选则置为“不在”选中状态）
                        setNotInTypefaceSelected();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 1: //用来判断选中“不在”之后改变状态
                    setNotInTypefaceGray();
                    if(checkSelectedAll()){//判断其余的学生是否选中了”在“（全选则置为“在”选中状态）
                        setInTypefaceSelected();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;

            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, lookups and listener wiring happen only once. The fields set here are reused
        // whenever the cached view is returned.
        if(view==null){
            view=inflater.inflate(R.layout.fr_tab1,null);
            fStudentList = (ListView) view.findViewById(R.id.morning_rollcall_lv);
            view.findViewById(R.id.selected_all_in_linear).setOnClickListener(this);
            view.findViewById(R.id.selected_all_notin_linear).setOnClickListener(this);
            inTypeface=(ImageView)view.findViewById(R.id.in_typeface);
            notInTypeface=(ImageView)view.findViewById(R.id.notin_typeface);
            noDataAlertInfo = (TextView) view.findViewById(R.id.morning_tab_nodata_alert);
            topLinear = (LinearLayout) view.findViewById(R.id.top);
        }

        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the host to be a RollCallActivity. The views found in onCreateView exist by
        // now, since that callback runs first.
        data = ( (RollCallActivity)getActivity() ).data;
        // An empty or null list shows the no-data text and hides the select-all header.
        if (CheckUtils.isEmptyList(data)){
            noDataAlertInfo.setVisibility(View.VISIBLE);
            topLinear.setVisibility(View.GONE);
        } else {
            noDataAlertInfo.setVisibility(View.GONE);
            topLinear.setVisibility(View.VISIBLE);
        }
        // A fresh adapter on each call, bound to the shared list and the row callback.
        adapter=new MorningRollCallAdapter(data,getActivity());
        adapter.setmClick(mClick);
        fStudentList.setAdapter(adapter);





    }
    /**
     * Both buttons close the dialog; only confirm rewrites the students, based on flag.
     */
    ExitAlertDialog.exitAlertDialogInterface mInterface=new ExitAlertDialog.exitAlertDialogInterface() {
        @Override
        public void sureInter() {
            switch (flag){
                case SELECTED_ALL_IN:
                    // Every student becomes present and is appended to the activity's modifyData,
                    // then the icons and list are updated.
                    for(int i=0;i<data.size();i++){
                        data.get(i).setIn(true);
                        data.get(i).setNot(false);
                        ((RollCallActivity)getActivity()).modifyData.add(data.get(i));
                    }

                    setInTypefaceSelected();
                    setNotInTypefaceGray();
                    adapter.notifyDataSetChanged();
                    break;
                case SELECTED_ALL_NOT:
                    // The opposite case: every student is set absent, with the same bookkeeping.
                    for(int i=0;i<data.size();i++){
                        data.get(i).setIn(false);
                        data.get(i).setNot(true);
                        ((RollCallActivity)getActivity()).modifyData.add(data.get(i));
                    }
                    setInTypefaceGray();
                    setNotInTypefaceSelected();
                    adapter.notifyDataSetChanged();

                    break;
                default:
                    break;

            }
            if(selectAllDialog !=null){
                selectAllDialog.dismiss();
            }
        }

        @Override
        public void cancleInter() {
            if(selectAllDialog !=null){
                selectAllDialog.dismiss();
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.selected_all_in_linear://点击“在”
                if(checkSelectedAll()){//判断是否全选，全选后只提示【在已经全部选中】
                    ToastUtils.show(getActivity(),"'在'已经全部选中了！");
                }else {
                    flag=SELECTED_ALL_IN;
                    selectAllDialog = new  ExitAlertDialog(getActivity(),Html.fromHtml("<font size =\"32\" color=\"#333333\">确定全选吗？<font>"));
                    selectAllDialog.setExitInter(mInterface);
                    selectAllDialog.show();


                }
                break;
            case R.id.selected_all_notin_linear://点击“不在”
                if(checkNotSelectedAll()){//判断不在是否全选，全选后只提示【不在已经全部选中】
                    ToastUtils.show(getActivity(),"'不在'已经全部选中了！");
                }else {
                    flag=SELECTED_ALL_NOT;
                    selectAllDialog = new  ExitAlertDialog(getActivity(),Html.fromHtml("<font size =\"32\" color=\"#333333\">确定要全选吗？<font>"));
                    selectAllDialog.setExitInter(mInterface);
                    selectAllDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Icon setters for the two headers. The lit "不在" header uses rollcall_notselected, distinct
     * from the "在" header's rollcall_selected.
     */
    public void setInTypefaceGray(){
        inTypeface.setImageResource(R.drawable.rollcall_noselected);
    }
    public void setInTypefaceSelected(){
        inTypeface.setImageResource(R.drawable.rollcall_selected);
    }
    public void setNotInTypefaceGray(){
        notInTypeface.setImageResource(R.drawable.rollcall_noselected);
    }
    public void setNotInTypefaceSelected(){
        notInTypeface.setImageResource(R.drawable.rollcall_notselected);
    }
    @Override
    public void onResume() {
        super.onResume();
        registerMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterMessage();
    }

    private void registerMessage() {
        // On a NOTIFY_MORNINGFRAGMENT_FROM_UPDATE message, the list is redrawn and each header is
        // lit if its side is fully selected. Neither header is grayed here, so a header that is
        // already lit stays lit even if the update broke its all-selected state.
        NotifyInternal.getInstance().regist(getActivity(), E_NotifyCategoryDefine.NOTIFY_MORNINGFRAGMENT_FROM_UPDATE,
                new NotiInteRunnable() {

                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        if(checkSelectedAll()){//“在”全选则选中“在”
                            setInTypefaceSelected();
                        }
                        if(checkNotSelectedAll()){//“不在”全选则选中“不在”
                            setNotInTypefaceSelected();
                        }
                    }
                });
    }
    private void unregisterMessage() {
        NotifyInternal.getInstance().unregist(getActivity(), E_NotifyCategoryDefine.NOTIFY_MORNINGFRAGMENT_FROM_UPDATE);
    }




}
