/*
 * Action sheet offering three choices for changing the user photo: the
 * modify_userphoto_from_paizhao item, the album item and cancel. Each tap is forwarded to the
 * matching method of a modifyUserPhotoInterface, and that listener is the dialog's only state.
 */
package com.drametro.swift.teacher.biz.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.drametro.swift.teacher.R;

public class ModifyUserPhotoDialog extends Dialog implements View.OnClickListener {

    public ModifyUserPhotoDialog(Context context) {
        super(context, R.style.Action_Sheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_userphoto);
        initView();
    }

    private void initView() {
        findViewById(R.id.modify_userphoto_from_paizhao).setOnClickListener(this);
        findViewById(R.id.modify_userphoto_from_album).setOnClickListener(this);
        findViewById(R.id.modify_userphoto_cancle).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each of the three ids maps to exactly one callback. The dialog neither dismisses itself
        // nor acts on the choice, so the listener decides what follows.
        switch (v.getId()) {
            case R.id.modify_userphoto_from_paizhao:

                modifyPhotoInter.clickPZ();
                break;

            case R.id.modify_userphoto_from_album:

                modifyPhotoInter.clickAlbum();
                break;

            case R.id.modify_userphoto_cancle:
                modifyPhotoInter.clickCancle();
                break;
            default:
                break;
        }
    }


    /**
     * Must be set through setModifyPhotoInter before any item is tapped, as onClick calls it
     * without a null check.
     */
    private modifyUserPhotoInterface modifyPhotoInter;

    public void setModifyPhotoInter(modifyUserPhotoInterface modifyPhotoInter) {
        this.modifyPhotoInter = modifyPhotoInter;
    }

    public interface modifyUserPhotoInterface {

        void clickPZ();

        void clickAlbum();

        void clickCancle();
    }



}
