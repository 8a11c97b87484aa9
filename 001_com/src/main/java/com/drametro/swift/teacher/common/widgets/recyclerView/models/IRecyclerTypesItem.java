package com.drametro.swift.teacher.common.widgets.recyclerView.models;

/**
 * Recycler item with multitypes
 */
public interface IRecyclerTypesItem {
    /**
     * Key that tells one kind of recycler item apart from another.
     */
    int getMultiType();
}
