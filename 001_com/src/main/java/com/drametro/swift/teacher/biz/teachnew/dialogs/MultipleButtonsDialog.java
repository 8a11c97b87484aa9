/*
 * Base for dialogs whose title, message and buttons all come from a CheckDialogModel. onCreate
 * inflates the shared layout, finds the views, fills them and then calls the subclass's
 * initButtonViews to add buttons to mMultipleButtonsLayout, which is non-null from that point on.
 * dynamicConfigEvent maps each button's action string to clickContinue, clickCancel or
 * clickContact, and subclasses implement those three methods.
 */
package com.drametro.swift.teacher.biz.teachnew.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachv1.models.CheckDialogModel;
import com.drametro.swift.teacher.biz.teachv1.models.DynamicButtonModel;

/**
 * 多按钮对话框 作为对话框基类 可集成不同子类以展示不同的排列方式
 */
public abstract class MultipleButtonsDialog extends Dialog {


    protected CheckDialogModel mCheckDialogModel;
    protected LinearLayout mMultipleButtonsLayout;
    private TextView mTitle;
    private TextView mContent;

    public MultipleButtonsDialog(Context context, CheckDialogModel checkDialogModel) {
        super(context, R.style.AnnounceDialogStyle);
        this.mCheckDialogModel = checkDialogModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_multiple_buttons);
        findViews();
        // initViews must run after findViews because it dereferences the views found there.
        initViews();
    }

    private void findViews() {
        mTitle = (TextView) findViewById(R.id.multiple_buttons_title);
        mContent = (TextView) findViewById(R.id.multiple_buttons_content);
        mMultipleButtonsLayout = (LinearLayout) findViewById(R.id.multiple_buttons_layout);
    }

    private void initViews() {
        if (needHideTitle()) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
        }
        //标题
        mTitle.setText(mCheckDialogModel.getTitle());
        //内容
        mContent.setText(mCheckDialogModel.getContent());
        //按钮部分 用线性布局添加按钮view
        initButtonViews();
        // Not cancelable, so neither the back key nor a tap outside closes the dialog; closing is
        // left to code such as the subclasses' button handlers.
        setCancelable(false);
    }

    /**
     * 初始化各种按钮
     */
    public abstract void initButtonViews();

    /**
     * 点击继续
     */
    public abstract void clickContinue();

    /**
     * 点击取消
     */
    public abstract void clickCancel();

    /**
     * 点击联系
     */
    public abstract void clickContact(String contact);

    /**
     * 动态按钮的配置加载
     */
    protected void dynamicConfigEvent(TextView dynamicTv, final DynamicButtonModel model) {
        // Actions are matched exactly and case-sensitively. Any other action, including null, gets
        // no listener, so its button is shown but does nothing when tapped.
        if ("continue".equals(model.getAction())) {//继续
            dynamicTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickContinue();
                }
            });
        } else if ("cancel".equals(model.getAction())) {//取消
            dynamicTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCancel();
                }
            });
        } else if ("contact".equals(model.getAction())) {//联系
            dynamicTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contact parameter is read from the model when the button is clicked, not
                    // when the button is built.
                    clickContact(model.getParam());
                }
            });
        }
    }



    /**
     * 标题为null、空字符串或"null" 不展示
     */
    private boolean needHideTitle() {
        // A title that is null, "" or the text "null" is hidden, so a model title of "null" gives
        // a dialog showing only the message and buttons. The text is still set on the hidden view.
        return mCheckDialogModel.getTitle() == null || "".equals(mCheckDialogModel.getTitle())
                || "null".equals(mCheckDialogModel.getTitle());
    }
}
