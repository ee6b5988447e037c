/*
 * Query, save and delete operations on the download table, shared through DownloadCacheHolder.
 * Each method builds its conditions from the generated DownloadDao properties and runs one query
 * or write. On an exception it prints the trace and returns a fallback: an empty list, null, -1,
 * or true for the existence checks. listWhere, listOrderedAsc, listOrderedDesc and deleteWhere
 * take raw SQL fragments that go into the WHERE clause unchanged. saveAll, updateAll and
 * resetProgress group their writes into a single transaction.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.constants.DocumentTypes;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.util.StringUtils;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载缓存工具类
 */
public final class DownloadCache {
	private DownloadDao dao;
	
    /**
     * 获取单例
     * 
     * @return
     */
    public static DownloadCache getInstance() {
        return DownloadCacheHolder.instance;
    }

	private DownloadCache() {
		// When DaoManager could not open the database the session is null; the
		// NullPointerException is caught and dao stays null, so methods that catch their
		// exceptions print them and return their fallbacks.
		try {
			dao = DaoManager.daoSession.getDownloadDao();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	DownloadCache(byte b) {
		this();
	}

	/**
	 * 获取下载列表
	 * 
	 * @return
	 */
	public List listDownloads() {
		List bkEntities = new ArrayList();

		try {
			// Ordered by updateOrder, largest first; empty on failure.
			bkEntities = dao.queryBuilder()
							.orderDesc(DownloadDao.Properties.updateOrder)
							.list();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bkEntities;
	}
	
	/**
     * 查询contentType不为7的下载列表
	 * 
	 * @return
	 */
	public List listExcludingStatus() {
        // contentType is compared with the string "7", not a number.
        WhereCondition where = DownloadDao.Properties.contentType.notEq("7");
		List bkEntities = new ArrayList();

		try {
			bkEntities = dao.queryBuilder()
			                .where(where)
							.orderDesc(DownloadDao.Properties.updateOrder)
							.list();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bkEntities;
	}
	
	/**
	 * 查询下载列表(中包含contentId的内容)
	 * 
	 * @return
	 */
	public List listNonNullOrdered() {
		List bkEntities = new ArrayList();

		try {
			// Only rows that have a contentId, sorted ascending by it, so rows sharing a contentId
			// come out next to each other.
			bkEntities = dao.queryBuilder()
							.where(DownloadDao.Properties.contentId.isNotNull())
							.orderAsc(DownloadDao.Properties.contentId).list();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bkEntities;
	}
	
    /**
     * 查询本地文档格式的下载列表
     * @return
     */
    public List listBookFormats() {
        // Four fixed extensions plus the first six entries of DocumentTypes.documentExtensions;
        // that array needs at least six items, or indexing throws before the try block is reached.
        WhereCondition where = DownloadDao.Properties.contentType.in("txt",
                "epub",
                "umd",
                "pdf",
                DocumentTypes.documentExtensions[0],
                DocumentTypes.documentExtensions[1],
                DocumentTypes.documentExtensions[2],
                DocumentTypes.documentExtensions[3],
                DocumentTypes.documentExtensions[4],
                DocumentTypes.documentExtensions[5]
                );
        List bkEntities = new ArrayList();

        try {
            bkEntities = dao.queryBuilder().where(where).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bkEntities;
    }
	
	/**
	 * 查询contentId为空且page不小于0的本地格式书籍下载信息
	 * 
	 * @return
	 */
	public List listIncompleteDownloads() {
        WhereCondition type = DownloadDao.Properties.contentType.in("txt",
                                            "epub",
                                            "umd",
                                            "pdf");
        // The conditions passed to where() below are ANDed: a local-format type, no contentId, a
        // non-null page, and page at least 0.
        WhereCondition id = DownloadDao.Properties.contentId.isNull();
        WhereCondition notNullPage = DownloadDao.Properties.page.isNotNull();
        String page = DownloadDao.Properties.page.columnName;
        // The page bound is raw SQL built from the column name; for example page 0 passes and page
        // -1 is left out.
        WhereCondition.StringCondition pageCompleted = new WhereCondition.StringCondition(page + " >= 0");
		List bkEntities = new ArrayList();

		try {
			bkEntities = dao.queryBuilder().where(type, id, notNullPage, pageCompleted).list();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bkEntities;
	}
	
	/**
	 * 通过contentId查询下载列表
	 * 
	 * @return
	 */
	public List listByKey(String contentKey) {
		List bkEntities = new ArrayList();

		try {
			// Every row with this contentId; empty if there are none.
			bkEntities = dao.queryBuilder().where(
						DownloadDao.Properties.contentId.eq(contentKey)).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bkEntities;
	}

	/**
	 * 根据contentId和contentType查询下载列表
	 * @param bookId
	 * @param contentType
	 * @return
	 */
	public List listByKeyAndType(String bookId, String contentType) {
		List bkEntities = new ArrayList();
		
        WhereCondition id = DownloadDao.Properties.contentId.eq(bookId);
        WhereCondition type = DownloadDao.Properties.contentType.eq(contentType);

        try {
            // updateOrder descending, then id descending, so rows that tie on updateOrder put the
            // higher id first.
            bkEntities = dao.queryBuilder().where(id, type)
                            .orderDesc(DownloadDao.Properties.updateOrder)
                            .orderDesc(DownloadDao.Properties.id)
                            .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return bkEntities;
	}
	
	/**
	 * 通过SQL条件查询下载列表
	 * 
	 * @param where
	 * @return
	 */
	public List listWhere(String where) {
        // The string becomes the WHERE clause verbatim, so it must be valid SQL over this table's
        // column names.
        WhereCondition wn = new WhereCondition.StringCondition(where);
		List bkEntities = new ArrayList();
		
		try {
			bkEntities = dao.queryBuilder().where(wn).list();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bkEntities;
	}
	
	/**
	 * 获取按照章节ID排序的下载列表
	 * @return
	 */
	public List listOrderedAsc(String where) {
        WhereCondition wn = new WhereCondition.StringCondition(where);
		List bkEntities = new ArrayList();
		
		try {
			// Same raw condition as listWhere, sorted by chapterId ascending.
			bkEntities = dao.queryBuilder().where(wn).orderAsc(DownloadDao.Properties.chapterId).list();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bkEntities;
	}
	
	/**
	 * 获取按照下载时间倒序排列的下载信息
	 * @param where
	 * @return
	 */
	public List listOrderedDesc(String where) {
        WhereCondition wn = new WhereCondition.StringCondition(where);
		List bkEntities = new ArrayList();
		
		try {
			// Sorted by downloadTime, largest first.
			bkEntities = dao.queryBuilder().where(wn)
									 .orderDesc(DownloadDao.Properties.downloadTime)
									 .list();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bkEntities;
	}
	
	/**
	 * 获取remark为空的下载列表
	 * @return
	 */
	public List listUnassigned() {
        WhereCondition where = DownloadDao.Properties.remark.isNull();
        WhereCondition whereRemark = DownloadDao.Properties.remark.eq("");
		List bkEntities = new ArrayList();

		try {
			// whereOr is needed because in SQL `remark = ''` never matches NULL, so null and empty
			// remarks need separate conditions.
			bkEntities = dao.queryBuilder().whereOr(where, whereRemark).list();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bkEntities;
	}

	/**
	 * 通过id查询下载信息
	 * @param bookId
	 * @return
	 */
	public Download findById(final Long bookId) {
		Download download = null;

        try {
        	// unique() gives null when nothing matches and throws on more than one match, which
        	// also ends in null here.
        	download = (Download) dao.queryBuilder()
        				  .where(DownloadDao.Properties.id.eq(bookId)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return download;
	}
	
	/**
	 * 通过书籍id查询下载列表的第一条
	 * @param bookId
	 * @return
	 */
	public Download findFirstByKey(final String bookId) {
        try {
            // Loads every match and keeps the first; with no ORDER BY, which row comes first is
            // left to SQLite.
            List downList = dao.queryBuilder()
                        .where(DownloadDao.Properties.contentId.eq(bookId)).list();
            if (!downList.isEmpty()) {
                return (Download) downList.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}
	
	/**
	 * 通过书籍id和章节id查询下载信息
	 * @param bookId
	 * @param chpId
	 * @return
	 */
	public Download findByKeyAndName(final String bookId, final String chpId) {
		Download download = null;

		try {
			// Expects at most one row per contentId and chapterId pair; a second match makes
			// unique() throw, and null is returned.
			download = (Download) dao.queryBuilder()
							.where(DownloadDao.Properties.contentId.eq(bookId), 
								   DownloadDao.Properties.chapterId.eq(chpId))
							.unique();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return download;
	}

	/**
	 * 根据bookId、chapterId和contentType查询下载信息
	 * @param bookId
	 * @param chpId
	 * @param contentType
	 * @return
	 */
	public Download findByKeyNameType(final String bookId, final String chpId, final String contentType) {
		Download bookDownload = null;

		try {
            WhereCondition bkCon = DownloadDao.Properties.contentId.eq(bookId);
            WhereCondition chCon = DownloadDao.Properties.chapterId.eq(chpId);
            WhereCondition typeCon = DownloadDao.Properties.contentType.eq(contentType);

            bookDownload = (Download) dao.queryBuilder()
            		  .where(bkCon, chCon, typeCon).unique();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bookDownload;
	}
	
	/**
	 * 通过bookId和type查询下载信息的第一条
	 * @param bookId
	 * @param parmCode
	 * @return
	 */
	public Download findFirstByKeyAndCode(final String bookId, final String parmCode) {
        WhereCondition bkCon = DownloadDao.Properties.contentId.eq(bookId);
        // Filters on the type column, not on contentType.
        WhereCondition pmCon = DownloadDao.Properties.type.eq(parmCode);
		try {
			List downList = dao.queryBuilder().where(bkCon, pmCon).list();
			if (!downList.isEmpty()) {
				return (Download) downList.get(0);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 通过bookId、chapterId和type查询唯一的下载信息
	 * @param bookId
	 * @param chapterId
	 * @param parmCode
	 * @return
	 */
	public Download findUniqueByKeyNameCode(final String bookId, final String chapterId, final String parmCode) {
        WhereCondition bkCon = DownloadDao.Properties.contentId.eq(bookId);
        WhereCondition chCon = DownloadDao.Properties.chapterId.eq(chapterId);
        WhereCondition pmCon = DownloadDao.Properties.type.eq(parmCode);
        Download download = null;
		try {
			download = (Download) dao.queryBuilder().where(bkCon, chCon, pmCon).unique();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return download;
	}
	
	/**
	 * 通过文件路径查询
	 * @param bookIndex
	 * @return
	 */
	public Download findByIndex(final String bookIndex) {
		Download bookDownload = null;

		try {
            WhereCondition pathCon = DownloadDao.Properties.path.eq(bookIndex);

			// The file path is the lookup key; a duplicate path makes unique() throw and yields
			// null.
			bookDownload = (Download) dao.queryBuilder().where(pathCon).unique();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bookDownload;
	}
	
	/**
	 * 判断下载信息是否存在, 查询出错时返回true
	 * @param bookId
	 * @return
	 */
	public boolean existsByKey(final String bookId) {
		boolean exists   = true;
        WhereCondition id = DownloadDao.Properties.contentId.eq(bookId);
		try {
            // A COUNT query instead of loading rows; if dao is null the call throws, and the
            // preset true is returned.
            exists = dao.queryBuilder().where(id).count() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return exists;
	}

    /**
     * 判断下载信息是否存在, 查询出错时返回true
     * @param bookId
     * @param chapId
     * @return
     */
    public boolean existsByKeyAndName(final String bookId, final String chapId) {
        boolean exists   = true;
        WhereCondition id = DownloadDao.Properties.contentId.eq(bookId);
        WhereCondition chapter = DownloadDao.Properties.chapterId.eq(chapId);
        try {
            exists = dao.queryBuilder().where(id, chapter).count() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return exists;
    }

	/**
	 * 查询记录条数
	 * @return
	 */
	public long count() {
		// -1 marks a failed count, so it cannot be mistaken for an empty table's 0.
		long count = -1;
		try {
			count = dao.queryBuilder().count();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * 保存下载信息
	 * 
	 * @param download
	 * @return
	 */
	public long saveDownload(Download download) {
        long id = -1;
        try {
            // insertOrReplace overwrites a row with the same primary key instead of failing, and
            // returns the row id.
            id = dao.insertOrReplace(download);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
	}
	
	/**
	 * 保存下载信息列表
	 * 
	 * @param downloads
	 */
	public void saveAll(List downloads) {
        try {
        	// greenDAO writes the whole list in one transaction and rolls it back if any element
        	// throws; the exception is then printed here.
        	dao.insertOrReplaceInTx(downloads);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * 更新下载信息
	 * @param download
	 */
	public void updateDownload(Download download) {
        try {
        	// update matches the row by the entity's primary key.
        	dao.update(download);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * 更新下载信息列表
	 * @param downloads
	 */
	public void updateAll(final List downloads) {
        try {
        	dao.updateInTx(downloads);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
    /**
     * 通过条件删除
     * 
     * @param whereStr
     */
    public void deleteWhere(String whereStr) {
        WhereCondition where = new WhereCondition.StringCondition(whereStr);

        try {
            // Deletes in SQL without detaching matching entities from the dao's identity scope, so
            // Download objects already loaded stay in memory.
            dao.queryBuilder().where(where).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * 根据ID删除下载信息
	 * 
	 * @param bookId
	 */
	public void deleteById(final Long bookId) {
        WhereCondition where = DownloadDao.Properties.id.eq(bookId);
		try {
            dao.queryBuilder().where(where).buildDelete().executeDeleteWithoutDetachingEntities();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过contentId删除下载信息
	 * @param bookKey
	 */
	public void deleteByKey(String bookKey) {
        WhereCondition where = DownloadDao.Properties.contentId.eq(bookKey);
        // This method has no try block, so a failure here propagates to the caller.
        dao.queryBuilder().where(where).buildDelete().executeDeleteWithoutDetachingEntities();
	}
	
    /**
     * 通过文件路径删除
     * 
     * @param bookIndex
     */
    public void deleteByIndex(final String bookIndex) {
        try {
        	WhereCondition where = DownloadDao.Properties.path.eq(bookIndex);

        	dao.queryBuilder().where(where).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * 重置下载状态
	 * @param bkId 下载信息ID
	 */
	public void resetProgress(String bkId) {
		Long id = null;
		// A null or empty bkId leaves id null; for example "12" becomes 12L, while a non-numeric
		// string is printed and the method returns without touching the database.
		if (!StringUtils.isEmpty(bkId)) {
			try {
				id = Long.valueOf(bkId);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				return ;
			}
		}
		// The lookup and the update run in one transaction; runInTx sits outside any try block, so
		// its exceptions reach the caller.
		DaoManager.daoSession.runInTx(new ResetProgressTask(this, id));
	}
}
