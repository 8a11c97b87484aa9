/*
 * Asks the server about binding a box to a class and turns the server's dialog reply into a model.
 * checkBeforeBind posts the bind details. getCheckInfoFromJson reads the "dialog" entry of a JSON
 * object into a CheckDialogModel with a title, content, and a list of buttons, each holding a
 * name, action and param.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;

import com.drametro.swift.teacher.biz.teachv1.models.CheckDialogModel;
import com.drametro.swift.teacher.biz.teachv1.models.DynamicButtonModel;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.service.internal.remote.BoxService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoxServiceImpl implements BoxService {

    @Override
    public void checkBeforeBind(Context context, String authToken, String classId, String boxId,
                                String scope, String boxInfo, AppCallback cb) {
        // This URL comes from the app's own URLS class rather than from AppUrlMaker. Every value,
        // including boxInfo, is posted as the string given.
        HttpClientProxy proxy = new HttpClientProxy(URLS.getCheckBeforeBindUrl());
        proxy.doPostJson(context, String.class, new String[][]{
                {"auth_token", authToken},
                {"class_id", classId},
                {"box_id", boxId},
                {"scope", scope},
                {"box_info", boxInfo}
        }, null, cb);
    }

    @Override
    public CheckDialogModel getCheckInfoFromJson(JSONObject json) {
        CheckDialogModel model = new CheckDialogModel();
        // json must hold a "dialog" object, since optJSONObject returns null when the key is
        // absent.
        JSONObject dialogJson = json.optJSONObject("dialog");
        // optString returns "" for a missing key, so an absent title or content becomes an empty
        // string rather than null.
        model.setTitle(dialogJson.optString("title"));
        model.setContent(dialogJson.optString("content"));
        JSONArray buttonArray = dialogJson.optJSONArray("button");
        List<DynamicButtonModel> buttonModelList = new ArrayList<>();
        // A missing or empty "button" array leaves the list empty, so the model always receives a
        // non-null list.
        if(buttonArray != null && buttonArray.length() > 0) {
            for(int i = 0; i < buttonArray.length(); i++) {
                // Each array element is expected to be a JSON object. The list keeps the array's
                // order.
                JSONObject jsonItem = buttonArray.optJSONObject(i);
                DynamicButtonModel buttonModel = new DynamicButtonModel();
                buttonModel.setName(jsonItem.optString("name"));
                buttonModel.setAction(jsonItem.optString("action"));
                buttonModel.setParam(jsonItem.optString("param"));
                buttonModelList.add(buttonModel);
            }
        }
        model.setButtonModelList(buttonModelList);


        return model;
    }

}
