/*
 * Demo screen that sets its layout, finds the show button and creates a DropSelectPopupWindow,
 * whose constructor starts loading resource types right away.
 */
package com.drametro.swift.teacher.biz.popupwindow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.popupwindow.DropSelectPopupWindow;

public class DemoActivityPopUpWindow extends HBaseActivity {
    private Button mBtn;
    private DropSelectPopupWindow mPopupWindow;
    private int selGroupIndex=0;
    private int selSubIndex=-1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_demo_popup_window);
        mBtn = (Button) findViewById(R.id.show_pop);
        // Created once in onCreate, so the popup and its loaded types last as long as the
        // activity.
        mPopupWindow = new DropSelectPopupWindow(this);
        mBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
    }


}
