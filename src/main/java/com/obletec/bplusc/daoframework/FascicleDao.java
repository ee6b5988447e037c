/*
 * Maps Fascicle entities to rows of the fascicle SQLite table through greenDAO's AbstractDao, with
 * a Long key stored in the _id column. createTable and dropTable manage the schema. On writes,
 * bindValues copies ten entity fields into statement slots 1 to 10 in column order. On reads,
 * readKey and the two readEntity forms take the same ten columns back from a cursor, starting at a
 * given offset. After an insert, updateKeyAfterInsert writes the row id the database assigned into
 * the entity, and attachEntity hands this DAO's session to each entity the base class attaches.
 */
package com.obletec.bplusc.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "fascicle".
 */
public class FascicleDao extends AbstractDao<Fascicle, Long> {

    /**
     * Must match the table name written into the SQL of createTable and dropTable; renaming one
     * without the others makes them point at different tables.
     */
    public static final String TABLENAME = "fascicle";

    /**
     * Properties of entity Fascicle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 give the column order shared by createTable, bindValues (which uses
         * ordinal plus one as the slot) and readEntity (which reads column offset plus ordinal).
         * Only id is marked as the primary key, stored in column _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CONTENT_ID is filled from the entity's bookId getter in bindValues and read back through
         * setBookId, so a query on this property matches the values those methods store.
         */
        public final static Property contentId = new Property(1, String.class, "contentId", false, "CONTENT_ID");
        public final static Property fascicleId = new Property(2, String.class, "fascicleId", false, "FASCICLE_ID");
        public final static Property fascicleName = new Property(3, String.class, "fascicleName", false, "FASCICLE_NAME");
        public final static Property path = new Property(4, String.class, "path", false, "PATH");
        public final static Property url = new Property(5, String.class, "url", false, "URL");
        public final static Property size = new Property(6, Long.class, "size", false, "SIZE");
        public final static Property downloadSize = new Property(7, Long.class, "downloadSize", false, "DOWNLOAD_SIZE");
        public final static Property status = new Property(8, String.class, "status", false, "STATUS");
        public final static Property mimeType = new Property(9, String.class, "mimeType", false, "MIME_TYPE");
    }

    /**
     * Kept so that attachEntity can pass this same session to every entity the DAO attaches.
     */
    private DaoSession daoSession;

    public FascicleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, SQLite rejects the statement and execSQL throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite treats it as the row id and assigns a
        // value when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "'fascicle' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'CONTENT_ID' TEXT," + // 1: bookId
                "'FASCICLE_ID' TEXT," + // 2: chapterId
                "'FASCICLE_NAME' TEXT," + // 3: title
                "'PATH' TEXT," + // 4: subtitle
                "'URL' TEXT," + // 5: content
                "'SIZE' INTEGER," + // 6: sortIndex
                "'DOWNLOAD_SIZE' INTEGER," + // 7: fileSize
                "'STATUS' TEXT," + // 8: remark
                "'MIME_TYPE' TEXT);"); // 9: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'fascicle'";
        db.execSQL(sql);
    }

    /** Drops the table if it exists. */
    public static void dropTable(SQLiteDatabase db) {
        dropTable(db, true);
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Fascicle entity) {
        // The base class's attachment runs first, then the entity receives the session.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Fascicle entity) {
        // The statement is reused from one entity to the next. Clearing it first makes every slot
        // left unbound below stay NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so the insert writes NULL into _id and SQLite picks the next
        // row id; an id that is set is inserted as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        // A null field is skipped rather than bound, which leaves its column NULL. Slot numbers
        // are column positions counted from 1, which is one above the Property ordinals.
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(5, subtitle);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        // sortIndex goes into slot 7, the SIZE column, and fileSize into slot 8, the DOWNLOAD_SIZE
        // column; these are the only values bound as longs apart from the id.
        Long sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(7, sortIndex);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(8, fileSize);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(10, extra);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Fascicle readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. With offset 3, for example, id
        // is read from column 3 and extra from column 12. Each column is checked with isNull, so
        // SQL NULL stays Java null instead of depending on what getLong or getString return for
        // NULL.
        Fascicle entity = new Fascicle(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapterId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subtitle
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // sortIndex
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // fileSize
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remark
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // extra
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Fascicle entity, int offset) {
        // Refills an existing entity in place using the same column mapping as the constructor
        // form, overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubtitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortIndex(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setFileSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtra(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Fascicle entity, long rowId) {
        // rowId is the value SQLite gave _id, because _id aliases the row id. For example,
        // inserting an entity with a null id into a table whose largest _id is 41 typically yields
        // 42; that value is stored back into the entity and also returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Fascicle entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write the key back through updateKeyAfterInsert and
        // attach the entity after an insert.
        return true;
    }

}
