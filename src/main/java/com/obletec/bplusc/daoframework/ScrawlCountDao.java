/*
 * Maps ScrawlCount objects to rows of the SQLite table scrawlcount through greenDAO's AbstractDao.
 * The key is numeric and held in the _id column, and twenty-one text columns follow it. The
 * Properties ordinals, the column order in createTable, the parameter numbers in bindValues and
 * the cursor offsets in both readEntity methods all share one 0-to-21 order, so a column change
 * must be made in every one of them together. Writes go through bindValues and reads go through
 * readKey and readEntity. After an insert, updateKeyAfterInsert copies the SQLite row id back into
 * the entity, and each loaded or inserted entity is handed the DaoSession kept by the constructor.
 */
package com.obletec.bplusc.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "scrawlcount".
 */
public class ScrawlCountDao extends AbstractDao<ScrawlCount, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out instead of
     * reading this constant.
     */
    public static final String TABLENAME = "scrawlcount";

    /**
     * Properties of entity ScrawlCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * An ordinal is the column's position in the row. It is one less than its parameter number
         * in bindValues and is added to offset in readEntity. Only id carries the primary-key
         * flag, and it maps to the _id column rather than an upper-case name.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property bookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property chapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property pageNo = new Property(3, String.class, "pageNo", false, "PAGE_NO");
        /**
         * The counts, times, positions and lengths are all String properties stored as TEXT.
         * SQLite therefore compares and sorts them as text, so in an ORDER BY "10" comes before
         * "9".
         */
        public final static Property scrawlCount = new Property(4, String.class, "scrawlCount", false, "SCRAWL_COUNT");
        public final static Property likeCount = new Property(5, String.class, "likeCount", false, "LIKE_COUNT");
        public final static Property shareCount = new Property(6, String.class, "shareCount", false, "SHARE_COUNT");
        public final static Property commentCount = new Property(7, String.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property read = new Property(8, String.class, "read", false, "READ");
        public final static Property sync = new Property(9, String.class, "sync", false, "SYNC");
        public final static Property startTime = new Property(10, String.class, "startTime", false, "START_TIME");
        public final static Property endTime = new Property(11, String.class, "endTime", false, "END_TIME");
        public final static Property color = new Property(12, String.class, "color", false, "COLOR");
        public final static Property content = new Property(13, String.class, "content", false, "CONTENT");
        public final static Property position = new Property(14, String.class, "position", false, "POSITION");
        public final static Property offset = new Property(15, String.class, "offset", false, "OFFSET");
        public final static Property length = new Property(16, String.class, "length", false, "LENGTH");
        public final static Property text = new Property(17, String.class, "text", false, "TEXT");
        public final static Property note = new Property(18, String.class, "note", false, "NOTE");
        public final static Property tag = new Property(19, String.class, "tag", false, "TAG");
        public final static Property source = new Property(20, String.class, "source", false, "SOURCE");
        public final static Property remark = new Property(21, String.class, "remark", false, "REMARK");
    }

    /**
     * The session this DAO belongs to. It is kept so that attachEntity can pass it to each entity.
     */
    private DaoSession daoSession;

    public ScrawlCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // The session goes both to the base class and to this field, because attachEntity below
        // reads it from here.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the prefix is "IF NOT EXISTS " with its trailing space, which
        // gives CREATE TABLE IF NOT EXISTS 'scrawlcount' (...). When it is false, the prefix is
        // empty and SQLite raises an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite treats _id INTEGER PRIMARY KEY as the row id, so a row inserted with a NULL id
        // gets the next free number. No other column has a constraint, so any of them may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'scrawlcount' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'BOOK_ID' TEXT," + // 1: bookId
                "'CHAPTER_ID' TEXT," + // 2: chapterId
                "'PAGE_NO' TEXT," + // 3: pageNo
                "'SCRAWL_COUNT' TEXT," + // 4: scrawlCount
                "'LIKE_COUNT' TEXT," + // 5: likeCount
                "'SHARE_COUNT' TEXT," + // 6: shareCount
                "'COMMENT_COUNT' TEXT," + // 7: commentCount
                "'READ' TEXT," + // 8: read
                "'SYNC' TEXT," + // 9: sync
                "'START_TIME' TEXT," + // 10: startTime
                "'END_TIME' TEXT," + // 11: endTime
                "'COLOR' TEXT," + // 12: color
                "'CONTENT' TEXT," + // 13: content
                "'POSITION' TEXT," + // 14: position
                "'OFFSET' TEXT," + // 15: offset
                "'LENGTH' TEXT," + // 16: length
                "'TEXT' TEXT," + // 17: text
                "'NOTE' TEXT," + // 18: note
                "'TAG' TEXT," + // 19: tag
                "'SOURCE' TEXT," + // 20: source
                "'REMARK' TEXT);"); // 21: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws when the table is not there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'scrawlcount'";
        db.execSQL(sql);
    }

    /** Drops the table if it exists. */
    public static void dropTable(SQLiteDatabase db) {
        // This form always passes true, so it can be called on a database that never had the
        // table.
        dropTable(db, true);
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(ScrawlCount entity) {
        // The base class runs first. The entity then receives the session through attach, and what
        // it does with the session is up to ScrawlCount.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ScrawlCount entity) {
        // Bindings left from the previous use of the reused statement are cleared first. Any
        // parameter skipped below because its getter returned null is therefore written as SQL
        // NULL, not as a value from an earlier entity.
        stmt.clearBindings();

        // Each parameter number is the property ordinal plus one. A null id stays unbound, and for
        // the INTEGER PRIMARY KEY column SQLite then assigns a new row id, which
        // updateKeyAfterInsert copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }

        String pageNo = entity.getPageNo();
        if (pageNo != null) {
            stmt.bindString(4, pageNo);
        }

        String scrawlCount = entity.getScrawlCount();
        if (scrawlCount != null) {
            stmt.bindString(5, scrawlCount);
        }

        // likeCount, shareCount and commentCount are bound as strings like every field except id,
        // matching their TEXT columns.
        String likeCount = entity.getLikeCount();
        if (likeCount != null) {
            stmt.bindString(6, likeCount);
        }

        String shareCount = entity.getShareCount();
        if (shareCount != null) {
            stmt.bindString(7, shareCount);
        }

        String commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindString(8, commentCount);
        }

        String read = entity.getRead();
        if (read != null) {
            stmt.bindString(9, read);
        }

        String sync = entity.getSync();
        if (sync != null) {
            stmt.bindString(10, sync);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(11, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(12, endTime);
        }

        // From here on the parameters continue in column order: color 13, content 14, position 15,
        // offset 16 and length 17.
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(13, color);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }

        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(15, position);
        }

        String offset = entity.getOffset();
        if (offset != null) {
            stmt.bindString(16, offset);
        }

        String length = entity.getLength();
        if (length != null) {
            stmt.bindString(17, length);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(18, text);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(19, note);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(20, tag);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(21, source);
        }

        // Parameter 22 fills REMARK, the last of the 22 columns, so the statement's parameter
        // count and the column count in createTable must stay equal.
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(22, remark);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's part of the row. The isNull check makes a
        // NULL _id give a null key instead of the 0 that getLong returns for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ScrawlCount readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 3 id is
        // read from column 3 and remark from column 24. Each column is tested with isNull first,
        // so SQL NULL becomes a Java null, and the arguments must stay in the constructor's order.
        ScrawlCount entity = new ScrawlCount(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapterId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pageNo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // scrawlCount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // likeCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // shareCount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // commentCount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // read
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sync
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // startTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // endTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // color
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // content
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // position
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // offset
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // length
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // text
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // note
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // tag
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // source
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // remark
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScrawlCount entity, int offset) {
        // Refills an existing entity in place with the same column-to-field mapping as the
        // constructor form above. Every field is overwritten, and a NULL column sets its field to
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPageNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScrawlCount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLikeCount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShareCount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCommentCount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRead(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSync(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStartTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEndTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setColor(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPosition(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOffset(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLength(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setText(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setNote(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTag(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSource(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRemark(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ScrawlCount entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Because _id is INTEGER PRIMARY KEY, the two
        // are the same value. An entity inserted with a null id that SQLite places at row 42
        // therefore gets id 42, and 42 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ScrawlCount entity) {
        // A null entity gives a null key instead of throwing. An entity whose id has not been set
        // also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates and refreshes for entities of this type.
        return true;
    }

}
