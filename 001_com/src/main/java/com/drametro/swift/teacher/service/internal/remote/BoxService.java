/*
 * Declares a check made before a box is bound, which takes class, box, scope and box info, and a
 * method that turns a JSONObject into a CheckDialogModel.
 */
package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.AppCallback;

import com.drametro.swift.teacher.biz.teachv1.models.CheckDialogModel;

import org.json.JSONObject;

public interface BoxService {

    void checkBeforeBind(Context context, String authToken, String classId, String boxId, String
            scope, String boxInfo, AppCallback response);

    CheckDialogModel getCheckInfoFromJson(JSONObject json);
}
