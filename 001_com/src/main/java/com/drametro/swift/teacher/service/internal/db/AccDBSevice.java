/*
 * Defines saving an account profile and reading it back by user id.
 */
package com.drametro.swift.teacher.service.internal.db;

import com.drametro.swift.teacher.biz.account.models.AccProfile;

/**
 * account db service
 */
public interface AccDBSevice {

    void insertOrUpdateProfie(AccProfile model);

    AccProfile queryProfileByUserId(String userId);
}
