/*
 * Maps Folder entities to rows of the folder table, which is keyed by a text FOLDER_ID column
 * instead of a numeric row id. The static methods create and drop the table. bindValues writes
 * three entity fields into slots 1 to 3, and readKey and the readEntity forms read them back from
 * a cursor at a given offset. Because the key is stored in the entity itself, the insert path
 * takes the key from the entity rather than from the row id.
 */
package com.obletec.bplusc.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "folder".
 */
public class FolderDao extends AbstractDao<Folder, String> {

    public static final String TABLENAME = "folder";

    /**
     * Properties of entity Folder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only folderId is the primary key. Its column is filled through the entity's name getter
         * and setter, and FOLDER_NAME through path.
         */
        public final static Property folderId = new Property(0, String.class, "folderId", true, "FOLDER_ID");
        public final static Property folderName = new Property(1, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property createdTime = new Property(2, Long.class, "createdTime", false, "CREATED_TIME");
    }

    private DaoSession daoSession;

    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FOLDER_ID is TEXT PRIMARY KEY NOT NULL, so unlike an INTEGER key it is not the row id,
        // and the caller must supply it.
        db.execSQL("CREATE TABLE " + constraint + "'folder' (" + //
                "'FOLDER_ID' TEXT PRIMARY KEY NOT NULL," + // 0: name
                "'FOLDER_NAME' TEXT," + // 1: path
                "'CREATED_TIME' INTEGER);"); // 2: createdTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'folder'";
        db.execSQL(sql);
    }

    /** Drops the table if it exists. */
    public static void dropTable(SQLiteDatabase db) {
        dropTable(db, true);
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Folder entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Folder entity) {
        // Clearing first keeps unset fields NULL instead of reusing bindings left by the previous
        // entity.
        stmt.clearBindings();

        String name = entity.getName();
        // A null name leaves slot 1 NULL, which the NOT NULL key column rejects, so the insert
        // fails. The entity must carry its name before it is written.
        if (name != null) {
            stmt.bindString(1, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }

        Long createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindLong(3, createdTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Folder readEntity(Cursor cursor, int offset) {
        // Column offset+0 fills name, offset+1 fills path and offset+2 fills createdTime; each
        // NULL column stays null.
        Folder entity = new Folder(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // createdTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Folder entity, int offset) {
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreatedTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Folder entity, long rowId) {
        // rowId is ignored: the key is the text name already held by the entity, so that name is
        // returned unchanged.
        return entity.getName();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Folder entity) {
        if(entity != null) {
            // A null entity yields a null key.
            return entity.getName();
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
