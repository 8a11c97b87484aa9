/*
 * Caps the length of an EditText by cutting over-long input and showing a toast, with an overload
 * that also shows the remaining character count in a TextView. All watchers share one static
 * isChange flag that blocks re-entry while the text is rewritten.
 */
package com.drametro.swift.teacher.common.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class TextInputUtils {

    /**
     * Shared by every watcher from both methods: setText re-enters onTextChanged synchronously,
     * and this flag stops that nested call from cutting the text again.
     */
    private static boolean isChange = true;

    public static void textInputLimited(final Activity act, final int limitedLenth, final EditText et, final String msg) {

        et.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Text that is only whitespace is never cut, whatever its length.
                if (!"".equals(s)
                        && null != s
                        && s.toString().trim().length() > 0
                        && isChange
                        && s.toString().length() > limitedLenth) {
                    isChange = false;

                    // Keeps the first limitedLenth chars and moves the cursor to the end; with a
                    // limit of 10, typing 12 chars leaves 10.
                    String str = s.toString().substring(0, limitedLenth);
                    et.setText(str);
                    et.setSelection(str.length());
                    isChange = true;
                    Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }


    public static void textInputLimited(final Activity act, final int limitedLenth,
                                        final TextView tv, final EditText et, final String msg) {

        et.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!"".equals(s)
                        && null != s
                        && s.toString().trim().length() > 0
                        && isChange
                        && s.toString().length() > limitedLenth) {
                    isChange = false;

                    String str = s.toString().substring(0, limitedLenth);
                    et.setText(str);
                    et.setSelection(str.length());
                    isChange = true;
                    Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

                // Runs after every change, including the cutting setText, so the label ("N
                // characters left") shows the final text; it is clamped at 0 for whitespace-only
                // text past the limit.
                int surplusTv = limitedLenth - s.length();
                if (surplusTv < 0) {
                    surplusTv = 0;
                }
                tv.setText("还可输入" + surplusTv + "字");
            }
        });

    }
}
