package com.drametro.swift.teacher.service.internal.biz;

import android.content.Context;
import android.huivo.core.content.AppCallback;

public interface ClearCacheService {

    /**
     * The callback carries no result value; completion alone is reported.
     */
    void doClearImageCache(Context context, AppCallback<Void> callback);

}
