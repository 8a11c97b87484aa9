/*
 * Dialog in the Action_Sheet style that lists classes with check marks, in single- or multi-choice
 * mode. The owner must set the classes, selected ids, choice mode and owner activity before the
 * first show, because onCreate builds the rows and adapter from them once. A tap in single-choice
 * mode, or the button in either mode, dismisses the dialog and hands the adapter's result to the
 * ClassPickerCallback; in multi-choice mode taps only relabel the button. notifyDataChange later
 * swaps classes into the existing rows.
 */
package com.drametro.swift.teacher.common.widgets.classpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.account.models.AccClass;

import java.util.ArrayList;
import java.util.List;

/** 班级选择对话框，支持单选和多选 */
public class ClassPickerDialog extends Dialog implements ClassPickerAdapter.OnItemClick {
    public static final String TAG = "ClassSelectorDialog";

    /**
     * Source for the rows; it must be set before the dialog is created, since getCSI iterates it.
     */
    private List<AccClass> mClassList;

    protected boolean mSingleChoice;
    private View mRootView;
    private ListView mClassSelectorListview;
    private Button mButton;

    protected ClassPickerAdapter mAdapter;
    /**
     * Ids whose rows start checked; empty ids are dropped when set.
     */
    private List<String> mSelectedClassesIds = new ArrayList<String>();

    private ClassPickerCallback mCallback;

    public interface ClassPickerCallback {
        void classResult(List<AccClass> mClass);
    }

    private Context mContext;

    public ClassPickerDialog(Context context) {
        super(context, R.style.Action_Sheet);
        mContext = context;
    }

    public void setClasses(List<AccClass> mList) {
        if (mClassList != null) {
            mClassList.clear();
        } else {
            mClassList = new ArrayList<>();
        }
        mClassList.addAll(mList);
    }

    public void setSingleChoice(boolean singleChoice) {
        mSingleChoice = singleChoice;
    }

    public void setClassSelectorCallback(ClassPickerCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs once, on first show, so setters called later do not rebuild the list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_class_selector);
        initView();
    }

    public void setSelectedClasses(final List<String> selectedClassesIds) {
        mSelectedClassesIds.clear();
        if(!CheckUtils.isEmptyList(selectedClassesIds)){
            for (String subId : selectedClassesIds) {
                if (!StringUtils.isEmpty(subId)) {
                    mSelectedClassesIds.add(subId);
                }
            }
        }
    }

    private void initView() {
        Activity ownerActivity = getOwnerActivity();
        // A missing owner is only logged; the adapters still receive it and use it to inflate rows
        // and read resources.
        if (ownerActivity == null) {
            LogUtils.e(TAG, "must call setOwnerActivity first!!!!");
        }

        mRootView = findViewById(R.id.rootView);
        mClassSelectorListview = (ListView) findViewById(R.id.class_selector_listview);
        mButton = (Button) findViewById(R.id.class_selector_button);

        // 班级多于4个时限制列表高度
        if (getCSI() != null && getCSI().size() > 4) {
            mClassSelectorListview.getLayoutParams().height = DensityUtils.dip2px(getContext(), 140);
            mClassSelectorListview.requestLayout();
        }

        createAdapter();
        mClassSelectorListview.setAdapter(mAdapter);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then delivers the result, which may be empty in multi-choice
                // mode.
                dismiss();
                if (mCallback != null) {
                    mCallback.classResult(mAdapter.getResult());
                }
            }
        });

        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }


    /**
     * Overridable hook; the choice mode is read only here, so it must be set before the first
     * show.
     */
    protected void createAdapter() {
        if (mSingleChoice) {
            mAdapter = new SigleClassPickerAdapter(getOwnerActivity(), getCSI(), this);
        } else {
            mAdapter = new MultiClassPickerAdapter(getOwnerActivity(), getCSI(), this);
        }
    }

    @Override
    public void onItemClick(int position, View v) {
        // Runs after the adapter has updated its state, so the tapped class is already the result;
        // single-choice closes at once with it.
        if (mSingleChoice) {
            dismiss();
            if (mCallback != null) {
                mCallback.classResult(mAdapter.getResult());
            }
        } else {
            // Multi-choice relabels the button: cancel while nothing is checked, confirm
            // otherwise.
            if (mAdapter.getResult().size() == 0) {
                mButton.setText(R.string.cancle);
            } else {
                mButton.setText(R.string.confirm);
            }
        }
    }

    /**
     * Builds new rows on each call: null classes are skipped and a row starts checked when its
     * class id is in the selected ids.
     */
    public List<ClassPickerAdapter.CSI2> getCSI() {

        List<ClassPickerAdapter.CSI2> classSubItems = new ArrayList<>();

        for (AccClass period : mClassList) {
            if (period != null) {
                String id = StringUtils.makeSafe(period.getClass_id());
                ClassPickerAdapter.CSI2 csi = new ClassPickerAdapter.CSI2();

                csi.checked = mSelectedClassesIds.contains(id);
                csi.period = period;
                classSubItems.add(csi);
            }
        }
        return classSubItems;
    }

    /**
     * Copies classes into the existing rows by index, keeping their checked flags; rows past the
     * new list keep their old class and extra classes get no row. For example, 3 rows and 2 new
     * classes update rows 0 and 1 only. mAdapter must exist, so the dialog must have been shown;
     * the new list is kept by reference.
     */
    public void notifyDataChange(List<AccClass> accClassList) {
            mClassList = accClassList;
            for(int i = 0;i<mAdapter.mClassList.size();i++){
                if(i<accClassList.size()){
                    mAdapter.mClassList.get(i).period = accClassList.get(i) ;
                }
            }
            mAdapter.notifyDataSetChanged();
    }


}
