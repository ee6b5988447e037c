/*
 * Applies one-off schema and data migrations to the app's SQLite database during an upgrade,
 * choosing steps by comparing the old and new version numbers. onUpgrade tests each version
 * condition in turn, so one call can run several steps. The largest step copies every row of the
 * old download table into memory, drops and recreates the table, and then writes the copies back
 * through insertMigratedDownloads, which splits them between fascicle and download rows. Other
 * steps rewrite bookmark time columns and add missing shelfbookmark columns, using hasColumn so
 * that no column is added twice.
 */
package com.obletec.bplusc.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.bplusc.bookshelf.DateTimeUtil;
import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.daoframework.FascicleDao;
import com.obletec.bplusc.daoframework.ShelfBookmarkDao;
import com.obletec.bplusc.daoframework.SystemBookmarkDao;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 处理数据库升级的类
 * 
 */
public final class DatabaseUpgrader {

    private final String logTag = "RuleEngine4Special";

    public DatabaseUpgrader() {
    }

    /**
     * Each if block is independent, and they run from top to bottom, so one old version can
     * trigger more than one step. For example, oldVersion 14 first sets page to -1 on every
     * download row and then rebuilds the whole download table. oldVersion 15 rebuilds the table
     * and also raises the preferences migration flag.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (12 == oldVersion || 14 == oldVersion) {
            // With no where clause, every row of download gets -1 in its page column; the number
            // is formatted into the SQL text.
            final String sql = String.format("update %s set %s='%d'", "download", DownloadDao.Properties.page.columnName, -1L);
            db.execSQL(sql);
        }

        // old table: download
        if (14 == oldVersion || 15 == oldVersion || 17 == oldVersion) {
            // Holds every old row in memory, because the table is dropped before anything is
            // written back.
            List<ShelfBook> copyOfRecord = new ArrayList<ShelfBook>();
            final String sql = "select * from download";
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {

                // Columns are read by position from select *, so this sequence must match the old
                // table's column order exactly. index advances once per column, including the two
                // that are not kept, which covers 26 columns, positions 0 to 25.
                int index = 0;
                ShelfBook book = new ShelfBook();

                book.sortIndex = c.getInt(index++);
                book.imageUrl = c.getString(index++);
                book.readState = c.getInt(index++);
                book.ownerId = c.getString(index++);
                // skipped column
                index++;
                book.bookId = c.getString(index++);
                book.bookId2 = c.getString(index++);
                book.lastReadTime = c.getLong(index++);
                book.imageUrl2 = c.getString(index++);
                book.key = c.getString(index++);
                book.downloadCount = c.getInt(index++);
                book.subtitle = c.getString(index++);
                book.bookType = c.getInt(index++);
                book.contentKey = c.getString(index++);
                book.author = c.getString(index++);
                // skipped column
                index++;
                book.sourceUrl = c.getString(index++);
                book.bookName2 = c.getString(index++);
                book.progress = c.getInt(index++);
                book.lastChapter = c.getString(index++);
                book.category = c.getString(index++);

                // The file name and path travel in a DownloadRecord inside chapters.
                // insertMigratedDownloads reads them back as chapters.get(0) and uses a null file
                // name to decide which tables the row goes to.
                DownloadRecord record = new DownloadRecord();
                record.fileName = c.getString(index++);
                record.filePath = c.getString(index++);

                book.chapters.add(record);
                book.updateTime = c.getLong(index++);
                book.bookPath = c.getString(index++);
                book.lastReadTime2 = c.getString(index++);

                if ("".equals(book.sourceUrl) || "null".equals(book.sourceUrl) || null == book.sourceUrl
                        || (null != book.sourceUrl && book.sourceUrl.indexOf("http://") < 0)) {
                    book.title = book.subtitle;
                } else {
                    book.title = book.subtitle;
                }

                book.isFinished = true;
                copyOfRecord.add(book);
            }

            if (null != c) {
                c.close();
            }

            // The drop and create run only after every row has been copied and the cursor closed.
            // The new table starts empty and has the current DownloadDao schema.
            DownloadDao.dropTable(db);
            DownloadDao.createTable(db, false);

            // Writes the copies into the new download table and into fascicle; this method does
            // not create the fascicle table.
            insertMigratedDownloads(db, copyOfRecord);
        }

        if (15 == oldVersion) {
            // Only records in AppPreferences that a later migration is needed; nothing in this
            // class reads the flag.
            AppPreferences.needsMigration = true;
        }

        // Keyed on the target version rather than the old one, so an upgrade from any older
        // version to 26 converts both bookmark time columns.
        if (26 == newVersion) {
            migrateSystemBookmarks(db);
            migrateShelfBookmarks(db);
        }

        // Adds two text columns to shelfbookmark, each only when neither its column name nor its
        // property name is already present, so the step does not fail on a duplicate column. The
        // first column defaults to an empty string and the second to 0.
        if (27 == oldVersion) {
            String tableName = "shelfbookmark";
            String columnName = ShelfBookmarkDao.Properties.extraColumn1.columnName;
            String property = ShelfBookmarkDao.Properties.extraColumn1.name;
            boolean columnExists = hasColumn(db, tableName, columnName);
            boolean propertyExists = hasColumn(db, tableName, property);
            if (!columnExists && !propertyExists) {
                String sql = SqlHelper.buildAlterTableSql(tableName, columnName, SqlHelper.TEXT_TYPE, "");
                db.execSQL(sql);
                Logger.info("RuleEngine4Special", "sql: " + sql);
            }

            tableName = "shelfbookmark";
            columnName = ShelfBookmarkDao.Properties.extraColumn2.columnName;
            property = ShelfBookmarkDao.Properties.extraColumn2.name;
            columnExists = hasColumn(db, tableName, columnName);
            propertyExists = hasColumn(db, tableName, property);
            if (!columnExists && !propertyExists) {
                String sql = SqlHelper.buildAlterTableSql(tableName, columnName, SqlHelper.TEXT_TYPE, "0");
                db.execSQL(sql);
                Logger.info("RuleEngine4Special", "sql: " + sql);
            }

        }

        // Logged on every call, whichever steps ran.
        Logger.info("RuleEngine4Special", "oldVersionFromJson: " + oldVersion + ", newVersionFromJson: " + newVersion);
    }

    /**
     * A row with a file name becomes one fascicle row, plus one download row for the first such
     * row of each bookId. A row without a file name becomes one download row that carries its own
     * size, path, type and URL fields. For example, rows (A, f1), (A, f2) and (A, null) give
     * fascicles f1 and f2, one download from (A, f1), and one more download from (A, null), since
     * the else branch neither checks nor updates the map.
     */
    private static void insertMigratedDownloads(SQLiteDatabase db, List<ShelfBook> copyOfRecord) {
        // One ContentValues is reused for every insert, so it is cleared before each row to keep
        // fields from earlier rows out.
        ContentValues values = new ContentValues();
        // Used as a set of bookIds that already have a download row; only the key matters, and the
        // stored value is a fixed marker.
        HashMap<String, String> maps = new HashMap<String, String>();
        for (ShelfBook b : copyOfRecord) {
            final String fileName = b.chapters.get(0).fileName;
            final String filePath = b.chapters.get(0).filePath;
            if (null != fileName) {
                // insert fascicle
                values.clear();
                values.put(FascicleDao.Properties.contentId.columnName, b.bookId);
                values.put(FascicleDao.Properties.fascicleId.columnName, fileName);
                values.put(FascicleDao.Properties.fascicleName.columnName, filePath);
                values.put(FascicleDao.Properties.path.columnName, b.imageUrl2);
                values.put(FascicleDao.Properties.url.columnName, b.key);
                values.put(FascicleDao.Properties.size.columnName, b.ownerId);
                values.put(FascicleDao.Properties.downloadSize.columnName, b.downloadCount);
                values.put(FascicleDao.Properties.status.columnName, b.readState);
                values.put(FascicleDao.Properties.mimeType.columnName, b.bookPath);
                db.insert("fascicle", null, values);

                // insert download
                if (null == maps.get(b.bookId)) {
                    maps.put(b.bookId, "aa");
                    values.clear();
                    values.put(DownloadDao.Properties.name.columnName, b.imageUrl);
                    values.put(DownloadDao.Properties.uri.columnName, b.coverUrl);
                    values.put(DownloadDao.Properties.downloadTime.columnName, b.lastReadTime);
                    values.put(DownloadDao.Properties.contentId.columnName, b.bookId);
                    values.put(DownloadDao.Properties.contentName.columnName, b.bookId2);
                    values.put(DownloadDao.Properties.imagePath.columnName, b.subtitle);
                    values.put(DownloadDao.Properties.chargeMode.columnName, b.bookType);
                    values.put(DownloadDao.Properties.contentType.columnName, b.contentKey);
                    values.put(DownloadDao.Properties.chapterId.columnName, b.author);
                    values.put(DownloadDao.Properties.speed.columnName, b.bookName);
                    values.put(DownloadDao.Properties.imageUri.columnName, b.sourceUrl);
                    values.put(DownloadDao.Properties.chapterName.columnName, b.bookName2);
                    values.put(DownloadDao.Properties.page.columnName, b.progress);
                    values.put(DownloadDao.Properties.desc.columnName, b.lastChapter);
                    values.put(DownloadDao.Properties.remark.columnName, b.category);
                    values.put(DownloadDao.Properties.updateOrder.columnName, b.updateTime);
                    values.put(DownloadDao.Properties.type.columnName, b.readState);
                    // isOrdered is set to 1 on every migrated download row, in both branches.
                    values.put(DownloadDao.Properties.isOrdered.columnName, 1);
                    db.insert("download", null, values);
                }
            } else {
                // insert download
                values.clear();
                values.put(DownloadDao.Properties.name.columnName, b.imageUrl);
                values.put(DownloadDao.Properties.type.columnName, b.readState);
                values.put(DownloadDao.Properties.size.columnName, b.ownerId);
                values.put(DownloadDao.Properties.uri.columnName, b.coverUrl);
                values.put(DownloadDao.Properties.path.columnName, b.imageUrl2);
                values.put(DownloadDao.Properties.mimeType.columnName, b.bookPath);
                values.put(DownloadDao.Properties.sendUrl.columnName, b.key);
                values.put(DownloadDao.Properties.downloadSize.columnName, b.downloadCount);
                values.put(DownloadDao.Properties.downloadTime.columnName, b.lastReadTime);
                values.put(DownloadDao.Properties.contentId.columnName, b.bookId);
                values.put(DownloadDao.Properties.contentName.columnName, b.bookId2);
                values.put(DownloadDao.Properties.imagePath.columnName, b.subtitle);
                values.put(DownloadDao.Properties.chargeMode.columnName, b.bookType);
                values.put(DownloadDao.Properties.contentType.columnName, b.contentKey);
                values.put(DownloadDao.Properties.chapterId.columnName, b.author);
                values.put(DownloadDao.Properties.speed.columnName, b.bookName);
                values.put(DownloadDao.Properties.imageUri.columnName, b.sourceUrl);
                values.put(DownloadDao.Properties.chapterName.columnName, b.bookName2);
                values.put(DownloadDao.Properties.page.columnName, b.progress);
                values.put(DownloadDao.Properties.desc.columnName, b.lastChapter);
                values.put(DownloadDao.Properties.remark.columnName, b.category);
                values.put(DownloadDao.Properties.updateOrder.columnName, b.updateTime);
                values.put(DownloadDao.Properties.isOrdered.columnName, 1);
                db.insert("download", null, values);
            }
        }

    }

