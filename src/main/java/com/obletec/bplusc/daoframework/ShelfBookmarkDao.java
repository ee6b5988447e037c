/*
 * Maps ShelfBookmark objects to rows of the SQLite table shelfbookmark through greenDAO's
 * AbstractDao, keyed by a text primary key in the second column. Columns are filled and read by
 * position, so the order of bindValues parameters and readEntity offsets decides which entity
 * field meets which column, whatever the names say. The entity's bookId goes to USER_ID, its name
 * to BOOK_ID, and so on down to extra in EXTRA_COLUMN1. readKey, getKey and updateKeyAfterInsert
 * all use that second-column value, which the entity holds as name. Each loaded or inserted entity
 * receives the DaoSession kept by the constructor.
 */
package com.obletec.bplusc.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "shelfbookmark".
 */
public class ShelfBookmarkDao extends AbstractDao<ShelfBookmark, String> {

    /**
     * The same name is written out literally in createTable and dropTable, so a rename must touch
     * all three places.
     */
    public static final String TABLENAME = "shelfbookmark";

    /**
     * Properties of entity ShelfBookmark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * An ordinal is a column position. It also gives the readEntity offset and, plus one, the
         * bindValues parameter number. The only property flagged as primary key is at ordinal 1
         * and maps to BOOK_ID.
         */
        public final static Property userId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property bookId = new Property(1, String.class, "bookId", true, "BOOK_ID");
        public final static Property author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property coverUrl = new Property(3, String.class, "coverUrl", false, "COVER_URL");
        public final static Property chapterId = new Property(4, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property chapterName = new Property(5, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property pageIndex = new Property(6, String.class, "pageIndex", false, "PAGE_INDEX");
        public final static Property offset = new Property(7, String.class, "offset", false, "OFFSET");
        public final static Property remark = new Property(8, String.class, "remark", false, "REMARK");
        /**
         * sortOrder and lastReadTime are the only Long properties and are stored as INTEGER. Every
         * other property is text.
         */
        public final static Property sortOrder = new Property(9, Long.class, "sortOrder", false, "SORT_ORDER");
        public final static Property lastReadTime = new Property(10, Long.class, "lastReadTime", false, "LAST_READ_TIME");
        public final static Property bookType = new Property(11, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property readState = new Property(12, String.class, "readState", false, "READ_STATE");
        public final static Property coverPath = new Property(13, String.class, "coverPath", false, "COVER_PATH");
        public final static Property progressText = new Property(14, String.class, "progressText", false, "PROGRESS_TEXT");
        public final static Property note = new Property(15, String.class, "note", false, "NOTE");
        public final static Property flag1 = new Property(16, String.class, "flag1", false, "FLAG1");
        public final static Property flag2 = new Property(17, String.class, "flag2", false, "FLAG2");
        public final static Property extraColumn2 = new Property(18, String.class, "extraColumn2", false, "EXTRA_COLUMN2");
        public final static Property extraColumn1 = new Property(19, String.class, "extraColumn1", false, "EXTRA_COLUMN1");
    }

    /**
     * Kept so that attachEntity can hand it to each entity.
     */
    private DaoSession daoSession;

    public ShelfBookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // The session is passed to the base class and also stored here for attachEntity.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // A true ifNotExists yields "IF NOT EXISTS " with a trailing space. A false one leaves the
        // prefix empty, so creating an existing table raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_ID is TEXT PRIMARY KEY NOT NULL, so an insert whose second value is null fails, and
        // so does a plain insert repeating an existing value. greenDAO's insertOrReplace, which
        // uses INSERT OR REPLACE, overwrites the old row instead.
        db.execSQL("CREATE TABLE " + constraint + "'shelfbookmark' (" + //
                "'USER_ID' TEXT," + // 0: bookId
                "'BOOK_ID' TEXT PRIMARY KEY NOT NULL," + // 1: name
                "'AUTHOR' TEXT," + // 2: author
                "'COVER_URL' TEXT," + // 3: coverUrl
                "'CHAPTER_ID' TEXT," + // 4: chapterId
                "'CHAPTER_NAME' TEXT," + // 5: chapterName
                "'PAGE_INDEX' TEXT," + // 6: pageIndex
                "'OFFSET' TEXT," + // 7: offset
                "'REMARK' TEXT," + // 8: remark
                "'SORT_ORDER' INTEGER," + // 9: sortOrder
                "'LAST_READ_TIME' INTEGER," + // 10: createTime
                "'BOOK_TYPE' TEXT," + // 11: bookType
                "'READ_STATE' TEXT," + // 12: readState
                "'COVER_PATH' TEXT," + // 13: coverPath
                "'PROGRESS_TEXT' TEXT," + // 14: progressText
                "'NOTE' TEXT," + // 15: note
                "'FLAG1' TEXT," + // 16: flag1
                "'FLAG2' TEXT," + // 17: flag2
                "'EXTRA_COLUMN2' TEXT," + // 18: flag3
                "'EXTRA_COLUMN1' TEXT);"); // 19: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'shelfbookmark'";
        db.execSQL(sql);
    }

    /** Drops the table if it exists. */
    public static void dropTable(SQLiteDatabase db) {
        // Always drops with IF EXISTS, so it is harmless on a database without the table.
        dropTable(db, true);
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(ShelfBookmark entity) {
        super.attachEntity(entity);
        // The entity gets the session through attach after the base class has done its own work.
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ShelfBookmark entity) {
        // Clearing first means each field skipped below for being null goes in as SQL NULL, not as
        // a binding left from the previous entity.
        stmt.clearBindings();

        // Parameters are positional, and parameter 1 is the first column, USER_ID. That column
        // therefore receives getBookId.
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }

        // getName supplies parameter 2, the BOOK_ID primary key. If it returns null, the parameter
        // stays NULL and the NOT NULL constraint rejects the insert.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(4, coverUrl);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(5, chapterId);
        }

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(6, chapterName);
        }

