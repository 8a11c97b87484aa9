/*
 * Assembles a greenDAO session over one SQLiteDatabase holding two DAOs, one for DbLesson and one
 * for LessonRecord. Each DAO is built from its own copy of a config taken from the supplied map
 * and registered against its entity class. Callers reach the DAOs through the getters, and clear()
 * empties both identity scopes.
 */
package com.drametro.hope.launcher.ltutils.dbutil;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dbLessonDaoConfig;
    private final DaoConfig lessonRecordDaoConfig;

    private final DbLessonDao dbLessonDao;
    private final LessonRecordDao lessonRecordDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session instead
        // of altering the map's shared config. If the map has no DbLessonDao entry, get returns
        // null and the clone call throws.
        dbLessonDaoConfig = daoConfigMap.get(DbLessonDao.class).clone();
        dbLessonDaoConfig.initIdentityScope(type);

        lessonRecordDaoConfig = daoConfigMap.get(LessonRecordDao.class).clone();
        lessonRecordDaoConfig.initIdentityScope(type);

        dbLessonDao = new DbLessonDao(dbLessonDaoConfig, this);
        lessonRecordDao = new LessonRecordDao(lessonRecordDaoConfig, this);

        registerDao(DbLesson.class, dbLessonDao);
        registerDao(LessonRecord.class, lessonRecordDao);
    }
    
    /**
     * Only drops entities cached in the identity scopes; rows in the database are not touched.
     */
    public void clear() {
        dbLessonDaoConfig.getIdentityScope().clear();
        lessonRecordDaoConfig.getIdentityScope().clear();
    }

    public DbLessonDao getDbLessonDao() {
        return dbLessonDao;
    }

    public LessonRecordDao getLessonRecordDao() {
        return lessonRecordDao;
    }

}
