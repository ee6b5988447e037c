/*
 * Wraps the greenDAO ShelfBookmarkDao in one shared instance that stores online-reading bookmarks,
 * each keyed by book id. Every method calls the DAO inside a try block, and on any exception it
 * prints the stack trace and returns a fallback (an empty list, -1, null or true), so callers
 * never see the exception. If the DaoManager session is missing when the instance is built, the
 * DAO stays null and every later call falls back in the same way.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.daoframework.ShelfBookmarkDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架书签(在线阅读)缓存工具类, keyed by the bookmark's name (the book id).
 */
public final class ShelfBookmarkManager {

	/**
	 * Set only in the constructor, so if the session was unavailable then, it stays null and the
	 * fallbacks apply for the life of the process.
	 */
	private ShelfBookmarkDao dao;

	public static ShelfBookmarkManager getInstance() {
		return DataHolder.instance;
	}

	private ShelfBookmarkManager() {
		try {
			// A null DaoManager.daoSession throws here, and the catch keeps construction from
			// failing.
			dao = DaoManager.daoSession.getShelfBookmarkDao();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used only by DataHolder; the byte value is ignored.
	 */
	ShelfBookmarkManager(byte b) {
		this();
	}

	/**
	 * 获取全部书签, 最近阅读的在前
	 */
	public List getRecentBookmarks() {
		List bookmarks = new ArrayList();
		try {
			// If the query throws, the empty list made above is what gets returned.
			bookmarks = dao.queryBuilder().orderDesc(ShelfBookmarkDao.Properties.lastReadTime).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookmarks;
	}

	/**
	 * 获取全部书签, 最早阅读的在前
	 */
	public List getOldestBookmarks() {
		List bookmarks = new ArrayList();
		try {
			bookmarks = dao.queryBuilder().orderAsc(ShelfBookmarkDao.Properties.lastReadTime).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookmarks;
	}

	public List getAllBookmarks() {
		List bookmarks = new ArrayList();
		try {
			bookmarks = dao.loadAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookmarks;
	}

	/**
	 * 书签条数, 查询出错时返回-1
	 */
	public long countBookmarks() {
		long count = -1;
		try {
			count = dao.count();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public ShelfBookmark findBookmark(String bookId) {
		ShelfBookmark bookmark = null;
		try {
			// Loads by primary key, so the result is null when no row has this id or when the load
			// fails.
			bookmark = dao.load(bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookmark;
	}

	/**
	 * 判断书签是否存在, 查询出错时返回true
	 */
	public boolean hasBookmark(String bookId) {
		boolean exists = true;
		try {
			exists = dao.queryBuilder().where(ShelfBookmarkDao.Properties.bookId.eq(bookId)).count() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;
	}

	public long insertBookmark(ShelfBookmark bookmark) {
		long id = -1;
		try {
			// Returns the SQLite row id of the written row, and a bookmark with the same key is
			// overwritten; -1 remains when the write fails.
			id = dao.insertOrReplace(bookmark);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public void insertBookmarks(List bookmarks) {
		try {
			dao.insertOrReplaceInTx(bookmarks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存书签列表, 已存在的覆盖
	 */
	public void saveBookmarks(List bookmarks) {
		insertBookmarks(bookmarks);
	}

	public void updateBookmark(ShelfBookmark bookmark) {
		try {
			dao.update(bookmark);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateBookmarks(List bookmarks) {
		try {
			dao.updateInTx(bookmarks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeBookmark(String bookId) {
		try {
			dao.deleteByKey(bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteBookmarks(List bookIds) {
		try {
			dao.deleteByKeyInTx(bookIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全量更新书签: 删除全部后插入, 在同一事务中
	 */
	public void replaceAllBookmarks(final List bookmarks) {
		try {
			// Both steps run in one transaction, so a failing insert also rolls back the delete
			// and the old bookmarks survive; the exception leaves runInTx and is caught below.
			DaoManager.daoSession.runInTx(new Runnable() {
				@Override
				public void run() {
					dao.deleteAll();
					dao.insertOrReplaceInTx(bookmarks);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
