/*
 * Prompt dialog with confirm and cancel buttons whose views are built in the constructor, so the
 * prompt, positive text and listeners can be set at any time after construction, including while
 * it is showing.
 */
package com.drametro.swift.teacher.biz.classmanage.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class SelectBoxDialog extends Dialog {
	private TextView mPrompt;
	private TextView sureBtn;
	private TextView cancleBtn;



	public SelectBoxDialog(Context context) {
		super(context, R.style.Action_Sheet);
		initView();
	}


	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_box);
		mPrompt = (TextView) findViewById(R.id.prompt);
		sureBtn = (TextView) findViewById(R.id.sure);
		cancleBtn = (TextView) findViewById(R.id.cancle);
	}

	/**
	 * Null or empty prompts are ignored, keeping the current text.
	 */
	public void setmPrompt(String prompt) {
		if (!StringUtils.isEmpty(prompt)) {
			mPrompt.setText(prompt);
		}
	}

	//确定按钮内容
	public void setPositiveText(String s) {
		setmPositiveText(s);
	}

	private void setmPositiveText(String prompt) {
		if (!StringUtils.isEmpty(prompt)) {
			sureBtn.setText(prompt);
		}
	}

	//点击listener
	public void setPositiveListener(View.OnClickListener l) {
		sureBtn.setOnClickListener(l);
	}

	/**
	 * Neither button dismisses the dialog unless the given listener does so.
	 */
	public void setNegativeListener(View.OnClickListener l) {
		cancleBtn.setOnClickListener(l);
	}
}
