/*
 * Declares calls to read a user's profile, replace its photo and edit its text fields; each call
 * answers with a String through HAppCallback.
 */
package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

import java.io.File;

public interface ProfileService {

    void getMineInfo(Context context, String auth_token, String session_id, String user_id, HAppCallback<String> response);

    /**
     * The photo is passed as a File object, not as a path string, despite the parameter name
     * filePath.
     */
    void editMinePhoto(Context context, String auth_token, String session_id, File filePath, HAppCallback<String> response);

    /**
     * Every profile field is passed as a string.
     */
    void eidtMineInfo(Context context, String auth_token, String session_id, String signature, String nick_name, String area_city_id, String
            avatar_url, String storehouse_id, String user_id, String gender, HAppCallback<String> response);
}
