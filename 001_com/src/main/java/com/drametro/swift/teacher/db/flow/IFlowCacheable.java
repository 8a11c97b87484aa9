package com.drametro.swift.teacher.db.flow;

import android.drametro.core.db.CachedFlow;

/**
 * A flow item that can be kept in the CACHED_FLOW table: it turns itself into a row and reports its
 * cache state (a CacheStore.State ordinal).
 */
public interface IFlowCacheable {

    CachedFlow toCachedFlow();

    int getCState();
}
