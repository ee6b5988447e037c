/*
 * Maps BookmarkEntity objects to rows of the SQLite table systembookmark through greenDAO's
 * AbstractDao, keyed by the text column BOOK_NAME. The Properties ordinals, createTable column
 * order, bindValues parameter numbers (ordinal plus one) and readEntity offsets all follow one
 * 0-to-16 order. FILE_SIZE and LAST_READ_TIME are INTEGER and handled as Long, and the other
 * columns are TEXT. readKey, getKey and updateKeyAfterInsert all take the key from bookName, and
 * each loaded or inserted entity is given the DaoSession through setSession.
 */
package com.obletec.bplusc.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "systembookmark".
 */
public class SystemBookmarkDao extends AbstractDao<BookmarkEntity, String> {

    /**
     * createTable and dropTable repeat this name as a literal, so all three must change together.
     */
    public static final String TABLENAME = "systembookmark";

    /**
     * Properties of entity BookmarkEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * bookName at ordinal 1 is the only property with the primary-key flag. bookId is an
         * ordinary nullable column here.
         */
        public final static Property bookId = new Property(0, String.class, "bookId", false, "BOOK_ID");
        public final static Property bookName = new Property(1, String.class, "bookName", true, "BOOK_NAME");
        public final static Property author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property coverUrl = new Property(3, String.class, "coverUrl", false, "COVER_URL");
        public final static Property filePath = new Property(4, String.class, "filePath", false, "FILE_PATH");
        public final static Property format = new Property(5, String.class, "format", false, "FORMAT");
        public final static Property downloadUrl = new Property(6, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property status = new Property(7, String.class, "status", false, "STATUS");
        public final static Property chapterId = new Property(8, String.class, "chapterId", false, "CHAPTER_ID");
        /**
         * fileSize and lastReadTime are the Long properties. The entity's accessors for
         * lastReadTime are named createTime in bindValues and readEntity.
         */
        public final static Property fileSize = new Property(9, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property lastReadTime = new Property(10, Long.class, "lastReadTime", false, "LAST_READ_TIME");
        public final static Property errorMessage = new Property(11, String.class, "errorMessage", false, "ERROR_MESSAGE");
        public final static Property state = new Property(12, String.class, "state", false, "STATE");
        public final static Property channel = new Property(13, String.class, "channel", false, "CHANNEL");
        public final static Property publisher = new Property(14, String.class, "publisher", false, "PUBLISHER");
        public final static Property language = new Property(15, String.class, "language", false, "LANGUAGE");
        public final static Property version = new Property(16, String.class, "version", false, "VERSION");
    }

    /**
     * Stored for attachEntity, which passes it to each entity.
     */
    private DaoSession daoSession;

    public SystemBookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is "IF NOT EXISTS " with its trailing space when ifNotExists is true. When it
        // is false the prefix is empty, and an existing table then makes the statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_NAME is TEXT PRIMARY KEY NOT NULL, so two entities with the same bookName cannot
        // both be inserted by a plain insert, and a null bookName is rejected. The key is separate
        // from SQLite's own row id.
        db.execSQL("CREATE TABLE " + constraint + "'systembookmark' (" + //
                "'BOOK_ID' TEXT," + // 0: bookId
                "'BOOK_NAME' TEXT PRIMARY KEY NOT NULL," + // 1: bookName
                "'AUTHOR' TEXT," + // 2: author
                "'COVER_URL' TEXT," + // 3: coverUrl
                "'FILE_PATH' TEXT," + // 4: filePath
                "'FORMAT' TEXT," + // 5: format
                "'DOWNLOAD_URL' TEXT," + // 6: downloadUrl
                "'STATUS' TEXT," + // 7: status
                "'CHAPTER_ID' TEXT," + // 8: chapterId
                "'FILE_SIZE' INTEGER," + // 9: fileSize
                "'LAST_READ_TIME' INTEGER," + // 10: createTime
                "'ERROR_MESSAGE' TEXT," + // 11: errorMessage
                "'STATE' TEXT," + // 12: state
                "'CHANNEL' TEXT," + // 13: channel
                "'PUBLISHER' TEXT," + // 14: publisher
                "'LANGUAGE' TEXT," + // 15: language
                "'VERSION' TEXT);"); // 16: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // If IF EXISTS is left out and the table is absent, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'systembookmark'";
        db.execSQL(sql);
    }

    /** Drops the table if it exists. */
    public static void dropTable(SQLiteDatabase db) {
        // Always uses IF EXISTS, so it succeeds whether or not the table exists.
        dropTable(db, true);
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(BookmarkEntity entity) {
        super.attachEntity(entity);
        // After the base class runs, the session reaches the entity through setSession.
        entity.setSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BookmarkEntity entity) {
        // Cleared first so that each field skipped for being null is written as NULL instead of
        // keeping a value bound for the previous entity.
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }

        // bookName fills parameter 2, the primary-key column. When it is null the parameter stays
        // NULL and the insert fails on NOT NULL.
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(4, coverUrl);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(6, format);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(7, downloadUrl);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(9, chapterId);
        }

        // fileSize and createTime are bound with bindLong to match their INTEGER columns.
        // createTime fills LAST_READ_TIME as parameter 11.
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(10, fileSize);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(11, createTime);
        }

        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) {
            stmt.bindString(12, errorMessage);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(13, state);
        }

        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(14, channel);
        }

        String publisher = entity.getPublisher();
        if (publisher != null) {
            stmt.bindString(15, publisher);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(16, language);
        }

        // Parameter 17 fills VERSION, the last of the 17 columns, so the parameter count equals
        // the column count in createTable.
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(17, version);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at offset + 1, the BOOK_NAME column. With offset 0 it is read from cursor
        // column 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    /** @inheritdoc */
    @Override
    public BookmarkEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start, so with offset 5 bookId comes from column 5
        // and version from column 21. Positions 9 and 10 use getLong, and isNull turns SQL NULL
        // into Java null rather than 0.
        BookmarkEntity entity = new BookmarkEntity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // coverUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // filePath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // format
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // downloadUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chapterId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // fileSize
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // createTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // errorMessage
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // state
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // channel
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // publisher
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // language
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // version
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookmarkEntity entity, int offset) {
        // Overwrites all 17 fields of an existing entity in place, with the same offsets as the
        // constructor form.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoverUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFormat(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDownloadUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChapterId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileSize(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setErrorMessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setState(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setChannel(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPublisher(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLanguage(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVersion(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BookmarkEntity entity, long rowId) {
        // rowId is ignored, because the key is the text value of BOOK_NAME. The entity's own
        // bookName is returned as the key.
        return entity.getBookName();
    }

    /** @inheritdoc */
    @Override
    public String getKey(BookmarkEntity entity) {
        // A null entity gives a null key. Otherwise the key is bookName, matching the primary-key
        // column.
        if(entity != null) {
            return entity.getBookName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh entities of this type.
        return true;
    }

}
