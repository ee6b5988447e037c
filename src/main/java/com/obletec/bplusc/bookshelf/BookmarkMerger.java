/*
 * Reconciles three stores of reading records: shelf bookmarks, the recent bookmark cache and the
 * download table. mergeLocalBookmarks folds shelf bookmarks into finished downloads and deletes
 * those shelf copies. It then calls persistMergedBookmarks, which copies recent bookmark fields
 * back onto downloads and shelf rows. mergeBookmarks and mergeShelfBooks pair local entries with
 * server entries by name and keep the side that is newer by more than a minute. They append
 * unmatched server entries and replace the stored list, capped at 30 and 100 entries by create
 * time. Both remove matched items from the list they are given.
 */
package com.obletec.bplusc.bookshelf;

import android.text.TextUtils;

import com.obletec.bplusc.bookshelf.bookmarktrack.BookmarkLogTask;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The two comparators are used only by the instance merges. The static methods never touch them.
 */
public final class BookmarkMerger {
	/** 日志标识 */
	private final String logTag = "MergeBookmark";
	/** 书签比较器 */
	private Comparator bookmarkComparator = new BookmarkComparator(this);
	/** 书架比较器 */
	private Comparator shelfBookComparator = new ShelfBookComparator(this);

	/**
	 * 合并本地书签。<br>
	 * 将书架上多余的书签合并至下载记录中。
	 */
	public static void mergeLocalBookmarks() {
		// Every matched download goes into this batch; its page index is taken only when the shelf
		// entry has one.
		List<Download> downloads = new ArrayList<Download>();
		List<ShelfBookmark> shelfBookmarks = ShelfBookmarkManager.getInstance().getRecentBookmarks();
		int size = shelfBookmarks.size();

		Logger.info("MergeBookmark", "shelf bookmark list size: " + size);

		ShelfBookmark sb;
		int i;
		for (i = 0; i < size; i++) {
			sb = shelfBookmarks.get(i);
			String bookname = sb.getName();
			String bookid = sb.getOffset();
			// Downloads are matched on the finished state, written as the enum ordinal in string
			// form.
			String state = String.valueOf(DownloadState.DOWNLOAD_FINISH.ordinal());
			Download download;
			// 查找书名相同并且已下载完成的下载记录
			if (BookshelfManager.isFreeType(sb.getCoverUrl())) {
				download = DownloadCache.getInstance().findFirstByKeyAndCode(bookname, state);
			} else {
				download = DownloadCache.getInstance().findUniqueByKeyNameCode(bookname, bookid, state);
			}
			if (download != null) {
				String index = sb.getPageIndex();
				// 阅读进度合并至下载表
				if (!TextUtils.isEmpty(index)) {
					download.setExtra1(index);
				}
				// Offset becomes the fascicle name, and the sort order becomes the download
				// progress.
				download.setFascicleName(bookid);
				download.setExtra(sb.getCoverPath());// 封面路径
				download.setFormat(sb.getRemark());// 书籍类型
				download.setProgress(sb.getSortOrder());
				download.setFlag(sb.getReadState());// 阅读状态
				downloads.add(download);
				// 删除书架上的书签
				ShelfBookmarkManager.getInstance().removeBookmark(bookname);
			} else {
				// With no finished download, a non-free shelf bookmark is still deleted when any
				// download has its name. Free-type bookmarks stay on the shelf.
				if (!BookshelfManager.isFreeType(sb.getCoverUrl())
						&& DownloadCache.getInstance().existsByKey(bookname)) {
					// 下载表存在，删除书架上冗余数据
					ShelfBookmarkManager.getInstance().removeBookmark(bookname);
				}
			}
		}
		// 批量更新下载状态
		DownloadCache.getInstance().updateAll(downloads);
		// 更新书架封面和阅读状态
		persistMergedBookmarks();
	}

