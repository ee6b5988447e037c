/*
 * Maps WelcomeInfo entities to rows of the SQLite table welcomeinfo through greenDAO's
 * AbstractDao, keyed by the image id string. createTable defines five TEXT columns in the order of
 * the Properties ordinals. bindValues writes an entity into statement positions 1 to 5, and
 * readKey and both readEntity methods read cursor columns from an offset in that same order, so
 * all of these must stay aligned. The DAO keeps the session it was built with and gives it to
 * entities passed to attachEntity.
 */
package com.obletec.bplusc.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "welcomeinfo".
 */
public class WelcomeInfoDao extends AbstractDao<WelcomeInfo, String> {

    /**
     * The CREATE TABLE statement spells the table name out instead of using this constant, so
     * renaming one means renaming the other.
     */
    public static final String TABLENAME = "welcomeinfo";

    /**
     * Properties of entity WelcomeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal (0 to 4) is the column offset that readKey and readEntity add to their
         * cursor offset; only imageId is marked as the primary key.
         */
        public final static Property user = new Property(0, String.class, "user", false, "USER");
        public final static Property imageId = new Property(1, String.class, "image_id", true, "IMAGE_ID");
        public final static Property imageUrl = new Property(2, String.class, "image_url", false, "IMAGE_URL");
        public final static Property imageLink = new Property(3, String.class, "image_link", false, "IMAGE_LINK");
        public final static Property imageDescription = new Property(4, String.class, "image_description", false, "IMAGE_DESCRIPTION");
    }

    /**
     * Kept so that attachEntity can hand the session to each entity it attaches.
     */
    private DaoSession daoSession;

    public WelcomeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'welcomeinfo' (" +
                "'USER' TEXT," + // 0: user
                "'IMAGE_ID' TEXT PRIMARY KEY NOT NULL ," + // 1: imageId
                "'IMAGE_URL' TEXT," + // 2: imageUrl
                "'IMAGE_LINK' TEXT," + // 3: imageLink
                "'IMAGE_DESCRIPTION' TEXT);"); // 4: imageDescription
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(WelcomeInfo entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WelcomeInfo entity) {
        // Null fields are skipped rather than bound, so clearing first makes those positions NULL
        // instead of leaving the previous entity's values in a reused statement.
        stmt.clearBindings();
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(1, user);
        }
 
        // IMAGE_ID is declared PRIMARY KEY NOT NULL, so an entity with a null id leaves position 2
        // NULL and SQLite rejects the row.
        String imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindString(2, imageId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
 
        String imageLink = entity.getImageLink();
        if (imageLink != null) {
            stmt.bindString(4, imageLink);
        }
 
        String imageDescription = entity.getImageDescription();
        if (imageDescription != null) {
            stmt.bindString(5, imageDescription);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at offset + 1, matching imageId's ordinal 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public WelcomeInfo readEntity(Cursor cursor, int offset) {
        // Each column is null-checked, so SQL NULL becomes a Java null rather than whatever
        // getString returns for it.
        WelcomeInfo entity = new WelcomeInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageLink
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // imageDescription
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WelcomeInfo entity, int offset) {
        // Refreshes an existing entity in place using the same column offsets as the
        // constructor-based readEntity.
        entity.setUser(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setImageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(WelcomeInfo entity, long rowId) {
        // The key is a text column, not the SQLite row id, so rowId is ignored and the entity's
        // own image id is returned.
        return entity.getImageId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(WelcomeInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getImageId();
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
