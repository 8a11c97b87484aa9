/*
 * Builds a confirmation dialog with a message, an optional title and up to two buttons from a
 * fixed layout. Each setter returns the dialog, so calls can be chained after build or a
 * constructor. The setters make the title, its line, the buttons and the divider visible as they
 * are used. Both buttons dismiss by default until a setter replaces their listener. The back key
 * is swallowed unless the dialog was built with back enabled.
 */
package com.drametro.swift.teacher.content.dialog;

import android.app.Dialog;
import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class CommonAlert extends Dialog {

    private TextView mShowInfo;
    private Button mPositiveBtn;
    private Button mNegativeBtn;

    /**
     * False when the one-argument constructor or build is used, so back then does nothing.
     */
    private boolean mBackEnable;

    public CommonAlert(Context context) {
        super(context, R.style.Action_Sheet);
        initView();
    }

    public static CommonAlert build(Context ctx) {
        return new CommonAlert(ctx);
    }

    public CommonAlert(Context context, boolean backEnable) {
        super(context, R.style.Action_Sheet);
        mBackEnable = backEnable;
        initView();
    }

    public CommonAlert setPositiveButton(String text, View.OnClickListener l) {
        // Because each setter checks the other button, the divider appears on whichever of the two
        // setters runs second, whatever their order.
        if (mNegativeBtn.getVisibility() == View.VISIBLE) {
            findViewById(R.id.button_divider).setVisibility(View.VISIBLE);
        }
        mPositiveBtn.setVisibility(View.VISIBLE);
        // Null or empty text keeps the layout's label, but the listener is still replaced.
        if (!StringUtils.isEmpty(text)) {
            mPositiveBtn.setText(text);
        }
        // Replaces the default dismiss listener set in initView, so the dialog stays open unless l
        // dismisses it. A null l leaves the button with no action.
        mPositiveBtn.setOnClickListener(l);
        return this;
    }

    public CommonAlert setNegativeButton(String text, View.OnClickListener l) {
        if (mPositiveBtn.getVisibility() == View.VISIBLE) {
            findViewById(R.id.button_divider).setVisibility(View.VISIBLE);
        }
        mNegativeBtn.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(text)) {
            mNegativeBtn.setText(text);
        }

        mNegativeBtn.setOnClickListener(l);

        return this;
    }

    public CommonAlert setMessageText(CharSequence message) {
        // An empty message leaves the current text; this method cannot clear it.
        if (!TextUtils.isEmpty(message)) {
            mShowInfo.setText(message);
        }
        return this;
    }

    public CommonAlert setTitleText(CharSequence text) {
        // An empty title leaves the title and its line as they were.
        if (!TextUtils.isEmpty(text)) {
            findViewById(R.id.titleText).setVisibility(View.VISIBLE);
            findViewById(R.id.titleLine).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.titleText)).setText(text);
        }
        return this;
    }

    private void initView() {
        // Runs inside both constructors, so every setter can use the views as soon as the object
        // exists.
        setContentView(R.layout.dialog_common);

        mShowInfo = (TextView) findViewById(R.id.toast_info);
        mPositiveBtn = (Button) findViewById(R.id.btn_positive);
        mNegativeBtn = (Button) findViewById(R.id.btn_negtive);
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // back key is always consumed; only handled by the dialog when enabled
            if (mBackEnable) {
                super.onKeyDown(keyCode, event);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
