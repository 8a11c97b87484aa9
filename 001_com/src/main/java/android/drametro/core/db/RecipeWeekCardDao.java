/*
 * Maps RecipeWeekCard objects to a seven-column SQLite table for the greenDAO base class. It also
 * hands its session to each entity the base class attaches. bindValues writes fields, readKey and
 * readEntity read them, and the attachEntity hook passes the stored daoSession on so the entity's
 * delete, update and refresh methods work. The Properties ordinals, CREATE TABLE order, bind
 * indexes and cursor offsets must stay aligned. When this DAO is built with the config-only
 * constructor, daoSession stays null and attached entities still have no DAO.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RECIPE_WEEK_CARD".
 */
public class RecipeWeekCardDao extends AbstractDao<RecipeWeekCard, Long> {

    public static final String TABLENAME = "RECIPE_WEEK_CARD";

    /**
     * Properties of entity RecipeWeekCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Recipe_week_id = new Property(1, String.class, "recipe_week_id", false, "RECIPE_WEEK_ID");
        public final static Property Class_id = new Property(2, String.class, "class_id", false, "CLASS_ID");
        public final static Property Week_start_date = new Property(3, String.class, "week_start_date", false, "WEEK_START_DATE");
        public final static Property Week_start_day = new Property(4, Long.class, "week_start_day", false, "WEEK_START_DAY");
        public final static Property Publish_time = new Property(5, Long.class, "publish_time", false, "PUBLISH_TIME");
        /**
         * Declared Boolean but kept in an INTEGER column; bindValues and readEntity do the 1/0
         * conversion.
         */
        public final static Property Msg_has_read = new Property(6, Boolean.class, "msg_has_read", false, "MSG_HAS_READ");
    }

    /**
     * Null when the config-only constructor was used; attachEntity passes whatever is here to each
     * entity.
     */
    private DaoSession daoSession;


    public RecipeWeekCardDao(DaoConfig config) {
        super(config);
    }
    
    public RecipeWeekCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row. The PROVINCE,
        // RECIPE_DAY_CARD and TEACH_SCORE_STAT tables use a plain INTEGER PRIMARY KEY, which does
        // not give that guarantee.
        db.execSQL("CREATE TABLE " + constraint + "'RECIPE_WEEK_CARD' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'RECIPE_WEEK_ID' TEXT," + // 1: recipe_week_id
                "'CLASS_ID' TEXT," + // 2: class_id
                "'WEEK_START_DATE' TEXT," + // 3: week_start_date
                "'WEEK_START_DAY' INTEGER," + // 4: week_start_day
                "'PUBLISH_TIME' INTEGER," + // 5: publish_time
                "'MSG_HAS_READ' INTEGER);"); // 6: msg_has_read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECIPE_WEEK_CARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecipeWeekCard entity) {
        // Clearing first means a null field leaves its parameter as SQL NULL and never as the
        // value bound for a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String recipe_week_id = entity.getRecipe_week_id();
        if (recipe_week_id != null) {
            stmt.bindString(2, recipe_week_id);
        }
 
        String class_id = entity.getClass_id();
        if (class_id != null) {
            stmt.bindString(3, class_id);
        }
 
        String week_start_date = entity.getWeek_start_date();
        if (week_start_date != null) {
            stmt.bindString(4, week_start_date);
        }
 
        Long week_start_day = entity.getWeek_start_day();
        if (week_start_day != null) {
            stmt.bindLong(5, week_start_day);
        }
 
        Long publish_time = entity.getPublish_time();
        if (publish_time != null) {
            stmt.bindLong(6, publish_time);
        }
 
        Boolean msg_has_read = entity.getMsg_has_read();
        if (msg_has_read != null) {
            // true becomes 1 and false becomes 0, while null leaves the column NULL, which
            // readEntity maps back to null, so all three states survive a round trip.
            stmt.bindLong(7, msg_has_read ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(RecipeWeekCard entity) {
        // The base attach step runs first and then the entity gets the session, which sets its
        // myDao; a null daoSession leaves the entity detached.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin; with offset 7 the key is read from
        // column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecipeWeekCard readEntity(Cursor cursor, int offset) {
        // The flag column turns any non-zero value into true, so a stored 2 reads as true and 0 as
        // false; NULL stays null.
        RecipeWeekCard entity = new RecipeWeekCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // recipe_week_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // class_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // week_start_date
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // week_start_day
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // publish_time
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // msg_has_read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecipeWeekCard entity, int offset) {
        // Refills every field of an existing entity in place, id included, with the same
        // conversions as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecipe_week_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClass_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWeek_start_date(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWeek_start_day(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPublish_time(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setMsg_has_read(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecipeWeekCard entity, long rowId) {
        // Puts SQLite's new row id into the entity so that later update, delete and refresh calls
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecipeWeekCard entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to modify entities in place, such as writing back
        // the id after insert.
        return true;
    }
    
}
