package com.drametro.swift.teacher.common.widgets.recyclerView.models;

import com.drametro.swift.teacher.common.widgets.recyclerView.adapter.RecyclerLoadingFooterAdapter;

/**
 * The "loading more" footer of a recycler list and its state; the recycler twin of
 * typesListView's ListLoadingFooterItem.
 */
public class RecyclerLoadingFooterItem implements IRecyclerTypesItem {

    public enum State {
        IDEL,
        LOADING,
        ERROR,
        CLOSE
    }

    private State state = State.IDEL;

    public RecyclerLoadingFooterItem() {
    }

    @Override
    public int getMultiType() {
        return RecyclerLoadingFooterAdapter.TYPE_FOOTER;
    }

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
