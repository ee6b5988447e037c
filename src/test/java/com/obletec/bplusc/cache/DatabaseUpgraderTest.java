/*
 * Checks the schema upgrade from version 27. An in-memory database gets the old shelfbookmark
 * table with one row, and DevOpenHelper's onUpgrade runs up to the current schema version. The row
 * must then have EXTRA_COLUMN1 null and EXTRA_COLUMN2 "0", keep its old values and still load
 * through the DAO.
 */
package com.obletec.bplusc.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.bplusc.daoframework.DaoMaster;
import com.obletec.bplusc.daoframework.DevOpenHelper;
import com.obletec.bplusc.daoframework.ShelfBookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgraderTest {

    @Test
    public void version27GainsTheTwoShelfBookmarkColumns() {
        // Passing null creates an in-memory database, so nothing is left on disk for other tests.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The version 27 shelf bookmark table, without the two extra columns.
        db.execSQL("CREATE TABLE shelfbookmark (USER_ID TEXT, BOOK_ID TEXT PRIMARY KEY NOT NULL, AUTHOR TEXT,"
                + " COVER_URL TEXT, CHAPTER_ID TEXT, CHAPTER_NAME TEXT, PAGE_INDEX TEXT, OFFSET TEXT, REMARK TEXT,"
                + " SORT_ORDER INTEGER, LAST_READ_TIME INTEGER, BOOK_TYPE TEXT, READ_STATE TEXT, COVER_PATH TEXT,"
                + " PROGRESS_TEXT TEXT, NOTE TEXT, FLAG1 TEXT, FLAG2 TEXT)");
        // A row written before the upgrade shows what existing rows get in the new columns; its
        // OFFSET must survive.
        db.execSQL("INSERT INTO shelfbookmark (BOOK_ID, OFFSET) VALUES ('c1', '12')");

        new DevOpenHelper(RuntimeEnvironment.getApplication(), null).onUpgrade(db, 27, DaoMaster.SCHEMA_VERSION);

        Cursor c = db.rawQuery("SELECT EXTRA_COLUMN1, EXTRA_COLUMN2 FROM shelfbookmark", null);
        c.moveToFirst();
        assertNull(c.getString(0));
        assertEquals("0", c.getString(1));
        c.close();
        ShelfBookmark loaded = new DaoMaster(db).newSession().getShelfBookmarkDao().load("c1");
        assertEquals("12", loaded.getOffset());
        // The entity's flag3 reads "0", the value the second new column was given.
        assertEquals("0", loaded.getFlag3());
    }
}
