/*
 * Maps Download objects to the 30-column download table for greenDAO. Properties, the CREATE TABLE
 * text, bindValues and both readEntity methods all use one column order, 0 to 29, and bindValues
 * adds one to that index because SQLite parameters start at 1. Column and Property names differ
 * from the entity's fields: the NAME column, reached as Properties.name, stores getBookId(), and
 * TYPE stores getBookName(). Queries must therefore pick a property by its column position, not by
 * the field its name suggests, and the trailing comments in createTable name the field kept in
 * each column.
 */
package com.obletec.bplusc.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "download".
 */
public class DownloadDao extends AbstractDao<Download, Long> {

    public static final String TABLENAME = "download";

    /**
     * Properties of entity Download.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the flag true makes id the key, stored in column _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Property names come from the columns: name, at ordinal 1, is the NAME column, which
         * bindValues fills from getBookId(), so Properties.name.eq(x) finds the downloads whose
         * bookId is x.
         */
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property type = new Property(2, String.class, "type", false, "TYPE");
        /**
         * The Long-typed properties (size, downloadTime, downloadSize, page, updateOrder) sit on
         * INTEGER columns, and all the others sit on TEXT columns.
         */
        public final static Property size = new Property(3, Long.class, "size", false, "SIZE");
        public final static Property uri = new Property(4, String.class, "uri", false, "URI");
        public final static Property contentId = new Property(5, String.class, "contentId", false, "CONTENT_ID");
        public final static Property contentName = new Property(6, String.class, "contentName", false, "CONTENT_NAME");
        /**
         * downloadTime is the DOWNLOAD_TIME column, filled from getDownloadedSize(), and
         * downloadSize, three lines below, is DOWNLOAD_SIZE, filled from getUpdateTime(); ordering
         * by Properties.downloadTime therefore orders by downloaded size.
         */
        public final static Property downloadTime = new Property(7, Long.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property path = new Property(8, String.class, "path", false, "PATH");
        public final static Property sendUrl = new Property(9, String.class, "sendUrl", false, "SEND_URL");
        public final static Property downloadSize = new Property(10, Long.class, "downloadSize", false, "DOWNLOAD_SIZE");
        public final static Property imagePath = new Property(11, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property chargeMode = new Property(12, String.class, "chargeMode", false, "CHARGE_MODE");
        public final static Property contentType = new Property(13, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property chapterId = new Property(14, String.class, "chapterId", false, "CHAPTER_ID");
        /**
         * speed is the SPEED column, which holds pageCount as a String, so it sorts as text: "10"
         * comes before "9".
         */
        public final static Property speed = new Property(15, String.class, "speed", false, "SPEED");
        public final static Property imageUri = new Property(16, String.class, "imageUri", false, "IMAGE_URI");
        public final static Property chapterName = new Property(17, String.class, "chapterName", false, "CHAPTER_NAME");
        /**
         * page is the PAGE column, which holds the Long progress value.
         */
        public final static Property page = new Property(18, Long.class, "page", false, "PAGE");
        public final static Property desc = new Property(19, String.class, "desc", false, "DESCRIPTION");
        public final static Property remark = new Property(20, String.class, "remark", false, "REMARK");
        /**
         * updateOrder is the UPDATE_ORDER column, which holds version.
         */
        public final static Property updateOrder = new Property(21, Long.class, "updateOrder", false, "UPDATE_ORDER");
        public final static Property mimeType = new Property(22, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property extra = new Property(23, String.class, "extra", false, "EXTRA");
        /**
         * isOrdered is the IS_ORDERED column, which holds the String enabled value.
         */
        public final static Property isOrdered = new Property(24, String.class, "isOrdered", false, "IS_ORDERED");
        public final static Property flag = new Property(25, String.class, "flag", false, "FLAG");
        public final static Property extra1 = new Property(26, String.class, "extra1", false, "EXTRA1");
        public final static Property extra2 = new Property(27, String.class, "extra2", false, "EXTRA2");
        public final static Property extra3 = new Property(28, String.class, "extra3", false, "EXTRA3");
        public final static Property extra4 = new Property(29, String.class, "extra4", false, "EXTRA4");
    }

    /**
     * Kept so that attachEntity can hand it to each entity.
     */
    private DaoSession daoSession;

    public DownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // DevOpenHelper reaches this with true through DaoMaster.createAllTables, so an upgrade
        // leaves an existing download table and its rows as they are.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, SQLite assigns the key when no id is bound. The
        // comment after each column names the entity field stored there, which can differ from
        // what the column name suggests: CONTENT_ID, for example, holds coverUrl.
        db.execSQL("CREATE TABLE " + constraint + "'download' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'NAME' TEXT," + // 1: bookId
                "'TYPE' TEXT," + // 2: bookName
                "'SIZE' INTEGER," + // 3: size
                "'URI' TEXT," + // 4: authorName
                "'CONTENT_ID' TEXT," + // 5: coverUrl
                "'CONTENT_NAME' TEXT," + // 6: filePath
                "'DOWNLOAD_TIME' INTEGER," + // 7: downloadedSize
                "'PATH' TEXT," + // 8: status
                "'SEND_URL' TEXT," + // 9: url
                "'DOWNLOAD_SIZE' INTEGER," + // 10: updateTime
                "'IMAGE_PATH' TEXT," + // 11: chapterId
                "'CHARGE_MODE' TEXT," + // 12: chapterName
                "'CONTENT_TYPE' TEXT," + // 13: fascicleId
                "'CHAPTER_ID' TEXT," + // 14: fascicleName
                "'SPEED' TEXT," + // 15: pageCount
                "'IMAGE_URI' TEXT," + // 16: language
                "'CHAPTER_NAME' TEXT," + // 17: format
                "'PAGE' INTEGER," + // 18: progress
                "'DESCRIPTION' TEXT," + // 19: tag
                "'REMARK' TEXT," + // 20: remark
                "'UPDATE_ORDER' INTEGER," + // 21: version
                "'MIME_TYPE' TEXT," + // 22: category
                "'EXTRA' TEXT," + // 23: extra
                "'IS_ORDERED' TEXT," + // 24: enabled
                "'FLAG' TEXT," + // 25: flag
                "'EXTRA1' TEXT," + // 26: extra1
                "'EXTRA2' TEXT," + // 27: extra2
                "'EXTRA3' TEXT," + // 28: extra3
                "'EXTRA4' TEXT);"); // 29: extra4
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'download'";
        db.execSQL(sql);
    }

    /** Drops the table if it exists. */
    public static void dropTable(SQLiteDatabase db) {
        dropTable(db, true);
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Download entity) {
        // The base class registers the entity first, and attach then gives it this DAO's session.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Download entity) {
        // The cached statement keeps old bindings between rows, so they are cleared first; each
        // null field below then stays unbound and goes in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 is the _id column, and leaving it unbound lets SQLite pick the row id.
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            // The bind index is the Property ordinal plus one: bookId is ordinal 1, so it goes to
            // parameter 2, the NAME column.
            stmt.bindString(2, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }

        Long size = entity.getSize();
        if (size != null) {
            // Long fields use bindLong for INTEGER columns and String fields use bindString for
            // TEXT; readEntity uses getLong and getString for the same columns, so a field's type
            // has to agree in both places.
            stmt.bindLong(4, size);
        }

        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(5, authorName);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(6, coverUrl);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            // filePath goes to parameter 7, the CONTENT_NAME column.
            stmt.bindString(7, filePath);
        }

        Long downloadedSize = entity.getDownloadedSize();
        if (downloadedSize != null) {
            stmt.bindLong(8, downloadedSize);
        }

        String status = entity.getStatus();
        if (status != null) {
            // status goes to parameter 9, the PATH column.
            stmt.bindString(9, status);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // updateTime goes to parameter 11, the DOWNLOAD_SIZE column.
            stmt.bindLong(11, updateTime);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            // chapterId goes to parameter 12, the IMAGE_PATH column, not to CHAPTER_ID, which is
            // parameter 15 and holds fascicleName.
            stmt.bindString(12, chapterId);
        }

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(13, chapterName);
        }

        String fascicleId = entity.getFascicleId();
        if (fascicleId != null) {
            stmt.bindString(14, fascicleId);
        }

        String fascicleName = entity.getFascicleName();
        if (fascicleName != null) {
            stmt.bindString(15, fascicleName);
        }

        String pageCount = entity.getPageCount();
        if (pageCount != null) {
            // pageCount is a String here and is bound as text into the SPEED column.
            stmt.bindString(16, pageCount);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(17, language);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(18, format);
        }

        Long progress = entity.getProgress();
        if (progress != null) {
            // progress, a Long, goes to parameter 19, the PAGE column.
            stmt.bindLong(19, progress);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(20, tag);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(21, remark);
        }

        Long version = entity.getVersion();
        if (version != null) {
            // version goes to parameter 22, the UPDATE_ORDER column.
            stmt.bindLong(22, version);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(23, category);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(24, extra);
        }

        String enabled = entity.getEnabled();
        if (enabled != null) {
            // enabled goes to parameter 25, the IS_ORDERED column.
            stmt.bindString(25, enabled);
        }

        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(26, flag);
        }

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(27, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(28, extra2);
        }

        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(29, extra3);
        }

        String extra4 = entity.getExtra4();
        if (extra4 != null) {
            // extra4 is the last column, ordinal 29, so it takes parameter 30; a further field
            // would need parameter 31 and a new ordinal 30 in Properties, createTable and both
            // readers.
            stmt.bindString(30, extra4);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is at offset + 0,
        // the _id column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Download readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's order, which matches the column order, and each
        // NULL column becomes a null field rather than 0 or an empty string; for example, a row
        // with no DOWNLOAD_SIZE value gives an updateTime of null.
        Download entity = new Download(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // size
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // authorName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coverUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // filePath
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // downloadedSize
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // url
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // updateTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // chapterId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // chapterName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // fascicleId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // fascicleName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pageCount
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // language
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // format
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // progress
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // tag
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // remark
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // version
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // category
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // extra
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // enabled
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // flag
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // extra1
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // extra2
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // extra3
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // extra4
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Download entity, int offset) {
        // Refreshes an existing entity in place with the same offsets as the constructor call
        // above; every field, including id, is overwritten, and each NULL column sets its field to
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSize(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setAuthorName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoverUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownloadedSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setChapterId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setChapterName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFascicleId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFascicleName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPageCount(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLanguage(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFormat(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setProgress(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setTag(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setRemark(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setVersion(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setCategory(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setExtra(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // Offset 24, the IS_ORDERED column, feeds setEnabled, matching parameter 25 in bindValues.
        entity.setEnabled(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setFlag(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExtra1(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setExtra2(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setExtra3(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setExtra4(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Download entity, long rowId) {
        // Writes SQLite's generated row id back into the entity, so later updates and deletes by
        // key reach this row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Download entity) {
        // Returns null both for a null entity and for one not yet inserted, whose id is still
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
        // Returning true lets greenDAO update and refresh entities of this type in place.
        return true;
    }

}
