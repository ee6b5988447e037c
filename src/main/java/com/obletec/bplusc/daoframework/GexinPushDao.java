/*
 * Maps GexinPush entities to rows of the gexinpush table, each a record of nineteen columns: a
 * Long key in _id and eighteen text fields. createTable and dropTable manage the schema.
 * bindValues writes the entity into statement slots 1 to 19 in column order, and readKey and the
 * two readEntity forms read the same columns back from a cursor starting at a given offset. After
 * an insert, updateKeyAfterInsert copies the row id the database assigned into the entity, so
 * getKey returns it from then on. attachEntity passes the DAO's session to each entity the base
 * class attaches.
 */
package com.obletec.bplusc.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "gexinpush".
 */
public class GexinPushDao extends AbstractDao<GexinPush, Long> {

    /**
     * Must match the table name used in the SQL of createTable and dropTable; changing one alone
     * makes them address different tables.
     */
    public static final String TABLENAME = "gexinpush";

    /**
     * Properties of entity GexinPush.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 18 follow the column order of createTable. bindValues uses ordinal plus
         * one as its slot, and readEntity reads cursor column offset plus ordinal.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property messageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property url = new Property(5, String.class, "url", false, "URL");
        public final static Property imageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property appId = new Property(7, String.class, "appId", false, "APP_ID");
        /**
         * RECOMMENDED is filled from the entity's taskId getter and read back through setTaskId,
         * so queries on this property see those values.
         */
        public final static Property recommended = new Property(8, String.class, "recommended", false, "RECOMMENDED");
        public final static Property clientId = new Property(9, String.class, "clientId", false, "CLIENT_ID");
        /**
         * createTime and sendTime are TEXT columns, so ordering or comparing by them compares
         * strings, not numeric times.
         */
        public final static Property createTime = new Property(10, String.class, "createTime", false, "CREATE_TIME");
        public final static Property sendTime = new Property(11, String.class, "sendTime", false, "SEND_TIME");
        public final static Property status = new Property(12, String.class, "status", false, "STATUS");
        /**
         * badgeCount is stored as TEXT, so it sorts as a string; for example, "10" comes before
         * "9".
         */
        public final static Property badgeCount = new Property(13, String.class, "badgeCount", false, "BADGE_COUNT");
        public final static Property senderName = new Property(14, String.class, "senderName", false, "SENDER_NAME");
        /**
         * DATE holds the entity's receiverId and IS_READ holds its action, through the accessors
         * used in bindValues and readEntity.
         */
        public final static Property date = new Property(15, String.class, "date", false, "DATE");
        public final static Property isRead = new Property(16, String.class, "isRead", false, "IS_READ");
        public final static Property payload = new Property(17, String.class, "payload", false, "PAYLOAD");
        public final static Property channel = new Property(18, String.class, "channel", false, "CHANNEL");
    }

    /**
     * Kept so that attachEntity can give this session to every entity the DAO attaches.
     */
    private DaoSession daoSession;

    public GexinPushDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false, SQLite rejects the
        // statement and execSQL throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which makes it the SQLite row id; an insert that leaves it
        // NULL gets a fresh value.
        db.execSQL("CREATE TABLE " + constraint + "'gexinpush' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'MESSAGE_ID' TEXT," + // 1: messageId
                "'TITLE' TEXT," + // 2: title
                "'CONTENT' TEXT," + // 3: content
                "'TYPE' TEXT," + // 4: type
                "'URL' TEXT," + // 5: url
                "'IMAGE_URL' TEXT," + // 6: imageUrl
                "'APP_ID' TEXT," + // 7: appId
                "'RECOMMENDED' TEXT," + // 8: taskId
                "'CLIENT_ID' TEXT," + // 9: clientId
                "'CREATE_TIME' TEXT," + // 10: createTime
                "'SEND_TIME' TEXT," + // 11: sendTime
                "'STATUS' TEXT," + // 12: status
                "'BADGE_COUNT' TEXT," + // 13: badgeCount
                "'SENDER_NAME' TEXT," + // 14: senderName
                "'DATE' TEXT," + // 15: receiverId
                "'IS_READ' TEXT," + // 16: action
                "'PAYLOAD' TEXT," + // 17: payload
                "'CHANNEL' TEXT);"); // 18: channel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'gexinpush'";
        db.execSQL(sql);
    }

    /** Drops the table if it exists. */
    public static void dropTable(SQLiteDatabase db) {
        dropTable(db, true);
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(GexinPush entity) {
        // The base attachment runs before the entity receives the session.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GexinPush entity) {
        // The same statement serves many entities. Clearing its bindings first makes every slot
        // skipped below NULL, rather than a value left over from the last entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so _id receives NULL and SQLite assigns the next row id; an id
        // that is set is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String messageId = entity.getMessageId();
        // Each remaining field is bound only when it is non-null; a skipped slot stays NULL
        // because of the clear above.
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(8, appId);
        }

        // taskId goes into slot 9, the RECOMMENDED column.
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(9, taskId);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(10, clientId);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(11, createTime);
        }

        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(12, sendTime);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }

        String badgeCount = entity.getBadgeCount();
        if (badgeCount != null) {
            stmt.bindString(14, badgeCount);
        }

        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(15, senderName);
        }

        // receiverId goes into slot 16, the DATE column, and action into slot 17, the IS_READ
        // column. What a column holds comes from this mapping, not from the column's name.
        String receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindString(16, receiverId);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(17, action);
        }

        String payload = entity.getPayload();
        if (payload != null) {
            stmt.bindString(18, payload);
        }

        String channel = entity.getChannel();
        if (channel != null) {
            // Slot 19 is the last column, CHANNEL. Adding a column means adding a slot here, plus
            // a constructor argument and a setter call below, each in the same position.
            stmt.bindString(19, channel);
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
    public GexinPush readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. With offset 0, id comes
        // from column 0 and channel from column 18; with offset 5, they come from columns 5 and
        // 23. Each column is NULL-checked, so NULL stays null in the entity.
        GexinPush entity = new GexinPush(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // appId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // taskId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // clientId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // createTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sendTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // badgeCount
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // senderName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // receiverId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // action
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // payload
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // channel
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GexinPush entity, int offset) {
        // Refills an existing entity in place using the same column order as the constructor form,
        // overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAppId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTaskId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setClientId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSendTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBadgeCount(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSenderName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setReceiverId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAction(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPayload(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setChannel(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GexinPush entity, long rowId) {
        // rowId is the value SQLite placed in _id. For example, inserting an entity with a null id
        // when the largest _id is 41 typically gives 42, which is written into the entity and
        // returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GexinPush entity) {
        // A null entity yields a null key instead of throwing.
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
