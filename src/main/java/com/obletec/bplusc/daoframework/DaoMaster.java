/*
 * Registers each DAO of the app's schema with greenDAO and creates their tables, and opens
 * DaoSession objects over the one database it was built with.
 */
package com.obletec.bplusc.daoframework;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 28): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 28;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // These are the same nine DAOs the constructor registers, so a table added to one list has
        // to be added to the other. DevOpenHelper calls this with true after an upgrade, so only
        // missing tables get created.
        DownloadDao.createTable(db, ifNotExists);
        FascicleDao.createTable(db, ifNotExists);
        FolderDao.createTable(db, ifNotExists);
        GexinPushDao.createTable(db, ifNotExists);
        ScrawlCountDao.createTable(db, ifNotExists);
        ShelfBookmarkDao.createTable(db, ifNotExists);
        SystemBookmarkDao.createTable(db, ifNotExists);
        RadioDao.createTable(db, ifNotExists);
        BatchDownloadDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadDao.class);
        registerDaoClass(FascicleDao.class);
        registerDaoClass(FolderDao.class);
        registerDaoClass(GexinPushDao.class);
        registerDaoClass(ScrawlCountDao.class);
        registerDaoClass(ShelfBookmarkDao.class);
        registerDaoClass(SystemBookmarkDao.class);
        registerDaoClass(RadioDao.class);
        registerDaoClass(BatchDownloadDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope: within one session, loading the same key twice returns the same
        // entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
