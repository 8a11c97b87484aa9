/*
 * Base for cached list items: subclasses supply the timestamp and the conversion to a cache
 * record, while this class stores the cache state integer read and written through getCState and
 * setCState.
 */
package com.drametro.swift.teacher.db.flow.flowModels;

import android.drametro.core.db.CachedFlow;

import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.db.flow.IFlowCacheable;

import java.io.Serializable;

/**
 * 所有需要缓存的对象必须是继承此类
 * */
public abstract class AbsCachedFlowModel implements IFlowCacheable,Serializable, IListTypesItem{
    public AbsCachedFlowModel(CachedFlow curCachedFlow) {
    }

    public AbsCachedFlowModel(){
        this(null);
    }

    /**
     * Gson serializes this field along with the subclass fields.
     */
    protected int cstate;

    public void setCState(int state_value){
        this.cstate = state_value;
    }

    @Override
    public int getCState(){
        return this.cstate;
    }
    public abstract long getCTimeStamp();
}
