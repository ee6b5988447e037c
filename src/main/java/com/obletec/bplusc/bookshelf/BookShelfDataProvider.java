/*
 * Builds the bookshelf model in memory from several caches and turns it into a display list.
 * loadBookShelf must run first. It merges bookmarks, clears the lists and loads recent reads into
 * bookItems and an id map. Then it loads local imports and downloaded books, which reuse the
 * status of recent reads from that map. Last it loads folders, which send every book either to a
 * folder's children or to the ungrouped list. buildShelfList then joins an optional monthly entry,
 * the sorted folders and ungrouped books, up to three preset books, an optional guide entry and a
 * footer. All of these lists are instance state shared by the methods and read in place.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.text.TextUtils;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.bookmarktrack.ShelfBookmarkTrackLogTask;
import com.obletec.bplusc.bookshelf.folder.BookshelfFolder;
import com.obletec.bplusc.bookshelf.monthly.MonthlyCache;
import com.obletec.bplusc.bookshelf.b.PresetBookStore;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.daoframework.Folder;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.model.GetPreSetBooks;
import com.obletec.bplusc.reader.listeningbook.TimeFormatUtil;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.FileHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BookShelfDataProvider
{
    private final String tag = "BookShelfDataProvider";
    /**
     * Sorts newest first; compare never reads the provider passed to it.
     */
    private Comparator comparator = new BookItemComparator(this);
    /**
     * Recent reads from BookmarkCache, with scanMode 1; only getMergedBooks reads them after
     * loading.
     */
    private List bookItems = new ArrayList();
    /**
     * Imported local books (scanMode 2); the next three lists hold downloaded books: audioBooks
     * uses scanMode 4, and the finished and pending lists use scanMode 3.
     */
    private List localBooks = new ArrayList();
    private List audioBooks = new ArrayList();
    private List finishedDownloads = new ArrayList();
    private List pendingBooks = new ArrayList();
    private List folders = new ArrayList();
    /**
     * Keyed by folder name; loadFolders looks books up here by their productId.
     */
    private Map folderMap = new HashMap();
    /**
     * Books whose productId is empty; buildShelfList shows these beside the folders.
     */
    private List ungroupedBooks = new ArrayList();
    /**
     * Recent reads keyed by bookId, so downloaded books can copy their status. clearAll leaves
     * this map alone; loadDownloadedBooks clears it instead.
     */
    private HashMap previousItemsById = new HashMap<String, ScanConfig>();
    /**
     * Number of books in the local, audio, finished and pending lists after the last load; recent
     * reads are not counted.
     */
    private int bookCount;

    private BookShelfDataProvider ()
    {
    }

    /**
     * Package-private constructor used by BookShelfDataProviderHolder to create the shared
     * instance.
     */
    BookShelfDataProvider (byte b)
    {
        this();
    }

    //整合书架数据
    public final List buildShelfList()
    {
        List items = new ArrayList();

        //insert monthly cover
        ShelfItem mitem = null;
        // The monthly entry (type 2) is added only while MonthlyCache holds at least one entry,
        // and it always comes first.
        if (MonthlyCache.getInstance().getCount() > 0) {
            mitem = new ShelfItem();
            mitem.type = 2;
        }
        if (mitem != null) {
            items.add(mitem);
        }

        List books = new ArrayList();
        books.addAll(folders);
        books.addAll(ungroupedBooks);
        // Folders and loose books are sorted together; a folder's time was raised to its newest
        // child in loadFolders, so it sits where its latest book would.
        Collections.sort(books, comparator);
        items.addAll(books);

        List presetBooks = buildPresetBooks();
        // Presets come after the user's own books. The result runs: monthly, sorted shelf,
        // presets, guide (type 5), footer (type 3).
        items.addAll(presetBooks);

        //insert user guide
        if (UserGuideHelper.isUserGuideEnabled()) {
            ShelfItem item = new ShelfItem();
            item.type = 5;
            items.add(item);
        }

        //insert footer
        ShelfItem item = new ShelfItem();
        // The footer is always added, so the list is never empty.
        item.type = 3;
        items.add(item);

        return items;
    }

    //加载全部书籍信息
    public final void loadBookShelf()
    {
        new BookmarkMerger();
        // The merge runs before clearAll and before the reads below, so the caches already reflect
        // the merged bookmarks.
        BookmarkMerger.mergeLocalBookmarks();

        // clear previous data
        clearAll();

        BookshelfManager bfm = BookshelfManagerHolder.instance;

        /*** 加载最近阅读内容,并保存在bookItems中 ***/
        List books = new ArrayList();
        List list = BookmarkCache.getInstance().listRecent();
        Iterator iterator = list.iterator();
        while (iterator.hasNext())
        {
            BookmarkEntity recentBook = (BookmarkEntity) iterator
                    .next();
            ShelfBook book = new ShelfBook();
            // Each field takes the getter shown even where the names differ, for example bookId
            // from getBookName. loadFolders and getMergedBooks read bookId and productId, so keep
            // these pairings when changing either side.
            book.bookId = recentBook.getBookName();
            book.bookName = recentBook.getAuthor();
            book.coverUrl = recentBook.getCoverUrl();
            book.category = recentBook.getFilePath();
            book.orderNo = recentBook.getDownloadUrl();
            // A state that does not parse becomes 0.
            book.readState = StringUtils.parseInt(recentBook.getState(), 0);
            book.author = recentBook.getStatus();
            book.extendValue = recentBook.getChapterId();
            // A null file size is stored as "0".
            book.lastReadProgress = String.valueOf(recentBook.getFileSize() == null ?
                    0 : recentBook.getFileSize());
            book.updateTime = recentBook.getCreateTime();
            book.sortOrder = recentBook.getChannel();
            book.subTitle = recentBook.getPublisher();
            book.productId = recentBook.getLanguage();
            book.groupId = recentBook.getVersion();
            book.extraValue = recentBook.getFormat();
            books.add(book);
        }

        int pos = 0;
        int len = books.size();
        while (pos < len)
        {
            ShelfBook book = (ShelfBook) books.get(pos);
            ScanConfig bookShelfItem = new ScanConfig();
            bookShelfItem.scanMode = 1;
            bookShelfItem.scanConfig = book;
            // subTitle is replaced by the status line built from progress, the format code in
            // coverUrl and the title in extendValue.
            book.subTitle = buildReadStatus(
                    book.subTitle, book.lastReadProgress, book.coverUrl, book.extendValue);
            bookItems.add(bookShelfItem);
            // When two recent reads share a bookId, the later one stays in the map.
            previousItemsById.put(book.bookId, bookShelfItem);
            pos++;
        }

        /*** 加载导入的本地书籍内容 ***/
        loadLocalBooks();

        /*** 加载已下载的内容 ***/
        // populate downloaded books
        loadDownloadedBooks();

        /*** 加载文件夹内容 ***/
        // populate folders
        loadFolders();

        boolean sorted = false;
        // The count covers only the four book lists, not bookItems.
        bookCount = collectBooks(sorted).size();
    }

    // 加载所有的文件夹
    private void loadFolders()
    {
        BookshelfManager bfm = BookshelfManagerHolder.instance;
        List fds = FolderCache.getInstance().listAll();
        int pos = 0, len = fds.size();
        while (pos < len)
        {
            Folder folder = (Folder) fds.get(pos);
            BookshelfFolder bsfolder = new BookshelfFolder();
            bsfolder.info = folder;
            bsfolder.type = 1;
            folders.add(bsfolder);
            // The folder name is the key that a book's productId must match.
            folderMap.put(folder.getName(), bsfolder);
            pos++;
        }

        //populate folder books
        List items = collectBooks(true);
        pos = 0;
        len = items.size();
        while (pos < len)
        {
            ScanConfig item = (ScanConfig) items.get(pos);
            String groupId = item.scanConfig.productId;
            if (!TextUtils.isEmpty(groupId))
            {
                BookshelfFolder book = 
                    (BookshelfFolder) folderMap.get(groupId);
                // A book with a non-empty productId that matches no folder is added to neither
                // list, so it does not appear in buildShelfList.
                if (book != null)
                {
                    // Raises the folder's time to its newest child, writing to the cached Folder
                    // record; for example, created 100 and child updated 250 gives 250.
                    if (item.scanConfig.updateTime > book.info.getCreatedTime())
                    {
                        book.info.setCreatedTime(item.scanConfig.updateTime);
                    }
                    book.children.add(item);
                }
            }
            else
            {
                ungroupedBooks.add(item);
            }
            pos++;
        }

        //remove empty folder
        Iterator iterator = folders.iterator();
        while (iterator.hasNext())
        {
            BookshelfFolder bb = (BookshelfFolder) iterator.next();
            if (bb.children.size() == 0)
            {
                BookshelfManager manager = BookshelfManagerHolder.instance;
                String name = bb.info.getName();
                // Empty folders are also deleted from FolderCache, so every load can change what
                // is persisted.
                FolderCache.getInstance().deleteByKey(name);
                iterator.remove();
            }
        }
    }

    // 加载本地书籍
    private void loadLocalBooks()
    {
        // 获取书架管理器实例
        BookshelfManager bfm = BookshelfManagerHolder.instance;
        // 加载所有导入的本地书籍的信息
        List books = new ArrayList();
        List list = ShelfBookmarkManager.getInstance().getRecentBookmarks();
        Iterator iterator = list.iterator();
        while (iterator.hasNext())
        {
            ShelfBookmark recentBook = (ShelfBookmark) iterator.next();
            ShelfBook book = new ShelfBook();
            // Type 2 and isLocal below mark these books as imported.
            book.type = 2;
            book.bookmarkId = recentBook.getBookId();
            book.filePath = recentBook.getAuthor();
            book.coverUrl = recentBook.getCoverUrl();
            book.bookName = recentBook.getAuthor();
            book.bookId = recentBook.getName();
            // The shelf reads the name, type, cover, chapter and author from these fields.
            book.bookId2 = recentBook.getAuthor();
            book.contentKey = recentBook.getBookType();
            book.title = recentBook.getCoverUrl();
            book.author = recentBook.getChapterId();
            book.bookName2 = recentBook.getChapterName();
            // A null sort order is stored as "0"; this becomes the progress passed to
            // buildReadStatus.
            book.lastReadProgress = String.valueOf(recentBook.getSortOrder() == null ? 0
                    : recentBook.getSortOrder());
            book.readState = StringUtils.parseInt(recentBook.getPageIndex(), 0);
            book.extendValue = recentBook.getRemark();
            book.category = recentBook.getChapterId();
            book.orderNo = recentBook.getChapterName();
            book.subTitle = recentBook.getCoverPath();
            book.sortOrder = recentBook.getReadState();
            book.updateTime = recentBook.getCreateTime();
            // Local books use their create time both as update time and as last read time.
            book.lastReadTime = book.updateTime;
            FileHelper.getInstance();
            book.fileName = FileHelper.getFileName(recentBook.getAuthor());
            book.productId = recentBook.getProgressText();
            book.groupId = recentBook.getFlag1();
            book.isLocal = true;
            book.flag2 = recentBook.getFlag2();
            book.flag3 = recentBook.getFlag3();
            book.extraValue = recentBook.getExtra();
            books.add(book);
        }

        // 以本地书签列表启动后台任务
        ShelfBookmarkTrackLogTask trackLogTask = new ShelfBookmarkTrackLogTask(list);
        trackLogTask.execute(new String[] {AppConstants.CODE_PREFIX + ""
                + (AppConstants.requestIdBase + 11)});

        int pos = 0, len = books.size();

        while (pos < len) {
            ShelfBook book = (ShelfBook) books.get(pos);
            ScanConfig bookShelfItem = new ScanConfig();
            bookShelfItem.scanMode = 2;
            bookShelfItem.scanConfig = book;
            book.subTitle = buildReadStatus(book.subTitle, book.lastReadProgress,
                    book.coverUrl, book.extendValue);
            localBooks.add(bookShelfItem);
            pos++;
        }
    }

    //加载已下载完成的书籍
    private void loadDownloadedBooks()
    {
        AppPreferences.getFixedValue();
        BookshelfManager bfm = BookshelfManagerHolder.instance;
        List books = BookshelfManager.getAllBooks();
        int pos = 0, len = books.size();
        while (pos < len)
        {
            ScanConfig bookShelfItem = new ScanConfig();
            ShelfBook book = (ShelfBook) books.get(pos);
            String contentId = book.bookId;
            // A downloaded book that is also a recent read takes its groupId, status line and
            // progress from that entry, and keeps its own fields otherwise.
            if (previousItemsById.containsKey(contentId))
            {
                //return previous reading status
                ScanConfig prev = (ScanConfig) previousItemsById.get(contentId);
                book.groupId = prev.scanConfig.groupId;
                book.subTitle = prev.scanConfig.subTitle;
                book.lastReadProgress = prev.scanConfig.lastReadProgress;
            }
            else
            {
                book.subTitle = buildReadStatus(book.subTitle,
                        book.lastReadProgress, book.coverUrl, book.extendValue);
            }

            bookShelfItem.scanConfig = book;

            // Supported types go to the audio list with scanMode 4; all others use scanMode 3.
            if (LocalFileUtil.isSupportedType(book.contentKey))
            {
                bookShelfItem.scanMode = 4;
                // An update time of exactly 1 is replaced by the last read time, so such a book
                // sorts by when it was read.
                if (1l == bookShelfItem.scanConfig.updateTime)
                {
                    bookShelfItem.scanConfig.updateTime = bookShelfItem.scanConfig.lastReadTime;
                }
                audioBooks.add(bookShelfItem);
            }
            else
            {
                bookShelfItem.scanMode = 3;
                // Compared with the ordinal of DOWNLOAD_FINISH; any other state counts as pending.
                if (book.readState == DownloadState.DOWNLOAD_FINISH.ordinal())
                {
                    finishedDownloads.add(bookShelfItem);
                }
                else
                {
                    pendingBooks.add(bookShelfItem);
                }
            }
            pos++;
        }

        // Cleared here because clearAll does not clear it; otherwise entries from an earlier load
        // would carry over.
        previousItemsById.clear();
    }

    //获取全部书籍信息
    public final List collectBooks(boolean sorted)
    {
        // Returns a new list each call, but its elements are the same shared objects, in local,
        // audio, finished, pending order unless sorted.
        List items = new ArrayList();
        items.addAll(localBooks);
        items.addAll(audioBooks);
        items.addAll(finishedDownloads);
        items.addAll(pendingBooks);
        if (sorted)
        {
            Collections.sort(items, comparator);
        }
        return items;
    }

    //合并本地、听书、已下载完成的书籍与最近阅读的书籍
    public final List getMergedBooks()
    {
        // Pending downloads are left out here.
        List items = new ArrayList();
        List tmp = new ArrayList();
        tmp.addAll(localBooks);
        tmp.addAll(audioBooks);
        tmp.addAll(finishedDownloads);
        
        Collections.sort(tmp, comparator);
        items.addAll(tmp);
        // The size is fixed before the loop, so recent reads are checked only against local, audio
        // and finished books, not against each other.
        int size = items.size();

        for (int i = 0, len = bookItems.size(); i < len; i++)
        {
            ScanConfig bookItem = (ScanConfig) bookItems.get(i);
            // contentID为空的书籍跳过
            if (null == bookItem.scanConfig.bookId)
            {
                Logger.info(tag, "null == data.contentID, data.contentName = " + bookItem.scanConfig.bookName);
                continue;
            }
            boolean bIsExists = false;
            for (int index = 0; index < size; index++)
            {
                ScanConfig tempBookItem = (ScanConfig) items.get(index);
                //如果当前bookItem已经存在，那么进行下一次循环
                if (bookItem.scanConfig.bookId.equals(tempBookItem.scanConfig.bookId))
                {
                    bIsExists = true;
                    Logger.info(tag, "data.contentID.equals(bookItem.scanConfig.contentID), data.contentName = "
                             + bookItem.scanConfig.bookName);
                    break;
                }
            }
            // A recent read is added only when no local, audio or finished book has the same
            // bookId; for example, a bookId already downloaded is skipped.
            if (!bIsExists)
            {
                items.add(bookItem);
            }
        }
        // The whole merged list is sorted again, so added recent reads take their place by update
        // time.
        Collections.sort(items, comparator);
        return items;
    }

    public final List getFolderChildren(String productId)
    {
        List items = new ArrayList();
        // The argument is looked up as a folder name; an unknown name gives a new empty list.
        BookshelfFolder folder = (BookshelfFolder) folderMap.get(productId);
        if (folder != null)
        {
            // Returns the folder's own children list, so changes by the caller change the folder.
            items = folder.children;
        }
        return items;
    }

    public final int getBookCount() {
        // Set by loadBookShelf, and 0 after clearAll.
        return bookCount;
    }

    public final void clearAll()
    {
        bookCount = 0;
        bookItems.clear();
        localBooks.clear();
        audioBooks.clear();
        finishedDownloads.clear();
        pendingBooks.clear();
        folders.clear();
        folderMap.clear();
        ungroupedBooks.clear();
    }

    private List buildPresetBooks() {

        List items = new ArrayList();

        ArrayList books = PresetBookStore.loadBooks(AppConfig.getAppContext());
        // A null or empty store returns an empty list.
        if (books == null || books.size() == 0)
        {
            return items;
        }

        ArrayList displayedBooks = new ArrayList();
        ArrayList hideBooks = new ArrayList();

        int i ;
        for (i = 0; i < books.size(); i++)
        {
            GetPreSetBooks book = (GetPreSetBooks) books.get(i);
            // The shelf books are collected again for each preset.
            List localBooks = collectBooks(false);
            boolean inBookshelf = false;
            for (ShelfItem local : (List<ShelfItem>) localBooks)
            {
                // A preset counts as on the shelf when some book's bookId equals its contentId.
                if (local instanceof ScanConfig
                        && ((ScanConfig) local).scanConfig.bookId != null
                        && ((ScanConfig) local).scanConfig.bookId.equals(book.contentId))
                {
                    inBookshelf = true;
                    break;
                }
            }

            if (inBookshelf) {
                hideBooks.add(book);
            } else {
                displayedBooks.add(book);
            }

            // Stops after three displayed presets; presets after that point are neither shown nor
            // checked.
            if (displayedBooks.size() >= 3) {
                break;
            }
        }

        Context ctx = AppConfig.getAppContext();
        // Presets already on the shelf are removed from the stored list, matched by GetPreSetBooks
        // equality, and the stored count drops by their number.
        if (hideBooks.size() != 0) {
            ArrayList tmpBooks = PresetBookStore.loadBooks(ctx);
            tmpBooks.removeAll(hideBooks);
            PresetBookStore.saveBooks(ctx, tmpBooks);
            AppPreferences.setPresetbookNumber(
                    AppPreferences.getPresetbookNumber() - hideBooks.size());
        }

        for (GetPreSetBooks book : (ArrayList<GetPreSetBooks>) displayedBooks) {

            ScanConfig bookShelfItem = new ScanConfig();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("contentID", book.contentId);
            params.put("authorName", book.authorName);
            params.put("contentName", book.contentName);
            params.put("bigLogo", book.bigLogo);
            params.put("chargeMode", "0");
            params.put("contentType", "1");
            params.put("description", book.description);
            // Builds the ShelfBook from these values through the download controller; the fields
            // set after this override what it returned.
            ShelfBook shelfBook = DownloadContentController.createDownloadData(params, 1);
            shelfBook.category = book.bigLogo;
            shelfBook.isSelected = true;
            shelfBook.summary = book.summary;
            shelfBook.groupId = book.authorName;
            bookShelfItem.scanConfig = shelfBook;
            bookShelfItem.type = 0;
            // scanMode 6 marks a preset entry.
            bookShelfItem.scanMode = 6;
            items.add(bookShelfItem);
        }

        return items;
    }

    private static String buildReadStatus(String bookCategory, String progressText,
            String totalCharters, String title) {
        // Progress that does not parse becomes 0.
        int progress = StringUtils.parseInt(progressText, 0);
        String readStatus = bookCategory;
        String title_2 = "";
        String title_3 = "";
        title_2 = AppConfig.getAppContext().getResources().getString(R.string.book_shelf_no_read);
        String notReadStatus = title_2;
        title_2 = AppConfig.getAppContext().getResources().getString(R.string.book_mark_page_name_1);
        title_3 = AppConfig.getAppContext().getResources().getString(R.string.book_mark_page_name_2);

        // A progress of -1 always gives the not-read text, whatever the format code.
        if (progress == -1) {
            readStatus = notReadStatus;
            return readStatus;
        }

        // The code in totalCharters picks the format. "3" gives prefix + progress + suffix, for
        // example 4 gives prefix4suffix. "2" and "6" show title, then progress plus one, so 0
        // shows 1.
        if ("1".equals(totalCharters)) {
            readStatus = "";
        } else if ("3".equals(totalCharters)) {
            readStatus = title_2 + progress + title_3;
        } else if ("2".equals(totalCharters)) {
            readStatus = title + " " + title_2 + (progress + 1) + title_3;
        } else if ("5".equals(totalCharters)) {
            AppConfig.getAppContext();
            // Progress is treated as milliseconds: 65000 is passed as 65 seconds to formatClock.
            readStatus = title +"   "+ TimeFormatUtil.formatClock(progress / 1000);
        } else if ("6".equals(totalCharters)) {
            readStatus = title + " " + title_2 + (progress + 1) + title_3;
        } else {
            // Any other code keeps the incoming subtitle, unless both the subtitle and the title
            // are non-empty; then the title is used.
            if (StringUtils.isNotEmpty(bookCategory) && StringUtils.isNotEmpty(title)) {
                readStatus = title;
            }
        }

        return readStatus;
    }
}
