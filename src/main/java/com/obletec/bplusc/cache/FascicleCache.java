/*
 * Reads and writes fascicle rows through greenDAO, shared via FascicleCacheHolder. Rows are
 * grouped by contentId and identified by fascicleId. Each method catches its exception, prints it
 * and returns an empty list, null or -1. Deletes run as SQL DELETE statements. RemoveDownloadTask
 * calls deleteByKey inside a transaction together with a download delete.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.daoframework.Fascicle;
import com.obletec.bplusc.daoframework.FascicleDao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 合集缓存工具类
 */
public final class FascicleCache {
	private FascicleDao dao;
	
	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static FascicleCache getInstance() {
		return FascicleCacheHolder.instance;
	}

	private FascicleCache() {
		// With a null session this line throws, which fails FascicleCacheHolder's class
		// initialization.
		dao = DaoManager.daoSession.getFascicleDao();
	}

	FascicleCache(byte b) {
		this();
	}

	/**
	 * 获取合集列表
	 * @return
	 */
	public List listAll() {
		List bkEntities = new ArrayList();

		try {
			// Sorted by contentId descending, so rows of one content are adjacent.
			bkEntities = dao.queryBuilder()
			                .orderDesc(FascicleDao.Properties.contentId)
			                .list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bkEntities;
	}
	
	/**
	 * 查询书籍合集列表
	 * @param contentKey
	 * @return
	 */
	public List listByKey(String contentKey) {
        // Every fascicle of the given content; empty if none or on failure.
        WhereCondition where = FascicleDao.Properties.contentId.eq(contentKey);
		List fascEntities = new ArrayList();

		try {
			fascEntities = dao.queryBuilder().where(where).list();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fascEntities;
	}
	
	/**
	 * 查询合集信息
	 * @param codeKey
	 * @return
	 */
	public Fascicle findByCode(String codeKey) {
        WhereCondition where = FascicleDao.Properties.fascicleId.eq(codeKey);
        Fascicle fascicle = null;

		try {
			// fascicleId is expected to match one row; a second match makes unique() throw, and
			// null is returned.
			fascicle = (Fascicle) dao.queryBuilder().where(where).unique();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fascicle;
	}
	
	/**
	 * 保存书籍合集
	 * 
	 * @param fascicle
	 * @return
	 */
	public long saveFascicle(Fascicle fascicle) {
        long id = -1;
        try {
            // Overwrites a row with the same primary key; returns the row id, or -1 on failure.
            id = dao.insertOrReplace(fascicle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
	}
	
	/**
	 * 保存书籍合集列表
	 * 
	 * @param fascicles
	 */
	public void saveAll(List fascicles) {
        try {
        	// The whole list is written in one transaction.
        	dao.insertOrReplaceInTx(fascicles);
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
        // The string is placed into the WHERE clause as raw SQL.
        WhereCondition where = new WhereCondition.StringCondition(whereStr);

        try {
            dao.queryBuilder().where(where).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * 通过contentId删除合集
     * 
     * @param contentKey
     */
    public void deleteByKey(final String contentKey) {
        WhereCondition where = FascicleDao.Properties.contentId.eq(contentKey);

        try {
        	// Removes every fascicle of the content in one DELETE, leaving loaded entities in
        	// memory.
        	dao.queryBuilder().where(where).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * 通过contentId和fascicleId删除合集
     * 
     * @param contentKey
     * @param fasciCode
     */
    public void deleteByKeyAndCode(final String contentKey, final String fasciCode) {
        WhereCondition where = FascicleDao.Properties.contentId.eq(contentKey);
        WhereCondition conde = FascicleDao.Properties.fascicleId.eq(fasciCode);

        try {
        	// Both conditions must match, so only that one fascicle of the content is removed.
        	dao.queryBuilder().where(where, conde).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
