/*
 * Maps DailyWorkFlowItem objects to the DAILY_WORK_FLOW_ITEM table through greenDAO's AbstractDao,
 * which calls these hooks for writes and reads. Five columns are text and two, WORKFLOW_START and
 * WORKFLOW_END, are INTEGER, so the Property type, the column type, the bind call and the cursor
 * getter must agree for each column. Every column keeps one position throughout: ordinal n, column
 * n, bind index n + 1 and cursor index offset + n. Null fields and NULL columns map onto each
 * other both ways.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DAILY_WORK_FLOW_ITEM".
 */
public class DailyWorkFlowItemDao extends AbstractDao<DailyWorkFlowItem, Long> {

    public static final String TABLENAME = "DAILY_WORK_FLOW_ITEM";

    /**
     * Properties of entity DailyWorkFlowItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key maps to _id, an INTEGER PRIMARY KEY and thus the row id, so an insert with a
         * null id gets a fresh one from SQLite.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Workflow_name = new Property(2, String.class, "workflow_name", false, "WORKFLOW_NAME");
        /**
         * Declared as Long.class and backed by an INTEGER column, like Workflow_end, so bindValues
         * uses bindLong and readEntity uses getLong for both, and values are stored as numbers,
         * not text.
         */
        public final static Property Workflow_start = new Property(3, Long.class, "workflow_start", false, "WORKFLOW_START");
        public final static Property Workflow_end = new Property(4, Long.class, "workflow_end", false, "WORKFLOW_END");
        public final static Property Workflow_prompt = new Property(5, String.class, "workflow_prompt", false, "WORKFLOW_PROMPT");
        public final static Property Workflow_action = new Property(6, String.class, "workflow_action", false, "WORKFLOW_ACTION");
    }


    public DailyWorkFlowItemDao(DaoConfig config) {
        super(config);
    }
    
    public DailyWorkFlowItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true the SQL becomes CREATE TABLE IF NOT EXISTS 'DAILY_WORK_FLOW_ITEM' (...) and
        // leaves an existing table alone; with false it fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DAILY_WORK_FLOW_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT," + // 1: user_id
                "'WORKFLOW_NAME' TEXT," + // 2: workflow_name
                "'WORKFLOW_START' INTEGER," + // 3: workflow_start
                "'WORKFLOW_END' INTEGER," + // 4: workflow_end
                "'WORKFLOW_PROMPT' TEXT," + // 5: workflow_prompt
                "'WORKFLOW_ACTION' TEXT);"); // 6: workflow_action
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAILY_WORK_FLOW_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DailyWorkFlowItem entity) {
        // The statement is reused between entities, so without clearing, a field that is null now
        // would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String workflow_name = entity.getWorkflow_name();
        if (workflow_name != null) {
            stmt.bindString(3, workflow_name);
        }
 
        Long workflow_start = entity.getWorkflow_start();
        if (workflow_start != null) {
            // Placeholder 4 is Property ordinal 3 plus one; binding it as a long keeps the column
            // numeric, and workflow_end follows at placeholder 5.
            stmt.bindLong(4, workflow_start);
        }
 
        Long workflow_end = entity.getWorkflow_end();
        if (workflow_end != null) {
            stmt.bindLong(5, workflow_end);
        }
 
        String workflow_prompt = entity.getWorkflow_prompt();
        if (workflow_prompt != null) {
            stmt.bindString(6, workflow_prompt);
        }
 
        String workflow_action = entity.getWorkflow_action();
        if (workflow_action != null) {
            stmt.bindString(7, workflow_action);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DailyWorkFlowItem readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, 0 for a plain query; with
        // offset 4, id comes from column 4, workflow_start from 7 and workflow_action from 10.
        DailyWorkFlowItem entity = new DailyWorkFlowItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // workflow_name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // workflow_start
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // workflow_end
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // workflow_prompt
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // workflow_action
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DailyWorkFlowItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWorkflow_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // The two INTEGER columns are read with getLong and the rest with getString, matching
        // their Property types.
        entity.setWorkflow_start(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setWorkflow_end(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setWorkflow_prompt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWorkflow_action(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DailyWorkFlowItem entity, long rowId) {
        // Runs after an insert with the row id SQLite assigned; an item inserted with id null that
        // got row 30 now holds 30, and later updates use that key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DailyWorkFlowItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows update calls on existing rows of this table.
        return true;
    }
    
}
