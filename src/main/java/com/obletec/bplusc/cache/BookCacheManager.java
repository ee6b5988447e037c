/*
 * Maps stored book rows (Download) and chapter rows (Fascicle) to and from the shelf models
 * ShelfBook, DownloadRecord and BookshelfRecord. It works through two cache objects taken once
 * when the single instance is built. Readers copy columns into model fields whose names differ
 * from the columns and parse numeric text with fallbacks; some of them also merge rows for the
 * same book and attach its chapters. Writers reverse the mapping. ShelfBook.sortIndex carries the
 * row id from the readers to the update methods, which find the row by it. Every public instance
 * method is synchronized on the one instance, so calls from different threads run one at a time.
 */
package com.obletec.bplusc.cache;

import android.text.TextUtils;

import com.obletec.bplusc.bookmark.model.BookshelfRecord;
import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.daoframework.Fascicle;
import com.obletec.bplusc.util.FileHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Instances come only through getInstance; the private constructor and the package-private byte
 * constructor are the only ways to build one.
 */
public final class BookCacheManager {

	/**
	 * Store for book rows, assigned once in the constructor; it stays null if its holder failed to
	 * initialise.
	 */
	private DownloadCache bookDao;
	/**
	 * Store for chapter rows, assigned right after bookDao in the constructor, so it also stays
	 * null when the book holder fails first.
	 */
	private FascicleCache chapterDao;

	/**
	 * ConfigHolder is loaded on the first getInstance call, so the instance is created lazily
	 * and exactly once without explicit locking.
	 */
	public static BookCacheManager getInstance() {
		return ConfigHolder.instance;
	}

