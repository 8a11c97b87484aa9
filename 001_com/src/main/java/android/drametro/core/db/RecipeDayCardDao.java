/*
 * Translates RecipeDayCard objects to and from a ten-column SQLite table for the greenDAO base
 * class. The base class calls bindValues on insert or update, and readKey and readEntity on every
 * loaded row. Column positions are shared by four places that must change together: the Properties
 * ordinals, the CREATE TABLE list, the 1-based parameter indexes in bindValues and the 0-based
 * offsets in the readers. A new column therefore needs an edit in each of them plus a new
 * parameter in the entity's full constructor. createTable must have run before rows are written or
 * read.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RECIPE_DAY_CARD".
 */
public class RecipeDayCardDao extends AbstractDao<RecipeDayCard, Long> {

    public static final String TABLENAME = "RECIPE_DAY_CARD";

    /**
     * Properties of entity RecipeDayCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 equal the positions added to offset in both readEntity methods; the last
         * argument is the SQL column name used by queries built from these constants.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Parent_id = new Property(1, Long.class, "parent_id", false, "PARENT_ID");
        public final static Property Recipe_day_id = new Property(2, String.class, "recipe_day_id", false, "RECIPE_DAY_ID");
        public final static Property Recipe_day_time = new Property(3, Long.class, "recipe_day_time", false, "RECIPE_DAY_TIME");
        public final static Property Day_of_week = new Property(4, Integer.class, "day_of_week", false, "DAY_OF_WEEK");
        public final static Property Recipe_breakfast = new Property(5, String.class, "recipe_breakfast", false, "RECIPE_BREAKFAST");
        public final static Property Recipe_ammeal = new Property(6, String.class, "recipe_ammeal", false, "RECIPE_AMMEAL");
        public final static Property Recipe_lunch = new Property(7, String.class, "recipe_lunch", false, "RECIPE_LUNCH");
        public final static Property Recipe_pmmeal = new Property(8, String.class, "recipe_pmmeal", false, "RECIPE_PMMEAL");
        public final static Property Recipe_dinner = new Property(9, String.class, "recipe_dinner", false, "RECIPE_DINNER");
    }


    public RecipeDayCardDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is only passed to the base class; this DAO keeps no reference, and RecipeDayCard
     * has no session field to receive one.
     */
    public RecipeDayCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may give out an id again
        // after the row holding the highest id is deleted. PARENT_ID is a plain INTEGER with no
        // foreign-key constraint, so nothing in the schema checks it.
        db.execSQL("CREATE TABLE " + constraint + "'RECIPE_DAY_CARD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PARENT_ID' INTEGER," + // 1: parent_id
                "'RECIPE_DAY_ID' TEXT," + // 2: recipe_day_id
                "'RECIPE_DAY_TIME' INTEGER," + // 3: recipe_day_time
                "'DAY_OF_WEEK' INTEGER," + // 4: day_of_week
                "'RECIPE_BREAKFAST' TEXT," + // 5: recipe_breakfast
                "'RECIPE_AMMEAL' TEXT," + // 6: recipe_ammeal
                "'RECIPE_LUNCH' TEXT," + // 7: recipe_lunch
                "'RECIPE_PMMEAL' TEXT," + // 8: recipe_pmmeal
                "'RECIPE_DINNER' TEXT);"); // 9: recipe_dinner
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECIPE_DAY_CARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecipeDayCard entity) {
        // The statement may be reused for several entities, so clearing first makes every null
        // field below go in as SQL NULL and not as the value bound for the previous entity.
        stmt.clearBindings();
 
        // Each bind index is the column position plus one, so id at column 0 is parameter 1 and
        // parent_id at column 1 is parameter 2.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindLong(2, parent_id);
        }
 
        String recipe_day_id = entity.getRecipe_day_id();
        if (recipe_day_id != null) {
            stmt.bindString(3, recipe_day_id);
        }
 
        Long recipe_day_time = entity.getRecipe_day_time();
        if (recipe_day_time != null) {
            stmt.bindLong(4, recipe_day_time);
        }
 
        Integer day_of_week = entity.getDay_of_week();
        if (day_of_week != null) {
            // The Integer is widened to long for binding, and SQLite keeps it in the INTEGER
            // column declared for it.
            stmt.bindLong(5, day_of_week);
        }
 
        String recipe_breakfast = entity.getRecipe_breakfast();
        if (recipe_breakfast != null) {
            stmt.bindString(6, recipe_breakfast);
        }
 
        String recipe_ammeal = entity.getRecipe_ammeal();
        if (recipe_ammeal != null) {
            stmt.bindString(7, recipe_ammeal);
        }
 
        String recipe_lunch = entity.getRecipe_lunch();
        if (recipe_lunch != null) {
            stmt.bindString(8, recipe_lunch);
        }
 
        String recipe_pmmeal = entity.getRecipe_pmmeal();
        if (recipe_pmmeal != null) {
            stmt.bindString(9, recipe_pmmeal);
        }
 
        String recipe_dinner = entity.getRecipe_dinner();
        if (recipe_dinner != null) {
            stmt.bindString(10, recipe_dinner);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id. offset lets the same code read a row where this entity's
        // columns start later; with offset 4 the key is read from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecipeDayCard readEntity(Cursor cursor, int offset) {
        // Every column is null-checked before it is read, so a NULL column gives a null field
        // instead of a number or an empty string.
        RecipeDayCard entity = new RecipeDayCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parent_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // recipe_day_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // recipe_day_time
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // day_of_week
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // recipe_breakfast
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // recipe_ammeal
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // recipe_lunch
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // recipe_pmmeal
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // recipe_dinner
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecipeDayCard entity, int offset) {
        // Overwrites every field of an existing object, id included, so a NULL column clears the
        // matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParent_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRecipe_day_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecipe_day_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDay_of_week(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRecipe_breakfast(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecipe_ammeal(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRecipe_lunch(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRecipe_pmmeal(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRecipe_dinner(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecipeDayCard entity, long rowId) {
        // Copies SQLite's assigned row id into the entity and also returns it as the key; an
        // insert that left id null gets its new id here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecipeDayCard entity) {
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
        // Returning true allows the base class to change RecipeDayCard objects in place, for
        // example through updateKeyAfterInsert.
        return true;
    }
    
}
