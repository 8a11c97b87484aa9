/*
 * A collapsible control bar with an optional loop toggle. A tap on the bounce_control area reports
 * a state to the registered OnClickOpenInterface and then flips the bar between expanded and
 * collapsed. controlContentViewVisible does the flipping: it sets visibility, the label and the
 * arrow icon, then stores the inverse of its argument in isVisible, so that field always holds the
 * state the next tap will apply. The loop toggle reports -1 when checked and 0 when unchecked
 * through clickToggle. A listener must be registered before the user can tap or toggle, because
 * both handlers call it directly.
 */
package com.drametro.swift.teacher.biz.tvbox.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drametro.swift.teacher.R;

/**
 *
 *    循环开关， 接口回调，提供点击事件使用
 */

public class SwitchView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    public ToggleButton mToggleBtn;
    public OnClickOpenInterface mClickInterface;
    private TextView mControlCloseLoopOpen;
    private TypefaceTextView mIconOpenStatus;
    private TextView mShowCurrentStatus;
    private LinearLayout mContentView;
    private TextView misOpenStatusText;
    private ImageView mRightGestureImg;
    private ImageView mLeftGestureImg;
    private TextView mRightGestureText;
    private TextView mLeftGestureText;
    /**
     * Whether the loop toggle and its status text may appear. It is read from the toggleVisible
     * XML attribute and is false by default.
     */
    private boolean mToggleIsVisible = false;
    /**
     * Holds the state the next tap applies, not the current one: true before initView, and false
     * once initView has expanded the bar.
     */
    private boolean isVisible = true;
    private LinearLayout mClickArea;

    public SwitchView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        TypedArray arry = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        mToggleIsVisible = arry.getBoolean(R.styleable.SwitchView_toggleVisible, false);
        arry.recycle();
        initView();
    }

    /**
     * Passing false hides the toggle at once. Passing true shows nothing here; the toggle appears
     * on the next expand.
     */
    public void setmToggleIsVisible(boolean isTiny) {
        this.mToggleIsVisible = isTiny;
        if (!mToggleIsVisible) {
            mToggleBtn.setVisibility(View.GONE);
            mShowCurrentStatus.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // The view is inflated without a parent, so the layout's root params are dropped, and
        // params are set by hand below before addView.
        View mContent = LayoutInflater.from(mContext).inflate(R.layout.layout_switch_view, null);

        mClickArea = (LinearLayout) mContent.findViewById(R.id.bounce_control);
        mClickArea.setOnClickListener(this);

        mContentView = (LinearLayout) mContent.findViewById(R.id.control_area_linear);

        mToggleBtn = (ToggleButton) mContent.findViewById(R.id.loop_play);
        mShowCurrentStatus = (TextView) mContent.findViewById(R.id.show_loop_current_status);
        mToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked sends -1 and unchecked sends 0. The status text is updated after the
                    // listener returns.
                    mClickInterface.clickToggle(-1);
                    mShowCurrentStatus.setText("循环: " + "开");
                } else {
                    mClickInterface.clickToggle(0);
                    mShowCurrentStatus.setText("循环: " + "关");
                }
            }
        });

        mControlCloseLoopOpen = (TextView) mContent.findViewById(R.id.control_close_show_loop_status);
        misOpenStatusText = (TextView) mContent.findViewById(R.id.control_bar_right_status);
        mIconOpenStatus = (TypefaceTextView) mContent.findViewById(R.id.control_bar_icon_status);


        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mContent.setLayoutParams(params);
        // Called with true, so the bar starts expanded and isVisible becomes false.
        controlContentViewVisible(isVisible);

        mRightGestureImg = (ImageView) mContent.findViewById(R.id.right_gesture);
        mLeftGestureImg = (ImageView) mContent.findViewById(R.id.left_gesture);
        mRightGestureText = (TextView) mContent.findViewById(R.id.slide_text_right);
        mLeftGestureText = (TextView) mContent.findViewById(R.id.slide_text_left);
        addView(mContent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bounce_control:
                // The listener receives the state about to be applied. On the first tap that is
                // false, which collapses the bar; on the next tap it is true, which expands it.
                mClickInterface.onClick(isVisible);
                controlContentViewVisible(isVisible);
                break;
            default:
                break;
        }
    }

    /**
     * Called with true, this shows the content, shows the toggle only when allowed, hides the
     * closed-state loop label and sets isVisible to false. Called with false, it hides the content
     * and, if the toggle is allowed, shows the loop label only when the toggle is checked.
     */
    private void controlContentViewVisible(boolean isVisible) {
        if (isVisible) {
            mContentView.setVisibility(VISIBLE);
            if (!mToggleIsVisible) {
                mToggleBtn.setVisibility(View.GONE);
                mShowCurrentStatus.setVisibility(View.GONE);
            } else {
                mToggleBtn.setVisibility(View.VISIBLE);
                mShowCurrentStatus.setVisibility(View.VISIBLE);
            }
            mControlCloseLoopOpen.setVisibility(GONE);

            misOpenStatusText.setText("收起");

            mIconOpenStatus.setText(getResources().getString(R.string.string_icon_arrow_allphotos_down));
        } else {
            mContentView.setVisibility(GONE);

            if (!mToggleIsVisible) {
                mToggleBtn.setVisibility(View.GONE);
                mShowCurrentStatus.setVisibility(View.GONE);
            } else {
                if (isVisible) {
                    mToggleBtn.setVisibility(View.VISIBLE);
                    mShowCurrentStatus.setVisibility(View.VISIBLE);
                } else {
                    mToggleBtn.setVisibility(View.GONE);
                    mShowCurrentStatus.setVisibility(View.GONE);
                }
                if (mToggleBtn.isChecked()) {
                    mControlCloseLoopOpen.setVisibility(VISIBLE);
                } else {
                    mControlCloseLoopOpen.setVisibility(View.GONE);
                }
            }
            misOpenStatusText.setText("展开");
            mIconOpenStatus.setText(getResources().getString(R.string.string_icon_arrow_allphotos_close));
        }
        this.isVisible = !isVisible;
    }

    public interface OnClickOpenInterface {
        void onClick(boolean mClickStatus);

        void clickToggle(int num);

    }

    public void setmClickInterface(OnClickOpenInterface mInterface) {
        this.mClickInterface = mInterface;
    }

    /**
     * Fades both gesture hints, using image alpha 50 on a 0-255 scale and a translucent text
     * colour. It does nothing if any of the four views was not found.
     */
    @SuppressLint("NewApi")
    public void setHorizontalWeakDisplay() {
        if (mRightGestureText == null || mRightGestureImg == null) {
            return;
        }
        if ((mLeftGestureImg == null) || (mLeftGestureText == null)) {
            return;
        }
        mRightGestureImg.setAlpha(50);
        mLeftGestureImg.setAlpha(50);

        mRightGestureText.setTextColor(Color.parseColor("#55ffffff"));
        mLeftGestureText.setTextColor(Color.parseColor("#55ffffff"));
    }

}
