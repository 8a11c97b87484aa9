package com.drametro.swift.teacher.content.fetcher;

import com.drametro.swift.teacher.db.flow.flowModels.AbsCachedFlowModel;

import java.util.List;

/**
 * Declares a one-page read of cached models by class, type key, timestamp and size.
 */
public interface IFlowDBFetcher {

    <T extends AbsCachedFlowModel> List<T> fetchFromDB(Class<T> cls, String type, long timestamp, int size);
}
