/*
 * Lets the user pick students from a class list and returns the picks to the caller. Each
 * Student's own checked flag holds the selection. The incoming selection is applied by matching
 * student_id, and selStudentList is rebuilt from those flags whenever the count is needed or the
 * result is sent. The header shows the number picked, and a toggle switches between select-all and
 * cancel-all depending on whether every student is picked. Confirm returns RESULT_OK with the
 * picks under INTENT_KEY_SEL_STUDENTLIST; back finishes with no result set.
 */
package com.drametro.swift.teacher.biz.performance.activity;

import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.CheckUtils;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.performance.adapter.StudentListAdapter;
import com.drametro.swift.teacher.biz.performance.adapter.StudentListAdapter.ClickInterface;
import com.drametro.swift.teacher.biz.performance.model.Student;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudentListInClassActivity extends HBaseActivity implements OnClickListener{

	/**传递学生列表数据的Key*/
	public static final String INTENT_KEY = "studentlist";
	/**
	 * The same key carries the selection both into this screen and back out in the result intent.
	 */
	public static final String INTENT_KEY_SEL_STUDENTLIST = "selStudentList";
	
	private List<Student> studentList;
	private Context mContext;
	private ListView mStudentListView;
	private StudentListAdapter mAdapter;
	private TextView mShowSelectedNum ;
	public ArrayList<Student> selStudentList;
	/**
	 * True when every student is checked. The toggle then reads "取消全选", and a tap clears all flags
	 * instead of setting them.
	 */
	private boolean isCancle = false;
	private TextView selectAllText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.ac_student_list);
		mContext=this;
		mShowSelectedNum = (TextView)findViewById(R.id.current_selected_num);
		findViewById(R.id.text_btn_menu).setOnClickListener(this);
		findViewById(R.id.text_btn_back).setOnClickListener(this);
		selectAllText = (TextView)findViewById(R.id.selected_all);
		selectAllText.setOnClickListener(this);
		// A missing extra becomes an empty list. With an empty list the block below is skipped, so
		// no adapter is created and the count text is left as the layout set it.
		studentList = getIntent().getParcelableArrayListExtra(INTENT_KEY);
		if(studentList == null){
			studentList = new ArrayList<Student>();
		}
		selStudentList = getIntent().getParcelableArrayListExtra(INTENT_KEY_SEL_STUDENTLIST);
		if(!CheckUtils.isEmptyList(studentList)){
			if(!CheckUtils.isEmptyList(selStudentList)){
				// Only sizes are compared: a passed-in selection as long as the full list counts
				// as select-all.
				if(selStudentList.size()==studentList.size()){
					isCancle = true;
					selectAllText.setText("取消全选");
				}else{
					isCancle = false;
					selectAllText.setText("全选");
				}
				mShowSelectedNum.setText("("+selStudentList.size()+")");
				// Marks each student whose student_id equals that of any passed-in pick. Matches
				// only set flags to true, so students outside the selection keep the flag they
				// arrived with.
				for(int i=0;i<studentList.size();i++){
					Student student = studentList.get(i);
					for(int j=0;j<selStudentList.size();j++){	
						if(student.getStudent_id().equals(selStudentList.get(j).getStudent_id())){
							student.setIsChecked(true);
						}
					}
				}
				
			}else{
				mShowSelectedNum.setText("(0)");
			}
			
			mStudentListView = (ListView)findViewById(R.id.student_list);
			mAdapter = new StudentListAdapter(mContext,studentList);
			
			// Each row tap flips that student's flag and redraws the list. It then rebuilds
			// selStudentList so the count and the toggle label reflect the change.
			mAdapter.setmClickInterface(new ClickInterface() {
				@Override
				public void onClick(Student currentItem) {
					if(currentItem.isChecked()){
						currentItem.setIsChecked(false);
					}else{
						currentItem.setIsChecked(true);
					}
					mAdapter.notifyDataSetChanged();
					obtainSelectedItem();
					mShowSelectedNum.setText("("+selStudentList.size()+")");
					if(selStudentList.size()==studentList.size()){
						isCancle = true;
						selectAllText.setText("取消全选");
					}else{
						isCancle = false;
						selectAllText.setText("全选");
					}
				}
			});
			mStudentListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.text_btn_back:
			this.finish();
			break;
		case R.id.text_btn_menu:
			UT.event(StudentListInClassActivity.this, "home_performance_children_list_confirm_touch", new HashMap<String, String>());
			// Select-all and cancel-all change only the flags, so the selection is rebuilt here
			// before it is returned.
			obtainSelectedItem();
			// This intent serves only as result data for setResult; it is never started.
			Intent intent =new Intent(mContext,TakePerformanceActivity.class);
			intent.putParcelableArrayListExtra(INTENT_KEY_SEL_STUDENTLIST, selStudentList);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.selected_all:
			// Updates the label, the flags and the count together; selStudentList itself is
			// rebuilt later by obtainSelectedItem.
			if(isCancle){ 
				isCancle = false;
				selectAllText.setText("全选");
				setAllCancled(); //列表全部取消勾选
				mShowSelectedNum.setText("(0)"); 
			}else{
				isCancle = true;
				selectAllText.setText("取消全选");
				setAllSelected(); //列表全部勾选
				mShowSelectedNum.setText("("+studentList.size()+")"); //选中人数为全部人数
			}
			
			break;
		}
	}
	
	/**列表全部取消勾选*/
	private void setAllCancled(){
		for(int i=0;i<studentList.size();i++){
			Student student = studentList.get(i);
			student.setIsChecked(false);
		}
		// The adapter is null when the incoming list was empty, because onCreate then skips
		// creating it.
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**列表全部勾选*/
	private void setAllSelected(){
		for(int i=0;i<studentList.size();i++){
			Student student = studentList.get(i);
			student.setIsChecked(true);
		}
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears the selection and refills it with the checked students in list order. The entries are
	 * the same Student objects as in studentList, not copies.
	 */
	private void obtainSelectedItem(){
		// no selection was passed in: start with an empty one
		if(selStudentList == null){
			selStudentList = new ArrayList<Student>();
		}
		if(!CheckUtils.isEmptyList(selStudentList)){
			selStudentList.clear();
		}
		if(!CheckUtils.isEmptyList(studentList)){
			for(Student stu : studentList){
				if(stu.isChecked()){
					selStudentList.add(stu);
				}
			}
		}
		
	}
}
