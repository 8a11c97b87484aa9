/*
 * Shows a full-screen dialog reporting that joining the Wi-Fi network with the SSID given to the
 * constructor failed. onCreate inflates the layout, then looks up the four text views, then fills
 * them. That order matters, because setViews uses the fields that initView assigns. Both buttons
 * forward to the registered callback and then dismiss the dialog, so setClickInterface must be
 * called before either button can be tapped.
 */
package com.drametro.swift.teacher.biz.teachv1.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class ConnectWifiFailedDialog extends Dialog implements View.OnClickListener {

    /**View for initial
     * */
    private TextView mBackBtn;
    private TextView mGoToSettingBtn;
    private TextView mShowWifiName;
    private TextView mConnectWifiPrompt;
    /**String for initial
     * */
    private String mSSIDStr;

    /**
     * Callback interface for clicked
     * */
    private ClickGoToSettingWifiInter mClickInterface;

    public ConnectWifiFailedDialog(Context context,String SSIDStr) {
        super(context, R.style.Dialog_Fullscreen);
        this.mSSIDStr = SSIDStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connect_failed_view);
        initView();
        setViews();
    }

    /**
     * Set view of dialog
     * */
    private void setViews() {
        String connectTemplateText = getContext().getResources().getString(R.string.string_connect_wifi_failed_prompt);
        // The prompt resource is used as a format pattern, and the SSID is its single argument.
        String connectFullText = String.format(connectTemplateText,mSSIDStr);
        mShowWifiName.setText(mSSIDStr);
        mConnectWifiPrompt.setText(connectFullText);
        mBackBtn.setOnClickListener(this);
        mGoToSettingBtn.setOnClickListener(this);
    }

    /**
     * Initial some views
     * */
    private void initView() {
        mBackBtn = (TextView) findViewById(R.id.text_btn_back);
        mShowWifiName = (TextView) findViewById(R.id.show_connect_wifi_name);
        mGoToSettingBtn = (TextView) findViewById(R.id.go_to_setting_wifi);
        mConnectWifiPrompt = (TextView) findViewById(R.id.connect_wifi_prompt);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view fall through and do nothing.
        switch (view.getId()) {
            case R.id.text_btn_back:
                // The callback runs before dismiss, while the dialog is still showing. The same
                // order is used for the settings button.
                mClickInterface.onClickClose();
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.go_to_setting_wifi:
                mClickInterface.onClick();
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    public void setClickInterface(ClickGoToSettingWifiInter clickInterface) {
        this.mClickInterface = clickInterface;
    }

    public interface ClickGoToSettingWifiInter {
        public void onClick();
        public void onClickClose();
    }
}
