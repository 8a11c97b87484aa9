/*
 * Shows a long toast pinned to the top of the screen. Its view is inflated once from
 * toast_class_error in the constructor, and each show call swaps the text and shows the same Toast
 * again, so one object serves repeated messages.
 */
package com.drametro.swift.teacher.biz.kindergarten.dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;

public class ClassErrorToast {

	private TextView mTvToast;
	private Toast mToast;

	public ClassErrorToast(Activity context) {
		LayoutInflater mLayoutInflater = context.getLayoutInflater();
		View view = mLayoutInflater.inflate(R.layout.toast_class_error, null);
		mTvToast = (TextView) view.findViewById(R.id.tv_toast_class_error);
		mToast = new Toast(context);
		mToast.setGravity(Gravity.TOP, 0, 0);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setView(view);
	}

	public void show(String msg) {
		mTvToast.setText(msg);
		mToast.show();
	}

	/**
	 * The int overload passes a string resource id to TextView.setText, which resolves it from
	 * resources.
	 */
	public void show(int msg) {
		mTvToast.setText(msg);
		mToast.show();
	}
}
