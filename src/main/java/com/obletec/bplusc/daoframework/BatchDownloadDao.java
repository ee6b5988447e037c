/*
 * Maps BatchDownload objects to the batchdownload table for greenDAO. Properties names the three
 * columns for queries, and createTable and dropTable manage the table. The overrides bind an
 * entity into a statement, read one back from a cursor, and write the generated row id into the
 * entity after insert. Column order 0 to 2 is shared by the Property ordinals, the cursor offsets
 * and the bind indexes 1 to 3, so a new column has to go in at the same position in all of them.
 */
package com.obletec.bplusc.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "batchdownload".
 */
public class BatchDownloadDao extends AbstractDao<BatchDownload, Long> {

    public static final String TABLENAME = "batchdownload";

    /**
     * Properties of entity BatchDownload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The flag true marks this as the primary-key property, and its column is _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property contentId = new Property(1, String.class, "contentId", false, "CONTENT_ID");
        public final static Property chapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
    }

    private DaoSession daoSession;

    public BatchDownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, SQLite fills the key from the rowid when an insert
        // binds no id.
        db.execSQL("CREATE TABLE " + constraint + "'batchdownload' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'CONTENT_ID' TEXT," + // 1: contentId
                "'CHAPTER_ID' TEXT);"); // 2: chapterId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'batchdownload'";
        db.execSQL(sql);
    }

    /** Drops the table if it exists. */
    public static void dropTable(SQLiteDatabase db) {
        dropTable(db, true);
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(BatchDownload entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BatchDownload entity) {
        // The statement is reused across rows, so it is cleared first: a null field is then left
        // unbound and is stored as NULL rather than as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(2, contentId);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BatchDownload readEntity(Cursor cursor, int offset) {
        BatchDownload entity = new BatchDownload(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // chapterId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BatchDownload entity, int offset) {
        // Overwrites every field of an existing entity in place, with the same offsets as the
        // constructor call above; a NULL column sets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BatchDownload entity, long rowId) {
        // The row id that SQLite assigned becomes the entity's id, so later updates and deletes by
        // key reach this row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BatchDownload entity) {
        // Null for a null entity and also for one never inserted, since that entity's id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
