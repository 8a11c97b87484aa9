/*
 * Shows a failure notice in a dialog with a transparent window background, so only the
 * dialog_failure layout is visible. The message passed to the constructor is stored and applied in
 * onCreate, and the confirm button forwards its tap to a ClickFailSureBtn callback. That callback
 * comes from setmClickFailSureBtn or the public field and must be set before the dialog is shown,
 * because the click handler calls it directly.
 */
package com.drametro.swift.teacher.biz.userimport;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class FailureDialog extends Dialog {
	private TextView mShowFailInfo;
	private String failInfo;
	private TextView mFailBtn;
	public ClickFailSureBtn mClickFailSureBtn;

	public FailureDialog(Context context, String failInfo) {
		super(context);
		this.failInfo = failInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_failure);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		mShowFailInfo = (TextView) findViewById(R.id.show_failure_info);
		mFailBtn = (TextView) findViewById(R.id.failure_sure_btn);
        mFailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Calls the callback without closing the dialog, so closing it is left to the
               // callback.
               mClickFailSureBtn.mClick();
            }
        });
		// A null or empty message leaves whatever text the layout defines in place.
		if (!TextUtils.isEmpty(failInfo)) {
			mShowFailInfo.setText(failInfo);
		}
    }

    public void setmClickFailSureBtn(ClickFailSureBtn mClickFailSureBtn) {
        this.mClickFailSureBtn = mClickFailSureBtn;
    }

    public interface ClickFailSureBtn {
		public void mClick();
	}

}