	/**
	 * 合并本地书签和在线书签
	 * @param remoteList 在线书签列表
	 */
	public final void mergeBookmarks(List remoteList) {
		List<BookmarkEntity> bookmarkList = new ArrayList<BookmarkEntity>();
		// 最近阅读
		List<BookmarkEntity> recentList = BookmarkCache.getInstance().listRecent();
		// The recent list goes to BookmarkLogTask before merging. The entity objects it holds are
		// the same ones the merge below changes.
		new BookmarkLogTask(recentList).execute(new String[] { String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.bookmarkLogCode + 5) });
		BookmarkEntity remoteEntity;
		BookmarkEntity localEntity;
		String name;
		// When remoteList is null nothing is collected, so the recent table is replaced by an
		// empty list.
		if (remoteList != null) {
			int remoteSize = remoteList.size();
			int listSize = recentList.size();
			for (int i = 0; i < listSize; i++) {
				remoteEntity = null;
				localEntity = recentList.get(i);
				name = localEntity.getBookName();
				// A local entry with an empty name never matches and is kept as it is.
				if (!TextUtils.isEmpty(name)) {
					for (int j = 0; j < remoteSize; j++) {
						BookmarkEntity temp = (BookmarkEntity) remoteList.get(j);
						if (name.equals(temp.getBookName())) {
							remoteEntity = temp;
							// The match is removed from the caller's list and remoteSize shrinks
							// with it. After the loop, items 0 to remoteSize-1 are exactly the
							// unmatched server bookmarks.
							remoteList.remove(j);
							remoteSize = remoteSize - 1;
							break;
						}
					}
				}
				if (remoteEntity == null) {
					bookmarkList.add(localEntity);
				} else {
					// 书签创建时间
					long localTime = localEntity.getCreateTime();
					long remoteTime = remoteEntity.getCreateTime();
					long offset = remoteTime - localTime;
					// 若时间差大于一分钟,以服务器为准，否则以app书架为准
					if (offset > 60 * 1000) {
						remoteEntity.setChannel(localEntity.getChannel());
						remoteEntity.setPublisher(localEntity.getPublisher());
						bookmarkList.add(remoteEntity);
					} else {
						// When local is kept, it always takes the server read state. Download URL,
						// language, file path and version fill only its empty fields.
						localEntity.setState(remoteEntity.getState());// 阅读状态
						if (TextUtils.isEmpty(localEntity.getDownloadUrl())) {
							localEntity.setDownloadUrl(remoteEntity
									.getDownloadUrl());
						}
						if (TextUtils.isEmpty(localEntity.getLanguage())) {
							localEntity.setLanguage(remoteEntity.getLanguage());
						}
						if (TextUtils.isEmpty(localEntity.getFilePath())) {
							localEntity.setFilePath(remoteEntity.getFilePath());
						}
						if (TextUtils.isEmpty(localEntity.getVersion())) {
							localEntity.setVersion(remoteEntity.getVersion());
						}
						bookmarkList.add(localEntity);
					}
				}
			}
			// 将剩下的服务器带过来的书签添加到列表中
			for (int k = 0; k < remoteSize; k++) {
				bookmarkList.add((BookmarkEntity) remoteList.get(k));
			}
		}
		// 下载表中存在的书籍，版本置为0并更新书签
		for (int i = 0; i < bookmarkList.size(); i++) {
			BookmarkEntity bookmarkEntity = (BookmarkEntity) bookmarkList.get(i);
			if (bookmarkEntity.getBookName() != null
					&&	DownloadCache.getInstance().findFirstByKey(bookmarkEntity.getBookName()) != null) {
				bookmarkEntity.setVersion("0");
				BookmarkCache.getInstance().updateBookmark(bookmarkEntity);
			}
		}
		// Above 30 entries the list is sorted newest first, so the 30 kept are the most recent.
		// The legacy merge sort property is set for the whole JVM and stays set afterwards.
		if (bookmarkList.size() > 30) {
			try {
				// 开启老版排序
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				// 根据创建时间排序
				Collections.sort(bookmarkList, bookmarkComparator);
			} catch (Exception e) {
				// A failed sort is only printed, and the list is still cut to 30 in its current
				// order.
				e.printStackTrace();
			}
			// subList gives a view of the first 30 items, and that view is what replaceAll
			// receives.
			bookmarkList = bookmarkList.subList(0, 30);
		}
		// 替换最近阅读表中的全部书签
		BookmarkCache.getInstance().replaceAll(bookmarkList);
	}

	/**
	 * 合并在线书架和本地书架
	 * @param shelfBooks 在线书架列表
	 */
	public final void mergeShelfBooks(List shelfBooks) {
		// Same pairing as mergeBookmarks, applied to ShelfBookmark rows with a cap of 100 and its
		// own field hand-over.
		List<ShelfBookmark> listResult = new ArrayList<ShelfBookmark>();
		List<ShelfBookmark> listLocal = ShelfBookmarkManager.getInstance().getRecentBookmarks();
		ShelfBookmark shelfBook;
		ShelfBookmark syncShelfBook;
		Long localTime;
		Long remoteTime;
		if (shelfBooks != null) {
			int listShelfBooks = shelfBooks.size();
			int listLocalSize = listLocal.size();
			for (int i = 0; i < listLocalSize; i++) {
				syncShelfBook = null;
				shelfBook = listLocal.get(i);
				String name = shelfBook.getName();
				if (!TextUtils.isEmpty(name)) {
					for (int j = 0; j < listShelfBooks; j++) {
						ShelfBookmark temp = (ShelfBookmark) shelfBooks.get(j);
						if (name.equals(temp.getName())) {
							syncShelfBook = temp;
							// Removing the match keeps items 0 to listShelfBooks-1 as the
							// unmatched server rows for the append loop.
							shelfBooks.remove(j);
							listShelfBooks = listShelfBooks - 1;
							break;
						}
					}
				}
				if (syncShelfBook == null) {
					listResult.add(shelfBook);
				} else {
					// 书签创建时间
					localTime = shelfBook.getCreateTime();
					remoteTime = syncShelfBook.getCreateTime();
					long offset = remoteTime - localTime;
					// 若时间差大于一分钟,以服务器为准，否则以app书架为准
					if (offset > 60 * 1000) {
						syncShelfBook.setCoverPath(shelfBook.getCoverPath());
						syncShelfBook.setProgressText(shelfBook.getProgressText());
						// 若本地书签的flag2字段是同步状态，则不用更新这个值
						if (! "2".equals(shelfBook.getFlag2())) {
							syncShelfBook.setFlag2(shelfBook.getFlag2());
						}
						syncShelfBook.setFlag3(shelfBook.getFlag3());
						listResult.add(syncShelfBook);
					} else {
						// When local is kept, read state and flag1 always come from the server.
						// Page index, note, chapter id and extra fill only empty fields.
						shelfBook.setReadState(syncShelfBook.getReadState());// 阅读状态
						shelfBook.setFlag1(syncShelfBook.getFlag1());
						if (TextUtils.isEmpty(shelfBook.getPageIndex())) {
							shelfBook.setPageIndex(syncShelfBook.getPageIndex());
						}
						if (TextUtils.isEmpty(shelfBook.getNote())) {
							shelfBook.setNote(syncShelfBook.getNote());
						}
						if (TextUtils.isEmpty(shelfBook.getChapterId())) {
							shelfBook.setChapterId(syncShelfBook.getChapterId());
						}
						if (TextUtils.isEmpty(shelfBook.getExtra())) {
							shelfBook.setExtra(syncShelfBook.getExtra());
						}
						listResult.add(shelfBook);
					}
				}
			}

			// 将剩下的服务器带过来的书签添加到列表中
			for (int k = 0; k < listShelfBooks; k++) {
				ShelfBookmark sb = (ShelfBookmark) shelfBooks.get(k);
				listResult.add(sb);
			}
		}
		// 下载表中存在的书籍，extra置为0并更新书签
		for (int i = 0; i < listResult.size(); i++) {
			ShelfBookmark shelfBookmark = (ShelfBookmark) listResult.get(i);
			if (shelfBookmark.getName() != null
					&&	DownloadCache.getInstance().findFirstByKey(shelfBookmark.getName()) != null) {
				// Rows with a download record get extra "0" and are saved one by one before the
				// full replace.
				shelfBookmark.setExtra("0");
				ShelfBookmarkManager.getInstance().updateBookmark(shelfBookmark);
			}
		}
		// Above 100 rows the list is sorted newest first and cut to the first 100. A sort failure
		// is printed, and the cut still happens.
		if (listResult.size() > 100) {
			try {
				// 开启老版排序
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				// 根据创建时间排序
				Collections.sort(listResult, shelfBookComparator);
			} catch (Exception e) {
				e.printStackTrace();
			}
			listResult = listResult.subList(0, 100);
		}
		// 更新最近阅读表中的全部书签
		ShelfBookmarkManager.getInstance().replaceAllBookmarks(listResult);
	}

	/**
	 * 更新书签表和下载表中的封面和阅读状态
	 */
	private static void persistMergedBookmarks() {
		// For each recent bookmark, the same field set is copied onto the matching finished
		// download and onto the shelf row with that name. Both batches are saved at the end.
		List<ShelfBookmark> shelfBooks = new ArrayList<ShelfBookmark>();
		List<Download> downloads = new ArrayList<Download>();
		List<BookmarkEntity> books = BookmarkCache.getInstance().listRecent();

		int listLocalSize = books.size();
		for (int i = 0; i < listLocalSize; i++) {
			BookmarkEntity shelfBook = books.get(i);
			String bookid = shelfBook.getBookId();
			String bookname = shelfBook.getBookName();
			// The entity status serves three roles: shelf offset, download fascicle name and
			// lookup key for non-free books.
			String offset = shelfBook.getStatus();
			String state = String.valueOf(DownloadState.DOWNLOAD_FINISH
					.ordinal());
			String remark = shelfBook.getChapterId();
			Long sortOrder = shelfBook.getFileSize();
			Long version = shelfBook.getCreateTime();
			String extra = shelfBook.getChannel();
			String bookmark = shelfBook.getState();
			String filePath = shelfBook.getFilePath();
			// The language passes through StringUtils.nullToEmpty before it is stored as the shelf
			// note.
			String extra1 = StringUtils.nullToEmpty(shelfBook.getLanguage());

			Download download = null;
			// 查找书名相同并且已下载完成的下载记录
			if (BookshelfManager.isFreeType(shelfBook.getCoverUrl())) {
				download = DownloadCache.getInstance().findFirstByKeyAndCode(
						bookname, state);
			} else {
				// Non-free books are looked up by name, status and the finished state together.
				download = DownloadCache.getInstance().findByKeyNameType(
						bookname, offset, state);
			}
			if (download != null) {
				download.setFascicleName(offset);
				download.setFormat(remark);
				download.setProgress(sortOrder);
				download.setVersion(version);
				download.setExtra(extra);
				download.setFlag(bookmark);
				// The file path fills the download language only when that language is empty.
				if (TextUtils.isEmpty(download.getLanguage())) {
					download.setLanguage(filePath);
				}
				downloads.add(download);
			}
			// 更新书架书签中的相关字段(字段赋值顺序和下载表保持一致)
			ShelfBookmark shelfBookmark = ShelfBookmarkManager.getInstance()
					.findBookmark(bookname);
			// Shelf rows are matched by name alone, whether or not a download was found.
			if (shelfBookmark != null) {
				shelfBookmark.setOffset(offset);
				shelfBookmark.setRemark(remark);
				shelfBookmark.setSortOrder(sortOrder);
				shelfBookmark.setCreateTime(version);
				shelfBookmark.setCoverPath(extra);
				shelfBookmark.setReadState(bookmark);
				shelfBookmark.setNote(extra1);

				// As with the download language, the file path fills only an empty chapter id.
				if (TextUtils.isEmpty(shelfBookmark.getChapterId())) {
					shelfBookmark.setChapterId(filePath);
				}
				// flag2为同步中状态时，重置为0并恢复bookId
				if ("2".equals(shelfBookmark.getFlag2())) {
					shelfBookmark.setFlag2("0");
					shelfBookmark.setBookId(bookid);
				}
				shelfBooks.add(shelfBookmark);
			}
		}

		// 批量更新下载状态
		DownloadCache.getInstance().updateAll(downloads);
		// 批量更新书签
		ShelfBookmarkManager.getInstance().updateBookmarks(shelfBooks);
	}

}
