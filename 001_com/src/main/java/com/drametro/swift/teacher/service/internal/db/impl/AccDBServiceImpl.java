/*
 * Stores an account profile as JSON in the cached-object store, keyed by the user id found inside
 * the profile. Each save writes two records under the same id but with different types: the whole
 * AccProfile and, separately, its AccUser. Because of this, the user can later be read without the
 * profile. Reading returns the stored profile for a given id.
 */
package com.drametro.swift.teacher.service.internal.db.impl;

import android.drametro.core.common.utils.StringUtils;

import com.google.gson.Gson;
import com.drametro.swift.teacher.biz.account.models.AccProfile;
import com.drametro.swift.teacher.biz.account.models.AccUser;
import com.drametro.swift.teacher.db.CachedObjectUtils;
import com.drametro.swift.teacher.service.internal.db.AccDBSevice;

public class AccDBServiceImpl implements AccDBSevice {

    @Override
    public void insertOrUpdateProfie(AccProfile model) {
        if (model != null) {
            AccUser user = model.getUser_info();
            if (user != null) {
                String userId = user.getUser_id();
                // Nothing is stored when the model, its user info or the user id is null or empty.
                if (StringUtils.isNotEmpty(userId)) {
                    String modelJsonStr = new Gson().toJson(model);
                    CachedObjectUtils.insertOrUpdate(userId, AccProfile.class, modelJsonStr);

                    String userJsonStr = new Gson().toJson(user);
                    CachedObjectUtils.insertOrUpdate(userId, AccUser.class, userJsonStr);
                }
            }
        }
    }

    @Override
    public AccProfile queryProfileByUserId(String userId) {
        // A null id returns null without a lookup, while an empty id is still looked up.
        if (userId != null) {
            return CachedObjectUtils.queryByIdAndType(userId, AccProfile.class);
        }
        return null;
    }
}
