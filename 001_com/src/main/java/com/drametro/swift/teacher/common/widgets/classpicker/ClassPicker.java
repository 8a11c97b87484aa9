/*
 * Shows a class-selection bar over an activity's content and drives a ClassPickerDialog that lets
 * the user choose classes. Callers seed the choice with class ids (setSelectedClassIdsList,
 * addPickedId or initWithPickedClassSingle), then supply the classes through initWithSelectList or
 * showDialog. The dialog is built once and keeps its first configuration. When the dialog reports
 * through classResult, the bar text is updated and the OnConfirmer is told; an empty list given to
 * showDialog or an empty result finishes the activity. After destroy, no dialog is created or
 * shown.
 */
package com.drametro.swift.teacher.common.widgets.classpicker;

import android.app.Activity;
import android.drametro.core.common.utils.CheckUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.account.models.AccClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示班级选择
 */
public class ClassPicker implements ClassPickerDialog.ClassPickerCallback {
    private static final String TAG = ClassPicker.class.getSimpleName();
    private Activity mActivity;

    /**
     * Inflated bar layout, laid over the whole activity content; it holds the name text, the tap
     * target and the shadow.
     */
    private View mSelectedLayout;

    protected ClassPickerDialog mDialog;

    private TextView mClassSelectedNameTextView;
    /**
     * Classes currently chosen; replaced by reference in showDialog and classResult and rebuilt
     * from the ids in initWithSelectList.
     */
    private List<AccClass> mSelectedClassList = new ArrayList<AccClass>();
    /**
     * Chosen class ids; they seed the dialog's checked rows and initWithSelectList, and
     * getPickedCount counts them, but classResult does not update them.
     */
    private List<String> mSelectedClassIdsList = new ArrayList<String>();

    private LinearLayout mClassSelectorButton;
    public OnConfirmer mCLickSure;
    public OnOpener mClickOpen;
    private View mShadowView;
    /**
     * When true, the bar ignores taps and shows the shadow view.
     */
    private boolean isDisable;

    /**
     * Set by destroy; showDialog and initDialog check it and do nothing afterwards.
     */
    boolean mDestroied;

    boolean mClickOutSide = false;

    private List<AccClass> mClassList;