    /**
     * Rewrites each lastReadTime in systembookmark in place. The stored text is parsed by
     * DateTimeUtil.parseTimestamp, and the resulting number is written back as a string to the
     * rows with the same bookId. Any exception is printed and ends the loop, and this method does
     * not revert rows already updated; the cursor is closed in every case.
     */
    private static void migrateSystemBookmarks(SQLiteDatabase db) {
        Cursor c = null;
        try {
            String bookId = SystemBookmarkDao.Properties.bookId.columnName;

            String lastReadTime = SystemBookmarkDao.Properties.lastReadTime.columnName;
            c = db.rawQuery(String.format("select %s,%s from %s", bookId, lastReadTime, "systembookmark"), null);
            while (c.moveToNext()) {
                String id = c.getString(0);
                long updateTime = DateTimeUtil.parseTimestamp(c.getString(1));
                String sql = String.format("update %s set %s=? where %s=?", "systembookmark", lastReadTime, bookId);
                // The values are bound as arguments. If several rows share a bookId, each pass
                // updates all of them, so the last row read for that id decides their final value.
                db.execSQL(sql, new Object[] {String.valueOf(updateTime), id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Performs the same conversion as migrateSystemBookmarks, on the shelfbookmark table with its
     * own column names.
     */
    private static void migrateShelfBookmarks(SQLiteDatabase db) {
        Cursor c = null;
        try {
            String bookId = ShelfBookmarkDao.Properties.bookId.columnName;
            String lastReadTime = ShelfBookmarkDao.Properties.lastReadTime.columnName;

            c = db.rawQuery(String.format("select %s,%s from %s", bookId, lastReadTime, "shelfbookmark"), null);
            while (c.moveToNext()) {
                String id = c.getString(0);
                long updateTime = DateTimeUtil.parseTimestamp(c.getString(1));
                String sql = String.format("update %s set %s=? where %s=?", "shelfbookmark", lastReadTime, bookId);
                db.execSQL(sql, new Object[] {String.valueOf(updateTime), id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * LIMIT 0 returns no rows but still describes every column, so getColumnIndex gives -1 exactly
     * when the name is absent. A failing query, such as one on a missing table, yields false.
     */
    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        boolean hasColumn = false;
        try {
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(column) != -1) {
                hasColumn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return hasColumn;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hasColumn;
    }
}
