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

/**
 * Maps Download rows from DownloadCache onto ShelfBook objects and writes edits back. The instance
 * methods match only rows whose state code equals mDownloadState; the static lookups pass no state
 * code.
 */
public final class BookshelfManager {

    /**
     * Ordinal of DOWNLOAD_FINISH, passed as text to the lookups below. Reordering the
     * DownloadState constants changes this number, and so which stored rows match.
     */
    private int mDownloadState = DownloadState.DOWNLOAD_FINISH.ordinal();

    private BookCacheManager bookCacheManager;

    private BookshelfManager() {
        bookCacheManager = BookCacheManager.getInstance();
        AppPreferences.init(AppConfig.getAppContext());
    }

    /**
     * Lets BookshelfManagerHolder build the single instance while the no-argument constructor
     * stays private; the byte is not read.
     */
    BookshelfManager(byte ignored) {
        this();
    }

    /**
     * The holder class is initialized on the first call, so the instance and AppPreferences.init
     * are created then, once, under the JVM's class-initialization lock.
     */
    public static BookshelfManager getInstance() {
        return BookshelfManagerHolder.instance;
    }

    /**
     * True only for content keys "1" and "3"; null or any other text gives false. These keys skip
     * duplicate filtering in getAllBooks and are looked up by key alone, without a name,
     * elsewhere.
     */
    public static boolean isFreeType(String contentKey) {
        return "1".equals(contentKey) || "3".equals(contentKey);
    }

