/*
 * Dialog that shows one announcement's title, date, text and picture, and reports taps on its two
 * buttons to a listener supplied by the caller. The caller builds it with the model, sets the
 * listener through setmCLick, and then shows it. The views are filled in onCreate. Closing the
 * dialog and opening the detail page are both left to the listener.
 */
package com.drametro.swift.teacher.biz.announcement.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.announcement.bean.AnnounceModel;

public class AnnounceDialog extends Dialog {
    private Context mContext;
    private AnnounceModel announceModel;
    public clickAnnounceDialog mCLick;
    private TextView showAnnounceContent;
    private TypefaceTextView closeType;
    private Button goAnnounceDetailBtn;
    private TextView showAnnounceTimeTv;
    private NetworkImageView showAnnounceIv;
    private TextView showAnnounceTitle;

    public AnnounceDialog(Context context, AnnounceModel announceModel) {
        super(context, R.style.Action_Sheet);
        this.mContext = context;
        this.announceModel = announceModel;
    }

    /**
     * Implemented by the caller. clickGoDetail receives the announcement's web URL.
     */
    public interface clickAnnounceDialog {
        void clickClose();

        void clickGoDetail(String webUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_announce);
        initViews();
    }

    private void initViews() {
        showAnnounceContent = (TextView) findViewById(R.id.announcement_dialog_content);
        closeType = (TypefaceTextView)findViewById(R.id.dialog_announce_close);
        showAnnounceTimeTv = (TextView) findViewById(R.id.dialog_announce_showtime);
        showAnnounceIv = (NetworkImageView) findViewById(R.id.dialog_announce_showimg);
        showAnnounceTitle = (TextView) findViewById(R.id.dialog_announce_showtitle);
        goAnnounceDetailBtn = (Button) findViewById(R.id.dialog_go_announce_detail);
        // Both handlers call mCLick directly, so setmCLick must be called before the user can tap
        // either button.
        goAnnounceDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCLick.clickGoDetail(announceModel.getWebUrl());
            }
        });
        closeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCLick.clickClose();
            }
        });
        // A null model leaves the layout's default texts and image in place.
        if (announceModel != null) {
            showAnnounceTitle.setText(announceModel.getTitle());
            showAnnounceTimeTv.setText(announceModel.getDate());
            showAnnounceContent.setText(announceModel.getContent());
            // An empty image URL shows a placeholder drawable as the background. Otherwise the
            // picture is fetched into the NetworkImageView through the app's shared Volley image
            // loader.
            if (StringUtils.isEmpty(announceModel.getImgUrl())) {
                showAnnounceIv.setBackgroundResource(R.drawable.img_mark);
            } else {
                showAnnounceIv.setImageUrl(announceModel.getImgUrl(), AppCtx.getInstance().getImageLoader());
            }
        }
    }

    public void setmCLick(clickAnnounceDialog mCLick) {
        this.mCLick = mCLick;
    }
}