        String pageIndex = entity.getPageIndex();
        if (pageIndex != null) {
            stmt.bindString(7, pageIndex);
        }

        String offset = entity.getOffset();
        if (offset != null) {
            stmt.bindString(8, offset);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }

        // sortOrder and createTime are bound with bindLong into the two INTEGER columns.
        // createTime lands in LAST_READ_TIME at parameter 11.
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(10, sortOrder);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(11, createTime);
        }

        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(12, bookType);
        }

        String readState = entity.getReadState();
        if (readState != null) {
            stmt.bindString(13, readState);
        }

        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(14, coverPath);
        }

        String progressText = entity.getProgressText();
        if (progressText != null) {
            stmt.bindString(15, progressText);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(16, note);
        }

        String flag1 = entity.getFlag1();
        if (flag1 != null) {
            stmt.bindString(17, flag1);
        }

        String flag2 = entity.getFlag2();
        if (flag2 != null) {
            stmt.bindString(18, flag2);
        }

        // flag3 and extra fill the last two columns in creation order, EXTRA_COLUMN2 and then
        // EXTRA_COLUMN1, so their numbers do not match their column names.
        String flag3 = entity.getFlag3();
        if (flag3 != null) {
            stmt.bindString(19, flag3);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(20, extra);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from offset + 1, the BOOK_ID column. With offset 0 that is cursor column
        // 1, the same value readEntity gives to name.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    /** @inheritdoc */
    @Override
    public ShelfBookmark readEntity(Cursor cursor, int offset) {
        // Arguments follow column order starting at offset. Positions 9 and 10 are read with
        // getLong to match their INTEGER columns, all others with getString. isNull keeps SQL NULL
        // as a Java null instead of 0 for the numeric ones.
        ShelfBookmark entity = new ShelfBookmark(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // coverUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chapterId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chapterName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pageIndex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // offset
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remark
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // sortOrder
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // createTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bookType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // readState
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // coverPath
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // progressText
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // note
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // flag1
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // flag2
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // flag3
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // extra
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShelfBookmark entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // constructor form. A NULL column clears its field to null.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoverUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChapterId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPageIndex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOffset(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSortOrder(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setBookType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReadState(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCoverPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setProgressText(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNote(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFlag1(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFlag2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFlag3(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setExtra(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ShelfBookmark entity, long rowId) {
        // rowId is not used, because the key is the text in BOOK_ID and not SQLite's row id. The
        // key returned is the name the entity already holds.
        return entity.getName();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ShelfBookmark entity) {
        // A null entity yields a null key. Otherwise the key is name, the field bound to the
        // BOOK_ID column.
        if(entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh rows of this type.
        return true;
    }

}
