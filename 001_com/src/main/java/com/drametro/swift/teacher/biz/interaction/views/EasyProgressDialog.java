/*
 * Wraps a cancelable ProgressDialog for an activity; with a null activity no dialog is created and
 * both show and dismiss do nothing.
 */
package com.drametro.swift.teacher.biz.interaction.views;

import android.app.Activity;
import android.app.ProgressDialog;

public class EasyProgressDialog {

  public static EasyProgressDialog build(Activity act){
    return new EasyProgressDialog(act);
  }

  public EasyProgressDialog(Activity act){
    if (act!=null){
      mProgressDialog = new ProgressDialog(act);
      mProgressDialog.setCancelable(true);
    }
  }
  private ProgressDialog mProgressDialog;

  /**
   * Title, message and icon change on every call, but the dialog is shown only if it is not
   * already visible.
   */
  public void show(String title,String message) {
    if (mProgressDialog!=null){
      mProgressDialog.setTitle(title);
      mProgressDialog.setCanceledOnTouchOutside(false);
      mProgressDialog.setMessage(message);
      mProgressDialog.setIcon(android.R.drawable.ic_dialog_info);
      if (!mProgressDialog.isShowing()){
        mProgressDialog.show();
      }
    }
  }

  public void dismiss(){
    if (mProgressDialog!=null){
      mProgressDialog.dismiss();
    }
  }
}
