/*
 * Maps Radio entities to rows of the radio table, which is keyed by the text RADIO_ID supplied in
 * the entity rather than by a generated row id. createTable and dropTable manage the
 * fourteen-column schema. bindValues copies the entity into statement slots 1 to 14 in column
 * order, and readKey and the two readEntity forms read those columns back from a cursor starting
 * at a given offset. Because the key is part of the entity, updateKeyAfterInsert and getKey both
 * return radioId. attachEntity passes the DAO's session to each entity the base class attaches.
 */
package com.obletec.bplusc.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "radio".
 */
public class RadioDao extends AbstractDao<Radio, String> {

    /**
     * Must match the table name in the SQL of createTable and dropTable; changing only one of them
     * points the DAO at a different table.
     */
    public static final String TABLENAME = "radio";

    /**
     * Properties of entity Radio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only radioId is the primary key. Ordinals 0 to 13 give the column order shared by
         * createTable, bindValues (which uses ordinal plus one) and readEntity (which reads offset
         * plus ordinal).
         */
        public final static Property radioId = new Property(0, String.class, "radioId", true, "RADIO_ID");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property coverUrl = new Property(2, String.class, "coverUrl", false, "COVER_URL");
        public final static Property anchor = new Property(3, String.class, "anchor", false, "ANCHOR");
        public final static Property description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property programId = new Property(5, String.class, "programId", false, "PROGRAM_ID");
        public final static Property url = new Property(6, String.class, "url", false, "URL");
        /**
         * UPDATE_ORDER is the one INTEGER column. It is filled from the entity's duration getter
         * and read back through setDuration, so a query on this property compares those values as
         * numbers.
         */
        public final static Property updateOrder = new Property(7, Long.class, "updateOrder", false, "UPDATE_ORDER");
        public final static Property playUrl = new Property(8, String.class, "playUrl", false, "PLAY_URL");
        public final static Property category = new Property(9, String.class, "category", false, "CATEGORY");
        public final static Property artist = new Property(10, String.class, "artist", false, "ARTIST");
        public final static Property album = new Property(11, String.class, "album", false, "ALBUM");
        public final static Property language = new Property(12, String.class, "language", false, "LANGUAGE");
        public final static Property subtitle = new Property(13, String.class, "subtitle", false, "SUBTITLE");
    }

    /**
     * Kept so that attachEntity can hand this session to every entity the DAO attaches.
     */
    private DaoSession daoSession;

    public RadioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left unchanged; with false, SQLite rejects
        // the statement and execSQL throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // RADIO_ID is TEXT PRIMARY KEY NOT NULL, so it is not the SQLite row id and each row needs
        // an id from the caller. A plain INSERT of a second row with the same id violates the key
        // constraint and fails.
        db.execSQL("CREATE TABLE " + constraint + "'radio' (" + //
                "'RADIO_ID' TEXT PRIMARY KEY NOT NULL," + // 0: radioId
                "'TITLE' TEXT," + // 1: title
                "'COVER_URL' TEXT," + // 2: coverUrl
                "'ANCHOR' TEXT," + // 3: anchor
                "'DESCRIPTION' TEXT," + // 4: description
                "'PROGRAM_ID' TEXT," + // 5: programId
                "'URL' TEXT," + // 6: url
                "'UPDATE_ORDER' INTEGER," + // 7: duration
                "'PLAY_URL' TEXT," + // 8: playUrl
                "'CATEGORY' TEXT," + // 9: category
                "'ARTIST' TEXT," + // 10: artist
                "'ALBUM' TEXT," + // 11: album
                "'LANGUAGE' TEXT," + // 12: language
                "'SUBTITLE' TEXT);"); // 13: subtitle
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'radio'";
        db.execSQL(sql);
    }

    /** Drops the table if it exists. */
    public static void dropTable(SQLiteDatabase db) {
        dropTable(db, true);
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Radio entity) {
        // The base attachment runs first, then the entity receives the session.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Radio entity) {
        // The statement is reused across entities. Clearing it first keeps every slot skipped
        // below NULL instead of holding the previous entity's value.
        stmt.clearBindings();

        String radioId = entity.getRadioId();
        // A null radioId leaves slot 1 NULL, which the NOT NULL key column rejects, so the entity
        // needs its id before it is written.
        if (radioId != null) {
            stmt.bindString(1, radioId);
        }

        String title = entity.getTitle();
        // Each remaining field is bound only when it is non-null; a skipped slot stays NULL
        // because of the clear above.
        if (title != null) {
            stmt.bindString(2, title);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(3, coverUrl);
        }

        String anchor = entity.getAnchor();
        if (anchor != null) {
            stmt.bindString(4, anchor);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String programId = entity.getProgramId();
        if (programId != null) {
            stmt.bindString(6, programId);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }

        Long duration = entity.getDuration();
        // duration is bound with bindLong into slot 8, the UPDATE_ORDER column; all other fields
        // are bound as strings.
        if (duration != null) {
            stmt.bindLong(8, duration);
        }

        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(9, playUrl);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(10, category);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(11, artist);
        }

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(12, album);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(13, language);
        }

        String subtitle = entity.getSubtitle();
        // Slot 14 is the last column, SUBTITLE. Adding a column means adding a slot here, plus a
        // constructor argument and a setter call below, each in the same position.
        if (subtitle != null) {
            stmt.bindString(14, subtitle);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the text key at offset; a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Radio readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. With offset 0, radioId
        // comes from column 0 and subtitle from column 13; with offset 4, they come from columns 4
        // and 17. Every column is NULL-checked, so NULL stays null.
        Radio entity = new Radio(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // radioId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // coverUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // anchor
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // programId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // duration
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // playUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // category
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // artist
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // album
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // language
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // subtitle
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Radio entity, int offset) {
        // Refills an existing entity in place using the same column order as the constructor form,
        // overwriting every field including radioId.
        entity.setRadioId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoverUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnchor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProgramId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDuration(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setPlayUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCategory(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setArtist(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAlbum(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLanguage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSubtitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Radio entity, long rowId) {
        // rowId is ignored, because the key is the text radioId the entity already holds, so that
        // value is returned unchanged.
        return entity.getRadioId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Radio entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getRadioId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class call updateKeyAfterInsert and attach the entity after
        // an insert.
        return true;
    }

}
