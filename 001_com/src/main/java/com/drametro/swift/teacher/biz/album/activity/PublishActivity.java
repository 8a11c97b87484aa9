/*
 * Screen where the user writes a description of up to 140 characters, reviews a grid of picked
 * photos, chooses classes and publishes them. Photos, class ids and the description arrive in the
 * launch intent through PH. The exits shown here hand those three values back through PH finish
 * helpers, so the caller can reopen the screen with the same state. Publishing goes through the
 * inherited mMaster: prepareForDrafts builds drafts from the picked classes, the photo paths and
 * the trimmed text, then addDrafts queues them, or storeDrafts keeps them when the user chooses
 * that on mobile data. mIsPublishing blocks repeated taps while a publish is being handled, and
 * preview results from PublishPreviewActivity replace the photo list and rebuild the grid.
 */
package com.drametro.swift.teacher.biz.album.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.db.Draft;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.album.adapter.PublishGridViewAdapter;
import com.drametro.swift.teacher.biz.album.content.PH;
import com.drametro.swift.teacher.biz.album.model.SPM;
import com.drametro.swift.teacher.biz.setting.activitys.HPhotoMasterBindActivty;
import com.drametro.swift.teacher.biz.setting.constans.WIFIOnly;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;
import com.drametro.swift.teacher.content.exceptions.SDFullException;
import com.drametro.swift.teacher.content.exceptions.SDNotMountedException;
import com.drametro.swift.teacher.content.ut.UT;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 该类包含照片和班级的选择，多个文件的上传功能
 */
public class PublishActivity extends HPhotoMasterBindActivty implements PublishGridViewAdapter.AdapterClickCallback, ClassPicker.OnConfirmer, ClassPicker.OnOpener {

    private static final String TAG = "PhotoSelector";

    private ClassPicker mClassPicker;

    /**
     * Description length limit, enforced in afterTextChanged, shown in the remaining-count label
     * and in the warning toast.
     */
    public static final int MAX_EDITNUM = 140;
    private EditText mEditText;
    private TextView mEditableNum;
    /**
     * Replaced as a whole from the launch intent and from preview results; the grid adapter is
     * rebuilt around the new list each time.
     */
    private ArrayList<SPM> mSelectedPics = new ArrayList<>();
    /**
     * Class ids that are handed back on exit; onPickConfirm rebuilds this list from the picker.
     */
    private ArrayList<String> mSelectedClasses = new ArrayList<>();
    private GridView mGridView;
    private PublishGridViewAdapter mAdapter;
    /**
     * Last description text that fit the limit; it is restored when an edit pushes the length past
     * MAX_EDITNUM.
     */
    private CharSequence mTempContent;
    //是否正在发表状态
    private boolean mIsPublishing;

