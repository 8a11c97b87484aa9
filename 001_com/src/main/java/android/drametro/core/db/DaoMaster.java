/*
 * Declares database schema version 70 and ties together the 37 DAO classes of package db,
 * CautionDao among them. createAllTables, dropAllTables and the constructor list the same DAOs in
 * the same order, so a new entity must be added to all three. OpenHelper creates every table when
 * SQLite first makes the database, and DevOpenHelper handles any version change by dropping all
 * tables and creating them again, which loses every stored row. The constructor fills
 * daoConfigMap, which each new DaoSession shares with the same database handle.
 */
package android.drametro.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 70): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version saved in the database file; a file at 69
     * opened with 70 makes it call onUpgrade(db, 69, 70).
     */
    public static final int SCHEMA_VERSION = 70;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Runs in list order; with ifNotExists false, a table that already exists throws and the
        // tables after it are not created.
        CacheDao.createTable(db, ifNotExists);
        Cached_ObjectsDao.createTable(db, ifNotExists);
        CachedFlowDao.createTable(db, ifNotExists);
        DraftDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        ProvinceDao.createTable(db, ifNotExists);
        CityDao.createTable(db, ifNotExists);
        AreaDao.createTable(db, ifNotExists);
        KidDao.createTable(db, ifNotExists);
        PeriodDao.createTable(db, ifNotExists);
        AlbumItemDao.createTable(db, ifNotExists);
        PhotoDao.createTable(db, ifNotExists);
        NoticeCardDao.createTable(db, ifNotExists);
        TeacherHomeworkCardDao.createTable(db, ifNotExists);
        ParentHomeworkCardDao.createTable(db, ifNotExists);
        CautionDao.createTable(db, ifNotExists);
        ParentBehaviorCardDao.createTable(db, ifNotExists);
        TeahcerBehaviorCardDao.createTable(db, ifNotExists);
        AutoTaskDao.createTable(db, ifNotExists);
        InvitationToParentDao.createTable(db, ifNotExists);
        CheckinToParentDao.createTable(db, ifNotExists);
        CheckinDateTPDao.createTable(db, ifNotExists);
        P_ROCALLCARDDao.createTable(db, ifNotExists);
        P_ROLLCALL_DETAILDao.createTable(db, ifNotExists);
        RecipeWeekCardDao.createTable(db, ifNotExists);
        RecipeDayCardDao.createTable(db, ifNotExists);
        WeekCheckinDao.createTable(db, ifNotExists);
        DayCheckInItemsDao.createTable(db, ifNotExists);
        MsgDbInfoDao.createTable(db, ifNotExists);
        MemberDbInfoDao.createTable(db, ifNotExists);
        MessageItemDao.createTable(db, ifNotExists);
        DailyWorkFlowItemDao.createTable(db, ifNotExists);
        TeachScoreStatDao.createTable(db, ifNotExists);
        LessonScheduleDao.createTable(db, ifNotExists);
        LessonCategoryDao.createTable(db, ifNotExists);
        CourseTableDao.createTable(db, ifNotExists);
        CourseAssistDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Uses the same order as createAllTables; with ifExists true, tables that are not there do
        // not stop the tables after them from being dropped.
        CacheDao.dropTable(db, ifExists);
        Cached_ObjectsDao.dropTable(db, ifExists);
        CachedFlowDao.dropTable(db, ifExists);
        DraftDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        ProvinceDao.dropTable(db, ifExists);
        CityDao.dropTable(db, ifExists);
        AreaDao.dropTable(db, ifExists);
        KidDao.dropTable(db, ifExists);
        PeriodDao.dropTable(db, ifExists);
        AlbumItemDao.dropTable(db, ifExists);
        PhotoDao.dropTable(db, ifExists);
        NoticeCardDao.dropTable(db, ifExists);
        TeacherHomeworkCardDao.dropTable(db, ifExists);
        ParentHomeworkCardDao.dropTable(db, ifExists);
        CautionDao.dropTable(db, ifExists);
        ParentBehaviorCardDao.dropTable(db, ifExists);
        TeahcerBehaviorCardDao.dropTable(db, ifExists);
        AutoTaskDao.dropTable(db, ifExists);
        InvitationToParentDao.dropTable(db, ifExists);
        CheckinToParentDao.dropTable(db, ifExists);
        CheckinDateTPDao.dropTable(db, ifExists);
        P_ROCALLCARDDao.dropTable(db, ifExists);
        P_ROLLCALL_DETAILDao.dropTable(db, ifExists);
        RecipeWeekCardDao.dropTable(db, ifExists);
        RecipeDayCardDao.dropTable(db, ifExists);
        WeekCheckinDao.dropTable(db, ifExists);
        DayCheckInItemsDao.dropTable(db, ifExists);
        MsgDbInfoDao.dropTable(db, ifExists);
        MemberDbInfoDao.dropTable(db, ifExists);
        MessageItemDao.dropTable(db, ifExists);
        DailyWorkFlowItemDao.dropTable(db, ifExists);
        TeachScoreStatDao.dropTable(db, ifExists);
        LessonScheduleDao.dropTable(db, ifExists);
        LessonCategoryDao.dropTable(db, ifExists);
        CourseTableDao.dropTable(db, ifExists);
        CourseAssistDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it implements only onCreate and leaves onUpgrade, which SQLiteOpenHelper
     * requires, to subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // Passing SCHEMA_VERSION makes the helper compare it with the file's version and
            // decide between onCreate and onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate runs only for a newly created database, where no
            // table exists yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true because the older schema may lack tables that the current list names.
            dropAllTables(db, true);
            // Builds the current schema again on the emptied database; no old data is copied over.
            onCreate(db);
        }
    }

    /**
     * super keeps the database and version, and each registerDaoClass adds a DaoConfig for that
     * class to daoConfigMap; a DAO left out here has no config in any session.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CacheDao.class);
        registerDaoClass(Cached_ObjectsDao.class);
        registerDaoClass(CachedFlowDao.class);
        registerDaoClass(DraftDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(ProvinceDao.class);
        registerDaoClass(CityDao.class);
        registerDaoClass(AreaDao.class);
        registerDaoClass(KidDao.class);
        registerDaoClass(PeriodDao.class);
        registerDaoClass(AlbumItemDao.class);
        registerDaoClass(PhotoDao.class);
        registerDaoClass(NoticeCardDao.class);
        registerDaoClass(TeacherHomeworkCardDao.class);
        registerDaoClass(ParentHomeworkCardDao.class);
        registerDaoClass(CautionDao.class);
        registerDaoClass(ParentBehaviorCardDao.class);
        registerDaoClass(TeahcerBehaviorCardDao.class);
        registerDaoClass(AutoTaskDao.class);
        registerDaoClass(InvitationToParentDao.class);
        registerDaoClass(CheckinToParentDao.class);
        registerDaoClass(CheckinDateTPDao.class);
        registerDaoClass(P_ROCALLCARDDao.class);
        registerDaoClass(P_ROLLCALL_DETAILDao.class);
        registerDaoClass(RecipeWeekCardDao.class);
        registerDaoClass(RecipeDayCardDao.class);
        registerDaoClass(WeekCheckinDao.class);
        registerDaoClass(DayCheckInItemsDao.class);
        registerDaoClass(MsgDbInfoDao.class);
        registerDaoClass(MemberDbInfoDao.class);
        registerDaoClass(MessageItemDao.class);
        registerDaoClass(DailyWorkFlowItemDao.class);
        registerDaoClass(TeachScoreStatDao.class);
        registerDaoClass(LessonScheduleDao.class);
        registerDaoClass(LessonCategoryDao.class);
        registerDaoClass(CourseTableDao.class);
        registerDaoClass(CourseAssistDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The Session scope caches entities per session, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, for example IdentityScopeType.None to turn off
        // that caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
