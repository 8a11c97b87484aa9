/*
 * Converts TeachScoreStat objects to and from a nine-column SQLite table for the greenDAO base
 * class. That class calls bindValues to write and readKey or readEntity to read each row. Column
 * positions are shared by the Properties ordinals, the CREATE TABLE list, the 1-based bind indexes
 * and the 0-based cursor offsets, and all four must change together. The entity has no session
 * field, so the session passed to the second constructor goes only to the base class. createTable
 * must have run before this table is queried or written.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TEACH_SCORE_STAT".
 */
public class TeachScoreStatDao extends AbstractDao<TeachScoreStat, Long> {

    public static final String TABLENAME = "TEACH_SCORE_STAT";

    /**
     * Properties of entity TeachScoreStat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 equal the positions added to offset in both readEntity methods; the
         * primary-key flag is set only on Id, which maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner_id = new Property(1, String.class, "owner_id", false, "OWNER_ID");
        public final static Property Update_time = new Property(2, Long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Score_today_count = new Property(3, Integer.class, "score_today_count", false, "SCORE_TODAY_COUNT");
        public final static Property Score_total_count = new Property(4, Integer.class, "score_total_count", false, "SCORE_TOTAL_COUNT");
        public final static Property Lesson_time = new Property(5, Long.class, "lesson_time", false, "LESSON_TIME");
        public final static Property Homework_pub_count = new Property(6, Integer.class, "homework_pub_count", false, "HOMEWORK_PUB_COUNT");
        public final static Property Photo_pub_count = new Property(7, Integer.class, "photo_pub_count", false, "PHOTO_PUB_COUNT");
        public final static Property Photo_collected_count = new Property(8, Integer.class, "photo_collected_count", false, "PHOTO_COLLECTED_COUNT");
    }


    public TeachScoreStatDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed on to the base class and not kept here.
     */
    public TeachScoreStatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Only the IF NOT EXISTS clause changes; false makes execSQL fail on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse an id after the
        // row holding the highest id is deleted; the Integer counters share the INTEGER column
        // type with the Long fields.
        db.execSQL("CREATE TABLE " + constraint + "'TEACH_SCORE_STAT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWNER_ID' TEXT," + // 1: owner_id
                "'UPDATE_TIME' INTEGER," + // 2: update_time
                "'SCORE_TODAY_COUNT' INTEGER," + // 3: score_today_count
                "'SCORE_TOTAL_COUNT' INTEGER," + // 4: score_total_count
                "'LESSON_TIME' INTEGER," + // 5: lesson_time
                "'HOMEWORK_PUB_COUNT' INTEGER," + // 6: homework_pub_count
                "'PHOTO_PUB_COUNT' INTEGER," + // 7: photo_pub_count
                "'PHOTO_COLLECTED_COUNT' INTEGER);"); // 8: photo_collected_count
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEACH_SCORE_STAT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TeachScoreStat entity) {
        // The statement may be reused for several entities, so clearing first makes every null
        // field below go in as SQL NULL and not as the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite assigns a new row id that
        // updateKeyAfterInsert then writes back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String owner_id = entity.getOwner_id();
        if (owner_id != null) {
            stmt.bindString(2, owner_id);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(3, update_time);
        }
 
        Integer score_today_count = entity.getScore_today_count();
        if (score_today_count != null) {
            // Each bind index is the column position plus one; score_today_count is column 3 and
            // so parameter 4.
            stmt.bindLong(4, score_today_count);
        }
 
        Integer score_total_count = entity.getScore_total_count();
        if (score_total_count != null) {
            stmt.bindLong(5, score_total_count);
        }
 
        Long lesson_time = entity.getLesson_time();
        if (lesson_time != null) {
            stmt.bindLong(6, lesson_time);
        }
 
        Integer homework_pub_count = entity.getHomework_pub_count();
        if (homework_pub_count != null) {
            stmt.bindLong(7, homework_pub_count);
        }
 
        Integer photo_pub_count = entity.getPhoto_pub_count();
        if (photo_pub_count != null) {
            stmt.bindLong(8, photo_pub_count);
        }
 
        Integer photo_collected_count = entity.getPhoto_collected_count();
        if (photo_collected_count != null) {
            stmt.bindLong(9, photo_collected_count);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id; with offset 2 the key is read from column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TeachScoreStat readEntity(Cursor cursor, int offset) {
        // Each column is null-checked before it is read, so a NULL column gives a null field
        // instead of a number or string.
        TeachScoreStat entity = new TeachScoreStat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // update_time
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // score_today_count
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // score_total_count
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // lesson_time
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // homework_pub_count
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // photo_pub_count
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // photo_collected_count
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TeachScoreStat entity, int offset) {
        // Overwrites every field of an existing object, id included, so NULL columns clear the
        // matching fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdate_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setScore_today_count(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setScore_total_count(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLesson_time(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setHomework_pub_count(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPhoto_pub_count(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPhoto_collected_count(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TeachScoreStat entity, long rowId) {
        // Copies SQLite's assigned row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TeachScoreStat entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to change TeachScoreStat objects in place, for
        // example to set the id after insert.
        return true;
    }
    
}
