/*
 * Checks whether a card id appears in a list of account card records, and shows a one-button
 * warning dialog that can also close the calling activity.
 */
package com.drametro.swift.teacher.biz.teachnew.utils;

import android.app.Activity;
import android.view.View;

import com.drametro.swift.teacher.biz.account.models.AccCardInfo;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;

import java.util.List;

public class CardExpiredHelper {
    /**
     * A card counts as expired when no entry's id matches cardId, ignoring case. An empty list
     * therefore gives true, while a null list gives false.
     */
    public static boolean isCardExpired(final String cardId, final List<AccCardInfo> cardInfoList){
        if (cardInfoList == null){
            return false;
        }
        boolean cardExpired = true;
        for (AccCardInfo cardInfo : cardInfoList){
            if (cardInfo.getId().equalsIgnoreCase(cardId)){
                cardExpired = false;
                break;
            }
        }

        return cardExpired;
    }

    /**
     * The confirm button always dismisses the dialog, and it finishes the activity only when
     * isCloseCurrentActivity is true.
     */
    public static void ShowCardExpiredDialog(final String cardId, final Activity activity, final boolean isCloseCurrentActivity){
        final StrongHintsDialog dialog = new StrongHintsDialog(activity, true);
        dialog.setTitleText("课程卡无效");
        dialog.setValue("宝盒中插入的课程卡无效，请插入本学期智慧课程卡！\n如果没有本学期课程卡，请联系园长获取。");
        dialog.setSureBtnValue("知道了");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (isCloseCurrentActivity) {
                    activity.finish();
                }
            }
        });
        dialog.show();
    }
}
