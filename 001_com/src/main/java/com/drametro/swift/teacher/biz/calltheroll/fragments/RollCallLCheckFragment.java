/*
 * Shows the late-check roll call tab: a list of students, each marked present or absent, plus two
 * header toggles that mark every student present or every student absent. The student list is the
 * host RollCallActivity's own data list, read in onActivityCreated, so edits here change the same
 * objects the activity holds. Bulk changes also go into the activity's modifyData. A header tap
 * stores the chosen action in flag and then opens a confirm dialog, whose callback reads flag to
 * apply it. Row taps come back from the adapter through mClick and re-sync the header icons, and
 * while the fragment is resumed an internal notification refreshes the list.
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
import com.drametro.swift.teacher.biz.calltheroll.adapter.LCheckRollCallAdapter;
import com.drametro.swift.teacher.biz.calltheroll.models.LateConfirmStudent;
import com.drametro.swift.teacher.biz.setting.dialog.ExitAlertDialog;

import java.util.List;

public class RollCallLCheckFragment extends Fragment implements View.OnClickListener{
    /**
     * Cached across onCreateView calls; see the null check there.
     */
    public View view;
    /**
     * Same list object as RollCallActivity.data once onActivityCreated has run; null before that.
     */
    public List<LateConfirmStudent> data=null;
    private ListView fStudentList;

    private LinearLayout topLinear;
    private TextView mNoonNoDataAlertTv;


    /**
     * True only when the list is non-empty and every student has inLCheck set and notLCheck clear.
     * For example, three students where one has both flags false gives false. Null or empty gives
     * false, so the "在" header is never lit for an empty tab.
     */
    public boolean checkSelectedAll(){//判断“在”全选
      if(data==null||data.size()==0){
          return false;
      }else {
          for(int i=0;i<data.size();i++){
              if(data.get(i).isNotLCheck()||!data.get(i).isInLCheck()){
                  return false;
              }
          }
        return true;
      }
    }
    /**
     * Mirror of checkSelectedAll with the two flags swapped. For a non-empty list both checks
     * can't be true at once, since each needs the opposite flag pair on the first student.
     */
    public boolean checkNotSelectedAll(){//判断“不在”全选
        if(data==null||data.size()==0){
            return false;
        }else {
            for(int i=0;i<data.size();i++){
                if(data.get(i).isInLCheck()||!data.get(i).isNotLCheck()){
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

    private LCheckRollCallAdapter adapter;
    private String[] names={"李yi","李er","赵sav","天si","王wu","李liu","田qi"};
    private ImageView inTypeface,notInTypeface;//在，不在对号
    public static final int SELECTED_ALL_IN=0;
    public static final int SELECTED_ALL_NOT=1;
    /**
     * Holds SELECTED_ALL_IN or SELECTED_ALL_NOT from the last header tap. sureInter reads it, and
     * while it is still -1 a confirmation only closes the dialog.
     */
    private int flag=-1;
    private ExitAlertDialog selectAllDialog; //全选dialog
    /**
     * Called by the adapter after one row is toggled; flag 0 is a tap on a student's "在" mark, 1
     * on the "不在" mark. The tapped side's header icon is grayed, the other header is lit only if
     * every student now sits on that side, and the list is redrawn.
     */
    LCheckRollCallAdapter.clickNotify mClick=new LCheckRollCallAdapter.clickNotify() {
        @Override
        public void click(int flag,LateConfirmStudent mLateConfirmStudent) {
            switch (flag) {
                case 0://点击”在“
                    setInTypefaceGray();
                    if(checkNotSelectedAll()){//判断不在是否全选,全选则选中不在
                        setNotInTypefaceSelected();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 1: //点击”不在“

                    setNotInTypefaceGray();//不在置空

                    if(checkSelectedAll()){//判断是否在全选，全选则选择在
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
        // Lookups and click listeners are done only on the first inflation. A later call returns
        // the kept view as is, so the ImageView and list fields stay valid.
        if(view==null){
            view=inflater.inflate(R.layout.fr_tab2,null);
            fStudentList = (ListView) view.findViewById(R.id.lcheck_rollcall_lv);
            view.findViewById(R.id.lcheck_selected_all_in_linear).setOnClickListener(this);
            view.findViewById(R.id.lcheck_selected_all_notin_linear).setOnClickListener(this);
            inTypeface=(ImageView)view.findViewById(R.id.lcheck_in_typeface);
            notInTypeface=(ImageView)view.findViewById(R.id.lcheck_notin_typeface);

            mNoonNoDataAlertTv = (TextView) view.findViewById(R.id.noon_tab_nodata_alert);
            topLinear = (LinearLayout) view.findViewById(R.id.top);

        }
        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a RollCallActivity. The views used below are ready
        // because onCreateView runs before this callback.
        data = ( (RollCallActivity)getActivity() ).data;

        // Null or empty data hides the header toggles and shows the no-data text instead.
        if (CheckUtils.isEmptyList(data)){
            topLinear.setVisibility(View.GONE);
            mNoonNoDataAlertTv.setVisibility(View.VISIBLE);
        } else {
            topLinear.setVisibility(View.VISIBLE);
            mNoonNoDataAlertTv.setVisibility(View.GONE);

        }

        // The adapter is rebuilt on each call from the shared list and wired to the row-tap
        // callback.
        adapter=new LCheckRollCallAdapter(data,getActivity());
            adapter.setmClick(mClick);
        fStudentList.setAdapter(adapter);

    }

    /**
     * Confirm and cancel both close the dialog, but only confirm changes the students.
     */
    ExitAlertDialog.exitAlertDialogInterface mInterface=new ExitAlertDialog.exitAlertDialogInterface() {
        @Override
        public void sureInter() {

            switch (flag){
                case SELECTED_ALL_IN:
                    // Each student is forced to present and appended to the activity's modifyData.
                    // The header icons and list are refreshed after the loop.
                    for(int i=0;i<data.size();i++){
                        data.get(i).setInLCheck(true);
                        data.get(i).setNotLCheck(false);
                         ( (RollCallActivity)getActivity() ).modifyData.add(data.get(i));
                    }
                    setInTypefaceSelected();
                    setNotInTypefaceGray();
                    adapter.notifyDataSetChanged();
                    break;


                case SELECTED_ALL_NOT:
                    // Same as above with the flags reversed, so every student ends up absent.
                    for(int i=0;i<data.size();i++){
                        data.get(i).setInLCheck(false);
                        data.get(i).setNotLCheck(true);
                        ( (RollCallActivity)getActivity() ).modifyData.add(data.get(i));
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
            case R.id.lcheck_selected_all_in_linear: //点击”在“
                if(checkSelectedAll()){//判断是否全选，全选后只提示【在已经全部选中】
                    ToastUtils.show(getActivity(),"'在'已经全部选中了！");
                }else {
                    flag=SELECTED_ALL_IN;
                    selectAllDialog = new  ExitAlertDialog(getActivity(),Html.fromHtml("<font size =\"32\" color=\"#333333\">确定全选吗？<font>"));
                    selectAllDialog.setExitInter(mInterface);
                    selectAllDialog.show();
                }
                break;
            case R.id.lcheck_selected_all_notin_linear://点击”不在“
                if(checkNotSelectedAll()){ //判断不在是否全选，全选后只提示【不在已经全部选中】
                    ToastUtils.show(getActivity(),"'不在'已经全部选中了！");
                }else {
                    flag=SELECTED_ALL_NOT;
                    selectAllDialog = new  ExitAlertDialog(getActivity(),Html.fromHtml("<font size =\"32\" color=\"#333333\">确定全选吗？<font>"));
                    selectAllDialog.setExitInter(mInterface);
                    selectAllDialog.show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Header icon setters. The lit "不在" header uses its own rollcall_notselected image, not
     * rollcall_selected.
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
        // On a NOTIFY_LCHECKFRAGMENT_FROM_UPDATE message, getNotiBody runs and then the list is
        // redrawn. adapter is already set because onActivityCreated comes before onResume.
        NotifyInternal.getInstance().regist(getActivity(), E_NotifyCategoryDefine.NOTIFY_LCHECKFRAGMENT_FROM_UPDATE,
                new NotiInteRunnable() {
                    @Override
                    public void run() {
                        getNotiBody();
                        adapter.notifyDataSetChanged();
                    }
                });
    }
    private void unregisterMessage() {
        NotifyInternal.getInstance().unregist(getActivity(), E_NotifyCategoryDefine.NOTIFY_LCHECKFRAGMENT_FROM_UPDATE);
    }
}