	private BookCacheManager() {
		super();
		// Reading each holder's static field runs that holder's class initialisation. If that
		// initialisation throws, the JVM wraps the error in ExceptionInInitializerError, which is
		// printed here so construction still completes. Any field not yet assigned is left null.
		try {
			bookDao = DownloadCacheHolder.instance;
			chapterDao = FascicleCacheHolder.instance;
		} catch ( ExceptionInInitializerError e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Used only by ConfigHolder; the byte value is ignored.
	 */
	BookCacheManager(byte b) {
		this();
	}

	/**
	 * Passes null as bookID, which makes getBookByKeys take the findFirstByKey branch and look the
	 * book up by key alone.
	 */
	public synchronized ShelfBook getBook( String cover ) {
		return getBookByKeys( cover, null );
	}

	/**
	 * Returns null when cover is empty, whatever bookID holds, and also when no row matches. A
	 * non-empty bookID narrows the lookup to the row matching both values; otherwise the first row
	 * with this key is used.
	 */
	public synchronized ShelfBook getBookByKeys( String cover, String bookID ) {
		ShelfBook bookItem = null;

		Download book = null;
		if( !TextUtils.isEmpty( bookID ) ) {
			if( TextUtils.isEmpty( cover ) ) {
				return null;
			} else {
				book = bookDao.findByKeyAndName( cover, bookID );
			}
		} else {
			if( TextUtils.isEmpty( cover ) ) {
				return null;
			} else {
				book = bookDao.findFirstByKey( cover );
			}
		}

		// Any exception while copying is logged under the downloaddao tag. Because bookItem is
		// assigned before its fields are filled, the caller then gets a partly filled item rather
		// than null.
		try {

			if( book != null ) {
				bookItem = new ShelfBook();
				// sortIndex carries the row id, which updateBook, updateBookRecord and
				// updateBookWithChapters use to find the row again; a null id becomes 0.
				bookItem.sortIndex = ( book.getId() == null ) ? 0 : book.getId().intValue();
				bookItem.imageUrl = book.getBookId();
				try {
					// The bookName column holds readState as text. Integer.valueOf throws on null
					// or on non-numeric text such as "abc", so the value falls back to 0.
					bookItem.readState = Integer.valueOf( book.getBookName() );
				} catch ( Exception e ) {
					e.printStackTrace();
					bookItem.readState = 0;
				}
				// ownerId is the size column as text; the write methods parse it back with
				// Long.valueOf and skip it when it is empty or not a number.
				bookItem.ownerId = String.valueOf( book.getSize() );
				bookItem.bookId = book.getCoverUrl();
				bookItem.bookId2 = book.getFilePath();
				bookItem.lastReadTime = book.getDownloadedSize();
				bookItem.imageUrl2 = book.getStatus();
				bookItem.key = book.getUrl();
				// downloadCount, and progress further down, come from nullable numeric columns
				// narrowed with intValue; a null column becomes 0.
				bookItem.downloadCount = ( book.getUpdateTime() == null ) ? 0 : book.getUpdateTime().intValue();
				bookItem.subtitle = book.getChapterId();
				try {
					// bookType is parsed from the chapterName column, with 0 for null or
					// non-numeric text, the same fallback as readState.
					bookItem.bookType = Integer.valueOf( book.getChapterName() );
				} catch ( Exception e ) {
					e.printStackTrace();
					bookItem.bookType = 0;
				}
				bookItem.contentKey = book.getFascicleId();
				bookItem.author = book.getFascicleName();
				bookItem.sourceUrl = book.getLanguage();
				bookItem.bookName2 = book.getFormat();
				bookItem.progress = ( book.getProgress() == null ) ? 0 : book.getProgress().intValue();
				bookItem.lastChapter = book.getTag();
				bookItem.category = book.getRemark();
				bookItem.lastReadTime2 = book.getExtra();

				// The enabled and extra3 columns store flags as "1" or "0". Any other value,
				// including null, reads as false, and the write methods store them back the same
				// way.
				bookItem.isVisible = "1".equalsIgnoreCase( book.getEnabled() );
				bookItem.sortOrder = book.getFlag();
				bookItem.orderNo = book.getExtra1();
				bookItem.productId = book.getExtra2();
				bookItem.isTop = "1".equalsIgnoreCase( book.getExtra3() );
				bookItem.sourceTag = book.getExtra4();

				// Prefer the stored web address as title, otherwise use the subtitle
				bookItem.title = ( !"".equals( bookItem.sourceUrl ) && !"null".equals( bookItem.sourceUrl ) && bookItem.sourceUrl != null && bookItem.sourceUrl.contains( "http://" ) ) ? bookItem.sourceUrl : bookItem.subtitle;
				// Items read from a stored row are always marked finished; no column is consulted
				// for this.
				bookItem.isFinished = true;
				bookItem.bookPath = book.getCategory();
			}
		} catch ( Exception e ) {
			Logger.error( "downloaddao", e.toString() );
		}
		return bookItem;
	}

	/**
	 * Fills selectionArgs into selection, then picks the query by orderBy. Null lists the rows
	 * unordered, the chapterId column name gives listOrderedAsc, and the downloadTime column name
	 * gives listOrderedDesc. Any other orderBy, including an empty string, leaves bookList as the
	 * empty list created above, so the result is empty. Rows are converted one to one, with no
	 * merging and no chapters.
	 */
	public synchronized List listBooks( String selection, String[] selectionArgs, String orderBy ) {
		List bookList = new ArrayList();
		List ret = new ArrayList();
		String where = SqlHelper.fillPlaceholders( selection, selectionArgs );
		if( orderBy == null ) {
			bookList = bookDao.listWhere( where );
		} else {
			if( DownloadDao.Properties.chapterId.columnName.equals( orderBy ) ) {
				bookList = bookDao.listOrderedAsc( where );
			} else if( DownloadDao.Properties.downloadTime.columnName.equals( orderBy ) ) {
				bookList = bookDao.listOrderedDesc( where );

			}
		}

		// A null result from the store yields an empty list; this method never returns null.
		if( bookList != null ) {
			int count = bookList.size();
			for( int i = 0; i < count; i++ ) {
				ShelfBook bookItem = new ShelfBook();
				// Same column-to-field mapping as getBookByKeys. A change to the mapping has to be
				// repeated in each reader to keep their results consistent.
				bookItem.sortIndex = ( ( (Download)bookList.get( i ) ).getId() == null ) ? 0 : ( (Download)bookList.get( i ) ).getId().intValue();
				bookItem.imageUrl = ( (Download)bookList.get( i ) ).getBookId();
				try {
					bookItem.readState = Integer.valueOf( ( (Download)bookList.get( i ) ).getBookName() );
				} catch ( Exception e ) {
					e.printStackTrace();
					bookItem.readState = 0;
				}
				bookItem.ownerId = String.valueOf( ( (Download)bookList.get( i ) ).getSize() );
				bookItem.bookId = ( (Download)bookList.get( i ) ).getCoverUrl();
				bookItem.bookId2 = ( (Download)bookList.get( i ) ).getFilePath();
				bookItem.lastReadTime = ( (Download)bookList.get( i ) ).getDownloadedSize();
				bookItem.imageUrl2 = ( (Download)bookList.get( i ) ).getStatus();
				bookItem.key = ( (Download)bookList.get( i ) ).getUrl();
				bookItem.downloadCount = ( ( (Download)bookList.get( i ) ).getUpdateTime() == null ) ? 0 : ( (Download)bookList.get( i ) ).getUpdateTime().intValue();
				bookItem.subtitle = ( (Download)bookList.get( i ) ).getChapterId();
				try {
					bookItem.bookType = Integer.valueOf( ( (Download)bookList.get( i ) ).getChapterName() );
				} catch ( Exception e ) {
					e.printStackTrace();
					bookItem.bookType = 0;
				}
				bookItem.contentKey = ( (Download)bookList.get( i ) ).getFascicleId();
				bookItem.author = ( (Download)bookList.get( i ) ).getFascicleName();
				bookItem.sourceUrl = ( (Download)bookList.get( i ) ).getLanguage();
				bookItem.bookName2 = ( (Download)bookList.get( i ) ).getFormat();
				bookItem.progress = ( ( (Download)bookList.get( i ) ).getProgress() == null ) ? 0 : ( (Download)bookList.get( i ) ).getProgress().intValue();
				bookItem.lastChapter = ( (Download)bookList.get( i ) ).getTag();
				bookItem.category = ( (Download)bookList.get( i ) ).getRemark();
				bookItem.lastReadTime2 = ( (Download)bookList.get( i ) ).getExtra();

				bookItem.isVisible = "1".equalsIgnoreCase( ( (Download)bookList.get( i ) ).getEnabled() );
				bookItem.sortOrder = ( (Download)bookList.get( i ) ).getFlag();
				bookItem.orderNo = ( (Download)bookList.get( i ) ).getExtra1();
				bookItem.productId = ( (Download)bookList.get( i ) ).getExtra2();
				bookItem.isTop = "1".equalsIgnoreCase( ( (Download)bookList.get( i ) ).getExtra3() );
				bookItem.sourceTag = ( (Download)bookList.get( i ) ).getExtra4();

				bookItem.title = ( !"".equals( bookItem.sourceUrl ) && !"null".equals( bookItem.sourceUrl ) && bookItem.sourceUrl != null && bookItem.sourceUrl.contains( "http://" ) ) ? bookItem.sourceUrl : bookItem.subtitle;
				bookItem.isFinished = true;
				bookItem.bookPath = ( (Download)bookList.get( i ) ).getCategory();
				ret.add( bookItem );
			}
			return ret;
		} else {
			return ret;
		}
	}

	/**
	 * Unlike listBooks, orderBy is tested with isEmpty, so both null and "" give the unordered
	 * query. Only the chapterId column name gives an ordered one, and any other value yields an
	 * empty result. Rows for the same book are merged, and each new entry gets its chapters.
	 */
	public synchronized List listBooksFiltered( String selection, String[] selectionArgs, String orderBy ) {
		List bookList = new ArrayList();
		List visibleBookList = new ArrayList();
		// The filled-in selection passes through SqlHelper.getTableName before it reaches the
		// store.
		String where = SqlHelper.getTableName( SqlHelper.fillPlaceholders( selection, selectionArgs ) );
		if( TextUtils.isEmpty( orderBy ) ) {
			bookList = bookDao.listWhere( where );
		} else {
			if( DownloadDao.Properties.chapterId.columnName.equals( orderBy ) ) {
				bookList = bookDao.listOrderedAsc( where );
			}
		}

		for( Object downloadBook : bookList ) {
			// Reuse an entry already built for the same book when the content key is "1"
			ShelfBook bookItem = null;
			Iterator<ShelfBook> i = visibleBookList.iterator();
			while( i.hasNext() ) {
				ShelfBook existBookItem = i.next();
				// Reuse needs the stored entry's bookId to equal this row's coverUrl and this
				// row's fascicleId to be "1"; the fascicleId of the row that created the entry is
				// not checked. For example, rows ("b1","0") then ("b1","1") give one entry, while
				// rows ("b1","1") then ("b1","2") give two.
				if( existBookItem.bookId != null && existBookItem.bookId.equals( ( (Download)downloadBook ).getCoverUrl() ) && "1".equals( ( (Download)downloadBook ).getFascicleId() ) ) {
					bookItem = existBookItem;
					break;
				}
			}
			// Recorded before the null check replaces bookItem, so it still tells whether this row
			// created the entry. It decides both whether chapters are queried and whether the
			// entry is appended.
			boolean isNewItem = bookItem == null;
			if( bookItem == null ) {
				bookItem = new ShelfBook();
			}
			// A reused entry has every field below overwritten, so the last merged row's values
			// win, while its chapters list keeps what the first row loaded.
			bookItem.sortIndex = ( ( (Download)downloadBook ).getId() == null ) ? 0 : ( (Download)downloadBook ).getId().intValue();
			bookItem.imageUrl = ( (Download)downloadBook ).getBookId();
			try {
				bookItem.readState = Integer.valueOf( ( (Download)downloadBook ).getBookName() );
			} catch ( Exception e ) {
				e.printStackTrace();
				bookItem.readState = 0;
			}
			bookItem.ownerId = String.valueOf( ( (Download)downloadBook ).getSize() );
			bookItem.bookId = ( (Download)downloadBook ).getCoverUrl();
			bookItem.bookId2 = ( (Download)downloadBook ).getFilePath();
			bookItem.lastReadTime = ( (Download)downloadBook ).getDownloadedSize();
			bookItem.imageUrl2 = ( (Download)downloadBook ).getStatus();
			bookItem.key = ( (Download)downloadBook ).getUrl();
			bookItem.downloadCount = ( ( (Download)downloadBook ).getUpdateTime() == null ) ? 0 : ( (Download)downloadBook ).getUpdateTime().intValue();
			bookItem.subtitle = ( (Download)downloadBook ).getChapterId();
			try {
				bookItem.bookType = Integer.valueOf( ( (Download)downloadBook ).getChapterName() );
			} catch ( Exception e ) {
				e.printStackTrace();
				bookItem.bookType = 0;
			}
			bookItem.contentKey = ( (Download)downloadBook ).getFascicleId();
			bookItem.author = ( (Download)downloadBook ).getFascicleName();
			bookItem.sourceUrl = ( (Download)downloadBook ).getLanguage();
			bookItem.bookName2 = ( (Download)downloadBook ).getFormat();
			bookItem.progress = ( ( (Download)downloadBook ).getProgress() == null ) ? 0 : ( (Download)downloadBook ).getProgress().intValue();
			bookItem.lastChapter = ( (Download)downloadBook ).getTag();
			bookItem.category = ( (Download)downloadBook ).getRemark();
			bookItem.lastReadTime2 = ( (Download)downloadBook ).getExtra();

			bookItem.isVisible = "1".equalsIgnoreCase( ( (Download)downloadBook ).getEnabled() );
			bookItem.sortOrder = ( (Download)downloadBook ).getFlag();
			bookItem.orderNo = ( (Download)downloadBook ).getExtra1();
			bookItem.productId = ( (Download)downloadBook ).getExtra2();
			bookItem.isTop = "1".equalsIgnoreCase( ( (Download)downloadBook ).getExtra3() );
			bookItem.sourceTag = ( (Download)downloadBook ).getExtra4();

			bookItem.title = ( !"".equals( bookItem.sourceUrl ) && !"null".equals( bookItem.sourceUrl ) && bookItem.sourceUrl != null && bookItem.sourceUrl.contains( "http://" ) ) ? bookItem.sourceUrl : bookItem.subtitle;
			bookItem.isFinished = true;
			bookItem.bookPath = ( (Download)downloadBook ).getCategory();

			// Chapters are looked up by the book's bookId (the row's coverUrl). A reused entry
			// keeps the chapters already collected.
			List chapterList = isNewItem ? chapterDao.listByKey( bookItem.bookId ) : new ArrayList();
			for( Object chapterData : chapterList ) {
				DownloadRecord chapterItem = new DownloadRecord();
				chapterItem.fileName = ( (Fascicle)chapterData ).getChapterId();
				chapterItem.bookId = ( (Fascicle)chapterData ).getBookId();
				chapterItem.filePath = ( (Fascicle)chapterData ).getTitle();
				chapterItem.fileSize = ( (Fascicle)chapterData ).getSubtitle();
				chapterItem.downloadUrl = ( (Fascicle)chapterData ).getContent();
				// The chapter's sortIndex is stored as text in errorMessage, and retryCount holds
				// the fileSize column, with null becoming 0.
				chapterItem.errorMessage = String.valueOf( ( (Fascicle)chapterData ).getSortIndex() );
				chapterItem.retryCount = ( ( (Fascicle)chapterData ).getFileSize() == null ) ? 0 : ( (Fascicle)chapterData ).getFileSize().intValue();
				try {
					// An empty or null remark gives downloadState 0. Non-numeric text makes
					// Integer.valueOf throw, and the catch only prints, so downloadState keeps
					// whatever value DownloadRecord starts with.
					chapterItem.downloadState = TextUtils.isEmpty( ( (Fascicle)chapterData ).getRemark() ) ? 0 : Integer.valueOf( ( (Fascicle)chapterData ).getRemark() );
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				chapterItem.taskId = ( (Fascicle)chapterData ).getExtra();
				// Chapters lacking a bookId or a chapterId (held in fileName) are dropped.
				if( !TextUtils.isEmpty( chapterItem.bookId ) && !TextUtils.isEmpty( chapterItem.fileName ) ) {
					if( bookItem != null ) {
						bookItem.chapters.add( chapterItem );
					}
				}
			}
			// Only entries created by this row are appended, so a merged book appears once, at the
			// position of its first row.
			if( isNewItem ) {
				visibleBookList.add( bookItem );
			}
		}
		return visibleBookList;
	}

	/**
	 * Lists every stored row through listDownloads with no filter and skips rows without a
	 * coverUrl. Rows are merged by the same rule as in listBooksFiltered. Unlike that method, it
	 * also copies the version column into updateTime.
	 */
	public synchronized List listAllBooks() {
		List allBookList = new ArrayList();
		List bookList = bookDao.listDownloads();
		int count = bookList.size();
		for( int i = 0; i < count; i++ ) {
			// Skipping an empty coverUrl here makes every built entry's bookId non-empty, which
			// lets the merge loop below call candidate.bookId.equals without a null check.
			if( TextUtils.isEmpty( ( (Download)bookList.get( i ) ).getCoverUrl() ) ) {
				continue;
			}
			// Reuse an entry already built for the same book when the content key is "1"
			ShelfBook visibleBookItem = null;
			Iterator<ShelfBook> iterator = allBookList.iterator();
			while( iterator.hasNext() ) {
				ShelfBook candidate = iterator.next();
				if( candidate.bookId.equals( ( (Download)bookList.get( i ) ).getCoverUrl() ) && "1".equals( ( (Download)bookList.get( i ) ).getFascicleId() ) ) {
					visibleBookItem = candidate;
					break;
				}
			}
			boolean isNewItem = visibleBookItem == null;
			if( visibleBookItem == null ) {
				visibleBookItem = new ShelfBook();
			}
			visibleBookItem.sortIndex = ( ( (Download)bookList.get( i ) ).getId() == null ) ? 0 : ( (Download)bookList.get( i ) ).getId().intValue();
			visibleBookItem.imageUrl = ( (Download)bookList.get( i ) ).getBookId();
			try {
				visibleBookItem.readState = Integer.valueOf( ( (Download)bookList.get( i ) ).getBookName() );
			} catch ( Exception e ) {
				e.printStackTrace();
				visibleBookItem.readState = 0;
			}
			visibleBookItem.ownerId = String.valueOf( ( (Download)bookList.get( i ) ).getSize() );
			visibleBookItem.bookId = ( (Download)bookList.get( i ) ).getCoverUrl();
			visibleBookItem.bookId2 = ( (Download)bookList.get( i ) ).getFilePath();
			visibleBookItem.lastReadTime = ( (Download)bookList.get( i ) ).getDownloadedSize();
			visibleBookItem.imageUrl2 = ( (Download)bookList.get( i ) ).getStatus();
			visibleBookItem.key = ( (Download)bookList.get( i ) ).getUrl();
			visibleBookItem.downloadCount = ( ( (Download)bookList.get( i ) ).getUpdateTime() == null ) ? 0 : ( (Download)bookList.get( i ) ).getUpdateTime().intValue();
			visibleBookItem.subtitle = ( (Download)bookList.get( i ) ).getChapterId();
			try {
				visibleBookItem.bookType = Integer.valueOf( ( (Download)bookList.get( i ) ).getChapterName() );
			} catch ( Exception e ) {
				e.printStackTrace();
				visibleBookItem.bookType = 0;
			}
			visibleBookItem.contentKey = ( (Download)bookList.get( i ) ).getFascicleId();
			visibleBookItem.author = ( (Download)bookList.get( i ) ).getFascicleName();
			visibleBookItem.sourceUrl = ( (Download)bookList.get( i ) ).getLanguage();
			visibleBookItem.bookName2 = ( (Download)bookList.get( i ) ).getFormat();
			visibleBookItem.progress = ( ( (Download)bookList.get( i ) ).getProgress() == null ) ? 0 : ( (Download)bookList.get( i ) ).getProgress().intValue();
			visibleBookItem.lastChapter = ( (Download)bookList.get( i ) ).getTag();
			visibleBookItem.category = ( (Download)bookList.get( i ) ).getRemark();
			visibleBookItem.lastReadTime2 = ( (Download)bookList.get( i ) ).getExtra();

			visibleBookItem.isVisible = "1".equalsIgnoreCase( ( (Download)bookList.get( i ) ).getEnabled() );
			visibleBookItem.sortOrder = ( (Download)bookList.get( i ) ).getFlag();
			visibleBookItem.orderNo = ( (Download)bookList.get( i ) ).getExtra1();
			visibleBookItem.productId = ( (Download)bookList.get( i ) ).getExtra2();
			visibleBookItem.isTop = "1".equalsIgnoreCase( ( (Download)bookList.get( i ) ).getExtra3() );
			visibleBookItem.sourceTag = ( (Download)bookList.get( i ) ).getExtra4();

			visibleBookItem.title = ( !"".equals( visibleBookItem.sourceUrl ) && !"null".equals( visibleBookItem.sourceUrl ) && visibleBookItem.sourceUrl != null && visibleBookItem.sourceUrl.contains( "http://" ) ) ? visibleBookItem.sourceUrl : visibleBookItem.subtitle;
			visibleBookItem.isFinished = true;
			// updateTime is filled from the version column, the column insertBook stamps with the
			// current time when no updateTime is given.
			visibleBookItem.updateTime = ( (Download)bookList.get( i ) ).getVersion();
			visibleBookItem.bookPath = ( (Download)bookList.get( i ) ).getCategory();

			// Chapters are queried by the book's coverUrl, and only for the first row of each
			// merged book.
			List chapterList = isNewItem ? chapterDao.listByKey( visibleBookItem.bookId ) : new ArrayList();
			for( int j = 0; j < chapterList.size(); j++ ) {
				DownloadRecord chapterItem = new DownloadRecord();
				chapterItem.fileName = ( (Fascicle)chapterList.get( j ) ).getChapterId();
				chapterItem.bookId = ( (Fascicle)chapterList.get( j ) ).getBookId();
				chapterItem.filePath = ( (Fascicle)chapterList.get( j ) ).getTitle();
				chapterItem.fileSize = ( (Fascicle)chapterList.get( j ) ).getSubtitle();
				chapterItem.downloadUrl = ( (Fascicle)chapterList.get( j ) ).getContent();
				chapterItem.errorMessage = String.valueOf( ( (Fascicle)chapterList.get( j ) ).getSortIndex() );
				chapterItem.retryCount = ( ( (Fascicle)chapterList.get( j ) ).getFileSize() == null ) ? 0 : ( (Fascicle)chapterList.get( j ) ).getFileSize().intValue();
				try {
					chapterItem.downloadState = TextUtils.isEmpty( ( (Fascicle)chapterList.get( j ) ).getRemark() ) ? 0 : Integer.valueOf( ( (Fascicle)chapterList.get( j ) ).getRemark() );
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				chapterItem.taskId = ( (Fascicle)chapterList.get( j ) ).getExtra();
				if( !TextUtils.isEmpty( chapterItem.bookId ) && !TextUtils.isEmpty( chapterItem.fileName ) ) {
					if( visibleBookItem != null ) {
						visibleBookItem.chapters.add( chapterItem );
					}
				}
			}
			if( isNewItem ) {
				allBookList.add( visibleBookItem );
			}
		}
		return allBookList;
	}

	/**
	 * Produces lightweight records with recordType 1 and only id, bookId, author, updateTime,
	 * visibility and readState. updateTime is also given as timeStamp, which the shelf sync compares.
	 */
	public synchronized ArrayList listBookshelf() {
		// A new list is built on each call; an empty store gives an empty list.
		ArrayList booksrecords = new ArrayList();
		// The set of rows and their order are those returned by listNonNullOrdered.
		List bookList = bookDao.listNonNullOrdered();
		if( bookList.size() > 0 ) {
			int firstCount = bookList.size();
			for( int i = 0; i < firstCount; i++ ) {
				BookshelfRecord bookItem = new BookshelfRecord();
				bookItem.id = ( ( (Download)bookList.get( i ) ).getId() == null ) ? 0 : ( (Download)bookList.get( i ) ).getId().intValue();
				bookItem.bookId = ( (Download)bookList.get( i ) ).getCoverUrl();
				bookItem.author = ( (Download)bookList.get( i ) ).getFascicleName();
				bookItem.updateTime = String.valueOf( ( (Download)bookList.get( i ) ).getVersion() );
				bookItem.isVisible = "1".equalsIgnoreCase( ( (Download)bookList.get( i ) ).getEnabled() );
				// Empty version text is replaced by "0" before it is copied into timeStamp, so
				// both fields agree.
				if( TextUtils.isEmpty( bookItem.updateTime ) ) {
					bookItem.updateTime = "0";
				}
				bookItem.timeStamp = bookItem.updateTime;
				try {
					bookItem.readState = Integer.valueOf( ( (Download)bookList.get( i ) ).getBookName() );
				} catch ( Exception e ) {
					e.printStackTrace();
					bookItem.readState = 0;
				}
				// recordType 1 marks these as book records; listAllChapters does not set
				// recordType.
				bookItem.recordType = 1;
				booksrecords.add( bookItem );
			}
		}
		return booksrecords;
	}

	/**
	 * Returns one BookshelfRecord per stored chapter, with only bookId and chapterId filled. A
	 * null or empty result from the store gives an empty list.
	 */
	public synchronized ArrayList listAllChapters() {
		ArrayList chapterList = new ArrayList();
		List list = chapterDao.listAll();
		if( list != null && list.size() > 0 ) {
			int count = list.size();
			for( int i = 0; i < count; i++ ) {
				BookshelfRecord bookItem = new BookshelfRecord();
				bookItem.bookId = ( (Fascicle)list.get( i ) ).getBookId();
				bookItem.chapterId = ( (Fascicle)list.get( i ) ).getChapterId();
				chapterList.add( bookItem );
			}
		}
		return chapterList;
	}

	/**
	 * Returns null for an empty key or when no book row has it. The chapter list is queried before
	 * the book is checked, using the same key. Chapters are filtered as in the list readers, but
	 * each one also gets its row id in downloadedBytes.
	 */
	public synchronized ShelfBook getBookWithChapters( String bookKey ) {
		ShelfBook item = null;
		if( !StringUtils.isEmpty( bookKey ) ) {
			Download book = bookDao.findFirstByKey( bookKey );
			List chapters = chapterDao.listByKey( bookKey );
			if( book != null ) {
				item = new ShelfBook();
				item.sortIndex = ( book.getId() == null ) ? 0 : book.getId().intValue();
				item.imageUrl = book.getBookId();
				try {
					item.readState = Integer.valueOf( book.getBookName() );
				} catch ( Exception e ) {
					e.printStackTrace();
					item.readState = 0;
				}
				item.ownerId = String.valueOf( book.getSize() );
				item.bookId = book.getCoverUrl();
				item.bookId2 = book.getFilePath();
				item.lastReadTime = book.getDownloadedSize();
				item.imageUrl2 = book.getStatus();
				item.key = book.getUrl();
				item.downloadCount = ( book.getUpdateTime() == null ) ? 0 : book.getUpdateTime().intValue();
				item.subtitle = book.getChapterId();
				try {
					item.bookType = Integer.valueOf( book.getChapterName() );
				} catch ( Exception e ) {
					e.printStackTrace();
					item.bookType = 0;
				}
				item.contentKey = book.getFascicleId();
				item.author = book.getFascicleName();
				item.sourceUrl = book.getLanguage();
				item.bookName2 = book.getFormat();
				item.progress = ( book.getProgress() == null ) ? 0 : book.getProgress().intValue();
				item.lastChapter = book.getTag();
				item.category = book.getRemark();
				item.lastReadTime2 = book.getExtra();

				item.isVisible = "1".equalsIgnoreCase( book.getEnabled() );
				item.sortOrder = book.getFlag();
				item.orderNo = book.getExtra1();
				item.productId = book.getExtra2();
				item.isTop = "1".equalsIgnoreCase( book.getExtra3() );
				item.sourceTag = book.getExtra4();

				item.title = ( !"".equals( item.sourceUrl ) && !"null".equals( item.sourceUrl ) && item.sourceUrl != null && item.sourceUrl.contains( "http://" ) ) ? item.sourceUrl : item.subtitle;
				item.isFinished = true;
				for( Object chapterObj : chapters ) {
					DownloadRecord chapterItem = new DownloadRecord();
					// downloadedBytes carries the chapter row id here; the other chapter readers
					// leave it unset.
					chapterItem.downloadedBytes = ( (Fascicle)chapterObj ).getId();
					chapterItem.fileName = ( (Fascicle)chapterObj ).getChapterId();
					chapterItem.bookId = ( (Fascicle)chapterObj ).getBookId();
					chapterItem.filePath = ( (Fascicle)chapterObj ).getTitle();
					chapterItem.fileSize = ( (Fascicle)chapterObj ).getSubtitle();
					chapterItem.downloadUrl = ( (Fascicle)chapterObj ).getContent();
					chapterItem.errorMessage = String.valueOf( ( (Fascicle)chapterObj ).getSortIndex() );
					chapterItem.retryCount = ( ( (Fascicle)chapterObj ).getFileSize() == null ) ? 0 : ( (Fascicle)chapterObj ).getFileSize().intValue();
					try {
						chapterItem.downloadState = TextUtils.isEmpty( ( (Fascicle)chapterObj ).getRemark() ) ? 0 : Integer.valueOf( ( (Fascicle)chapterObj ).getRemark() );
					} catch ( Exception e ) {
						e.printStackTrace();
					}
					chapterItem.taskId = ( (Fascicle)chapterObj ).getExtra();
					if( !TextUtils.isEmpty( chapterItem.bookId ) && !TextUtils.isEmpty( chapterItem.fileName ) ) {
						item.chapters.add( chapterItem );
					}
				}
			}
		}
		return item;
	}

	/**
	 * Returns "" for an empty key or a missing row; otherwise returns the extra2 column, which may
	 * itself be null. insertBook and insertBookWithChapters call it to keep a product id that is
	 * already stored.
	 */
	public synchronized String getBookTag( String bookKey ) {
		String bookTag = "";
		if( !StringUtils.isEmpty( bookKey ) ) {
			Download book = bookDao.findFirstByKey( bookKey );
			if( book != null ) {
				bookTag = book.getExtra2();
			}
		}
		return bookTag;
	}

	/**
	 * Returns the tag column (exposed as lastChapter by the readers) of the row matching both
	 * values, or null when none matches. Both arguments go straight to the store without the
	 * emptiness checks getBookByKeys makes.
	 */
	public synchronized String getBookField( String bookKey, String bookID ) {
		Download book = bookDao.findByKeyAndName( bookKey, bookID );
		if( book != null ) {
			return book.getTag();
		}
		return null;
	}

	/**
	 * Looks the row up by primary key, the value the other readers put in sortIndex. Its mapping
	 * differs from theirs: title is the chapterId column as is, subtitle stays unset, bookName
	 * comes from pageCount and updateTime from version.
	 */
	public synchronized ShelfBook getBookById( int bookSerial ) {
		ShelfBook item = null;
		Download book = bookDao.findById( Long.valueOf( bookSerial ) );
		if( book != null ) {
			item = new ShelfBook();
			item.sortIndex = ( book.getId() == null ) ? 0 : book.getId().intValue();
			item.imageUrl = book.getBookId();
			try {
				item.readState = Integer.valueOf( book.getBookName() );
			} catch ( Exception e ) {
				e.printStackTrace();
				item.readState = 0;
			}
			item.ownerId = String.valueOf( book.getSize() );
			item.bookId = book.getCoverUrl();
			item.bookId2 = book.getFilePath();
			item.lastReadTime = book.getDownloadedSize();
			item.imageUrl2 = book.getStatus();
			item.key = book.getUrl();
			item.downloadCount = ( book.getUpdateTime() == null ) ? 0 : book.getUpdateTime().intValue();
			item.title = book.getChapterId();
			try {
				item.bookType = Integer.valueOf( book.getChapterName() );
			} catch ( Exception e ) {
				e.printStackTrace();
				item.bookType = 0;
			}
			item.contentKey = book.getFascicleId();
			item.author = book.getFascicleName();
			item.bookName = book.getPageCount();
			item.sourceUrl = book.getLanguage();
			item.bookName2 = book.getFormat();
			item.progress = ( book.getProgress() == null ) ? 0 : book.getProgress().intValue();
			item.lastChapter = book.getTag();
			item.category = book.getRemark();
			item.updateTime = book.getVersion();
			item.lastReadTime2 = book.getExtra();

			item.isVisible = "1".equalsIgnoreCase( book.getEnabled() );
			item.sortOrder = book.getFlag();
			item.orderNo = book.getExtra1();
			item.productId = book.getExtra2();
			item.isTop = "1".equalsIgnoreCase( book.getExtra3() );
			item.sourceTag = book.getExtra4();
			item.isFinished = true;
			item.bookPath = book.getCategory();
		}
		return item;
	}

	/**
	 * Converts incomplete downloads into BookmarkEntity objects whose setters do not match the
	 * source columns by name. For example, the row id goes as text into downloadUrl (a null id
	 * gives "null"), and fascicleId goes into coverUrl. A null store result gives an empty list.
	 */
	public synchronized List listBookEntries() {
		List bookList = new ArrayList();
		List incompleteBooks = bookDao.listIncompleteDownloads();
		if( incompleteBooks != null ) {
			for( int i = 0, size = incompleteBooks.size(); i < size; i++ ) {
				BookmarkEntity entity = new BookmarkEntity();
				Download bookItem = (Download)incompleteBooks.get( i );
				entity.setDownloadUrl( String.valueOf( bookItem.getId() ) );
				entity.setAuthor( bookItem.getFilePath() );
				entity.setFilePath( bookItem.getChapterId() );
				entity.setFormat( bookItem.getStatus() );
				entity.setCoverUrl( bookItem.getFascicleId() );
				entity.setStatus( bookItem.getFascicleName() );
				entity.setChapterId( bookItem.getFormat() );
				entity.setFileSize( bookItem.getProgress() );
				entity.setCreateTime( bookItem.getVersion() );
				entity.setChannel( bookItem.getExtra() );
				entity.setState( bookItem.getFlag() );
				bookList.add( entity );
			}
		}
		return bookList;
	}

	/**
	 * Returns null only for a null key; an empty key is still passed to the store. Unlike the book
	 * readers, chapters are not filtered on an empty bookId or chapterId here, and downloadedBytes
	 * is not set.
	 */
	public synchronized List listChaptersByBook( String bookKey ) {
		if( bookKey != null ) {
			List chapterList = new ArrayList();
			List list = chapterDao.listByKey( bookKey );
			int size = list.size();
			for( int i = 0; i < size; i++ ) {
				DownloadRecord chapterItem = new DownloadRecord();
				chapterItem.bookId = ( (Fascicle)list.get( i ) ).getBookId();
				chapterItem.fileName = ( (Fascicle)list.get( i ) ).getChapterId();
				chapterItem.filePath = ( (Fascicle)list.get( i ) ).getTitle();
				chapterItem.fileSize = ( (Fascicle)list.get( i ) ).getSubtitle();
				chapterItem.downloadUrl = ( (Fascicle)list.get( i ) ).getContent();
				chapterItem.errorMessage = String.valueOf( ( (Fascicle)list.get( i ) ).getSortIndex() );
				chapterItem.retryCount = ( ( (Fascicle)list.get( i ) ).getFileSize() == null ) ? 0 : ( (Fascicle)list.get( i ) ).getFileSize().intValue();
				try {
					chapterItem.downloadState = TextUtils.isEmpty( ( (Fascicle)list.get( i ) ).getRemark() ) ? 0 : Integer.valueOf( ( (Fascicle)list.get( i ) ).getRemark() );
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				chapterItem.taskId = ( (Fascicle)list.get( i ) ).getExtra();
				chapterList.add( chapterItem );
			}
			return chapterList;
		} else {
			return null;
		}
	}

	/**
	 * Builds a new row from the ShelfBook, reversing the readers' mapping, and saves it with
	 * saveDownload; a null book gives -1. The book's chapters are not written.
	 */
	public synchronized long insertBook( ShelfBook book ) {
		if( book == null ) {
			return -1;
		} else {
			Download downloadBook = new Download();
			downloadBook.setBookId( book.imageUrl );
			downloadBook.setBookName( String.valueOf( book.readState ) );
			// ownerId is parsed back into size. Empty or non-numeric text such as "n/a" leaves
			// size unset instead of failing the insert.
			if( !StringUtils.isEmpty( book.ownerId ) ) {
				try {
					downloadBook.setSize( Long.valueOf( book.ownerId ) );
				} catch ( NumberFormatException e ) {
					e.printStackTrace();
				}
			}
			// cover, imageUrl2, key and sourceUrl are written only when non-empty, so an empty
			// value leaves that column of the new row unset.
			if( !TextUtils.isEmpty( book.cover ) ) {
				downloadBook.setAuthorName( book.cover );
			}
			downloadBook.setDownloadedSize( Long.valueOf( book.lastReadTime ) );

			// An updateTime of 0 means none was given, so the row is stamped with the current time
			// in milliseconds. insertBookWithChapters leaves version unset in the same case.
			if( book.updateTime == 0 ) {
				downloadBook.setVersion( Long.valueOf( System.currentTimeMillis() ) );
			} else {
				downloadBook.setVersion( Long.valueOf( book.updateTime ) );
			}
			downloadBook.setCoverUrl( book.bookId );
			downloadBook.setFilePath( book.bookId2 );
			if( !TextUtils.isEmpty( book.imageUrl2 ) ) {
				downloadBook.setStatus( book.imageUrl2 );
			}
			if( !TextUtils.isEmpty( book.key ) ) {
				downloadBook.setUrl( book.key );
			}
			downloadBook.setUpdateTime( Long.valueOf( book.downloadCount ) );
			downloadBook.setChapterId( book.subtitle );
			downloadBook.setChapterName( String.valueOf( book.bookType ) );
			downloadBook.setFascicleId( book.contentKey );
			downloadBook.setFascicleName( book.author );
			downloadBook.setPageCount( book.bookName );
			if( !TextUtils.isEmpty( book.sourceUrl ) ) {
				downloadBook.setLanguage( book.sourceUrl );
			}
			downloadBook.setFormat( book.bookName2 );
			downloadBook.setProgress( Long.valueOf( book.progress ) );
			downloadBook.setTag( book.lastChapter );
			// remark is not taken from the ShelfBook's category but derived from imageUrl by
			// FileHelper.getSortKey. The readers copy remark into category, so that is the value
			// they return there.
			downloadBook.setRemark( FileHelper.getSortKey( book.imageUrl ) );
			downloadBook.setCategory( book.bookPath );
			downloadBook.setExtra1( book.orderNo );
			// sortOrder is written to flag as text; setBookStatus overwrites the same column.
			downloadBook.setFlag( String.valueOf( book.sortOrder ) );
			if( book.isTop ) {
				downloadBook.setExtra3( "1" );
			} else {
				downloadBook.setExtra3( "0" );
			}
			downloadBook.setExtra4( String.valueOf( book.sourceTag ) );
			if( book.isVisible ) {
				downloadBook.setEnabled( "1" );
			} else {
				downloadBook.setEnabled( "0" );
			}
			// Without a product id, keep the one already stored for this book
			if( StringUtils.isEmpty( book.productId ) ) {
				// getBookTag finds the stored row by this coverUrl, so an existing product id
				// survives when the caller leaves productId empty. The nested synchronized call
				// works because Java monitors are reentrant.
				downloadBook.setExtra2( getBookTag( book.bookId ) );
			} else {
				downloadBook.setExtra2( book.productId );
			}

			// Reset the version of the matching bookmark entry
			if( null != book.bookId ) {
				// The bookmark is looked up by the same bookId that was written to coverUrl above,
				// and it is updated before the row is saved.
				BookmarkEntity entity = BookmarkCache.getInstance().findByKey( book.bookId );
				if( null != entity ) {
					entity.setVersion( "0" );
					BookmarkCache.getInstance().updateBookmark( entity );
				}
			}

			// saveDownload's long result is narrowed with intValue and then widened again to this
			// method's long return type.
			return Long.valueOf( bookDao.saveDownload( downloadBook ) ).intValue();
		}
	}

	/**
	 * Hands the list straight to the store's saveAll, with no conversion from ShelfBook.
	 */
	public synchronized void saveBookshelf( List bookshelf ) {
		bookDao.saveAll( bookshelf );
	}

	/**
	 * Saves the book row, then converts every DownloadRecord in book.chapters into a chapter row
	 * and saves them together with saveAll, even when the list is empty. Returns the book save
	 * result narrowed to int, or -1 for a null book. No bookmark entry is touched.
	 */
	public synchronized int insertBookWithChapters( ShelfBook book ) {
		if( book != null ) {
			Download downloadBook = new Download();
			downloadBook.setBookId( book.imageUrl );
			downloadBook.setBookName( String.valueOf( book.readState ) );
			if( !StringUtils.isEmpty( book.ownerId ) ) {
				try {
					downloadBook.setSize( Long.valueOf( book.ownerId ) );
				} catch ( NumberFormatException e ) {
					e.printStackTrace();
				}
			}
			if( !TextUtils.isEmpty( book.cover ) ) {
				downloadBook.setAuthorName( book.cover );
			}
			downloadBook.setDownloadedSize( Long.valueOf( book.lastReadTime ) );
			// Here an updateTime of 0 leaves version unset rather than stamping the current time.
			if( 0 != book.updateTime ) {
				downloadBook.setVersion( Long.valueOf( book.updateTime ) );
			}
			downloadBook.setCoverUrl( book.bookId );
			downloadBook.setFilePath( book.bookId2 );
			if( !TextUtils.isEmpty( book.imageUrl2 ) ) {
				downloadBook.setStatus( book.imageUrl2 );
			}
			if( !TextUtils.isEmpty( book.key ) ) {
				downloadBook.setUrl( book.key );
			}
			downloadBook.setUpdateTime( Long.valueOf( book.downloadCount ) );
			downloadBook.setChapterId( book.subtitle );
			downloadBook.setChapterName( String.valueOf( book.bookType ) );
			downloadBook.setFascicleId( book.contentKey );
			downloadBook.setFascicleName( book.author );
			downloadBook.setPageCount( book.bookName );
			if( !TextUtils.isEmpty( book.sourceUrl ) ) {
				downloadBook.setLanguage( book.sourceUrl );
			}
			downloadBook.setFormat( book.bookName2 );
			downloadBook.setProgress( Long.valueOf( book.progress ) );
			downloadBook.setTag( book.lastChapter );
			downloadBook.setRemark( FileHelper.getSortKey( book.imageUrl ) );
			downloadBook.setCategory( book.bookPath );
			downloadBook.setExtra1( book.orderNo );
			downloadBook.setFlag( String.valueOf( book.sortOrder ) );
			if( StringUtils.isEmpty( book.productId ) ) {
				downloadBook.setExtra2( getBookTag( book.bookId ) );
			} else {
				downloadBook.setExtra2( book.productId );
			}
			if( book.isTop ) {
				downloadBook.setExtra3( "1" );
			} else {
				downloadBook.setExtra3( "0" );
			}
			downloadBook.setExtra4( String.valueOf( book.sourceTag ) );
			if( book.isVisible ) {
				downloadBook.setEnabled( "1" );
			} else {
				downloadBook.setEnabled( "0" );
			}

			// The book row is saved before the chapters. Each chapter keeps the bookId from its
			// own DownloadRecord rather than the book's.
			long saveRet = bookDao.saveDownload( downloadBook );

			List chapters = new ArrayList();
			for( int i = 0, size = book.chapters.size(); i < size; i++ ) {
				Fascicle chapterItem = new Fascicle();
				chapterItem.setBookId( ( (DownloadRecord)book.chapters.get( i ) ).bookId );
				chapterItem.setChapterId( ( (DownloadRecord)book.chapters.get( i ) ).fileName );
				chapterItem.setTitle( ( (DownloadRecord)book.chapters.get( i ) ).filePath );
				chapterItem.setSubtitle( ( (DownloadRecord)book.chapters.get( i ) ).fileSize );
				chapterItem.setContent( ( (DownloadRecord)book.chapters.get( i ) ).downloadUrl );
				// errorMessage carries sortIndex as text; empty or non-numeric text leaves
				// sortIndex unset.
				if( !StringUtils.isEmpty( ( (DownloadRecord)book.chapters.get( i ) ).errorMessage ) ) {
					try {
						chapterItem.setSortIndex( Long.valueOf( ( (DownloadRecord)book.chapters.get( i ) ).errorMessage ) );
					} catch ( NumberFormatException e ) {
						e.printStackTrace();
					}
				}
				// retryCount goes back into fileSize and downloadState into remark as text,
				// mirroring the chapter readers.
				chapterItem.setFileSize( Long.valueOf( ( (DownloadRecord)book.chapters.get( i ) ).retryCount ) );
				chapterItem.setRemark( String.valueOf( ( (DownloadRecord)book.chapters.get( i ) ).downloadState ) );
				chapterItem.setExtra( ( (DownloadRecord)book.chapters.get( i ) ).taskId );
				chapters.add( chapterItem );
			}
			chapterDao.saveAll( chapters );
			return Long.valueOf( saveRet ).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Saves one chapter with the same mapping as insertBookWithChapters. Returns the store's
	 * result narrowed through intValue, or -1 for null input.
	 */
	public synchronized long insertChapter( DownloadRecord chapterItem ) {
		if( chapterItem == null ) {
			return -1;
		} else {
			Fascicle chapter = new Fascicle();
			chapter.setBookId( chapterItem.bookId );
			chapter.setChapterId( chapterItem.fileName );
			chapter.setTitle( chapterItem.filePath );
			chapter.setSubtitle( chapterItem.fileSize );
			chapter.setContent( chapterItem.downloadUrl );
			if( !StringUtils.isEmpty( chapterItem.errorMessage ) ) {
				try {
					chapter.setSortIndex( Long.valueOf( chapterItem.errorMessage ) );
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
			chapter.setFileSize( Long.valueOf( chapterItem.retryCount ) );
			chapter.setRemark( String.valueOf( chapterItem.downloadState ) );
			chapter.setExtra( chapterItem.taskId );
			return Long.valueOf( chapterDao.saveFascicle( chapter ) ).intValue();
		}
	}

	/**
	 * Hands the list straight to the chapter store's saveAll, with no conversion from
	 * DownloadRecord.
	 */
	public synchronized void saveChapters( List chapters ) {
		chapterDao.saveAll( chapters );
	}

	/**
	 * Finds the row by sortIndex, so the ShelfBook has to carry the row id, as items from the
	 * readers here do. Returns 0 once updateDownload has been called, and -1 for a null book or an
	 * unknown id. productId (extra2) is left as stored, and chapters are not written.
	 */
	public synchronized int updateBook( ShelfBook book ) {
		if( book != null ) {
			Download downloadBook = bookDao.findById( Long.valueOf( book.sortIndex ) );
			if( downloadBook != null ) {
				downloadBook.setBookId( book.imageUrl );
				downloadBook.setBookName( String.valueOf( book.readState ) );
				if( !StringUtils.isEmpty( book.ownerId ) ) {
					try {
						downloadBook.setSize( Long.valueOf( book.ownerId ) );
					} catch ( NumberFormatException e ) {
						e.printStackTrace();
					}
				}
				if( !TextUtils.isEmpty( book.cover ) ) {
					downloadBook.setAuthorName( book.cover );
				}
				downloadBook.setDownloadedSize( Long.valueOf( book.lastReadTime ) );
				// An updateTime of 0 keeps the version already stored.
				if( 0 != book.updateTime ) {
					downloadBook.setVersion( Long.valueOf( book.updateTime ) );
				}
				downloadBook.setCoverUrl( book.bookId );
				downloadBook.setFilePath( book.bookId2 );
				if( !TextUtils.isEmpty( book.imageUrl2 ) ) {
					downloadBook.setStatus( book.imageUrl2 );
				}
				if( !TextUtils.isEmpty( book.key ) ) {
					downloadBook.setUrl( book.key );
				}
				downloadBook.setUpdateTime( Long.valueOf( book.downloadCount ) );
				downloadBook.setChapterId( book.subtitle );
				downloadBook.setChapterName( String.valueOf( book.bookType ) );
				downloadBook.setFascicleId( book.contentKey );
				downloadBook.setFascicleName( book.author );
				downloadBook.setPageCount( book.bookName );
				if( !TextUtils.isEmpty( book.sourceUrl ) ) {
					downloadBook.setLanguage( book.sourceUrl );
				}
				downloadBook.setFormat( book.bookName2 );
				downloadBook.setProgress( Long.valueOf( book.progress ) );
				downloadBook.setTag( book.lastChapter );
				downloadBook.setRemark( FileHelper.getSortKey( book.imageUrl ) );
				downloadBook.setCategory( book.bookPath );
				downloadBook.setExtra1( book.orderNo );
				downloadBook.setFlag( String.valueOf( book.sortOrder ) );
				if( book.isTop ) {
					downloadBook.setExtra3( "1" );
				} else {
					downloadBook.setExtra3( "0" );
				}
				downloadBook.setExtra4( String.valueOf( book.sourceTag ) );
				if( book.isVisible ) {
					downloadBook.setEnabled( "1" );
				} else {
					downloadBook.setEnabled( "0" );
				}

				bookDao.updateDownload( downloadBook );
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Changes only readState, stored as text in bookName, and saves through saveDownload rather
	 * than updateDownload. Returns the save result narrowed to int, or -1 for a null book or an
	 * unknown id.
	 */
	public synchronized int updateBookRecord( ShelfBook book ) {
		if( book == null ) {
			return -1;
		}
		Download downloadBook = bookDao.findById( Long.valueOf( book.sortIndex ) );
		if( downloadBook == null ) {
			return -1;
		}
		downloadBook.setBookName( String.valueOf( book.readState ) );
		return Long.valueOf( bookDao.saveDownload( downloadBook ) ).intValue();
	}

	/**
	 * Writes state as text into the flag column of each row with the given key, then stores them
	 * in one updateAll call. The readers expose this column as sortOrder.
	 */
	public synchronized void setBookStatus( int state, String cover ) {
		List booklist = bookDao.listByKey( cover );
		for( int i = 0, size = booklist.size(); i < size; i++ ) {
			( (Download)booklist.get( i ) ).setFlag( String.valueOf( state ) );
		}
		bookDao.updateAll( booklist );
	}

	/**
	 * Updates the row found by sortIndex much as updateBook does, except that imageUrl2 is not
	 * written, then saves the chapters that belong to this book. Does nothing for a null book or
	 * an unknown id.
	 */
	public synchronized void updateBookWithChapters( ShelfBook book ) {
		if( book != null ) {
			Download downloadBook = bookDao.findById( Long.valueOf( book.sortIndex ) );
			if( downloadBook != null ) {
				// The id is set to the value it was looked up by, so it does not change.
				downloadBook.setId( Long.valueOf( book.sortIndex ) );
				downloadBook.setBookId( book.imageUrl );
				downloadBook.setBookName( String.valueOf( book.readState ) );
				if( !StringUtils.isEmpty( book.ownerId ) ) {
					try {
						downloadBook.setSize( Long.valueOf( book.ownerId ) );
					} catch ( NumberFormatException e ) {
						e.printStackTrace();
					}
				}
				if( !TextUtils.isEmpty( book.cover ) ) {
					downloadBook.setAuthorName( book.cover );
				}
				downloadBook.setDownloadedSize( Long.valueOf( book.lastReadTime ) );
				if( 0 != book.updateTime ) {
					downloadBook.setVersion( Long.valueOf( book.updateTime ) );
				}
				downloadBook.setCoverUrl( book.bookId );
				downloadBook.setFilePath( book.bookId2 );
				if( !TextUtils.isEmpty( book.key ) ) {
					downloadBook.setUrl( book.key );
				}
				downloadBook.setUpdateTime( Long.valueOf( book.downloadCount ) );
				downloadBook.setChapterId( book.subtitle );
				downloadBook.setChapterName( String.valueOf( book.bookType ) );
				downloadBook.setFascicleId( book.contentKey );
				downloadBook.setFascicleName( book.author );
				downloadBook.setPageCount( book.bookName );
				if( !TextUtils.isEmpty( book.sourceUrl ) ) {
					downloadBook.setLanguage( book.sourceUrl );
				}
				downloadBook.setFormat( book.bookName2 );
				downloadBook.setProgress( Long.valueOf( book.progress ) );
				downloadBook.setTag( book.lastChapter );
				downloadBook.setRemark( FileHelper.getSortKey( book.imageUrl ) );
				downloadBook.setCategory( book.bookPath );
				downloadBook.setExtra1( book.orderNo );
				downloadBook.setFlag( String.valueOf( book.sortOrder ) );
				if( book.isTop ) {
					downloadBook.setExtra3( "1" );
				} else {
					downloadBook.setExtra3( "0" );
				}
				downloadBook.setExtra4( String.valueOf( book.sourceTag ) );
				if( book.isVisible ) {
					downloadBook.setEnabled( "1" );
				} else {
					downloadBook.setEnabled( "0" );
				}

				bookDao.updateDownload( downloadBook );

				// Only chapters whose content matches the book key are stored
				List chapters = new ArrayList();
				for( int i = 0, size = book.chapters.size(); i < size; i++ ) {
					// A chapter is kept only when its downloadUrl and the book key are both
					// non-empty and equal ignoring case. For key "AB12", a chapter with
					// downloadUrl "ab12" is saved, while one with "ab13" or "" is skipped.
					if( TextUtils.isEmpty( ( (DownloadRecord)book.chapters.get( i ) ).downloadUrl ) || TextUtils.isEmpty( book.key ) ) {
						continue;
					}
					if( !( (DownloadRecord)book.chapters.get( i ) ).downloadUrl.equalsIgnoreCase( book.key ) ) {
						continue;
					}
					Fascicle chapterItem = new Fascicle();
					// An existing chapter found by its chapterId (fileName) lends its row id to
					// the new object, so the saved object carries that row's id; with no match the
					// id stays unset.
					Fascicle chapterItem2 = chapterDao.findByCode( ( (DownloadRecord)book.chapters.get( i ) ).fileName );
					if( chapterItem2 != null ) {
						chapterItem.setId( chapterItem2.getId() );
					}
					// Unlike insertBookWithChapters, bookId comes from the book's bookId, not from
					// the chapter record.
					chapterItem.setBookId( book.bookId );
					chapterItem.setChapterId( ( (DownloadRecord)book.chapters.get( i ) ).fileName );
					chapterItem.setTitle( ( (DownloadRecord)book.chapters.get( i ) ).filePath );
					chapterItem.setSubtitle( ( (DownloadRecord)book.chapters.get( i ) ).fileSize );
					chapterItem.setContent( ( (DownloadRecord)book.chapters.get( i ) ).downloadUrl );
					if( !StringUtils.isEmpty( ( (DownloadRecord)book.chapters.get( i ) ).errorMessage ) ) {
						try {
							chapterItem.setSortIndex( Long.valueOf( ( (DownloadRecord)book.chapters.get( i ) ).errorMessage ) );
						} catch ( NumberFormatException e ) {
							e.printStackTrace();
						}
					}
					chapterItem.setFileSize( Long.valueOf( ( (DownloadRecord)book.chapters.get( i ) ).retryCount ) );
					chapterItem.setRemark( String.valueOf( ( (DownloadRecord)book.chapters.get( i ) ).downloadState ) );
					chapterItem.setExtra( ( (DownloadRecord)book.chapters.get( i ) ).taskId );
					chapters.add( chapterItem );
				}
				// Called even when no chapter passed the filter, in which case the list is empty.
				chapterDao.saveAll( chapters );
			}
		}
	}

}