    public ClassPicker(Activity context) {

        LayoutInflater inflater = context.getLayoutInflater();

        // Inflated without a parent, then added on top of whatever the activity already shows,
        // filling it; initView looks up the child views inside this layout.
        mSelectedLayout = inflater.inflate(R.layout.item_class_selected_layout,
                null);
        context.addContentView(mSelectedLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mActivity = context;
        initView();
    }

    public synchronized void destroy() {
        mDestroied = true;
    }

    public boolean isDestroied() {
        return mDestroied;
    }

    private void initView() {
        mClassSelectedNameTextView = (TextView) mSelectedLayout.findViewById(R.id.class_selected_name_textview);
        mClassSelectorButton = (LinearLayout) mSelectedLayout.findViewById(R.id.class_selected_linearlayout);
        mShadowView = mSelectedLayout.findViewById(R.id.shadow);

        mClassSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OnOpener must be set through setOnOpener before the bar is tapped, because
                // it is called here without a null check.
                if(!isDisable){
                    mClickOpen.onOpen();
                }

            }
        });

    }

    /**
     * Branches on list size: none hides the bar, shows a toast and finishes the activity; two or
     * more build the dialog if needed and show it; exactly one becomes the selection directly, the
     * bar is hidden and no confirm callback fires.
     */
    public synchronized void showDialog(boolean single, List<AccClass> classes) {
        if(mDestroied){
            return;
        }
        if (classes == null || classes.size() == 0) {
            mSelectedLayout.setVisibility(View.GONE);
            Toast.makeText(mActivity, "没有班级", Toast.LENGTH_SHORT).show();
            mActivity.finish();
        } else if (classes.size() > 1) {
            // Only the first call creates and configures the dialog, so a later single flag or
            // class list passed here does not reach it.
            initDialog(classes, mActivity, mSelectedClassIdsList, single);
            setClasses(classes);
            showDialog();
        } else if (classes.size() == 1) {
            // Keeps the caller's list itself as the selection.
            mSelectedClassList = classes;
            mSelectedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the selection from the stored ids in class-list order and shows the names; for
     * example classes A (id 1), B (id 2), C (id 3) with ids [3, 1] give selection [A, C] and the
     * text "A C ". Ids must be set before this call; a null or empty list changes nothing.
     */
    public void initWithSelectList(List<AccClass> fromNet) {
        if (!CheckUtils.isEmptyList(fromNet)) {
            setClasses(fromNet);
            mSelectedClassList.clear();
            for (AccClass period : mClassList) {
                if (period != null) {
                    // 已选的班级id中包含该班级时，将其加入已选列表
                     if (mSelectedClassIdsList.contains(period.getClass_id())) {
                        mSelectedClassList.add(period);
                    }
                }
            }
            mClassSelectedNameTextView.setText(getSelectClassNamesFromIds());

        }
    }

    /**
     * Copies the elements into this picker's own list, so later changes to the caller's list do
     * not affect it.
     */
    private void setClasses(List<AccClass> fromNet) {
        if (mClassList != null) {
            mClassList.clear();
        } else {
            mClassList = new ArrayList<>();
        }
        mClassList.addAll(fromNet);
    }

    /**
     * Makes one id the whole selection, fills the bar from the list and, if no dialog exists yet,
     * creates it in single-choice mode; a null id or an empty list does nothing.
     */
    public void initWithPickedClassSingle(List<AccClass> fromNet, String pickedClassId) {
        if (pickedClassId == null || CheckUtils.isEmptyList(fromNet)) {
            return;
        }
        mSelectedClassIdsList.clear();
        mSelectedClassIdsList.add(pickedClassId);
        initWithSelectList(fromNet);
        // 对话框尚未创建时以单选方式创建
        initDialog(fromNet, mActivity, mSelectedClassIdsList, true);
    }

    /**
     * Parameters shadow the fields of the same names. Every setter runs before any show because
     * the dialog builds its adapter from them in onCreate, and the adapters inflate rows with the
     * owner activity.
     */
    private void initDialog(List<AccClass> classes, Activity mActivity, List<String> mSelectedClassIdsList, boolean single) {
        if(mDestroied){
            return;
        }
        if (mDialog == null) {
            createDialog(mActivity);
            mDialog.setSelectedClasses(mSelectedClassIdsList);
            mDialog.setOwnerActivity(mActivity);
            mDialog.setSingleChoice(single);
            mDialog.setClasses(classes);
            mDialog.setClassSelectorCallback(this);
        }
    }

    /**
     * Overridable so a subclass can supply its own dialog; it must assign mDialog.
     */
    protected void createDialog(Activity act) {
        mDialog = new ClassPickerDialog(act);
    }

    public List<AccClass> getPickedClasses() {
        return mSelectedClassList;
    }

    /**
     * Counts ids, not mSelectedClassList, so after a dialog result the two can disagree.
     */
    public int getPickedCount() {
        return mSelectedClassIdsList.size();
    }

    public boolean isEmtpy() {
        return getPickedCount() == 0;
    }

    private synchronized void showDialog() {
        if(mDestroied){
            return;
        }
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void setDialogClickOutSize(boolean clickOutSet) {
        this.mClickOutSide = clickOutSet;
    }

    /**
     * Scratch buffer for classResult, cleared at the start of each result.
     */
    StringBuffer mSelectedPeriodName = new StringBuffer();

    @Override
    public void classResult(List<AccClass> classList) {
        // An empty result, such as confirming a multi-choice dialog with nothing checked, finishes
        // the activity.
        if (classList == null || classList.size() == 0) {
            mActivity.finish();
        } else {
            mSelectedClassList = classList;
            mSelectedPeriodName.delete(0, mSelectedPeriodName.length());

            // One class shows its bare name; several are joined with a trailing space each, e.g.
            // "A B ".
            if (classList.size() == 1) {
                mSelectedPeriodName.append(mSelectedClassList.get(0).getClass_name());
                mClassSelectedNameTextView.setText(mSelectedClassList.get(0).getClass_name());
            } else {
                for (AccClass item : mSelectedClassList) {
                    mSelectedPeriodName.append(item.getClass_name() + " ");
                }
                mClassSelectedNameTextView.setText(mSelectedPeriodName.toString());
                mSelectedPeriodName.delete(0, mSelectedPeriodName.length());

            }


            // The OnConfirmer must be set through setOnConfirmer beforehand; it is called without
            // a null check.
            mCLickSure.onPickConfirm(mSelectedClassList);
        }
    }



    public interface OnConfirmer {
        void onPickConfirm(List<AccClass> mSelectedClassList);
    }

    public interface OnOpener {
        void onOpen();
    }

    public void setOnConfirmer(OnConfirmer confirmer) {
        mCLickSure = confirmer;
    }

    /**
     * Builds the text from mSelectedClassList rather than from the ids, skipping null classes or
     * names and leaving a trailing space.
     */
    public String getSelectClassNamesFromIds() {
        StringBuilder buffer = new StringBuilder();
        for (AccClass period : mSelectedClassList) {
            if (period != null &&
                    period.getClass_name() != null) {
                buffer.append(period.getClass_name()).append(" ");
            }
        }
        return buffer.toString();
    }

    public void setDisable(boolean disable) {
        this.isDisable = disable;
        // The shadow covers the bar while disabled; the click handler checks isDisable to ignore
        // taps.
        mShadowView.setVisibility(disable ? View.VISIBLE : View.GONE);
    }

    public void setOnOpener(OnOpener opener) {
        mClickOpen = opener;
    }

    /**
     * Copies the given ids; null keeps the current ones.
     */
    public void setSelectedClassIdsList(List<String> selectedClassList) {
        if (selectedClassList != null) {
            this.mSelectedClassIdsList.clear();
            this.mSelectedClassIdsList.addAll(selectedClassList);
        }

    }

    /**
     * Replaces the whole id list with this one id; null is ignored.
     */
    public void addPickedId(String classId) {
        if (classId != null) {
            this.mSelectedClassIdsList.clear();
            this.mSelectedClassIdsList.add(classId);
        }
    }

    public void notifyDataChange(List<AccClass> acList) {
        // The dialog must already have been shown once, since its adapter is built in onCreate and
        // is used here.
        mDialog.notifyDataChange(acList);
    }

    public interface ClassPickObserver {
        /**
         * 用来检测是否需要重新拉取数据
         *
         * @param oldClassId
         * @param currentClassId
         *
         * @return true：需要重新拉取数据 false：不需要
         */
        boolean notifyForClassChange(String oldClassId, String currentClassId);
    }
}
