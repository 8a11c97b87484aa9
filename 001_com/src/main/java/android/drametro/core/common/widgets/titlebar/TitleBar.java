package android.drametro.core.common.widgets.titlebar;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.R;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The bar at the top of a screen: a left button, the centred title and, on the right, a button and
 * the roll-call setting button with its red dot. Buttons stay hidden until they get a text or a
 * click listener. "IconFont" setters show an icon string in the icon font, the others plain text.
 */
public class TitleBar extends RelativeLayout {

    private TextView mLeft;
    private TextView mTitle;
    private TextView mRight;
    private View mRollCallFrame;
    private TextView mRollCallSetting;
    private View mRollCallTag;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.core_title_bar, this, true);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.core_title_bar_bg));
        }
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.core_title_bar_height));
        mLeft = (TextView) findViewById(R.id.core_title_bar_left);
        mTitle = (TextView) findViewById(R.id.core_title_bar_title);
        mRight = (TextView) findViewById(R.id.core_title_bar_right);
        mRollCallFrame = findViewById(R.id.core_title_bar_roll_call_frame);
        mRollCallSetting = (TextView) findViewById(R.id.core_title_bar_roll_call_setting);
        mRollCallTag = findViewById(R.id.core_title_bar_roll_call_tag);
    }

    /**
     * Makes the left button close the activity; it shows a back label unless it already has a
     * text.
     */
    public void enableBackFinish(final Activity activity) {
        if (mLeft.getText().length() == 0) {
            setText(mLeft, getContext().getString(R.string.core_title_bar_back), false);
        }
        setLeftClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setTitleText(int resId) {
        mTitle.setText(resId);
    }

    public void setLeftText(String text) {
        setText(mLeft, text, false);
    }

    public void setLeftText(int resId) {
        setText(mLeft, getContext().getString(resId), false);
    }

    public void setLeftIconFontText(int resId) {
        setText(mLeft, getContext().getString(resId), true);
    }

    public void setLeftTextColor(int color) {
        mLeft.setTextColor(color);
    }

    public void setLeftClick(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
        mLeft.setVisibility(VISIBLE);
    }

    public void setRightText(String text) {
        setText(mRight, text, false);
    }

    public void setRightText(int resId) {
        setText(mRight, getContext().getString(resId), false);
    }

    public void setRightIconFontText(int resId) {
        setText(mRight, getContext().getString(resId), true);
    }

    public void setRightClick(OnClickListener listener) {
        mRight.setOnClickListener(listener);
        mRight.setVisibility(VISIBLE);
    }

    /** Icon string and text size (sp) of the roll-call setting button. */
    public void setmNaviRollCallSetting(int iconResId, int textSizeSp) {
        setText(mRollCallSetting, getContext().getString(iconResId), true);
        mRollCallSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    public void setRollCallSettingClick(OnClickListener listener) {
        mRollCallSetting.setOnClickListener(listener);
    }

    public void setRollCallSettingFrameVisibility(int visibility) {
        mRollCallFrame.setVisibility(visibility);
    }

    /** Shows or hides the red dot on the roll-call setting button. */
    public void setRollCallTagVisibility(int visibility) {
        mRollCallTag.setVisibility(visibility);
    }

    private void setText(TextView view, String text, boolean iconFont) {
        view.setTypeface(iconFont ? TypefaceTextView.iconTypeface(getContext()) : Typeface.DEFAULT);
        view.setText(text);
        view.setVisibility(VISIBLE);
    }
}
