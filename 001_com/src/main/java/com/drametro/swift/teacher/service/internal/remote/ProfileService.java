package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

import java.io.File;

public interface ProfileService {

    void getMineInfo(Context context, String org_id, String token, String url, HAppCallback<String> response);

    /**
     * The photo is passed as a File rather than as a path string.
     */
    void editMinePhoto(Context context, String org_id, String token, File filePath, HAppCallback<String> response);

    /**
     * Every profile field, including birthday, is passed as a string.
     */
    void eidtMineInfo(Context context, String org_id, String token, String name, String gender, String birthday, String
            iphone, String intro, String care_word_setting, String care_word_blessing, HAppCallback<String> response);
}
