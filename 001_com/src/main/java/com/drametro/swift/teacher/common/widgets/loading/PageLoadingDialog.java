/*
 * Shows a borderless progress dialog whose front image spins over a fixed background image, with
 * an optional caption. The constructors only store the context, colour style and text. onCreate
 * inflates the layout, clears the window dim, looks up the views and then applies the style, so
 * every view field and the animation stay null until the dialog has been created. The style picks
 * one of two image and text-colour sets, and showDialog restarts the rotation on each call after
 * the first.
 */
package com.drametro.swift.teacher.common.widgets.loading;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

/**
 * 界面Loading
 */
public class PageLoadingDialog extends ProgressDialog {


    /**
     * Compared with the loading-view style constants; a value that matches neither keeps the
     * layout's default images, container background and text colour.
     */
    private int mStyleColor;
    private Context mContext;

    private ImageView mRotateIv;
    private Animation mAnimation;
    private TextView mLoadingTv;
    private LinearLayout mRelativeLayout;
    private ImageView mBackgroundIv;
    /**
     * Read only in initViews, so only a value set before the dialog is first created reaches the
     * text view.
     */
    private String mLoadingText;

    public PageLoadingDialog(Context context, int styleColor) {
        this(context, R.style.PageLoadingDialog, styleColor, null);
    }

    public PageLoadingDialog(Context context, int styleColor, String loadText) {
        this(context, R.style.PageLoadingDialog, styleColor, loadText);
    }

    public PageLoadingDialog(Context context, int theme, int styleColor, String loadText) {
        super(context, theme);
        mContext = context;
        mStyleColor = styleColor;
        mLoadingText = loadText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_loading);

        setDialogBackground();

        // findViews has to run before initViews, because initViews uses every view and the
        // animation that findViews fills in.
        findViews();
        initViews();

    }

    private void findViews() {

        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
        mRelativeLayout = (LinearLayout) findViewById(R.id.page_loading_rl);

        mRotateIv = (ImageView) findViewById(R.id.page_loading_rotate_img);

        mBackgroundIv = (ImageView) findViewById(R.id.page_loading_bg_img);

        mLoadingTv = (TextView) findViewById(R.id.page_loading_tv);
    }

    private void initViews() {
        setCanceledOnTouchOutside(false);

        // The pink style swaps only the two images and the text colour, while the white style also
        // replaces the container background.
        if (mStyleColor == BaseLoadingView.STYLE_PINK) {
            mRotateIv.setImageResource(R.drawable.refresh_circle_front_bw);
            mBackgroundIv.setImageResource(R.drawable.refresh_circle_bg_bw);
            mLoadingTv.setTextColor(Color.parseColor("#757575"));
        } else if (mStyleColor == BaseLoadingView.STYLE_WHITE) {
            mRelativeLayout.setBackgroundResource(R.drawable.shape_loading_bg_dark);
            mRotateIv.setImageResource(R.drawable.refresh_circle_front_bb);
            mBackgroundIv.setImageResource(R.drawable.refresh_circle_bg_bb);
            mLoadingTv.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // A null text leaves the caption that the layout defines.
        if (mLoadingText != null) {
            mLoadingTv.setText(mLoadingText);
        }

        LinearInterpolator linearInterpolator = new LinearInterpolator();  //动画的曲线
        mAnimation.setInterpolator(linearInterpolator);
        mRotateIv.startAnimation(mAnimation);
    }

    /**
     * 设置背景透明
     */
    private void setDialogBackground() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A dim amount of zero with the dim flag still set leaves the content behind the dialog at
        // full brightness.
        params.dimAmount = 0f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Takes a String, so it overloads rather than replaces
     * ProgressDialog.setMessage(CharSequence). It only stores the text, which initViews reads
     * once, so after creation the visible caption does not change.
     */
    public void setMessage(String message) {
        mLoadingText = message;
    }

    public Animation getAnimation() {
        return mAnimation;
    }

    public void showDialog() {
        // Before the first show, mAnimation is still null because onCreate has not run, and show()
        // then triggers onCreate, which starts the rotation itself. On later calls the animation
        // is restarted here before the dialog is shown again.
        if (null != mAnimation) {
            LinearInterpolator linearInterpolator = new LinearInterpolator();  //动画的曲线
            mAnimation.setInterpolator(linearInterpolator);
            mRotateIv.startAnimation(mAnimation);
        }
        this.show();
    }

}
