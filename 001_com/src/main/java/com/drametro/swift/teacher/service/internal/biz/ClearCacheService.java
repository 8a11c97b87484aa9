package com.drametro.swift.teacher.service.internal.biz;

import android.content.Context;
import android.drametro.core.content.AppCallback;

public interface ClearCacheService {

    /**
     * The callback carries no result value; completion alone is reported.
     */
    void doClearImageCache(Context context, AppCallback<Void> callback);

}
