/*
 * Fetches a dialog description from a server through a blocking requestor and shows it as an
 * AlertDialog list. The list holds the content line, then one row per button. tryToShow sends the
 * request, passes a success to handleResult and passes a failure to the callback's onError.
 * handleResult parses the "dialog" object with Gson into DialogItem, builds the rows and shows the
 * dialog, or reports EmptyResultError when nothing usable arrives. A tapped button's action string
 * is matched against the Action values and reported through the callback, and a contact button
 * also opens the phone dialer.
 */
package com.drametro.swift.teacher.common.widgets.temp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.AppCallback;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.drametro.swift.teacher.content.IBlockingRequestor;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HRemoteConfigDialog {
    /**
     * One builder is kept for the life of this object, so each result overwrites the title and
     * items set before, and show() builds a fresh dialog from them.
     */
    private AlertDialog.Builder mDialogBuild;
    private Activity mActivity;

    public HRemoteConfigDialog(Activity act) {
        mActivity = act;
        mDialogBuild = new AlertDialog.Builder(act);
    }

    /**
     * Any method other than GET, null included, goes through blockingPost. If CheckUtils.isNull
     * flags the requestor, url or params, the method returns at once and the callback is never
     * called.
     */
    public void tryToShow(IBlockingRequestor requestor, IBlockingRequestor.Method method, String url, String[][] params, final AppCallback<Action> callback) {
        if (CheckUtils.isNull(requestor, url, params)) {
            return;
        }

        ApiJsonCallback handleCallback = new ApiJsonCallback() {
            @Override
            public void error(Exception e) {
                callback.onError(e);
            }

            @Override
            public void result(@NonNull JSONObject data) {
                handleResult(data, callback);
            }
        };

        if (method == IBlockingRequestor.Method.GET) {
            requestor.blockingGet(url,
                    params,
                    handleCallback,
                    true,
                    true);
        } else {
            requestor.blockingPost(url,
                    params,
                    handleCallback,
                    true,
                    true);
        }
    }

    /**
     * Shortcut that always sends the request as POST.
     */
    public void tryToShow(IBlockingRequestor requestor, String url, String[][] params, final AppCallback<Action> callback) {
        tryToShow(requestor, IBlockingRequestor.Method.POST, url, params, callback);
    }

    /**
     * When CheckUtils.isNull flags data or callback, the dialog step is skipped. Data without a
     * "dialog" object, or whose DialogItem fails isValid, also ends in EmptyResultError, which is
     * sent only if a callback is present.
     */
    public void handleResult(JSONObject data, final AppCallback<Action> callback) {
        if (!CheckUtils.isNull(data, callback)) {
            JSONObject obj = data.optJSONObject("dialog");
            DialogItem item = obj == null ? null : new Gson().fromJson(obj.toString(), DialogItem.class);
            if (item != null && item.isValid()) {
                final List<DialogItem.ButtonEntity> buttons = item.getButton();
                final List<String> items = new ArrayList<>();
                if (!StringUtils.isEmpty(item.getContent())) {
                    items.add(item.getContent());
                }
                // maps list positions to their buttons; the content line has no button
                final SparseArray<DialogItem.ButtonEntity> buttonArray = new SparseArray<>(buttons.size());
                DialogItem.ButtonEntity entity;
                // Null entries in the button list get no row and no mapping, and each kept button
                // is keyed by the row index it is about to take. Example: content "Hi" and buttons
                // [A, null, B] give rows ["Hi", "A", "B"] and the map {1: A, 2: B}.
                for (int i = 0; i < buttons.size(); i++) {
                    entity = buttons.get(i);
                    if (entity != null) {
                        buttonArray.append(items.size(), entity);
                        items.add(entity.getName());
                    }
                }
                mDialogBuild.setTitle(item.getTitle());
                mDialogBuild.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogItem.ButtonEntity entity;
                        // Rows with no mapped button, such as the content row at index 0, do
                        // nothing and leave the dialog open. A button whose action matches none of
                        // the three values dismisses the dialog without calling the callback.
                        if ((entity = buttonArray.get(which)) != null) {
                            dialog.dismiss();
                            // The callback hears CONTACT before the dialer starts, and the
                            // button's param is appended to "tel:" as the number to dial.
                            if (entity.typeOfContact()) {
                                callback.callback(Action.CONTACT);
                                final Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:".concat(entity.getParam())));
                                mActivity.startActivity(intent);
                            } else if (entity.typeOfCancel()) {
                                callback.callback(Action.CANCEL);
                            } else if (entity.typeOfContinue()) {
                                callback.callback(Action.CONTINUE);
                            }
                        }
                    }
                });
                mDialogBuild.show();
                return;
            }
        }

        if (callback != null) {
            callback.onError(new EmptyResultError());
        }
    }

    /**
     * Each constant carries the lowercase string that a button's action field must equal to select
     * it.
     */
    public enum Action {
        CONTACT("contact"), CONTINUE("continue"), CANCEL("cancel");

        private String mValue;

        Action(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }

        /**
         * Exact, case-sensitive match, and a null value never matches because equals with a null
         * argument returns false.
         */
        public boolean actionOf(String value) {
            return mValue.equals(value);
        }
    }

    /**
     * Gson fills these private fields from the JSON keys content, title and button, so renaming a
     * field changes which key it reads.
     */
    public static class DialogItem {
        private String content;
        private String title;
        private List<ButtonEntity> button;

        /**
         * A dialog is shown only when this passes: content and title must pass
         * CheckUtils.isNotEmptyStrings, and the button list must pass the CheckUtils.isEmptyList
         * check.
         */
        public boolean isValid() {
            return CheckUtils.isNotEmptyStrings(content, title) && !CheckUtils.isEmptyList(button);
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public List<ButtonEntity> getButton() {
            return button;
        }

        public static class ButtonEntity {
            private String name;
            private String action;
            private String param;

            public boolean typeOfContinue() {
                return Action.CONTINUE.actionOf(action);
            }

            public boolean typeOfCancel() {
                return Action.CANCEL.actionOf(action);
            }

            public boolean typeOfContact() {
                return Action.CONTACT.actionOf(action);
            }


            public String getName() {
                return name;
            }

            public String getAction() {
                return action;
            }

            public String getParam() {
                return param;
            }
        }

    }
}
