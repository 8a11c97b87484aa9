/*
 * A tab container that hosts one LessonResListFragment as a child, with a drop-down type selector
 * above it. Picking an entry in the DropSelectPopupWindow updates the label, closes the popup and
 * passes the type ids to the child through notifyForTypeChange. Class changes and visibility hints
 * are forwarded to the child. A host activity that implements OnResPopListener is told when the
 * popup opens or closes. The root view is built once and reused when the view is recreated.
 */
package com.drametro.swift.teacher.biz.teachnew.fragments;

import android.app.Activity;
import android.drametro.core.common.utils.StringUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.popupwindow.DropSelectPopupWindow;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

public class LessonResTabFragment extends Fragment implements ClassPicker.ClassPickObserver {

    private static final String TAG = "RecommFragment#";

    private DropSelectPopupWindow mPopupWindow;
    private View mShadowLayer;

    private View mRootView;
    private TextView mShowType;
    private String mClassId;
    private String mBoxInfo;
    private LessonResListFragment mFragment;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        if (OnResPopListener.class.isInstance(activity)) {
            // The listener is set only when the host activity implements the interface; otherwise
            // popup open and close events are not reported.
            mOnResPopListener = (OnResPopListener) activity;
        }


        final Bundle bundle = getArguments();
        if (null != bundle) {
            // Only the class id is read here. mBoxInfo starts as null, so notifyForClassChange
            // compares it as an empty string.
            mClassId = bundle.getString("argument_key_class_id");
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The hierarchy is built only on the first call. Later calls detach the cached root from
        // its old parent before returning it, because a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fr_lesson_res_tab, container, false);
            mShowType = (TextView) mRootView.findViewById(R.id.lesson_res_tab_show_type);
            mShadowLayer = mRootView.findViewById(R.id.shadow);
            mPopupWindow = new DropSelectPopupWindow(getActivity());
            // The popup width is fixed to the container width measured at this moment.
            mPopupWindow.setWidth(container.getWidth());
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // However the popup is dismissed, the shadow is hidden and onPop(false) is
                    // reported.
                    mShadowLayer.setVisibility(View.GONE);
                    if (mOnResPopListener != null) {
                        mOnResPopListener.onPop(false);
                    }
                }
            });
            mPopupWindow.setOnSelectChangedListener(new DropSelectPopupWindow.OnSelectChangedListener() {
                @Override
                public void selected(String typeName, String typeId, String subTypeId) {
                    mShowType.setText(typeName);
                    mPopupWindow.dismiss();
                    if (mFragment != null) {
                        mFragment.notifyForTypeChange(typeId, subTypeId);
                    }
                }
            });

            // Tapping the selector toggles the popup: it opens below the tapped view with the
            // shadow shown, or it closes.
            mRootView.findViewById(R.id.lesson_res_tab_select_linear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UT.event(getActivity(), "home_course_resource_select", new HashMap<String, String>());
                    if (!mPopupWindow.isShowing()) {
                        mPopupWindow.showAsDropDown(v);
                        mShadowLayer.setVisibility(View.VISIBLE);
                        if (mOnResPopListener != null) {
                            mOnResPopListener.onPop(true);
                        }
                    } else {
                        mPopupWindow.dismiss();
                    }
                }
            });
        } else {
            if (mRootView.getParent() != null && mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child is created only once and shares this fragment's arguments, so its onAttach
        // reads the same class and box keys.
        if (mFragment == null) {
            mFragment = new LessonResListFragment();
            mFragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The child exists only after onActivityCreated; a hint that arrives earlier is not
        // forwarded.
        if (null != mFragment) {
            mFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public boolean notifyForClassChange(String classId, String boxInfo) {
        // If nothing changed, nothing is forwarded and false is returned. Otherwise the new values
        // are stored and forwarded, and true is returned whatever the child returns.
        if (StringUtils.makeSafe(mClassId).equals(classId) && StringUtils.makeSafe(mBoxInfo).equals(boxInfo)) {
            return false;
        } else {
            mClassId = classId;
            mBoxInfo = boxInfo;
            if (null != mFragment) {
                mFragment.notifyForClassChange(classId, boxInfo);
            }
            return true;
        }

    }

    /**
     * Implemented by the host activity; isPop is true when the popup opens and false when it is
     * dismissed.
     */
    public static interface OnResPopListener {
        void onPop(boolean isPop);
    }

    private OnResPopListener mOnResPopListener;
}
