/*
 * Wraps the bookmark table in one shared instance whose methods each run a single greenDAO query
 * or write. Each method catches any failure, prints the stack trace and returns a fallback. The
 * dao comes from the session DaoManager opened, so DaoManager's static setup runs before the first
 * bookmark call. saveBookmark looks a bookmark up by its book name to choose between insert and
 * update. replaceAll clears and refills the table inside one session transaction through
 * BookmarkReplaceTask.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.daoframework.SystemBookmarkDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签缓存工具类
 */
public final class BookmarkCache {
	private SystemBookmarkDao dao;
	
    /**
     * 获取单例
     * 
     * @return
     */
    public static BookmarkCache getInstance() {
        // The holder fills this field when its class first loads, so this branch runs only if the
        // holder field was later set to null.
        if (null == BookmarkCacheHolder.instance) {
        	BookmarkCacheHolder.instance = new BookmarkCache();
        }
        return BookmarkCacheHolder.instance;
    }
    
	private BookmarkCache() {
		dao = DaoManager.daoSession.getSystemBookmarkDao();
	}

	/**
	 * Package-private door for BookmarkCacheHolder, since the no-argument constructor is private;
	 * the byte is ignored.
	 */
	BookmarkCache(byte b) {
		this();
	}
	
	/**
	 * 获取最近使用的条目
	 * @return
	 */
	public List listRecent() {
		List bookmarks = new ArrayList();
		
        try {
        	// At most 30 rows, newest lastReadTime first; if the query fails, the empty list made
        	// above is returned.
        	bookmarks = dao.queryBuilder().limit(30)
                           .orderDesc(SystemBookmarkDao.Properties.lastReadTime)
                           .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return bookmarks;
	}
	
	/**
	 * 通过key查找条目
	 * 
	 * @param bookKey
	 * @return
	 */
	public BookmarkEntity findByKey(String bookKey) {
		BookmarkEntity bmEntity = null;
		
        try {
        	// The key is matched against the bookName column; unique() throws on more than one
        	// match, which lands in the catch and yields null.
        	bmEntity = (BookmarkEntity) dao.queryBuilder().
        									where(SystemBookmarkDao.Properties.bookName.eq(bookKey)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return bmEntity;
	}
	
	/**
	 * 保存书签, 如果已存在, 更新该条数据
	 * 
	 * @param bookmark
	 * @return
	 */
	public long saveBookmark(BookmarkEntity bookmark) {
        try {
        	// The lookup goes by book name, while update() matches on the entity's own primary
        	// key.
        	BookmarkEntity entity = findByKey(bookmark.getBookName());
        	if (entity == null) {
        		insertBookmark(bookmark);
        	} else {
        		updateBookmark(bookmark);
        	}
            // Both paths return 1, because insertBookmark and updateBookmark catch their own
            // exceptions and nothing reaches this catch from them.
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
	}
	
	/**
	 * 插入书签
	 * 
	 * @param bookmark
	 * @return
	 */
	public long insertBookmark(BookmarkEntity bookmark) {
        // Stays -1 if insert throws; otherwise holds the new row id.
        long id = -1;
        try {
            id = dao.insert(bookmark);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
	}

    /**
     * 全量更新书签
     * 
     * @param bookmarks
     */
    public void replaceAll(final List bookmarks) {
        try {
        	// Runs delete-all followed by one insert per entry in a single transaction; the inner
        	// methods catch their own exceptions, so a failed insert does not stop the transaction
        	// from committing.
        	DaoManager.daoSession.runInTx(new BookmarkReplaceTask(this, bookmarks));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 修改书签
     * 
     * @param newBookmark
     */
    public void updateBookmark(BookmarkEntity newBookmark) {
        try {
        	dao.update(newBookmark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 删除全部书签
     */
	public void deleteAll() {
        try {
        	dao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * 通过主键删除书签
	 * 
	 * @param bookKey
	 */
	public void deleteByKey(String bookKey) {
        try {
        	// Passes the String straight to the dao's primary-key delete.
        	dao.deleteByKey(bookKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
