package com.drametro.swift.teacher.content.fetcher;

import android.drametro.core.content.AppCallback;

import com.drametro.swift.teacher.db.flow.flowModels.AbsCachedFlowModel;

import java.util.List;

/**
 * Declares a one-page server fetch that takes the timestamp as a string plus a database fetcher
 * and reports through an AppCallback.
 */
public interface IFlowNetFetcher {

    <T extends AbsCachedFlowModel> void fetchFromServer(Class<T> cls, String url, String timestamp, int size,
                                  String keyOfData, IFlowDBFetcher dbFetcher, AppCallback<List<T>> callback);
}
