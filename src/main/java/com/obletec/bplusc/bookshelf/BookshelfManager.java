/*
 * Converts rows of the download table, read and written through DownloadCache, to and from
 * ShelfBook objects, and performs the bookshelf operations built on them: listing, lookup by key,
 * progress and recent-read updates, deletion with files and tickets, sort-key refresh, product-id
 * changes and unique folder naming. Most members are static and call the cache singletons
 * directly. The two instance lookups, updateDownloadInfo and getItemByKey, share mDownloadState as
 * the status code they pass to the cache. The two update wrappers delegate to the BookCacheManager
 * captured at construction. The row-to-book mapping is written out in getAllBooks, queryItems and
 * getItemByKey, so a column change has to be repeated in each copy.
 */
package com.obletec.bplusc.bookshelf;

import android.content.ContentValues;
import android.text.TextUtils;

import com.obletec.bplusc.bookshelf.bookmarktrack.DownloadTrackLogTask;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.FascicleCache;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.daoframework.FascicleDao;
import com.obletec.bplusc.daoframework.Fascicle;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.drm.TicketService;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.FileHelper;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BookshelfManager {

    /**
     * Ordinal of DownloadState.DOWNLOAD_FINISH. It is turned into a string and passed as the code
     * argument of the DownloadCache lookups in updateDownloadInfo and getItemByKey. It is never
     * reassigned here.
     */
    private int mDownloadState = DownloadState.DOWNLOAD_FINISH.ordinal();

    private BookCacheManager bookCacheManager;

    /**
     * Takes the BookCacheManager singleton that updateBook and updateBookRecord delegate to, and
     * initialises AppPreferences with the application context before any instance method runs.
     */
    private BookshelfManager() {
        bookCacheManager = BookCacheManager.getInstance();
        AppPreferences.init(AppConfig.getAppContext());
    }

    /**
     * Package-private entry used by BookshelfManagerHolder. The byte argument only sets it apart
     * from the private no-arg constructor, which it calls.
     */
    BookshelfManager(byte ignored) {
        this();
    }

    public static BookshelfManager getInstance() {
        return BookshelfManagerHolder.instance;
    }

    /**
     * True only for the exact strings "1" and "3"; null or any other text, such as " 1" or "01",
     * gives false. Callers use it to choose between a lookup by id alone and one that also matches
     * a name.
     */
    public static boolean isFreeType(String contentKey) {
        return "1".equals(contentKey) || "3".equals(contentKey);
    }

    /**
     * 获取所有书籍。
     * @return 所有已下载的图书信息集合。
     */
    public static List getAllBooks() {
        List retList = new ArrayList();
        List dbList = DownloadCache.getInstance().listExcludingStatus();
        if (dbList != null) {
            int size = dbList.size();
            for (int i = 0; i < size; i++) {
                ShelfBook item = new ShelfBook();
                item.bookId = ((Download) dbList.get(i)).getCoverUrl();
                item.contentKey = ((Download) dbList.get(i)).getFascicleId();
                // Rows whose fascicle id is not "1" or "3" are de-duplicated by cover url. If a
                // book already kept has the same bookId, this row is skipped, so two such rows
                // both with cover url "a" yield one book. Rows of the "1"/"3" kind and rows with
                // an empty bookId are always kept.
                if (!isFreeType(item.contentKey)) {
                    boolean exist = false;
                    if (!TextUtils.isEmpty(item.bookId)) {
                        int j, jsize = retList.size();
                        for (j = 0; j < jsize; j++) {
                            String imageUrl = ((ShelfBook) retList.get(j)).bookId;
                            if (item.bookId.equals(imageUrl)) {
                                exist = true;
                            }
                        }
                    }
                    if (exist) {
                        continue;
                    }
                }
                // Columns map to ShelfBook fields by position, not by name: for example
                // getCoverUrl fills bookId and getBookId fills imageUrl. A null id, update time or
                // progress becomes 0.
                item.sortIndex = ((Download) dbList.get(i)).getId() == null ? 0 : ((Download) dbList.get(i)).getId().intValue();
                item.imageUrl = ((Download) dbList.get(i)).getBookId();
                // The book-name column holds the read state as text. A null or non-numeric value
                // makes Integer.valueOf throw, which is logged, and the state becomes 0 instead of
                // aborting the whole listing.
                try {
                    item.readState = Integer.valueOf(((Download) dbList.get(i)).getBookName());
                } catch (Exception e) {
                    e.printStackTrace();
                    item.readState = 0;
                }
                item.ownerId = String.valueOf(((Download) dbList.get(i)).getSize());
                item.bookId2 = ((Download) dbList.get(i)).getFilePath();
                item.lastReadTime = ((Download) dbList.get(i)).getDownloadedSize();
                item.imageUrl2 = ((Download) dbList.get(i)).getStatus();
                item.key = ((Download) dbList.get(i)).getUrl();
                item.downloadCount = ((Download) dbList.get(i)).getUpdateTime() == null ? 0 : ((Download) dbList.get(i)).getUpdateTime().intValue();
                item.subtitle = ((Download) dbList.get(i)).getChapterId();
                // The chapter-name column holds the book type as text, with the same fallback to 0
                // as the read state.
                try {
                    item.bookType = Integer.valueOf(((Download) dbList.get(i)).getChapterName());
                } catch (Exception e) {
                    e.printStackTrace();
                    item.bookType = 0;
                }
                item.author = ((Download) dbList.get(i)).getFascicleName();
                item.sourceUrl = ((Download) dbList.get(i)).getLanguage();
                item.bookName2 = ((Download) dbList.get(i)).getFormat();
                item.progress = ((Download) dbList.get(i)).getProgress() == null ? 0 : ((Download) dbList.get(i)).getProgress().intValue();
                item.lastChapter = ((Download) dbList.get(i)).getTag();
                item.category = ((Download) dbList.get(i)).getRemark();
                // Only a non-null, non-zero version overwrites updateTime, otherwise ShelfBook's
                // own default stays. queryItems and getItemByKey copy the version as is.
                if (((Download) dbList.get(i)).getVersion() != null && 0 != ((Download) dbList.get(i)).getVersion()) {
                    item.updateTime = ((Download) dbList.get(i)).getVersion();
                }
                item.bookPath = ((Download) dbList.get(i)).getCategory();
                item.lastReadTime2 = ((Download) dbList.get(i)).getExtra();
                item.isVisible = "1".equals(((Download) dbList.get(i)).getEnabled());
                item.sortOrder = ((Download) dbList.get(i)).getFlag();
                item.orderNo = ((Download) dbList.get(i)).getExtra1();
                item.productId = ((Download) dbList.get(i)).getExtra2();
                item.isTop = "1".equals(((Download) dbList.get(i)).getExtra3());
                item.sourceTag = ((Download) dbList.get(i)).getExtra4();
                if (!"".equals(item.sourceUrl) && !"null".equals(item.sourceUrl) && item.sourceUrl != null && item.sourceUrl.contains("http://")) {
                    item.title = item.sourceUrl;
                } else {
                    item.title = item.subtitle;
                }
                // Every book built here is flagged finished.
                item.isFinished = true;

                retList.add(item);
            }
            // Runs only when the cache returned a list, even an empty one. The raw rows go to a
            // DownloadTrackLogTask started with one code string: the text of CODE_PREFIX followed
            // by trackBaseCode + 12.
            DownloadTrackLogTask task = new DownloadTrackLogTask(dbList);
            String fullCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.trackBaseCode + 12);
            task.execute(new String[] {fullCode});
        }
        // An empty list, never null, comes back when the cache returns null.
        return retList;
    }

    /**
     * 获取某一指定的图书信息。
     * @param parama 图书的身份及内容标识。
     * @return 指定图书信息的集合。
     */
    public static List queryItems(ShelfBook parama) {
        // Matches rows by the query's bookId and contentKey, with no de-duplication. The cache
        // result must be a list, since size() is called on it directly.
        String contentKey = parama.contentKey;
        String bookId = parama.bookId;
        List localbookList = new ArrayList();
        List dbList = DownloadCache.getInstance().listByKeyAndType(bookId, contentKey);
        int i = 0, size = dbList.size();
        for (i = 0; i < size; i++) {
            ShelfBook item = new ShelfBook();
            // Same column-to-field mapping as getAllBooks, except that version is copied to
            // updateTime even when it is null or zero.
            item.sortIndex = ((Download) dbList.get(i)).getId() == null ? 0 : ((Download) dbList.get(i)).getId().intValue();
            item.imageUrl = ((Download) dbList.get(i)).getBookId();
            try {
                item.readState = Integer.valueOf(((Download) dbList.get(i)).getBookName());
            } catch (Exception e) {
                e.printStackTrace();
                item.readState = 0;
            }
            item.ownerId = String.valueOf(((Download) dbList.get(i)).getSize());
            item.bookId = ((Download) dbList.get(i)).getCoverUrl();
            item.bookId2 = ((Download) dbList.get(i)).getFilePath();
            item.lastReadTime = ((Download) dbList.get(i)).getDownloadedSize();
            item.imageUrl2 = ((Download) dbList.get(i)).getStatus();
            item.key = ((Download) dbList.get(i)).getUrl();
            item.downloadCount = ((Download) dbList.get(i)).getUpdateTime() == null ? 0 : ((Download) dbList.get(i)).getUpdateTime().intValue();
            item.subtitle = ((Download) dbList.get(i)).getChapterId();
            try {
                item.bookType = Integer.valueOf(((Download) dbList.get(i)).getChapterName());
            } catch (Exception e) {
                e.printStackTrace();
                item.bookType = 0;
            }
            item.contentKey = ((Download) dbList.get(i)).getFascicleId();
            item.author = ((Download) dbList.get(i)).getFascicleName();
            item.sourceUrl = ((Download) dbList.get(i)).getLanguage();
            item.bookName2 = ((Download) dbList.get(i)).getFormat();
            item.progress = ((Download) dbList.get(i)).getProgress() == null ? 0 : ((Download) dbList.get(i)).getProgress().intValue();
            item.lastChapter = ((Download) dbList.get(i)).getTag();
            item.category = ((Download) dbList.get(i)).getRemark();
            item.updateTime = ((Download) dbList.get(i)).getVersion();
            item.bookPath = ((Download) dbList.get(i)).getCategory();
            item.lastReadTime2 = ((Download) dbList.get(i)).getExtra();
            item.isVisible = "1".equals(((Download) dbList.get(i)).getEnabled());
            item.sortOrder = ((Download) dbList.get(i)).getFlag();
            item.orderNo = ((Download) dbList.get(i)).getExtra1();
            item.productId = ((Download) dbList.get(i)).getExtra2();
            item.isTop = "1".equals(((Download) dbList.get(i)).getExtra3());
            item.sourceTag = ((Download) dbList.get(i)).getExtra4();
            if (!"".equals(item.sourceUrl) && !"null".equals(item.sourceUrl) && item.sourceUrl != null && item.sourceUrl.contains("http://")) {
                item.title = item.sourceUrl;
            } else {
                item.title = item.subtitle;
            }
            item.isFinished = true;

            localbookList.add(item);
        }
        return localbookList;
    }

    /**
     * Records reading progress for one book and does nothing when chapterId is null or empty. If a
     * row is found, progress, version (now), extra (lastChapter), fascicle name, format and flag
     * "0" are set and saved in one updateDownload call. If no row matches, nothing is written.
     */
    public final void updateDownloadInfo(int bookType, String chapterId, String fascicleName, String format,
                                         int progress, String lastChapter) {
        ContentValues values;
        if (!TextUtils.isEmpty(chapterId)) {
            values = new ContentValues();
            values.put(DownloadDao.Properties.page.columnName, progress);
            values.put(DownloadDao.Properties.updateOrder.columnName,
                                   System.currentTimeMillis());
            values.put(DownloadDao.Properties.extra.columnName, lastChapter);
            values.put(DownloadDao.Properties.chapterName.columnName, format);
            values.put(DownloadDao.Properties.flag.columnName, 0);
            Download download;
            // String.valueOf(bookType) turns 1 or 3 into "1" or "3", which selects the lookup by
            // chapterId and status code alone. Any other type, such as 2, also requires
            // fascicleName to match.
            if (isFreeType(String.valueOf(bookType))) {
                 download = DownloadCache.getInstance().findFirstByKeyAndCode(chapterId, String.valueOf(mDownloadState));
            } else {
                download = DownloadCache.getInstance().findUniqueByKeyNameCode(chapterId, fascicleName,
                                                                                    String.valueOf(mDownloadState));
            }
            if (download != null) {
                download.setProgress((long) progress);
                download.setVersion(System.currentTimeMillis());
                download.setExtra(lastChapter);
                download.setFascicleName(fascicleName);
                download.setFormat(format);
                download.setFlag("0");
                DownloadCache.getInstance().updateDownload(download);
            }
        }
    }

    /**
     * Removes a book completely. It deletes the download row, plus the file at imageUrl2, then
     * each fascicle file listed under bookId, then those fascicle rows, then any ticket files.
     */
    public static void deleteItem(ShelfBook book) {
        removeItemFromDb(book, true);
        // Fascicle paths, taken from each fascicle's subtitle, are gathered before the fascicle
        // rows are deleted, because afterwards they could no longer be read.
        List fasciclePaths = new ArrayList();
        List fascicles = FascicleCache.getInstance().listByKey(book.bookId);
        int i = 0;
        if (null != fascicles) {
            int j = fascicles.size();
            while (i < j) {
                fasciclePaths.add(((Fascicle) fascicles.get(i)).getSubtitle());
                i += 1;
            }
        }
        i = 0;
        int k = fasciclePaths.size();
        while (i < k) {
            HttpUtils.deleteFile((String) fasciclePaths.get(i));
            i += 1;
        }
        // The where clause is built by placing bookId directly after "contentId=".
        String selection = FascicleDao.Properties.contentId.columnName + "=" + book.bookId;
        FascicleCache.getInstance().deleteWhere(selection);
        String bookId = null;
        // Ticket files are keyed by bookId for content keys 1 and 3, and by author for 2 and 6.
        // Any other value leaves bookId null, so no tickets are deleted.
        switch (StringUtils.parseInt(book.contentKey)) {
            default:
                break;
            case 1:
            case 3:
                bookId = book.bookId;
                break;
            case 2:
            case 6:
                bookId = book.author;
                break;
        }
        if (bookId != null) {
            TicketService.deleteTicketFiles(bookId);
        }
    }

    /**
     * Removes only the download row, plus its file at imageUrl2 when dropFile is true. Fascicles
     * and tickets stay, unlike in deleteItem.
     */
    public static void removeItem(ShelfBook book, boolean dropFile) {
        removeItemFromDb(book, dropFile);
    }

    private static void removeItemFromDb(ShelfBook book, boolean dropFile) {
        if (dropFile) {
            HttpUtils.deleteFile(book.imageUrl2);
        }
        // Matches the primary key against sortIndex, which the mapping methods fill from the
        // download id (0 when the id was null).
        String selection = DownloadDao.Properties.id.columnName + "=" + book.sortIndex;
        DownloadCache.getInstance().deleteWhere(selection);
    }

    public final int updateBook(ShelfBook book) {
        return this.bookCacheManager.updateBook(book);
    }

    public final int updateBookRecord(ShelfBook book) {
        return this.bookCacheManager.updateBookRecord(book);
    }

    /**
     * Computes a sort key from each row's book-id column through FileHelper and stores it in the
     * remark column, which the mapping methods expose as ShelfBook.category. All changed rows are
     * then saved in one updateAll call.
     */
    public static void updateSortKeys() {
        List books = DownloadCache.getInstance().listUnassigned();
        List updated = new ArrayList();
        int i = 0, j = 0;
        j = books.size();
        while (i < j) {
            Download entity = (Download) books.get(i);
            FileHelper.getInstance();
            entity.setRemark(FileHelper.getSortKey(entity.getBookId()));
            updated.add(entity);
            i += 1;
        }
        DownloadCache.getInstance().updateAll(updated);
    }

    /**
     * filePath is both the lookup index and the new status. fascicleName is written whenever
     * it is non-null, even when empty; the other values only when non-empty. A non-numeric
     * progress leaves the stored one unchanged. Version is set to now whenever a row is found.
     */
    public static void updateRecentRead(String filePath, String fascicleName, String format,
                                        String progress, String lastChapter) {
        Download download = DownloadCache.getInstance().findByIndex(filePath);
        if (download != null) {
            boolean bool = StringUtils.isEmpty(filePath);
            if (!bool) {
                download.setStatus(filePath);
            }
            if (null != fascicleName) {
                download.setFascicleName(fascicleName);
            }
            bool = StringUtils.isEmpty(format);
            if (!bool) {
                download.setFormat(format);
            }
            bool = StringUtils.isEmpty(progress);
            if (!bool) {
                try {
                    download.setProgress(Long.valueOf(progress));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bool = StringUtils.isEmpty(lastChapter);
            if (!bool) {
                download.setExtra(lastChapter);
            }
            download.setVersion(System.currentTimeMillis());
            DownloadCache.getInstance().updateDownload(download);
        }
        // Runs whether or not a row was found. When RecentlyReadMoreActivity's reported and
        // pending counters are equal, pending goes up by one. For example, reported 3 and pending
        // 3 give pending 4, and a second call before the next report leaves it at 4.
        int reported = RecentlyReadMoreActivity.reportedCount;
        int pending = RecentlyReadMoreActivity.pendingCount;
        if (reported == pending) {
            RecentlyReadMoreActivity.pendingCount += 1;
        }
    }

    /**
     * Each row's status column becomes a key mapped to true, giving a lookup set. Duplicate
     * statuses collapse to one key, and a null status becomes the HashMap's null key.
     */
    public static HashMap getExistingIdMap() {
        HashMap idMap = new HashMap();
        List formats = DownloadCache.getInstance().listBookFormats();
        int i = 0, j = 0;
        j = formats.size();
        while (i < j) {
            idMap.put(((Download) formats.get(i)).getStatus(), true);
            i += 1;
        }
        return idMap;
    }

    /**
     * 应用更改后的产品标识。
     * @param changes 更改的项集合。
     */
    public static boolean applyOperations(List changes) {
        boolean written = false;
        ArrayList bookmarks = new ArrayList();
        ArrayList downloads = new ArrayList();
        String book_id;
        String productId;
        int i = 0, j = 0;
        j = changes.size();
        while (i < j) {
            ScanConfig scanConfig = (ScanConfig) changes.get(i);
            ShelfBook book = scanConfig.scanConfig;
            // mode 2 updates a shelf bookmark, mode 4 a single download, any other mode all downloads of the book
            if (scanConfig.scanMode == 2) {
                // Mode 2 sets the shelf bookmark's progress text to the product id. Books with no
                // bookmark are skipped silently.
                book_id = book.bookId;
                productId = book.productId;
                ShelfBookmark bookmark = ShelfBookmarkManager.getInstance().findBookmark(book_id);
                if (bookmark != null) {
                    bookmark.setProgressText(productId);
                    bookmarks.add(bookmark);
                }
            } else if (scanConfig.scanMode == 4) {
                // Mode 4 finds the single row indexed by imageUrl2 and stores the product id in
                // extra2.
                book_id = book.imageUrl2;
                productId = book.productId;
                Download download = DownloadCache.getInstance().findByIndex(book_id);
                if (download != null) {
                    download.setExtra2(productId);
                    downloads.add(download);
                }

            } else {
                // Any other mode stores the product id in extra2 of every row listed under bookId.
                // The list must be non-null, since size() is called on it.
                book_id = book.bookId;
                productId = book.productId;
                List bookDownloads = DownloadCache.getInstance().listByKey(book_id);
                int k = 0, count = 0;
                count = bookDownloads.size();
                while (k < count) {
                    Download entity = (Download) bookDownloads.get(k);
                    entity.setExtra2(productId);
                    k++;
                }
                downloads.addAll(bookDownloads);
            }
            i++;
        }

        // Nothing is saved until every change has been collected, and then bookmarks and downloads
        // are written in one batch each. The result is true if at least one batch was written, and
        // false for an empty change list or when no target was found.
        if (!bookmarks.isEmpty()) {
            ShelfBookmarkManager.getInstance().updateBookmarks(bookmarks);
            written = true;
        }

        if (!downloads.isEmpty()) {
            DownloadCache.getInstance().updateAll(downloads);
            written = true;
        }

        return written;
    }

    /**
     * Returns a name not used by any folder, counting up a trailing number if needed.
     * @param wanted The wanted name.
     * @return The unused name.
     */
    public static String buildUniqueName(String wanted) {
        int counter = 1;
        String base = wanted;
        int startNum = -1;
        // Finds the run of trailing digits. The scan stops before index 0, so a name made only of
        // digits keeps its first digit in the base: "123" gives base "1" and counter 23.
        if (!StringUtils.isEmpty(wanted)) {
            int last = wanted.length() - 1;
            while (last > 0) {
                if (!Character.isDigit(wanted.charAt(last))) {
                    break;
                }
                startNum = last;
                last--;
            }
            if (startNum != -1) {
                try {
                    // A digit run too long for an int, such as "a99999999999", makes
                    // Integer.valueOf throw. The error is logged, the counter stays 1 and the base
                    // stays the whole name.
                    counter = Integer.valueOf(wanted.substring(startNum, wanted.length()));
                    base = wanted.substring(0, startNum);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The wanted name is tried first. On a clash, the suffix starts at the trailing number
        // itself, so a taken "Shelf2" is tried once more as "Shelf2" and then as "Shelf3". Without
        // digits, a taken "Shelf" becomes "Shelf1", then "Shelf2", and so on.
        String name = wanted;
        while (FolderCache.getInstance().existsByName(name)) {
            name = base + counter;
            counter++;
        }
        return name;
    }

    /**
     * Uses the same lookup as updateDownloadInfo: for content key "1" or "3" it matches bookId and
     * mDownloadState, otherwise it also matches the query's author as the fascicle name. It
     * returns null when no row matches.
     */
    public final ShelfBook getItemByKey(ShelfBook query) {
        String bookId = query.bookId;
        String contentKey = query.contentKey;
        Download download = null;
        ShelfBook book = null;
        if (isFreeType(contentKey)) {
            download = DownloadCache.getInstance()
                    .findFirstByKeyAndCode(bookId, String.valueOf(mDownloadState));
        } else {
            String bookAuth = query.author;
            download = DownloadCache.getInstance()
                    .findUniqueByKeyNameCode(bookId, bookAuth,
                                                            String.valueOf(mDownloadState));
        }
        // The mapping matches queryItems, except that isFinished is left at ShelfBook's default.
        if (download != null) {
            book = new ShelfBook();
            book.sortIndex = download.getId() == null ? 0 : download
                    .getId().intValue();
            book.imageUrl = download.getBookId();
            try {
                book.readState = Integer.valueOf(download.getBookName());
            } catch (Exception e) {
                e.printStackTrace();
                book.readState = 0;
            }
            book.ownerId = String.valueOf(download.getSize());
            book.bookId = download.getCoverUrl();
            book.bookId2 = download.getFilePath();
            book.lastReadTime = download.getDownloadedSize();
            book.imageUrl2 = download.getStatus();
            book.key = download.getUrl();
            book.downloadCount = download.getUpdateTime() == null ? 0 : download
                    .getUpdateTime().intValue();
            book.subtitle = download.getChapterId();
            try {
                book.bookType = Integer.valueOf(download.getChapterName());
            } catch (Exception e) {
                e.printStackTrace();
                book.bookType = 0;
            }
            book.contentKey = download.getFascicleId();
            book.author = download.getFascicleName();
            book.sourceUrl = download.getLanguage();
            book.bookName2 = download.getFormat();
            book.progress = download.getProgress() == null ? 0 : download
                    .getProgress().intValue();
            book.lastChapter = download.getTag();
            book.category = download.getRemark();
            book.updateTime = download.getVersion();
            book.bookPath = download.getCategory();
            book.lastReadTime2 = download.getExtra();
            book.isVisible = "1"
                    .equals(download.getEnabled());
            book.sortOrder = download.getFlag();
            book.orderNo = download.getExtra1();
            book.productId = download.getExtra2();
            book.isTop = "1"
                    .equals(download.getExtra3());
            book.sourceTag = download.getExtra4();
            if (!"".equals(book.sourceUrl) && !"null".equals(book.sourceUrl)
                    && book.sourceUrl != null
                    && book.sourceUrl.contains("http://")) {
                book.title = book.sourceUrl;
            } else {
                book.title = book.subtitle;
            }
        }
        return book;
    }
}