    //上下文和activity
    private Context mContext;
    private Activity mActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = this;
        mContext = this;
        setContentView(R.layout.ac_publish_parents);
        // Runs before initView, which builds the grid adapter from mSelectedPics and seeds the
        // class picker from mSelectedClasses.
        getIntentExtra();
        initView();
        setViews();
    }

    private void setViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        buildTitle(titleBar);
    }

    private boolean buildTitle(TitleBar titleBar) {
        titleBar.setRightText(R.string.publish);
        titleBar.setLeftText("取消");
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Cancel asks for confirmation first; confirming returns the done result with the current
        // classes, photos and description.
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(mActivity, "home_publish_photo_cancel");
                new AlertDialog.Builder(PublishActivity.this)
                        .setMessage("确定取消照片发布吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PH.finishWithDoneResult(mActivity, mSelectedClasses, mSelectedPics, getDesc());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里可能出现重复点击的情况，因此需要进行调整
                if (mIsPublishing || !isBound()) {
                    return; // 防止下面的重复上传
                } else {
                    mIsPublishing = true;
                }
                LogUtils.i(TAG, "titlbar right click");
                //打点表示家长点击了发送,并没有保存任何数据
                UT.event(mActivity, "home_publish_photo_send", new HashMap<String, String>());
                //绑定成功而且数据没添加任何照片
                List<String> paths = SPM.getPaths(mSelectedPics);
                // With no photo paths the flag is cleared so the user can add photos and tap
                // publish again.
                if (paths == null || paths.size() == 0) {
                    mIsPublishing = false;
                    ToastUtils.show(mContext, "您还未选择照片！");
                } else {
                    //绑定成功且选定完图片，但并没有将数据保存
                    if (mMaster != null) {
                        List<Draft> drafts = null;
                        try {
                            // getSelectedClass gives null rather than an empty list when no class
                            // is picked. Both SD card exceptions clear the flag and abort with a
                            // toast.
                            drafts = mMaster.prepareForDrafts(getSelectedClass(), SPM.getPaths(mSelectedPics), mEditText.getText().toString().trim());
                        } catch (SDFullException e) {
                            mIsPublishing = false;
                            ToastUtils.show(PublishActivity.this, "发送失败，SD卡没有足够的空间了");
                            return;
                        } catch (SDNotMountedException e) {
                            mIsPublishing = false;
                            ToastUtils.show(PublishActivity.this, "发送失败，SD卡还没有准备好");
                            return;
                        }
                        // An empty draft list is reported as damaged or deleted photos, and that
                        // dialog closes the screen.
                        if (CheckUtils.isEmptyList(drafts)) {
                            mIsPublishing = false;
                            showFileNotFoundMessage();
                        } else {
                            //判断网络连接情况
                            if (!ConnectionUtils.isConnected(mContext)) { // 没有网络
                                // Without a network only a toast is shown; the flag is cleared
                                // further down so the button works again.
                                alertWithUploadFailed();
                            } else {
                                // showCaution returns true when it opened the mobile-data dialog;
                                // that dialog's buttons then finish the upload, so nothing more
                                // happens here.
                                if (!showCaution(drafts)) {
                                    mIsPublishing = false;
                                    try {
                                        // If this throws, the error is shown and the method
                                        // returns without closing the screen; the flag was already
                                        // cleared just above.
                                        mMaster.addDrafts(drafts, true);
                                    } catch (FileNotFoundException e) {
                                        showFileNotFoundMessage();
                                        return;
                                    } catch (SDNotMountedException e) {
                                        ToastUtils.show(PublishActivity.this, "发送失败，SD卡还没有准备好");
                                        return;
                                    } catch (SDFullException e) {
                                        ToastUtils.show(PublishActivity.this, "发送失败，SD卡没有足够的空间了");
                                        return;
                                    }
                                    ToastUtils.show(PublishActivity.this, "已发送");
                                    PH.finishWithDoneResult(mActivity, mSelectedClasses, mSelectedPics, getDesc());
                                }
                            }
                            // Reached after the no-network toast and after the caution dialog
                            // opens, so publish can be tapped again in both cases.
                            mIsPublishing = false;
                        }
                    }
                }
            }
        });
        return true;
    }


    /**
     * The dialog cannot be cancelled, so its only button closes the screen with a canceled result
     * that carries the current state for reselection.
     */
    public void showFileNotFoundMessage() {
        new AlertDialog.Builder(this)
                .setMessage("选中的照片中有损坏或已被删除，请您重新选择")
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PH.finishWithCanceledResult(mActivity, mSelectedClasses, mSelectedPics, getDesc());
                    }
                })
                .setCancelable(false)
                .show();

    }

    /**
     * 根据是否显示提示框判断当前操作是否继续
     *
     * @return true为之后的代码暂不执行
     */
    private boolean showCaution(final List<Draft> drafts) {
        // The dialog shows only when the device is not on Wi-Fi and the Wi-Fi-only setting is on.
        // Example: on mobile data with the setting on this returns true and opens the dialog; on
        // Wi-Fi it returns false and the caller uploads at once.
        boolean show = !ConnectionUtils.isConnectedWifi(mContext) && WIFIOnly.isWifiOnly();
        if (show) {
            new AlertDialog.Builder(mContext)
                    .setMessage("您正在使用2G/3G/4G网络，是否继续上传？")
                    .setPositiveButton("继续上传", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mIsPublishing = false;
                            try {
                                // Same upload and error handling as the direct path in the publish
                                // click handler.
                                mMaster.addDrafts(drafts, true);
                            } catch (FileNotFoundException e) {
                                showFileNotFoundMessage();
                                return;
                            } catch (SDNotMountedException e) {
                                ToastUtils.show(PublishActivity.this, "发送失败，SD卡还没有准备好");
                                return;
                            } catch (SDFullException e) {
                                ToastUtils.show(PublishActivity.this, "发送失败，SD卡没有足够的空间了");
                                return;
                            }
                            UT.event(mContext, "immediately_button_touch", new HashMap<String, String>());
                            dialog.dismiss();
                            PH.finishWithDoneResult(mActivity, mSelectedClasses, mSelectedPics, getDesc());
                        }
                    })
                    .setNegativeButton("放入上传列表", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UT.event(mContext, "add_to_tasklist", new HashMap<String, String>());
                            dialog.dismiss();
                            // The caller has already checked that drafts is not empty, so the
                            // first draft always exists and its group id is used for the whole
                            // batch.
                            mMaster.storeDrafts(drafts, drafts.get(0).getGroupId());
                            mIsPublishing = false;
                            PH.finishWithDoneResult(mActivity, mSelectedClasses, mSelectedPics, getDesc());
                        }
                    })
                    .show();
        }
        return show;
    }

    /**
     * 获取编辑框的内容
     */

    @NonNull
    private String getDesc() {
        // Returned untrimmed, while the text given to prepareForDrafts is trimmed.
        return mEditText.getText().toString();
    }


    /**
     * 网络未打开时显示一个 toast
     */
    private void alertWithUploadFailed() {
        ToastUtils.show(this, "网络尚未打开，请检查网络设置");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {

        // Back returns a canceled result that still carries the classes, photos and description.
        PH.finishWithCanceledResult(this, mSelectedClasses, mSelectedPics, getDesc());

    }

    /**
     * Puts photos, class ids and description in the intent and starts this screen for a result, so
     * the caller receives the PH result under requestCode.
     */
    public static void launchActivity(Activity from, ArrayList<String> selectClassesIds, ArrayList<SPM> smps, String desc, int requestCode) {
        Intent intent = new Intent(from, PublishActivity.class);
        intent.putParcelableArrayListExtra("intent_extra_smp_list", smps);
        intent.putStringArrayListExtra("intent_extra_classes_list", selectClassesIds);
        intent.putExtra("intent_extra_desc", desc);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that PH recognises as coming back from preview, and that carry data,
        // replace the photo list.
        if (data != null && PH.onPerviewBack(requestCode)) {
            mSelectedPics = PH.getSPMsFromIntent(data);
            // A new adapter is needed because mSelectedPics now refers to a different list.
            resetGridView();
        }
    }

    /**
     * 获取Intent传过来的数据和状况
     */
    private void getIntentExtra() {
        mSelectedPics = PH.getSPMsFromIntent(getIntent());
        mSelectedClasses = PH.getSelectedClassesFromIntent(getIntent());
    }

    private void initView() {
        //初始化EditText
        mEditText = (EditText) findViewById(R.id.editText);
        mEditText.setText(PH.getIntentExtraDesc(getIntent()));
        // The fallback text is seeded only when the initial description already fits the limit.
        if (mEditText.getText().length() <= MAX_EDITNUM) mTempContent = mEditText.getText().toString();
        //打点一次编辑说明的点击操作
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UT.event(mActivity, "home_publish_photo_text_activate", new HashMap<String, String>());
                }
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: text of 138 characters plus a paste of 5 gives 143, which exceeds 140,
                // so the text reverts to the 138 characters and the cursor moves to the end. The
                // setText call runs this watcher again; the length is now within the limit, so the
                // counter updates and the kept text is refreshed.
                if (s.length() > MAX_EDITNUM) {
                    showWarnToast();
                    LogUtils.i(TAG, "lt-->tempcontent:" + mTempContent);
                    mEditText.setText(mTempContent);
                    mEditText.setSelection(mEditText.getText().length());
                } else {
                    // The remaining count is 140 minus the current length and is formatted into
                    // the editable_num string.
                    int number = MAX_EDITNUM - mEditText.getText().length();
                    String strEditableNum = getResources().getString(R.string.editable_num);
                    strEditableNum = String.format(strEditableNum, number);
                    mEditableNum.setText(strEditableNum);
                    mTempContent = mEditText.getText().toString();
                }
            }
        });

        // The initial text was set before the watcher was registered, so the counter is filled
        // here once instead of by the watcher.
        mEditableNum = (TextView) findViewById(R.id.editable_num);

        String strEditableNum = getResources().getString(R.string.editable_num);
        strEditableNum = String.format(strEditableNum, MAX_EDITNUM - mEditText.getText().length());
        mEditableNum.setText(strEditableNum);
        mGridView = (GridView) findViewById(R.id.gridView);
        mAdapter = new PublishGridViewAdapter(this, mSelectedPics, this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming move events stops drag-scrolling of the grid; taps still pass through
                // to the items.
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    return true;
                }
                return false;
            }
        });

        // Called only from onCreate, when mClassPicker is still null, so a picker is always built
        // here. With no preselected classes its dialog opens at once; otherwise it is initialised
        // with the preselection and not shown.
        if (mClassPicker == null || mClassPicker.getPickedClasses().size() == 0) {
            mClassPicker = new ClassPicker(this);
            mClassPicker.setSelectedClassIdsList(mSelectedClasses);
            mClassPicker.setOnOpener(this);
            mClassPicker.setOnConfirmer(this);
            if (CheckUtils.isEmptyList(mSelectedClasses)) {
                mClassPicker.showDialog(false, getClasses());
            } else {
                mClassPicker.initWithSelectList(getClasses());
            }
        }
    }

    private void resetGridView() {
        mAdapter = new PublishGridViewAdapter(this, mSelectedPics, this);
        mGridView.setAdapter(mAdapter);
    }

    private void showWarnToast() {
        String strInputWarn = getResources().getString(R.string.text_input_warn);
        // The warning text is formatted with the MAX_EDITNUM limit.
        strInputWarn = String.format(strInputWarn, MAX_EDITNUM);
        Toast.makeText(mContext, strInputWarn, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v, int pos, PublishGridViewAdapter.ViewType type) {
        // The add tile returns a canceled result to the caller with the current state; a photo
        // tile opens preview at the tapped position, and the result is handled in
        // onActivityResult.
        if (type == PublishGridViewAdapter.ViewType.TypeAddItem) {
            UT.event(mActivity, "home_publish_photo_add_touch", new HashMap<String, String>());
            PH.finishWithCanceledResult(this, mSelectedClasses, mSelectedPics, getDesc());
        } else if (type == PublishGridViewAdapter.ViewType.TypeNormal) {
            //点击预览
            UT.event(mActivity, "home_publish_photo_preview", new HashMap<String, String>());
            PublishPreviewActivity.launchSPMForResult(mActivity, mSelectedPics, pos, PH.INTENT_REQUEST_CODE_PREVIEW);
        }
    }


    private List<AccClass> getSelectedClass() {
        List<AccClass> list = mClassPicker.getPickedClasses();
        // An empty selection becomes null before it is passed to prepareForDrafts.
        if (CheckUtils.isEmptyList(list)) list = null;
        return list;
    }

    private List<AccClass> getClasses() {
        // All classes of the current account are offered in the picker.
        return AppCtx.getInstance().mAccountInfo.getClasses();
    }

    @Override
    public void onPickConfirm(List<AccClass> data) {
        mSelectedClasses.clear();
        List<AccClass> list = mClassPicker.getPickedClasses();
        if (!CheckUtils.isEmptyList(list)) {
            for (AccClass pg : list) {
                if (pg != null && StringUtils.isNotEmpty(pg.getClass_id())) {
                    mSelectedClasses.add(pg.getClass_id());
                }
            }
        }
    }

    @Override
    public void onOpen() {
        // Reopens the picker dialog with the account's classes.
        if (mClassPicker != null) {
            mClassPicker.showDialog(false, getClasses());
        }
    }
}
