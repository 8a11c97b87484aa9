package com.drametro.swift.teacher.db.flow;

import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.db.CachedFlow;
import android.drametro.core.db.CachedFlowDao;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;

import com.google.gson.Gson;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.db.flow.flowModels.AbsCachedFlowModel;

import java.util.List;

/**
 * Reads and writes single flow items in the CACHED_FLOW table. A row is found by its id (CID) and
 * the model's class name (CTYPE).
 */
public class CachedFlowUtils {

    private static CachedFlow find(DaoSession session, String ctype, String cid) {
        if (cid == null || ctype == null) {
            return null;
        }
        List<CachedFlow> flows = DBManager.queryWithWhere(session, CachedFlow.class,
                CachedFlowDao.Properties.Cid.eq(cid),
                CachedFlowDao.Properties.Ctype.eq(ctype));
        return CheckUtils.isEmptyList(flows) ? null : flows.get(0);
    }

    /**
     * The cached item of this class with this id, with its stored state; null when there is none.
     */
    public static <T extends AbsCachedFlowModel> T queryCachedFlowModel(Class<T> cls, String cid) {
        if (cls == null) {
            return null;
        }
        CachedFlow flow = find(AppCtx.getInstance().getBaseDaoSession(), cls.getName(), cid);
        if (flow == null || flow.getCdata() == null) {
            return null;
        }
        T model = new Gson().fromJson(flow.getCdata(), cls);
        if (model != null && flow.getCstate() != null) {
            model.setCState(flow.getCstate());
        }
        return model;
    }

    /**
     * Stores the item under this id: a new row when there is none, else the row's data and time
     * are replaced and its state kept.
     */
    public static void insertOrUpdate(AbsCachedFlowModel model, String cid) {
        if (model == null || cid == null) {
            return;
        }
        DaoSession session = AppCtx.getInstance().getBaseDaoSession();
        CachedFlow flow = model.toCachedFlow();
        flow.setCid(cid);
        CachedFlow stored = find(session, flow.getCtype(), cid);
        if (stored == null) {
            session.insert(flow);
        } else {
            stored.setCdata(flow.getCdata());
            stored.setCtimestamp(flow.getCtimestamp());
            session.update(stored);
        }
    }

    /**
     * Replaces the data of the item's row when there is one; does nothing otherwise.
     */
    public static void updateIfExist(AbsCachedFlowModel model, String cid) {
        if (model == null || cid == null) {
            return;
        }
        DaoSession session = AppCtx.getInstance().getBaseDaoSession();
        CachedFlow flow = model.toCachedFlow();
        CachedFlow stored = find(session, flow.getCtype(), cid);
        if (stored != null) {
            stored.setCdata(flow.getCdata());
            stored.setCtimestamp(flow.getCtimestamp());
            session.update(stored);
        }
    }
}
