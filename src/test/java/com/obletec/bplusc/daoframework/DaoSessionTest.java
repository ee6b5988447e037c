/*
 * Tests the generated DAO layer directly on an in-memory SQLite database. openDatabase creates a
 * new one for each test and closeDatabase drops it, so no rows pass between tests. One test shows
 * which Download columns the setters fill, by querying on contentId and sorting on updateOrder.
 * The other shows that ShelfBookmark rows are keyed by name, so a second insertOrReplace with the
 * same name overwrites the first.
 */
package com.obletec.bplusc.daoframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {
    private SQLiteDatabase db;
    private DaoSession session;

    @Before
    public void openDatabase() {
        // A null path gives an in-memory database; createAllTables runs with false (no IF NOT
        // EXISTS), which is safe here because the database starts empty.
        db = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(db, false);
        // No identity scope, so every read comes from the table rather than from cached entities.
        session = new DaoMaster(db).newSession(IdentityScopeType.None);
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    @Test
    public void downloadRowsComeBackByContentIdNewestFirst() {
        // setCoverUrl fills the contentId column and setVersion fills the updateOrder column, and
        // the query below depends on both.
        Download older = new Download();
        older.setCoverUrl("book1");
        older.setVersion(1L);
        older.setFascicleName("chapter1");
        Download newer = new Download();
        newer.setCoverUrl("book1");
        newer.setVersion(2L);
        newer.setFascicleName("chapter2");
        Download other = new Download();
        other.setCoverUrl("book2");
        DownloadDao dao = session.getDownloadDao();
        dao.insert(older);
        dao.insert(newer);
        dao.insert(other);

        // Only the two book1 rows match; sorting updateOrder in descending order puts version 2
        // (chapter2) first and version 1 second.
        List rows = dao.queryBuilder().where(DownloadDao.Properties.contentId.eq("book1"))
                .orderDesc(DownloadDao.Properties.updateOrder).list();
        assertEquals(2, rows.size());
        assertEquals("chapter2", ((Download) rows.get(0)).getFascicleName());
        assertEquals(newer.getId(), ((Download) rows.get(0)).getId());
        // The older row never had its progress set, yet it reads back as -1.
        assertEquals(Long.valueOf(-1L), ((Download) rows.get(1)).getProgress());
    }

    @Test
    public void shelfBookmarkIsKeyedByItsName() {
        ShelfBookmarkDao dao = session.getShelfBookmarkDao();
        ShelfBookmark first = new ShelfBookmark();
        first.setName("content9");
        first.setOffset("10");
        dao.insertOrReplace(first);
        ShelfBookmark again = new ShelfBookmark();
        again.setName("content9");
        again.setOffset("20");
        dao.insertOrReplace(again);

        // The second insertOrReplace replaced the first row instead of adding one, so the count is
        // 1 and loading by name gives offset 20.
        assertEquals(1, dao.count());
        ShelfBookmark loaded = dao.load("content9");
        assertNotNull(loaded);
        assertEquals("20", loaded.getOffset());
    }
}
