/*
 * Activity version of the announcement popup that uses the same layout as the dialog and receives
 * a serialized AnnounceModel in its intent. onCreate fills the views from that model. It then
 * marks every stored Caution row whose read flag is not true as read. The buttons act on their
 * own: the detail button opens the message screen for the announcement's URL, and the close button
 * just finishes. Both end this activity.
 */
package com.drametro.swift.teacher.biz.announcement.dialogs;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.db.Caution;
import android.drametro.core.db.CautionDao;
import android.drametro.core.db.DBManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.announcement.bean.AnnounceModel;
import com.drametro.swift.teacher.biz.userimport.activities.MessageActivity;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class AnnouncePopAcitvity extends Activity {
    public static final String INTENT_ACTION = "com.drametro.swift.teacher.biz.announcement.dialogs.AnnouncePopAcitvity";
    /**
     * Key under which the launcher must put a Serializable AnnounceModel. Without it the model is
     * null and the views keep their layout defaults.
     */
    public static final String INTENT_KEY_MODEL = "INTENT_KEY_MODEL";

    private AnnounceModel announceModel;

    public interface clickAnnounceDialog {
        void clickClose();
        void clickGoDetail(String webUrl);
    }

    private Context mContext;
    public clickAnnounceDialog mCLick;
    private TextView showAnnounceContent;
    private TypefaceTextView closeType;
    private Button goAnnounceDetailBtn;
    private TextView showAnnounceTimeTv;
    private NetworkImageView showAnnounceIv;
    private TextView showAnnounceTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_announce);
        // The cast requires the extra to be an AnnounceModel; any other Serializable type throws
        // ClassCastException.
        announceModel = (AnnounceModel) getIntent().getSerializableExtra(INTENT_KEY_MODEL);
        // Views are filled before the database pass, so the early return below skips only the
        // update loop, not the display.
        initViews();

        //更新未读消息已读状态
        WhereCondition where = CautionDao.Properties.Msg_has_read.notEq(true);
        // Queries Caution rows where Msg_has_read is not equal to true.
        List<Caution> cautions = DBManager.queryWithWhere(AppCtx.getInstance().getBaseDaoSession(), Caution.class, where);
        if (cautions == null || cautions.size() == 0) {
            return;
        } else {
            // Each row is flagged and written back separately, with one update call per row. For
            // example, three unread rows cause three updates.
            for (int i = 0; i < cautions.size(); i++) {
                Caution caution = cautions.get(i);
                caution.setMsg_has_read(true);
                DBManager.update(BaseAppCtx.getBaseInstance().getBaseDaoSession(), caution);
            }
        }
    }

    private void initViews() {
        showAnnounceContent = (TextView) findViewById(R.id.announcement_dialog_content);
        closeType = (TypefaceTextView)findViewById(R.id.dialog_announce_close);
        showAnnounceTimeTv = (TextView) findViewById(R.id.dialog_announce_showtime);
        showAnnounceIv = (NetworkImageView) findViewById(R.id.dialog_announce_showimg);
        showAnnounceTitle = (TextView) findViewById(R.id.dialog_announce_showtitle);
        goAnnounceDetailBtn = (Button) findViewById(R.id.dialog_go_announce_detail);
        goAnnounceDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MessageActivity tagged as coming from the announcement dialog and passes
                // it the web URL. It then finishes so the popup is not left beneath the new
                // screen.
                MessageActivity.launchActivity(
                        AnnouncePopAcitvity.this,
                        MessageActivity.FROM_ANNOUNCEMENT_DIALOG,
                        announceModel.getWebUrl());
                finish();
            }
        });
        closeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (announceModel != null) {
            showAnnounceTitle.setText(announceModel.getTitle());
            showAnnounceTimeTv.setText(announceModel.getDate());
            showAnnounceContent.setText(announceModel.getContent());
            if (StringUtils.isEmpty(announceModel.getImgUrl())) {
                showAnnounceIv.setBackgroundResource(R.drawable.img_mark);
            } else {
                showAnnounceIv.setImageUrl(announceModel.getImgUrl(), AppCtx.getInstance().getImageLoader());
            }
        }
    }

    public void setmCLick(AnnouncePopAcitvity.clickAnnounceDialog mCLick) {
        this.mCLick = mCLick;
    }
}