    /**
     * 获取所有书籍。
     * @return 所有已下载的图书信息集合。
     */
    public static List getAllBooks() {
        // Builds one ShelfBook per row. A row whose content key is not free is dropped if its
        // bookId equals that of any item already collected, so the earliest row wins; an empty
        // bookId is never treated as a duplicate. A null row list gives an empty result and starts
        // no tracking task.
        List retList = new ArrayList();
        List dbList = DownloadCache.getInstance().listExcludingStatus();
        if (dbList != null) {
            int size = dbList.size();
            for (int i = 0; i < size; i++) {
                ShelfBook item = new ShelfBook();
                item.bookId = ((Download) dbList.get(i)).getCoverUrl();
                item.contentKey = ((Download) dbList.get(i)).getFascicleId();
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
                // A null id becomes 0. removeItemFromDb later deletes by this value as the row id.
                item.sortIndex = ((Download) dbList.get(i)).getId() == null ? 0 : ((Download) dbList.get(i)).getId().intValue();
                item.imageUrl = ((Download) dbList.get(i)).getBookId();
                // A null or non-numeric value makes Integer.valueOf throw, and readState falls
                // back to 0; bookType below is handled the same way.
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
                // A null or 0 version leaves updateTime at its default, while queryItems and
                // getItemByKey copy the version without this check.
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
                item.isFinished = true;

                retList.add(item);
            }
            // Receives every row read, including those dropped as duplicates.
            DownloadTrackLogTask task = new DownloadTrackLogTask(dbList);
            // The parentheses evaluate trackBaseCode + 12 before it is joined to the prefix text.
            String fullCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.trackBaseCode + 12);
            task.execute(new String[] {fullCode});
        }
        return retList;
    }

    /**
     * 获取某一指定的图书信息。
     * @param parama 图书的身份及内容标识。
     * @return 指定图书信息的集合。
     */
    public static List queryItems(ShelfBook parama) {
        String contentKey = parama.contentKey;
        String bookId = parama.bookId;
        List localbookList = new ArrayList();
        // The list is sized without a null check, so listByKeyAndType must not return null here.
        // Rows are mapped as in getAllBooks, but none are dropped as duplicates.
        List dbList = DownloadCache.getInstance().listByKeyAndType(bookId, contentKey);
        int i = 0, size = dbList.size();
        for (i = 0; i < size; i++) {
            ShelfBook item = new ShelfBook();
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
     * Does nothing for a null or empty chapterId, or when no finished row matches; it never
     * inserts a row.
     */
    public final void updateDownloadInfo(int bookType, String chapterId, String fascicleName, String format,
                                         int progress, String lastChapter) {
        ContentValues localContentValues;
        if (!TextUtils.isEmpty(chapterId)) {
            localContentValues = new ContentValues();
            localContentValues.put(DownloadDao.Properties.page.columnName, progress);
            localContentValues.put(DownloadDao.Properties.updateOrder.columnName,
                                   System.currentTimeMillis());
            localContentValues.put(DownloadDao.Properties.extra.columnName, lastChapter);
            localContentValues.put(DownloadDao.Properties.chapterName.columnName, format);
            localContentValues.put(DownloadDao.Properties.flag.columnName, 0);
            Download localDownload;
            // bookType is turned into text so isFreeType can test it. Types 1 and 3 match by
            // chapterId alone; other types also need fascicleName to match.
            if (isFreeType(String.valueOf(bookType))) {
                 localDownload = DownloadCache.getInstance().findFirstByKeyAndCode(chapterId, String.valueOf(mDownloadState));
            } else {
                localDownload = DownloadCache.getInstance().findUniqueByKeyNameCode(chapterId, fascicleName,
                                                                                    String.valueOf(mDownloadState));
            }
            if (localDownload != null) {
                localDownload.setProgress((long) progress);
                localDownload.setVersion(System.currentTimeMillis());
                localDownload.setExtra(lastChapter);
                localDownload.setFascicleName(fascicleName);
                localDownload.setFormat(format);
                // On every update, Version becomes the current time and Flag is reset to "0".
                localDownload.setFlag("0");
                DownloadCache.getInstance().updateDownload(localDownload);
            }
        }
    }

    /**
     * Removes the download row and its file first, then the fascicle files, then the fascicle
     * rows, then the ticket files. The fascicle paths are read before their rows are deleted;
     * swapping those steps would leave the files behind.
     */
    public static void deleteItem(ShelfBook Book) {
        removeItemFromDb(Book, true);
        List localList1 = new ArrayList();
        List localList2 = FascicleCache.getInstance().listByKey(Book.bookId);
        int i = 0;
        if (null != localList2) {
            int j = localList2.size();
            while (i < j) {
                localList1.add(((Fascicle) localList2.get(i)).getSubtitle());
                i += 1;
            }
        }
        i = 0;
        int k = localList1.size();
        while (i < k) {
            HttpUtils.deleteFile((String) localList1.get(i));
            i += 1;
        }
        String str = FascicleDao.Properties.contentId.columnName + "=" + Book.bookId;
        FascicleCache.getInstance().deleteWhere(str);
        String bookId = null;
        // Ticket files are deleted by bookId for content keys 1 and 3, and by author for 2 and 6;
        // any other key deletes none.
        switch (StringUtils.parseInt(Book.contentKey)) {
            default:
                break;
            case 1:
            case 3:
                bookId = Book.bookId;
                break;
            case 2:
            case 6:
                bookId = Book.author;
                break;
        }
        if (bookId != null) {
            TicketService.deleteTicketFiles(bookId);
        }
    }

    /**
     * Removes only the download row, plus its file when dropFile is true. Unlike deleteItem,
     * fascicle rows, fascicle files and tickets stay.
     */
    public static void removeItem(ShelfBook Book, boolean dropFile) {
        removeItemFromDb(Book, dropFile);
    }

    private static void removeItemFromDb(ShelfBook Book, boolean dropFile) {
        if (dropFile) {
            HttpUtils.deleteFile(Book.imageUrl2);
        }
        // Deletes the row whose id is sortIndex, the value read from getId.
        String str = DownloadDao.Properties.id.columnName + "=" + Book.sortIndex;
        DownloadCache.getInstance().deleteWhere(str);
    }

    public final int updateBook(ShelfBook popularBookResponse) {
        return this.bookCacheManager.updateBook(popularBookResponse);
    }

    public final int getTotalCount(ShelfBook specialBookProductResponse) {
        return this.bookCacheManager.updateBookRecord(specialBookProductResponse);
    }

    /**
     * Sets Remark, which is read back as ShelfBook.category, to a sort key made from each row's
     * BookId column. Only the rows listUnassigned returns are changed, and they are written in one
     * batch.
     */
    public static void updateSortKeys() {
        List libooks = DownloadCache.getInstance().listUnassigned();
        List livresult = new ArrayList();
        int i = 0, j = 0;
        j = libooks.size();
        while (i < j) {
            Download entity = (Download) libooks.get(i);
            FileHelper.getInstance();
            entity.setRemark(FileHelper.getSortKey(entity.getBookId()));
            livresult.add(entity);
            i += 1;
        }
        DownloadCache.getInstance().updateAll(livresult);
    }

    /**
     * paramString1 is both the lookup index and the new status. fascicleName is written whenever
     * it is non-null, even when empty; the other values only when non-empty. A non-numeric
     * progress leaves the stored one unchanged. Version is set to now whenever a row is found.
     */
    public static void updateRecentRead(String paramString1, String paramString2, String paramString3,
                                        String paramString4, String paramString5) {
        Download localDownload = DownloadCache.getInstance().findByIndex(paramString1);
        if (localDownload != null) {
            boolean bool = StringUtils.isEmpty(paramString1);
            if (!bool) {
                localDownload.setStatus(paramString1);
            }
            if (null != paramString2) {
                localDownload.setFascicleName(paramString2);
            }
            bool = StringUtils.isEmpty(paramString3);
            if (!bool) {
                localDownload.setFormat(paramString3);
            }
            bool = StringUtils.isEmpty(paramString4);
            if (!bool) {
                try {
                    localDownload.setProgress(Long.valueOf(paramString4));
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
            bool = StringUtils.isEmpty(paramString5);
            if (!bool) {
                localDownload.setExtra(paramString5);
            }
            localDownload.setVersion(System.currentTimeMillis());
            DownloadCache.getInstance().updateDownload(localDownload);
        }
        // Runs whether or not a row was found. pendingCount is raised only when it equals
        // reportedCount, so this method only ever moves it from equal to one ahead.
        int i = RecentlyReadMoreActivity.reportedCount;
        int j = RecentlyReadMoreActivity.pendingCount;
        if (i == j) {
            RecentlyReadMoreActivity.pendingCount += 1;
        }
    }

    /**
     * Keys are the Status values, the same column removeItemFromDb hands to HttpUtils.deleteFile.
     * Every value is true, and repeated statuses collapse into one key.
     */
    public static HashMap getExistingIdMap() {
        HashMap localHashMap = new HashMap();
        List localList = DownloadCache.getInstance().listBookFormats();
        int i = 0, j = 0;
        j = localList.size();
        while (i < j) {
            localHashMap.put(((Download) localList.get(i)).getStatus(), true);
            i += 1;
        }
        return localHashMap;
    }

    /**
     * 应用更改后的产品标识。
     * @param paramList 更改的项集合。
     */
    public static boolean applyOperations(List paramList) {
        // Changes are batched: bookmarks and downloads are each written in one call after the
        // loop, bookmarks first. Entries whose bookmark or download is not found are skipped.
        // Returns true when at least one batch was written.
        boolean bool = false;
        ArrayList localArrayList1 = new ArrayList();
        ArrayList localArrayList2 = new ArrayList();
        String book_id;
        String productId;
        int i = 0, j = 0;
        j = paramList.size();
        while (i < j) {
            ScanConfig scanConfig = (ScanConfig) paramList.get(i);
            ShelfBook book = scanConfig.scanConfig;
            // mode 2 updates a shelf bookmark, mode 4 a single download, any other mode all downloads of the book
            if (scanConfig.scanMode == 2) {
                book_id = book.bookId;
                productId = book.productId;
                ShelfBookmark lishelfbookmark = ShelfBookmarkManager.getInstance().findBookmark(book_id);
                if (lishelfbookmark != null) {
                    // The product id is kept in the bookmark's progress text field.
                    lishelfbookmark.setProgressText(productId);
                    localArrayList1.add(lishelfbookmark);
                }
            } else if (scanConfig.scanMode == 4) {
                // Mode 4 finds the download by imageUrl2, not by bookId.
                book_id = book.imageUrl2;
                productId = book.productId;
                Download download = DownloadCache.getInstance().findByIndex(book_id);
                if (download != null) {
                    download.setExtra2(productId);
                    localArrayList2.add(download);
                }

            } else {
                book_id = book.bookId;
                productId = book.productId;
                List livresult = DownloadCache.getInstance().listByKey(book_id);
                int i2 = 0, j2 = 0;
                j2 = livresult.size();
                while (i2 < j2) {
                    Download entity = (Download) livresult.get(i2);
                    entity.setExtra2(productId);
                    i2++;
                }
                localArrayList2.addAll(livresult);
            }
            i++;
        }

        if (!localArrayList1.isEmpty()) {
            ShelfBookmarkManager.getInstance().updateBookmarks(localArrayList1);
            bool = true;
        }

        if (!localArrayList2.isEmpty()) {
            DownloadCache.getInstance().updateAll(localArrayList2);
            bool = true;
        }

        return bool;
    }

    /**
     * Returns a name not used by any folder, counting up a trailing number if needed.
     * @param paramString The wanted name.
     * @return The unused name.
     */
    public static String buildUniqueName(String paramString) {
        // The input is tested first. Trailing digits become the starting counter: "Folder12" gives
        // base "Folder" and counter 12, so if that name is taken, "Folder12" is tried again and
        // then "Folder13". Without trailing digits the counter starts at 1: "Folder", then
        // "Folder1", then "Folder2".
        int i = 1;
        String base = paramString;
        int startNum = -1;
        if (!StringUtils.isEmpty(paramString)) {
            int last = paramString.length() - 1;
            // Stops before index 0, so a leading digit stays in the base: "123" gives base "1" and
            // counter 23.
            while (last > 0) {
                if (!Character.isDigit(paramString.charAt(last))) {
                    break;
                }
                startNum = last;
                last--;
            }
            if (startNum != -1) {
                // A digit run too long for int makes valueOf throw. The base then stays the whole
                // name and the counter stays 1, so "a99999999999" next tries "a999999999991".
                try {
                    i = Integer.valueOf(paramString.substring(startNum, paramString.length()));
                    base = paramString.substring(0, startNum);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        String name = paramString;
        while (FolderCache.getInstance().existsByName(name)) {
            name = base + i;
            i++;
        }
        return name;
    }

    /**
     * Returns null when no finished row matches. Free content keys match by bookId alone; other
     * keys also need author to equal the stored fascicle name.
     */
    public final ShelfBook getItemByKey(ShelfBook ab) {
        String bookId = ab.bookId;
        String contentKey = ab.contentKey;
        Download localDownload = null;
        ShelfBook localShelfBook = null;
        if (isFreeType(contentKey)) {
            localDownload = DownloadCache.getInstance()
                    .findFirstByKeyAndCode(bookId, String.valueOf(mDownloadState));
        } else {
            String bookAuth = ab.author;
            localDownload = DownloadCache.getInstance()
                    .findUniqueByKeyNameCode(bookId, bookAuth,
                                                            String.valueOf(mDownloadState));
        }
        if (localDownload != null) {
            localShelfBook = new ShelfBook();
            localShelfBook.sortIndex = localDownload.getId() == null ? 0 : localDownload
                    .getId().intValue();
            localShelfBook.imageUrl = localDownload.getBookId();
            try {
                localShelfBook.readState = Integer.valueOf(localDownload.getBookName());
            } catch (Exception e) {
                e.printStackTrace();
                localShelfBook.readState = 0;
            }
            localShelfBook.ownerId = String.valueOf(localDownload.getSize());
            localShelfBook.bookId = localDownload.getCoverUrl();
            localShelfBook.bookId2 = localDownload.getFilePath();
            localShelfBook.lastReadTime = localDownload.getDownloadedSize();
            localShelfBook.imageUrl2 = localDownload.getStatus();
            localShelfBook.key = localDownload.getUrl();
            localShelfBook.downloadCount = localDownload.getUpdateTime() == null ? 0 : localDownload
                    .getUpdateTime().intValue();
            localShelfBook.subtitle = localDownload.getChapterId();
            try {
                localShelfBook.bookType = Integer.valueOf(localDownload.getChapterName());
            } catch (Exception e) {
                e.printStackTrace();
                localShelfBook.bookType = 0;
            }
            localShelfBook.contentKey = localDownload.getFascicleId();
            localShelfBook.author = localDownload.getFascicleName();
            localShelfBook.sourceUrl = localDownload.getLanguage();
            localShelfBook.bookName2 = localDownload.getFormat();
            localShelfBook.progress = localDownload.getProgress() == null ? 0 : localDownload
                    .getProgress().intValue();
            localShelfBook.lastChapter = localDownload.getTag();
            localShelfBook.category = localDownload.getRemark();
            localShelfBook.updateTime = localDownload.getVersion();
            localShelfBook.bookPath = localDownload.getCategory();
            localShelfBook.lastReadTime2 = localDownload.getExtra();
            localShelfBook.isVisible = "1"
                    .equals(localDownload.getEnabled());
            localShelfBook.sortOrder = localDownload.getFlag();
            localShelfBook.orderNo = localDownload.getExtra1();
            localShelfBook.productId = localDownload.getExtra2();
            localShelfBook.isTop = "1"
                    .equals(localDownload.getExtra3());
            localShelfBook.sourceTag = localDownload.getExtra4();
            if (!"".equals(localShelfBook.sourceUrl) && !"null".equals(localShelfBook.sourceUrl)
                    && localShelfBook.sourceUrl != null
                    && localShelfBook.sourceUrl.contains("http://")) {
                localShelfBook.title = localShelfBook.sourceUrl;
            } else {
                localShelfBook.title = localShelfBook.subtitle;
            }
        }
        return localShelfBook;
    }
}
