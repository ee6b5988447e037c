/*
 * Builds one database session over a single SQLiteDatabase handle. The session holds one DAO per
 * entity type and lets greenDAO find each DAO by entity class. The constructor takes a shared map
 * of DAO configurations keyed by DAO class and clones each entry. It gives each clone an identity
 * scope of the requested type, builds the DAO from the clone and registers that DAO with the base
 * session. Entity objects call the getters from their attach methods to bind themselves to the
 * session.
 */
package com.obletec.bplusc.daoframework;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Knows all DAOs.
*/
public final class DaoSession extends AbstractDaoSession {

    /**
     * Private clones of the shared configurations, so each session keeps its own identity scope
     * and its own cached entity instances.
     */
    private final DaoConfig downloadConfig;
    private final DaoConfig fascicleConfig;
    private final DaoConfig folderConfig;
    private final DaoConfig gexinPushConfig;
    private final DaoConfig scrawlCountConfig;
    private final DaoConfig shelfBookmarkConfig;
    private final DaoConfig systemBookmarkConfig;
    private final DaoConfig radioConfig;
    private final DaoConfig batchDownloadConfig;

    /**
     * Nine DAOs, each built once in the constructor from its cloned configuration and never
     * replaced.
     */
    private final DownloadDao downloadDao;
    private final FascicleDao fascicleDao;
    private final FolderDao folderDao;
    private final GexinPushDao gexinPushDao;
    private final ScrawlCountDao scrawlCountDao;
    private final ShelfBookmarkDao shelfBookmarkDao;
    private final SystemBookmarkDao systemBookmarkDao;
    private final RadioDao radioDao;
    private final BatchDownloadDao batchDownloadDao;

    /**
     * The map needs an entry for each of the nine DAO classes; a missing key gives null, and the
     * clone call then throws NullPointerException before the session is built.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves the shared map entry unchanged, so another
        // session can use it with a different scope type.
        downloadConfig = ((DaoConfig) daoConfigMap.get(DownloadDao.class)).clone();
        downloadConfig.initIdentityScope(type);

        fascicleConfig = ((DaoConfig) daoConfigMap.get(FascicleDao.class)).clone();
        fascicleConfig.initIdentityScope(type);

        folderConfig = ((DaoConfig) daoConfigMap.get(FolderDao.class)).clone();
        folderConfig.initIdentityScope(type);

        gexinPushConfig = ((DaoConfig) daoConfigMap.get(GexinPushDao.class)).clone();
        gexinPushConfig.initIdentityScope(type);

        scrawlCountConfig = ((DaoConfig) daoConfigMap.get(ScrawlCountDao.class)).clone();
        scrawlCountConfig.initIdentityScope(type);

        shelfBookmarkConfig = ((DaoConfig) daoConfigMap.get(ShelfBookmarkDao.class)).clone();
        shelfBookmarkConfig.initIdentityScope(type);

        systemBookmarkConfig = ((DaoConfig) daoConfigMap.get(SystemBookmarkDao.class)).clone();
        systemBookmarkConfig.initIdentityScope(type);

        radioConfig = ((DaoConfig) daoConfigMap.get(RadioDao.class)).clone();
        radioConfig.initIdentityScope(type);

        batchDownloadConfig = ((DaoConfig) daoConfigMap.get(BatchDownloadDao.class)).clone();
        batchDownloadConfig.initIdentityScope(type);

        // DAOs are built only after every configuration has its identity scope, because each DAO
        // takes its scope from the configuration it is given.
        downloadDao = new DownloadDao(downloadConfig, this);
        fascicleDao = new FascicleDao(fascicleConfig, this);
        folderDao = new FolderDao(folderConfig, this);
        gexinPushDao = new GexinPushDao(gexinPushConfig, this);
        scrawlCountDao = new ScrawlCountDao(scrawlCountConfig, this);
        shelfBookmarkDao = new ShelfBookmarkDao(shelfBookmarkConfig, this);
        systemBookmarkDao = new SystemBookmarkDao(systemBookmarkConfig, this);
        radioDao = new RadioDao(radioConfig, this);
        batchDownloadDao = new BatchDownloadDao(batchDownloadConfig, this);

        // Registration lets the base session send generic entity operations, keyed by entity
        // class, to the right DAO.
        registerDao(Download.class, downloadDao);
        registerDao(Fascicle.class, fascicleDao);
        registerDao(Folder.class, folderDao);
        registerDao(GexinPush.class, gexinPushDao);
        registerDao(ScrawlCount.class, scrawlCountDao);
        registerDao(ShelfBookmark.class, shelfBookmarkDao);
        // The system bookmark DAO is registered under BookmarkEntity, so generic lookups for it
        // must use BookmarkEntity.class.
        registerDao(BookmarkEntity.class, systemBookmarkDao);
        registerDao(Radio.class, radioDao);
        registerDao(BatchDownload.class, batchDownloadDao);
    }
    
    /**
     * Each getter returns the same instance for the life of the session.
     */
    public final DownloadDao getDownloadDao() {
        return downloadDao;
    }

    public final FascicleDao getFascicleDao() {
        return fascicleDao;
    }

    public final FolderDao getFolderDao() {
        return folderDao;
    }

    public final GexinPushDao getGexinPushDao() {
        return gexinPushDao;
    }

    public final ScrawlCountDao getScrawlCountDao() {
        return scrawlCountDao;
    }

    public final ShelfBookmarkDao getShelfBookmarkDao() {
        return shelfBookmarkDao;
    }

    public final SystemBookmarkDao getSystemBookmarkDao() {
        return systemBookmarkDao;
    }

    public final RadioDao getRadioDao() {
        return radioDao;
    }

    public final BatchDownloadDao getBatchDownloadDao() {
        return batchDownloadDao;
    }
}
