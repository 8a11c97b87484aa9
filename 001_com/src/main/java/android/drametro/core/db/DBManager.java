package android.drametro.core.db;

import java.lang.reflect.Field;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

/**
 * Static helpers over a DaoSession. Each one finds the entity's DAO through the session, so any
 * entity registered in DaoMaster can be passed.
 */
public final class DBManager {

    private DBManager() {
    }

    @SuppressWarnings("unchecked")
    private static <T, K> AbstractDao<T, K> dao(DaoSession session, Class<?> cls) {
        return (AbstractDao<T, K>) session.getDao(cls);
    }

    /** Rows that match all the conditions; with no condition, every row. */
    public static <T> List<T> queryWithWhere(DaoSession session, Class<T> cls, WhereCondition... conditions) {
        QueryBuilder<T> builder = session.queryBuilder(cls);
        if (conditions != null && conditions.length > 0) {
            builder.where(conditions[0], rest(conditions, 1));
        }
        return builder.list();
    }

    /** Rows that match any of the conditions; with no condition, every row. */
    public static <T> List<T> queryWithWhereOr(DaoSession session, Class<T> cls, WhereCondition... conditions) {
        QueryBuilder<T> builder = session.queryBuilder(cls);
        if (conditions != null && conditions.length == 1) {
            builder.where(conditions[0]);
        } else if (conditions != null && conditions.length > 1) {
            builder.whereOr(conditions[0], conditions[1], rest(conditions, 2));
        }
        return builder.list();
    }

    /** One page of rows, ordered by the property from the highest value down. */
    public static <T> List<T> queryWithLimitDesc(DaoSession session, Class<T> cls, Property orderBy, int offset, int limit) {
        return session.queryBuilder(cls).orderDesc(orderBy).limit(limit).offset(offset).list();
    }

    public static <T> List<T> queryForAll(DaoSession session, Class<T> cls) {
        return session.loadAll(cls);
    }

    /** The number of rows that match all the conditions. */
    public static <T> long queryForCount(DaoSession session, Class<T> cls, WhereCondition... conditions) {
        QueryBuilder<T> builder = session.queryBuilder(cls);
        if (conditions != null && conditions.length > 0) {
            builder.where(conditions[0], rest(conditions, 1));
        }
        return builder.count();
    }

    /** The row with this key, or null. */
    public static <T, K> T queryByPrimaryKey(DaoSession session, Class<T> cls, K key) {
        if (key == null) {
            return null;
        }
        return DBManager.<T, K>dao(session, cls).load(key);
    }

    public static <T> void insert(DaoSession session, T entity) {
        session.insert(entity);
    }

    /** Inserts all the rows in one transaction. */
    public static <T> void insertList(DaoSession session, List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        DBManager.<T, Object>dao(session, entities.get(0).getClass()).insertInTx(entities);
    }

    public static <T> void update(DaoSession session, T entity) {
        session.update(entity);
    }

    public static <T> void delete(DaoSession session, T entity) {
        session.delete(entity);
    }

    public static <T> void deleteAll(DaoSession session, Class<T> cls) {
        session.deleteAll(cls);
    }

    /** Updates the row with this key if there is one, else inserts the entity as a new row. */
    public static <T, K> void insertOrUpdate(DaoSession session, T entity, K key) {
        AbstractDao<T, K> dao = dao(session, entity.getClass());
        if (key != null && dao.load(key) != null) {
            dao.update(entity);
        } else {
            dao.insert(entity);
        }
    }

    /**
     * Inserts the entity if no row has this key. Otherwise the entity's non-null values are
     * written over the stored row, and the fields that it leaves null keep their stored values.
     */
    public static <T, K> void insertOrMerge(DaoSession session, Class<T> cls, T entity, K key) {
        AbstractDao<T, K> dao = dao(session, cls);
        T stored = key == null ? null : dao.load(key);
        if (stored == null) {
            dao.insert(entity);
            return;
        }
        if (stored != entity) {
            try {
                for (Property property : dao.getProperties()) {
                    Field field = cls.getDeclaredField(property.name);
                    field.setAccessible(true);
                    Object value = field.get(entity);
                    if (value != null) {
                        field.set(stored, value);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        dao.update(stored);
    }

    private static WhereCondition[] rest(WhereCondition[] conditions, int from) {
        WhereCondition[] rest = new WhereCondition[conditions.length - from];
        System.arraycopy(conditions, from, rest, 0, rest.length);
        return rest;
    }
}
