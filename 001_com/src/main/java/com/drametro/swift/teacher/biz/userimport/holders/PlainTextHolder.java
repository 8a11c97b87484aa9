/*
 * Binds a plain text message row. init looks up the content, time and title views once, and set
 * copies the PlainTextItem's content and title into them and formats its long time with DateUtils.
 * The row has no buttons and no stored state, so a rebind only overwrites the three texts.
 */
package com.drametro.swift.teacher.biz.userimport.holders;

import android.content.Context;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.userimport.items.PlainTextItem;

public class PlainTextHolder implements I_MultiTypesViewHolder {

    private TextView mShowContentTv;
    private TextView mShowTimeTv;
    private TextView mShowTitleTv;


    @Override
    public void init(View root) {
        mShowContentTv = (TextView) root.findViewById(R.id.item_message_plaintext_content);
        mShowTimeTv = (TextView) root.findViewById(R.id.item_message_plaintext_time);
        mShowTitleTv = (TextView) root.findViewById(R.id.item_message_plaintext_title);
    }

    @Override
    public void set(final Context context, View root, I_MultiTypesItem item, int pos, int type) {
        // The cast expects this holder to receive only PlainTextItem entries; any other item type
        // throws ClassCastException here.
        PlainTextItem plainTextItem = (PlainTextItem) item;
        mShowContentTv.setText(plainTextItem.getContent());
        mShowTitleTv.setText(plainTextItem.getTitle());
        mShowTimeTv.setText(DateUtils.getStandardByLongDate(plainTextItem.getTime()));
    }
}
